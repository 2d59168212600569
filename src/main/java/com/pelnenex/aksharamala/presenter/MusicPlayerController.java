/*
 * A presenter contract to bind, start and stop a player service, with a connection callback.
 */
package com.pelnenex.aksharamala.presenter;

public interface MusicPlayerController {
    interface ServiceListner {
        void onServiceConnected();
    }
    void bindService();
    void unbindService();
    void startPlay(int resourceId);
    void stopPlaying();
    void startService();
    void stopService();
}
