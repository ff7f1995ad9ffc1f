/*
 * Holds the app's two custom permission names as string constants for use in code.
 */
package com.torlazo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torlazo.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.torlazo.permission.MAPS_RECEIVE";
    }
}
