/*
 * A generic single-method callback that delivers one result of type T.
 */
package com.welnotro.delivery.network;

public interface ResultCallback<T> {

    void onResult(T result);
}
