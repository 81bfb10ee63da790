package com.sollalio.opacity.listeners;

/**
 * Reports cancellation apart from failure; onFailure2 carries the error text.
 */
public interface ErrorCallback {

    public void onCancel();

    public void onFailure2(final String error);
}
