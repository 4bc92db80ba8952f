/*
 * Single-method callback that receives one String result.
 */
package com.welnotro.delivery.util;

public interface StringCallback {
    public void onResult(String result);
}
