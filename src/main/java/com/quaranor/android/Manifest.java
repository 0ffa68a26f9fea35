/*
 * Declares two custom permission names as string constants, grouped under the nested permission
 * class.
 */
package com.quaranor.android;

public final class Manifest {
    public static final class permission {
        public static final String JOBS_PUSH_SERVICE = "com.quaranor.android.permission.JOBS_PUSH_SERVICE";
        public static final String MIPUSH_RECEIVE = "com.quaranor.android.permission.MIPUSH_RECEIVE";
    }
}
