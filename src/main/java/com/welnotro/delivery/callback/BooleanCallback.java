package com.welnotro.delivery.callback;

/**
 * Single-method callback that hands one boolean result back.
 */
public interface BooleanCallback {
    public void onResult(boolean result);
}
