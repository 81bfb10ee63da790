/*
 * Callback interface that delivers one string message to its implementer.
 */
package com.sollalio.opacity.listeners;

public interface MessageListener {

    public void onMessage(final String message);

}
