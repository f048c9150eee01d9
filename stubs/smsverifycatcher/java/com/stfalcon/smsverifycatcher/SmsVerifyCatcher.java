/*
 * Stand-in for com.stfalcon:smsverifycatcher, which no package registry serves. Written from the
 * app's own calls (RegisterFragment, ConfirmRegistrationFragment), not from the original library;
 * it offers only what those callers use: the constructor, onStart, onStop and
 * onRequestPermissionsResult.
 */
package com.stfalcon.smsverifycatcher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the text of incoming SMS to a listener while it is started. Between onStart and onStop it
 * keeps a BroadcastReceiver for {@code android.provider.Telephony.SMS_RECEIVED} registered on the
 * activity; each delivery's messages are grouped by sender, their bodies joined in arrival order,
 * and every sender's text goes to the listener once.
 * <p>
 * Receiving needs RECEIVE_SMS: onStart asks for it through ActivityCompat when it is missing. The
 * receiver is registered either way, since the system checks the permission when it delivers each
 * SMS; so listening begins as soon as the permission is granted, even if the result never reaches
 * onRequestPermissionsResult. Without the permission nothing is caught and nothing fails.
 */
public class SmsVerifyCatcher {

    /** Request code used when asking for RECEIVE_SMS. */
    public static final int PERMISSION_REQUEST_CODE = 12;

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private final Activity activity;
    private final OnSmsCatchListener<String> onSmsCatchListener;

    private BroadcastReceiver smsReceiver;
    private boolean started;

    /**
     * @param activity           the activity the receiver is registered on
     * @param onSmsCatchListener receives each message; may be null, in which case messages are
     *                           caught and dropped
     */
    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> onSmsCatchListener) {
        this.activity = activity;
        this.onSmsCatchListener = onSmsCatchListener;
    }

    /**
     * Starts listening, and asks for RECEIVE_SMS if it has not been granted.
     */
    public void onStart() {
        started = true;
        registerReceiver();
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Stops listening. Safe to call when not listening.
     */
    public void onStop() {
        started = false;
        unregisterReceiver();
    }

    /**
     * Takes the result of the RECEIVE_SMS request made by onStart. The receiver is already
     * registered while started, so this only makes sure of it; other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && started) {
            registerReceiver();
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void registerReceiver() {
        if (smsReceiver != null) {
            return;
        }
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleSms(intent);
            }
        };
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The broadcast comes from the telephony process, so the receiver must be exported.
            activity.registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(smsReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (smsReceiver == null) {
            return;
        }
        try {
            activity.unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered, e.g. by the system when the activity was destroyed.
        }
        smsReceiver = null;
    }

    private void handleSms(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // Parts of one long SMS arrive as separate messages from the same sender.
        Map<String, StringBuilder> bodiesBySender = new LinkedHashMap<>();
        for (SmsMessage message : messages) {
            if (message == null) {
                continue;
            }
            String sender = message.getOriginatingAddress();
            String body = message.getMessageBody();
            StringBuilder text = bodiesBySender.get(sender);
            if (text == null) {
                text = new StringBuilder();
                bodiesBySender.put(sender, text);
            }
            if (body != null) {
                text.append(body);
            }
        }
        if (onSmsCatchListener == null) {
            return;
        }
        for (StringBuilder text : bodiesBySender.values()) {
            onSmsCatchListener.onSmsCatch(text.toString());
        }
    }
}
