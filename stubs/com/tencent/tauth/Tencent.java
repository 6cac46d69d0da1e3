// Stand-in for Tencent's QQ SDK: only the privacy-consent switch the app sets.
package com.tencent.tauth;

/** QQ SDK entry; nothing here talks to QQ. */
public class Tencent {
    private static boolean isPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }
}
