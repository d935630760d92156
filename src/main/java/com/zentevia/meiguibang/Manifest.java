/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.zentevia.meiguibang;

public final class Manifest {

    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.zentevia.meiguibang.permission.JPUSH_MESSAGE";
    }

}
