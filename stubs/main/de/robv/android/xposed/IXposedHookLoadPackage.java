/*
 * Stand-in for the Xposed framework API (not served): a module's entry point, called once a
 * package has been loaded into the hooked process.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
