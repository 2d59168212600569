/*
 * Singleton registry mapping an event type string, the event's class name, to the observers
 * listening for it. notify calls each observer's handler on the caller's thread before returning.
 */
package com.pelnenex.aksharamala.games.memory_game.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers memory game events to the observers listening for their type.
 */
public class EventBus {

    private static EventBus mInstance;
    private final Map<String, List<EventObserver>> mObservers = new HashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (mInstance == null) {
            mInstance = new EventBus();
        }
        return mInstance;
    }

    public synchronized void listen(String eventType, EventObserver eventObserver) {
        List<EventObserver> observers = mObservers.get(eventType);
        if (observers == null) {
            observers = new ArrayList<>();
            mObservers.put(eventType, observers);
        }
        // An observer is kept once per type, so listening twice still yields one call per event.
        if (!observers.contains(eventObserver)) {
            observers.add(eventObserver);
        }
    }

    public synchronized void unlisten(String eventType, EventObserver eventObserver) {
        List<EventObserver> observers = mObservers.get(eventType);
        // Unlistening an unknown type or observer changes nothing.
        if (observers != null) {
            observers.remove(eventObserver);
        }
    }

    public void notify(Event event) {
        List<EventObserver> observers;
        // The lock is released before observers run, so a slow observer does not hold up listen or
        // unlisten from other threads.
        synchronized (this) {
            observers = mObservers.get(event.getType());
            if (observers == null) {
                return;
            }
            // A copy, so an observer may listen or unlisten while being told.
            observers = new ArrayList<>(observers);
        }
        for (EventObserver observer : observers) {
            ((AbstractEvent) event).fire(observer);
        }
    }
}
