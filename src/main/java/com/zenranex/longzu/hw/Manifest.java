/*
 * Holds the custom permission name string as a constant.
 */
package com.zenranex.longzu.hw;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "android.appsflyer.sampleapp.permission.C2D_MESSAGE";
    }
}
