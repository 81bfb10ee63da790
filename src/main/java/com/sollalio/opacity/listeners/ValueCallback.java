/*
 * Callback that takes either a single string value or a key/value string pair.
 */
package com.sollalio.opacity.listeners;

public interface ValueCallback {

    public void onValue(String value);

    public void onKeyValue(final String key, final String value);

}
