/*
 * Otto event bus that accepts posts from any thread but always dispatches them on the main looper.
 * It also keeps its own subscriber list, so a repeated register or an unregister of an unknown
 * object does nothing.
 */
package com.welnotro.delivery.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;

/**
 * Forwards post on the main thread and tracks subscribers so each is passed to register or
 * unregister at most once.
 */
public class MainThreadSubject extends Bus {
    private ArrayList<Object> observers = new ArrayList<>();
    private Handler mainHandler;
    public MainThreadSubject() {
        // ANY disables Otto's own thread check, since post moves delivery to the main thread
        // itself.
        super(ThreadEnforcer.ANY);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Object v) {
        // Posts made on the main thread are dispatched at once. Those from other threads are
        // queued and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //main thread
            super.post(v);
        } else {
            //background thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadSubject.super.post(v);
                }
            });
        }
    }

    @Override
    public void register(Object subscriber) {
        if (!observers.contains(subscriber)) {
            observers.add(subscriber);
            super.register(subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        if(observers.contains(subscriber)) {
            observers.remove(subscriber);
            super.unregister(subscriber);
        }
    }
}
