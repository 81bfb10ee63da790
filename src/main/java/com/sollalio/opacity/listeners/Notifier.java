/*
 * Single-method interface through which a caller hands off one string message.
 */
package com.sollalio.opacity.listeners;

public interface Notifier {

    public void send(final String message);
}
