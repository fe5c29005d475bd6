/*
 * Receives responses in onDone, and onExceptionHandle returns false unless overridden.
 */
package com.evlavan.easyinternet;

public abstract class OnEasyApiCallbackListener {
    public abstract void onDone(EasyResponseObject response);

    public boolean onExceptionHandle(Exception e) {
        return false;
    }
}
