/*
 * String constants for permission names, grouped under a nested permission class.
 */
package com.alnorio.flashalerts;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
        public static final String C2D_MESSAGE = "com.alnorio.flashalerts.permission.C2D_MESSAGE";
    }
}
