/*
 * Holds a single login label in a public, process-wide static field.
 */
package com.sollalio.opacity.utils;

public class LoginState {
    public static String loginStatus = "Logged In";
}
