/*
 * Holds the custom C2D message permission name as a string constant.
 */
package com.pelnenex.aksharamala;

@SuppressWarnings("javadoc")
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "air.com.inapp.malayalamaksharamala.permission.C2D_MESSAGE";
    }
}
