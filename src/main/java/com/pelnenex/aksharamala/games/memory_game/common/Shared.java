/*
 * Holds one process-wide instance that gives the memory game access to the current context,
 * activity, engine and event bus. Each is stored as a weak reference handed in by the caller, so
 * holding it here does not keep that object alive.
 */
package com.pelnenex.aksharamala.games.memory_game.common;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.pelnenex.aksharamala.games.memory_game.engine.Engine;
import com.pelnenex.aksharamala.games.memory_game.events.EventBus;

import java.lang.ref.WeakReference;

public class Shared {

    private static Shared ourInstance;

    /**
     * Created lazily on the first call, and later calls return the same object.
     */
    public static Shared getInstance() {
        if(ourInstance == null) {
            ourInstance = new Shared();
        }
        return ourInstance;
    }

    private WeakReference<Context> context;
    private WeakReference<FragmentActivity> activity;
    private WeakReference<Engine> engine;
    private WeakReference<EventBus> eventBus;

    private Shared() {
    }

    /**
     * Each getter needs its setter to have run first, or the field is null and the call throws.
     * Once the referenced object has been collected, the getter returns null.
     */
    public Context getContext() {
        return context.get();
    }

    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    public FragmentActivity getActivity() {
        return activity.get();
    }

    public void setActivity(WeakReference<FragmentActivity> activity) {
        this.activity = activity;
    }

    public Engine getEngine() {
        return engine.get();
    }

    public void setEngine(WeakReference<Engine> engine) {
        this.engine = engine;
    }

    public EventBus getEventBus() {
        return eventBus.get();
    }

    public void setEventBus(WeakReference<EventBus> eventBus) {
        this.eventBus = eventBus;
    }
}
