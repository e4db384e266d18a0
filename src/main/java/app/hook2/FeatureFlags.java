/*
 * Holds the static catalogue of plugin settings and derives lists of key names from it when the
 * class is first loaded. Every entry is one of three kinds: a toggle, a numeric value with a
 * string default, or an action with no stored value. The static block splits the catalogue by kind
 * and collects each entry's key, keeping catalogue order. Experimental toggles live in their own
 * list and feed a separate key list. All lists are built once and then exposed as public static
 * fields for other code to read.
 */
package app.hook2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class FeatureFlags {
    /**
     * Assigned in the static block below; the order of entries there fixes the order of boolKeys,
     * valueKeys and actionKeys.
     */
    public static final List<SettingKey> flagEntries;
    /**
     * Initialised before the static block runs, because static initialisers execute in textual
     * order, so it is already filled when the block reads it.
     */
    public static final List<ToggleSetting> experimentalFlags = CollectionsKt.listOf(new ToggleSetting[]{new ToggleSetting("keyflux_enable_inline_suggestions", "experimental", false), new ToggleSetting("keyflux_enable_proactive_emoji", "experimental", false), new ToggleSetting("keyflux_enable_tflite_engine", "experimental", false), new ToggleSetting("keyflux_enable_fast_access", "experimental", false)});
    public static final ArrayList<String> boolKeys;
    public static final ArrayList<String> valueKeys;
    public static final ArrayList<String> experimentalKeys;
    public static final ArrayList<String> actionKeys;

    static {
        // The catalogue has 26 entries: 18 toggles, 2 numeric settings and 6 actions. Only
        // keyflux_enable_date_macro defaults to true, and the two numeric defaults are strings
        // ("3" for days, "10" for size).
        List<SettingKey> entries = CollectionsKt.listOf(new SettingKey[]{new ToggleSetting("keyflux_enable_multilingual", "language", false), new ToggleSetting("keyflux_metered_downloads", "preferences", false), new ToggleSetting("keyflux_enable_floating", "preferences", false), new ToggleSetting("keyflux_enable_access_point", "theme", false), new ToggleSetting("keyflux_enable_amoled", "theme", false), new ToggleSetting("keyflux_enable_grammar", "correction", false), new ToggleSetting("keyflux_enable_ai", "correction", false), new NumberSetting("keyflux_clip_days", "3"), new NumberSetting("keyflux_clip_size", "10"), new ToggleSetting("keyflux_secure_clipboard", "clipboard", false), new ToggleSetting("keyflux_paste_sanitize", "clipboard", false), new ToggleSetting("keyflux_enable_emoji_kitchen", "expression", false), new ToggleSetting("keyflux_force_incognito", "privacy", false), new ToggleSetting("keyflux_airplane_mode", "privacy", false), new ToggleSetting("keyflux_block_telemetry", "privacy", false), new ToggleSetting("keyflux_enable_privacy", "privacy", false), new ToggleSetting("keyflux_enable_date_macro", "preferences", true), new ToggleSetting("keyflux_enable_macros", "preferences", false), new Action("keyflux_macro_manager", "preferences"), new ToggleSetting("keyflux_enable_undo", "preferences", false), new Action("keyflux_profile_manager", "preferences"), new Action("keyflux_force_stop_btn", "help"), new Action("keyflux_check_updates", "help"), new Action("keyflux_status_report", "help"), new Action("keyflux_supported_versions", "help"), new ToggleSetting("keyflux_log_switch", "help", false)});
        flagEntries = entries;
        ArrayList toggles = new ArrayList();
        // Keeps only toggle entries, so boolKeys ends up holding the 18 toggle keys in catalogue
        // order.
        for (Object entry : flagEntries) {
            if (entry instanceof ToggleSetting) {
                toggles.add(entry);
            }
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(toggles, 10));
        Iterator it = toggles.iterator();
        while (it.hasNext()) {
            arrayList.add(((ToggleSetting) it.next()).key);
        }
        boolKeys = arrayList;
        ArrayList numbers = new ArrayList();
        // The same filtering for numeric entries gives valueKeys = [keyflux_clip_days,
        // keyflux_clip_size].
        for (Object entry : flagEntries) {
            if (entry instanceof NumberSetting) {
                numbers.add(entry);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(numbers, 10));
        Iterator it2 = numbers.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((NumberSetting) it2.next()).key);
        }
        valueKeys = arrayList2;
        ArrayList actions = new ArrayList();
        for (Object entry : flagEntries) {
            if (entry instanceof Action) {
                actions.add(entry);
            }
        }
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(actions, 10));
        Iterator it3 = actions.iterator();
        while (it3.hasNext()) {
            arrayList3.add(((Action) it3.next()).key);
        }
        // Experimental keys come only from experimentalFlags and not from the catalogue, so these
        // four toggles appear in experimentalKeys but never in boolKeys.
        List<ToggleSetting> list = experimentalFlags;
        ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it4 = list.iterator();
        while (it4.hasNext()) {
            arrayList4.add(((ToggleSetting) it4.next()).key);
        }
        experimentalKeys = arrayList4;
        ArrayList actions2 = new ArrayList();
        // Action entries yield actionKeys: six keys, from keyflux_macro_manager through
        // keyflux_supported_versions, in catalogue order.
        for (Object entry : flagEntries) {
            if (entry instanceof Action) {
                actions2.add(entry);
            }
        }
        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(actions2, 10));
        Iterator it5 = actions2.iterator();
        while (it5.hasNext()) {
            arrayList5.add(((Action) it5.next()).key);
        }
        actionKeys = arrayList5;
    }
}
