/*
 * Holds the text label of one navigation drawer row. The label is set in the constructor and can
 * be replaced through the setter.
 */
package com.sollalio.opacity.model;

/**
 * One drawer entry, known by its label.
 */
public class NavigationDrawerListItems {
    private String itemName;

    public NavigationDrawerListItems(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
