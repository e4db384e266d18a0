/*
 * Reads device and app identity: the lower-cased manufacturer name and the app's own version name,
 * plus a fixed set of lower-case manufacturer names.
 */
package app.hook2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;
import java.util.Set;

import runtime.KotlinIntrinsics;

public abstract class DeviceUtils {
    /**
     * Every entry is lower-case, the same form getManufacturer returns, so its result can be
     * checked with a plain contains.
     */
    public static final Set aggressiveOems = KotlinIntrinsics.setOf(new String[]{"samsung", "xiaomi", "redmi", "poco", "huawei", "honor", "oppo", "realme", "vivo", "iqoo"});

    public static String getAppVersion(Context context) {
        String versionName;
        KotlinIntrinsics.checkParameter(context, "context");
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Falls back to "unknown" when the package info or its versionName is null, so callers
            // never receive null.
            return (packageInfo == null || (versionName = packageInfo.versionName) == null) ? "unknown" : versionName;
        } catch (Exception unused) {
            return "unknown";
        }
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        KotlinIntrinsics.checkExpression(manufacturer, "MANUFACTURER");
        // Locale.ROOT keeps the lower-casing independent of the device language, so the result is
        // the same on every locale setting.
        Locale locale = Locale.ROOT;
        KotlinIntrinsics.checkExpression(locale, "ROOT");
        String lowerCase = manufacturer.toLowerCase(locale);
        KotlinIntrinsics.checkExpression(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }
}
