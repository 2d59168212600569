/*
 * A bound service that plays raw audio resources on one MediaPlayer. Clients call the binder
 * ServiceStub, whose two methods forward to playAudio and the private stopPlaying. The player is
 * created in onCreate and released in onDestroy. Each time the player is replaced, the new one
 * keeps this service as its completion listener, and each completion posts a success MusicStatus
 * on the application event bus.
 */
package com.pelnenex.aksharamala.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelnenex.aksharamala.AksharamalaApp;
import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.common.MusicStatus;
import com.pelnenex.aksharamala.widgets.IService_MusicPlayer;

import java.lang.ref.WeakReference;

public class Service_MusicPlayer extends Service implements MediaPlayer.OnCompletionListener {
    private final IBinder mBinder = new ServiceStub(this);
    private MediaPlayer mPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
    }


    @Override
    public void onDestroy() {
        mPlayer.release();
        mPlayer = null;
        super.onDestroy();
    }

    public void playAudio(int resId) {
        try {
            // Reset returns the player to idle so that it can take a new data source; calling
            // setDataSource on a prepared or playing player would throw IllegalStateException.
            mPlayer.reset();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            if (afd != null) {
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once setDataSource returns, because MediaPlayer
                // keeps its own copy; prepare then blocks until the player is ready.
                afd.close();
                mPlayer.prepare();
                mPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A player stuck in an illegal state is discarded and rebuilt, so the next playAudio
            // starts from idle.
            mPlayer.release();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
            mPlayer.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopPlaying() {
        try {
            // This acts only while audio is playing; a paused or finished player is left
            // unchanged.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);
                mPlayer.reset();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicStatus musicStatus = new MusicStatus();
        musicStatus.setAudioStatus(getString(R.string.success));
        AksharamalaApp.getEventBus().post(musicStatus);
    }

    class ServiceStub extends IService_MusicPlayer.Stub {

        WeakReference<Service_MusicPlayer> mService;

        ServiceStub(Service_MusicPlayer service) {
            mService =  new WeakReference<>(service);
        }

        @Override
        public void play(int resId) throws RemoteException {
            mService.get().playAudio(resId);
        }

        @Override
        public void stopPlaying() throws RemoteException {
            mService.get().stopPlaying();
        }
    }



}
