package com.pelnenex.aksharamala.widgets;

interface IService_MusicPlayer {
    void play(int path);
    void stopPlaying();
}
