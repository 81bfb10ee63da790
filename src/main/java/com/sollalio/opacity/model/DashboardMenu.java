package com.sollalio.opacity.model;

/**
 * Dashboard tile entry. DashboardFragment keeps a list of these, but the tiles are built from
 * their titles alone, so it holds nothing yet.
 */
public class DashboardMenu {
}
