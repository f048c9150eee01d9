/*
 * Stand-in for com.stfalcon:smsverifycatcher, which no package registry serves. Written from the
 * app's own calls (RegisterFragment, ConfirmRegistrationFragment), not from the original library;
 * it offers only what those callers use.
 */
package com.stfalcon.smsverifycatcher;

/**
 * Receives the text of an incoming SMS caught by {@link SmsVerifyCatcher}.
 *
 * @param <T> kept for the callers' {@code OnSmsCatchListener<String>}; the message is always
 *            handed over as a String
 */
public interface OnSmsCatchListener<T> {

    /**
     * Called on the main thread with the whole text one sender sent in one delivery (the parts of
     * a multi-part SMS are joined).
     */
    void onSmsCatch(String message);
}
