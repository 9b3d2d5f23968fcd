/*
 * Exposes one custom permission name as a compile-time string constant for Java code.
 */
package com.soldelin.d0heroesoffateandfortune;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_ADM_MESSAGE = "com.soldelin.d0heroesoffateandfortune.permission.RECEIVE_ADM_MESSAGE";
    }
}
