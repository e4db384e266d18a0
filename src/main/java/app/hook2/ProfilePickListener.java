/*
 * Item listener of the per-app profile picker. entries holds (package, label) pairs in the order
 * of the dialog's items; the item after them, "All installed apps…", lists every installed app
 * sorted by label, with a listener of its own over that list. A picked package opens its profile
 * editor.
 */
package app.hook2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import tuple.KeyedValue;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ProfilePickListener implements DialogInterface.OnClickListener {
    public final List entries;
    public final SettingsInjector owner;
    public final Activity activity;
    public final Context context;

    public ProfilePickListener(List entries, SettingsInjector owner, Activity activity, Context context) {
        this.entries = entries;
        this.owner = owner;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which < entries.size()) {
            owner.showProfile(activity, context, (String) ((Pair) entries.get(which)).getFirst());
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        ArrayList apps = new ArrayList();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            apps.add(new KeyedValue(info.packageName, packageManager.getApplicationLabel(info).toString()));
        }
        ArrayList all = new ArrayList();
        ArrayList labels = new ArrayList();
        for (KeyedValue app : (List<KeyedValue>) CollectionsKt.sortedWith(apps, new KeyComparator(1))) {
            all.add(new Pair(app.key, app.value));
            labels.add(app.value);
        }
        new AlertDialog.Builder(activity).setTitle(Strings.getString("profile_pick_app"))
                .setItems((CharSequence[]) labels.toArray(new String[0]), new ProfilePickListener(all, owner, activity, context))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
