package com.welnotro.delivery.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Forwards i on the main thread and tracks subscribers so each is passed to j or l at most once.
 */
public class MainThreadSubject extends e.c.a.b {
    private ArrayList<Object> observers = new ArrayList<>();
    private Handler mainHandler;
    public MainThreadSubject() {
        super(e.c.a.i.a);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void i(Object v) {
        // Runs at once when already on the main looper; otherwise it posts, which delays delivery
        // to a later main-thread turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //main thread
            super.i(v);
        } else {
            //background thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadSubject.super.i(v);
                }
            });
        }
    }

    @Override
    public void j(Object subscriber) {
        // A duplicate subscriber is ignored, as is removing one that was never added.
        if (!observers.contains(subscriber)) {
            observers.add(subscriber);
            super.j(subscriber);
        }
    }

    @Override
    public void l(Object subscriber) {
        if(observers.contains(subscriber)) {
            observers.remove(subscriber);
            super.l(subscriber);
        }
    }
}
