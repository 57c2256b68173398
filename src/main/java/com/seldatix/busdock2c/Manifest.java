/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.seldatix.busdock2c;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.seldatix.busdock2c.permission.JPUSH_MESSAGE";
    }
}
