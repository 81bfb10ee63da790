/*
 * Callback with one method per key/value string pair and one for completion.
 */
package com.sollalio.opacity.listeners;

public interface PairListener {

    public void onPair(final String key, final String value);

    public void onComplete();
}
