package com.sollalio.opacity.model;

public class StatusData {
/**
 * Package-private with no accessors, so only classes in com.sollalio.opacity.model can read or write
 * it.
 */
String data;
}
