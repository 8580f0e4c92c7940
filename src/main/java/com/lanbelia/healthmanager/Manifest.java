/*
 * Holds the app's custom permission name for JPush messages as a Java constant.
 */
package com.lanbelia.healthmanager;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.lanbelia.healthmanager.permission.JPUSH_MESSAGE";
    }
}
