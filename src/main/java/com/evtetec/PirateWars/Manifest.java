/*
 * Declares the app's cloud-to-device message permission name as a compile-time string constant.
 */
package com.evtetec.PirateWars;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.evtetec.PirateWars.permission.C2D_MESSAGE";
    } 
}
