package com.sollalio.opacity.listeners;

/**
 * onCancel clears a page's form; onPeriodPicked carries the month or year picked in the host's
 * toolbar.
 */
public interface ErrorCallback {

    public void onCancel();

    public void onPeriodPicked(final String period);
}
