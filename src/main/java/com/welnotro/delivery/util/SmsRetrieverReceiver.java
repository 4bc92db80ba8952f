package com.welnotro.delivery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever's broadcast and hands the message text to the listener, or null when
 * the retriever timed out. It is registered for the SMS Retriever action alone.
 */
public class SmsRetrieverReceiver extends BroadcastReceiver {
    private static StringCallback otpListener;

    public static void setOtpListener(StringCallback listener) {
        otpListener = listener;
    }

    public static void clearListener() {
        otpListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || otpListener == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                otpListener.onResult(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onResult(null);
                break;
        }
    }
}
