/*
 * Builds a static registry of build profiles keyed by version code and answers flag queries
 * against it. The static block constructs the profiles, indexes them in insertion order and picks
 * the one with the highest version code. Both query methods first resolve a profile through
 * getProfile, then look up the toggle's feature names in ExperimentFlags.featureFlags, so a
 * missing profile or an unknown toggle name falls back to a fixed default answer.
 */
package app.hook2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProfileRegistry {

    public static final LinkedHashMap profilesByVersion;

    public static final ClipRow latestProfile;

    static {
        Set absent = SetsKt.setOf("enable_emoji_predictor_tflite_engine");
        Iterable profiles = CollectionsKt.listOf(new ClipRow(absent));
        int expected = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(profiles, 10));
        // The initial capacity is never below 16, even for a single profile.
        int capacity = expected < 16 ? 16 : expected;
        LinkedHashMap map = new LinkedHashMap<>(capacity);
        for (Object profile : profiles) {
            // The long key is autoboxed to Long, which is why getProfile looks up with
            // Long.valueOf; a later profile with the same version code replaces the earlier one.
            map.put(((ClipRow) profile).versionCode, profile);
        }
        profilesByVersion = map;
        // The profile with the highest version code, or null if there are none.
        Iterator iterator = profilesByVersion.values().iterator();
        ClipRow latest = null;
        if (iterator.hasNext()) {
            latest = (ClipRow) iterator.next();
            long maxVersion = latest.versionCode;
            while (iterator.hasNext()) {
                ClipRow next = (ClipRow) iterator.next();
                // The comparison is strict, so on a tie the first profile in insertion order stays
                // latest.
                if (maxVersion < next.versionCode) {
                    latest = next;
                    maxVersion = next.versionCode;
                }
            }
        }
        latestProfile = latest;
    }

    /**
     * An unknown version code returns the fallback list without reading the toggle.
     */
    public static final java.util.List getEnabledToggles(long versionCode, String toggleName) {
        Intrinsics.checkNotNullParameter(toggleName, "toggle");
        ClipRow profile = getProfile(versionCode);
        if (profile == null) {
            return CollectionsKt.emptyList();
        }
        java.util.List<String> featureNames = (java.util.List<String>) ExperimentFlags.featureFlags.get(toggleName);
        if (featureNames == null) {
            featureNames = CollectionsKt.emptyList();
        }
        java.util.ArrayList enabledNames = new java.util.ArrayList();
        for (String name : featureNames) {
            // A name is collected when the profile reports it as not enabled, that is, when it is
            // in the profile's absent set; with the single built profile, any toggle listing
            // "enable_emoji_predictor_tflite_engine" yields just that name.
            if (!profile.isEnabled(name)) {
                enabledNames.add(name);
            }
        }
        return enabledNames;
    }

    public static final ClipRow getProfile(long versionCode) {
        return (ClipRow) profilesByVersion.get(Long.valueOf(versionCode));
    }

    /**
     * The answer is true when the version code has no profile or the toggle has no feature names,
     * and otherwise true only if at least one listed name is outside the profile's absent set.
     */
    public static final boolean isToggleEnabled(long versionCode, String toggleName) {
        Intrinsics.checkNotNullParameter(toggleName, "toggle");
        java.util.List flags = (java.util.List) ExperimentFlags.featureFlags.get(toggleName);
        if (flags == null) {
            flags = CollectionsKt.emptyList();
        }
        ClipRow profile = getProfile(versionCode);
        if (profile == null) {
            return true;
        }
        if (!flags.isEmpty()) {
            boolean matched = false;
            if (!flags.isEmpty()) {
                java.util.Iterator it = flags.iterator();
                while (it.hasNext()) {
                    // The scan stops at the first enabled name. A toggle whose only name is
                    // "enable_emoji_predictor_tflite_engine" finds none and returns false.
                    if (profile.isEnabled((String) it.next())) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched) {
                return true;
            }
            return false;
        }
        return true;
    }
}
