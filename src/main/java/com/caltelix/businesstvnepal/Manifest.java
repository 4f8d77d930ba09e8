/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.caltelix.businesstvnepal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.caltelix.businesstvnepal.permission.C2D_MESSAGE";
    }
}
