/*
 * Stand-in for avatargenlib (com.avatarfirst.avatargenlib, a Kotlin library), which no registry
 * serves: the avatar shapes (the circle; any other value draws a square). Kotlin companion
 * members, so Java calls go through Companion.
 */
package com.avatarfirst.avatargenlib;

public class AvatarConstants {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public int getCIRCLE() {
            return 1;
        }
    }
}
