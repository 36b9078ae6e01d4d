/*
 * Holds one permission name as a compile-time string constant.
 */
package com.norvavik.kidzify;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hashcap.kidzify.en.weapons.permission.C2D_MESSAGE";
    }
}
