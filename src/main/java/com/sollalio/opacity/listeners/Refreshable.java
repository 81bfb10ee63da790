package com.sollalio.opacity.listeners;

/**
 * Lets a caller trigger a reload without knowing the implementing type.
 */
public interface Refreshable {

    /**
     * Perform refresh on demand
     */
    public void refresh();
}
