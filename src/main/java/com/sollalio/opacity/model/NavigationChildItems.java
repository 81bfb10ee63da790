package com.sollalio.opacity.model;

/**
 * One line of a version's change list (the "menu" entries in version_history.json).
 */
public class NavigationChildItems {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
