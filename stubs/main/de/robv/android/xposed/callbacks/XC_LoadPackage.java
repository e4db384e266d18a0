/*
 * Stand-in for the Xposed framework API (not served): what the framework hands a module about the
 * package just loaded. The host (or a test acting as it) fills the fields.
 */
package de.robv.android.xposed.callbacks;

import android.content.pm.ApplicationInfo;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
        public ApplicationInfo appInfo;
    }
}
