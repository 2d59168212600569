/*
 * Starts, stops and binds the music player service, and forwards play and stop requests to it.
 * Binding is asynchronous, so mService stays null until the connection callback fills it in. Play
 * and stop calls made before then do nothing, and remote failures are printed rather than thrown.
 * mDisconnected records whether there is a live binding to undo.
 */
package com.pelnenex.aksharamala.implementation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelnenex.aksharamala.presenter.MusicPlayerController;
import com.pelnenex.aksharamala.service.Service_MusicPlayer;
import com.pelnenex.aksharamala.widgets.IService_MusicPlayer;

public class MusicControllerIMPL implements MusicPlayerController {

    private Context mContext;
    /**
     * Null until onServiceConnected runs, so every remote call checks it first.
     */
    private IService_MusicPlayer  mService =null;
    private boolean mDisconnected = true;
    /**
     * Set only by the two-argument constructor. onServiceConnected calls it, so bindService needs
     * an instance built with a listener.
     */
    private ServiceListner mServiceListner;
    private int mFrom;

    public MusicControllerIMPL(Context context, ServiceListner serviceListner) {
        mContext = context;
        mServiceListner = serviceListner;
    }

    /**
     * Leaves the listener null, so this form suits starting and stopping the service without
     * binding.
     */
    public MusicControllerIMPL(Context context) {
        mContext = context;
    }

    public void startService() {
        Intent intent = new Intent(mContext, Service_MusicPlayer.class);
        // A started service keeps running apart from any binding until stopService is called.
        mContext.startService(intent);
    }


    public void stopService() {
        Intent intent = new Intent(mContext, Service_MusicPlayer.class);
        mContext.stopService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. mService is filled in later by mServiceConnection, not on
     * return from this call.
     */
    public void bindService() {
        Intent intent = new Intent(mContext, Service_MusicPlayer.class);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Playback stops before unbinding. mDisconnected keeps unbindService from running when no
     * connection has been recorded, or when this connection has already been unbound.
     */
    public void unbindService() {
        try {
            if (mService != null) {
                mService.stopPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mDisconnected) {
            mContext.unbindService(mServiceConnection);
            mDisconnected = true;
        }

    }

   private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            // Wraps the binder in the AIDL proxy, after which play and stop reach the service. The
            // listener is told only after mService and the flag are set.
            mService = IService_MusicPlayer.Stub.asInterface(obj);
            mDisconnected = false;
            mServiceListner.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Only the flag changes here, and mService is not cleared. unbindService then skips
            // unbinding.
            mDisconnected = true;
        }
    };

    /**
     * resId goes to the service unchanged. Any exception is caught and printed, not only
     * RemoteException.
     */
    public void startPlay(int resId) {
        try {
            if (mService != null) {
                    mService.play(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startPlay, this catches only RemoteException.
     */
    public void stopPlaying() {
        try {
            if (mService != null) {
                mService.stopPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
