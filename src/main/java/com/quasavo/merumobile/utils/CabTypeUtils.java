/*
 * Answers whether the current cab is a package cab by reading the "pkg" and "bussinessCategory"
 * values saved under "SplashService"; every comparison ignores case.
 */
package com.quasavo.merumobile.utils;

public class CabTypeUtils {

    public static boolean isETSPackage() {
        if (SharedPrefUtils.getStringValue("SplashService", "bussinessCategory").equalsIgnoreCase("ETS") &&
                SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isB2CPackage() {
        if (SharedPrefUtils.getStringValue("SplashService", "bussinessCategory").equalsIgnoreCase("B2C") &&
                SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageCab() {
        // Tests pkg alone, so it is true whenever isETSPackage or isB2CPackage is true, and also
        // for any other category.
        if (SharedPrefUtils.getStringValue("SplashService", "pkg").equalsIgnoreCase("PKG")) {
            return true;
        } else {
            return false;
        }
    }
}
