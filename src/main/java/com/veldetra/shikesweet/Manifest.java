/*
 * Exposes the package's custom permission name as a compile-time string constant.
 */
package com.veldetra.shikesweet;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.veldetra.shikesweet.permission.JPUSH_MESSAGE";
    }
}
