/*
 * Holds the location service permission name as a string constant inside a nested permission
 * class.
 */
package com.selnomex.kayou;

public final class Manifest {

    /**
     * 集中管理 uses-permission
     */
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }

}
