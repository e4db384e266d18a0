/*
 * Builds the per-key status list by combining static catalogs with runtime state. hookMap ties a
 * toggle key to the hook names it depends on, getFlagGroup ties it to experiment flags from
 * ExperimentFlags, and statusNotes adds a caveat key. buildItems walks every toggle and number
 * setting from FeatureFlags, reads prefs, asks ProfileRegistry about the profile's flags,
 * checks failed hooks and unavailable flags, and emits one SettingItem per key with a resolved
 * HookState.
 */
package app.hook2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import collections.CollectionUtils;
import runtime.KotlinIntrinsics;
import tuple.KeyedValue;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public abstract class FeatureCatalog {
    /**
     * Keys missing from this map count as having no required hooks in buildItems.
     */
    public static final Map hookMap;
    /**
     * Only these two keys get a caveat; buildItems prefixes the value with keyflux_ and resolves
     * it through Lambdas.NOTE_TEXT.
     */
    public static final Map statusNotes;

    static {
        KeyedValue[] hookEntries = {new KeyedValue("keyflux_clip_days", KotlinIntrinsics.setOf(new String[]{"ClipboardHooker", "ContentResolver#query"})), new KeyedValue("keyflux_clip_size", KotlinIntrinsics.setOf(new String[]{"ClipboardHooker", "ContentResolver#query"})), new KeyedValue("keyflux_secure_clipboard", KotlinIntrinsics.singletonSet("ClipboardManager#getPrimaryClip")), new KeyedValue("keyflux_enable_amoled", KotlinIntrinsics.singletonSet("ThemeHooker")), new KeyedValue("keyflux_enable_date_macro", KotlinIntrinsics.singletonSet("InputConnection")), new KeyedValue("keyflux_enable_macros", KotlinIntrinsics.singletonSet("InputConnection")), new KeyedValue("keyflux_paste_sanitize", KotlinIntrinsics.singletonSet("InputConnection")), new KeyedValue("keyflux_enable_undo", KotlinIntrinsics.singletonSet("InputConnection")), new KeyedValue("keyflux_airplane_mode", KotlinIntrinsics.setOf(new String[]{"AirplaneMode", "NetworkBlocker", "AirplaneMode#URL.openConnection", "AirplaneMode#Socket.connect"})), new KeyedValue("keyflux_block_telemetry", KotlinIntrinsics.singletonSet("TelemetryHooker"))};
        Map mapOf = CollectionUtils.mapOf(hookEntries);
        hookMap = mapOf;
        statusNotes = CollectionUtils.mapOf(new KeyedValue[]{new KeyedValue("keyflux_secure_clipboard", "status_note_keyboard_only"), new KeyedValue("keyflux_force_incognito", "status_note_incognito_voice")});
    }

    // Builds one status item per known toggle from stored prefs, failed hooks and unavailable flags.
    public static ArrayList buildItems(ConcurrentHashMap prefs, Set failedHooks, Set unavailable, long profileId, Function1 labels) {
        KotlinIntrinsics.checkParameter(prefs, "prefs");
        KotlinIntrinsics.checkParameter(unavailable, "unavailable");
        Iterable entries = FeatureFlags.flagEntries;
        ArrayList numberSettings = new ArrayList();
        for (Object entry : entries) {
            if (entry instanceof ToggleSetting) {
                numberSettings.add(entry);
            }
        }
        // Switches are FeatureFlags.experimentalFlags together with the ToggleSetting entries of
        // FeatureFlags.flagEntries.
        List allNumberSettings = CollectionsKt.plus(FeatureFlags.experimentalFlags, numberSettings);
        int mapCapacity = KotlinIntrinsics.mapCapacity(CollectionUtils.collectionSize(allNumberSettings));
        // defaults maps each switch key to its Boolean defaultValue, and its initial capacity
        // never drops below 16.
        LinkedHashMap defaults = new LinkedHashMap(mapCapacity < 16 ? 16 : mapCapacity);
        for (ToggleSetting setting : (ArrayList<ToggleSetting>) allNumberSettings) {
            defaults.put(setting.key, setting.defaultValue);
        }
        ArrayList settingKeys = new ArrayList(CollectionUtils.collectionSize(allNumberSettings));
        for (ToggleSetting setting : (ArrayList<ToggleSetting>) allNumberSettings) {
            settingKeys.add(setting.key);
        }
        Iterable toggleEntries = FeatureFlags.flagEntries;
        ArrayList toggleSettings = new ArrayList();
        for (Object entry : toggleEntries) {
            if (entry instanceof NumberSetting) {
                toggleSettings.add(entry);
            }
        }
        ArrayList toggleKeys = new ArrayList(CollectionUtils.collectionSize(toggleSettings));
        for (NumberSetting setting : (ArrayList<NumberSetting>) toggleSettings) {
            toggleKeys.add(setting.key);
        }
        // Every number-setting key is in this set, so number settings always count as enabled
        // and only switch keys read prefs.
        Set alwaysEnabled = CollectionsKt.toSet(toggleKeys);
        List allKeys = CollectionsKt.plus(settingKeys, toggleKeys);
        ArrayList items = new ArrayList(CollectionUtils.collectionSize(allKeys));
        // Switch keys come first, then number-setting keys, and items keeps that order.
        for (String key : (ArrayList<String>) allKeys) {
            boolean enabled;
            if (alwaysEnabled.contains(key)) {
                enabled = true;
            } else {
                Object stored = prefs.get(key);
                // A stored value that is not a Boolean is ignored as if absent; the key then falls
                // back to its default, and to false when there is none.
                Boolean bool = stored instanceof Boolean ? (Boolean) stored : null;
                if (bool == null) {
                    bool = (Boolean) defaults.get(key);
                    enabled = bool != null && bool.booleanValue();
                } else {
                    enabled = bool.booleanValue();
                }
            }
            Iterable flagGroup = getFlagGroup(key);
            // This list becomes the item's absent flags and note, and ProfileRegistry is asked
            // again below to choose between ON and PARTIAL.
            List missingFlags = ProfileRegistry.getEnabledToggles(profileId, key);
            String title = (String) labels.invoke(key);
            List flags = getFlagGroup(key);
            boolean hasFlags = !flags.isEmpty();
            HookState noHookState = HookState.NO_HOOK;
            HookState hookState = HookState.MISSING;
            // hookState starts as MISSING. A break out of noHook lands on the NO_HOOK assignment,
            // a break out of missing skips that assignment and keeps MISSING, and a break out of
            // resolved skips both once a state has been set directly.
            resolved: {
                missing: {
                    noHook: {
                        // For a key with flags, a failed FlagsManager or DexKitBridge hook gives
                        // NO_HOOK, and a key that ProfileRegistry reports as not enabled for this
                        // profile gives MISSING.
                        if (hasFlags) {
                            if (failedHooks.contains("FlagsManager") || failedHooks.contains("DexKitBridge")) {
                                break noHook;
                            }
                            if (!ProfileRegistry.isToggleEnabled(profileId, key)) {
                                break missing;
                            }
                        }
                        Set requiredHooks = (Set) hookMap.get(key);
                        if (requiredHooks == null) {
                            requiredHooks = SetsKt.emptySet();
                        }
                        hooksChecked: {
                            // If any one required hook is in failedHooks, the loop stops early and
                            // the state becomes NO_HOOK; evaluation continues only when none of
                            // them failed.
                            if (!requiredHooks.isEmpty()) {
                                Iterator hookIterator = requiredHooks.iterator();
                                do {
                                    if (!hookIterator.hasNext()) {
                                        break hooksChecked;
                                    }
                                } while (!failedHooks.contains((String) hookIterator.next()));
                                break noHook;
                            }
                        }
                        // A disabled key reports OFF whatever its flags.
                        if (!enabled) {
                            hookState = HookState.OFF;
                            break resolved;
                        }
                        // When every flag in the group is in unavailable, the iterator runs out
                        // and the state is MISSING; one available flag is enough to go on.
                        if (!flags.isEmpty()) {
                            if (flags.isEmpty()) {
                                break missing;
                            }
                            Iterator flagIterator = flags.iterator();
                            do {
                                if (!flagIterator.hasNext()) {
                                    break missing;
                                }
                            } while (unavailable.contains((String) flagIterator.next()));
                        }
                        partial: {
                            // ON needs both an empty list from ProfileRegistry and no flag of the
                            // group in unavailable; otherwise the state is PARTIAL.
                            if (ProfileRegistry.getEnabledToggles(profileId, key).isEmpty()) {
                                allAvailable: {
                                    if (!flags.isEmpty()) {
                                        Iterator flagIterator = flags.iterator();
                                        do {
                                            if (!flagIterator.hasNext()) {
                                                break allAvailable;
                                            }
                                        } while (!unavailable.contains((String) flagIterator.next()));
                                        break partial;
                                    }
                                }
                                // For example, an enabled key with hooks {ThemeHooker}, no flags,
                                // ThemeHooker not failed and nothing absent ends here as ON.
                                hookState = HookState.ON;
                                break resolved;
                            }
                        }
                        hookState = HookState.PARTIAL;
                        break resolved;
                    }
                    hookState = noHookState;
                }
            }
            // present is the flag group minus the absent flags; when nothing is absent, the whole
            // group is copied.
            Collection missingSet = CollectionsKt.toSet(missingFlags);
            List presentFlags;
            if (missingSet.isEmpty()) {
                presentFlags = CollectionsKt.toList(flagGroup);
            } else {
                ArrayList filtered = new ArrayList();
                for (Object flag : flagGroup) {
                    if (!missingSet.contains(flag)) {
                        filtered.add(flag);
                    }
                }
                presentFlags = filtered;
            }
            // With absent flags a and b the note reads "missing: a, b"; with none it stays null.
            String note = missingFlags.isEmpty() ? null : "missing: ".concat(CollectionsKt.joinToString(missingFlags, ", ", "", "", -1, "...", null));
            Function1 ruleIndex1 = Lambdas.NOTE_TEXT;
            String noteKey = (String) statusNotes.get(key);
            String caveat = noteKey != null ? (String) ruleIndex1.invoke("keyflux_" + noteKey) : null;
            items.add(new SettingItem(key, title, hookState, presentFlags, missingFlags, note, caveat));
        }
        return items;
    }

    /**
     * keyflux_enable_privacy combines loggingFlags and privacyFlags; any other key gets its
     * featureFlags list, or an empty list when it has none, so callers never get null.
     */
    public static List getFlagGroup(String toggleKey) {
        if (KotlinIntrinsics.areEqual(toggleKey, "keyflux_enable_privacy")) {
            return CollectionsKt.plus(ExperimentFlags.loggingFlags, ExperimentFlags.privacyFlags);
        }
        List list = (List) ExperimentFlags.featureFlags.get(toggleKey);
        return list == null ? CollectionsKt.emptyList() : list;
    }
}
