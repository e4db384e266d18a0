/*
 * Holds static lookup data for the settings screen, mapping each header group name, such as
 * "language" or "help", to the header and preference keys that belong to it. Most groups pair one
 * settings_header key with one or more pref_key keys, while the help group collects three header
 * keys and two preference keys. The group names are exposed as headerNames, which is taken from
 * headerIndex and therefore reflects exactly those eight entries. defaultHeaders lists the header
 * keys that start out selected.
 */
package app.hook2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Settings header groups and the header and preference keys each one covers.
 */
public abstract class SettingsHeaders {

    /** Group name -> header and preference keys in that group. */
    public static final java.util.Map headerIndex = MapsKt.mapOf(new Pair[] {
            new Pair("language", CollectionsKt.listOf(new String[] {"settings_header_language", "pref_key_languages"})),
            new Pair("preferences", CollectionsKt.listOf(new String[] {"settings_header_preferences", "pref_key_preferences", "pref_key_advanced"})),
            new Pair("theme", CollectionsKt.listOf(new String[] {"settings_header_theme", "pref_key_theme"})),
            new Pair("correction", CollectionsKt.listOf(new String[] {"settings_header_correction", "pref_key_text_correction"})),
            new Pair("clipboard", CollectionsKt.listOf(new String[] {"settings_header_clipboard", "pref_key_clipboard"})),
            new Pair("expression", CollectionsKt.listOf(new String[] {"settings_header_expression", "pref_key_emojis_and_gifs", "pref_key_emoji"})),
            new Pair("privacy", CollectionsKt.listOf(new String[] {"settings_header_privacy", "pref_key_privacy"})),
            new Pair("help", CollectionsKt.listOf(new String[] {
                    "settings_header_help_and_feedback", "settings_header_about",
                    "settings_header_rate_us", "pref_key_help_and_feedback", "pref_key_about"}))});

    /**
     * The entries are header keys from the language and theme groups, not the group names
     * themselves, so compare them against the lists in headerIndex and not against headerNames.
     */
    public static final java.util.List defaultHeaders =
            CollectionsKt.listOf(new String[] {"settings_header_language", "settings_header_theme"});

    /** Names of all header groups. */
    public static final java.util.Set headerNames = headerIndex.keySet();

    static {
        // Header key -> string resource id.
        MapsKt.mapOf(new Pair[] {
                new Pair("settings_header_language", 2132019821),
                new Pair("settings_header_preferences", 2132019825),
                new Pair("settings_header_theme", 2132019830),
                new Pair("settings_header_correction", 2132019813),
                new Pair("settings_header_clipboard", 2132019812),
                new Pair("settings_header_expression", 2132019816),
                new Pair("settings_header_privacy", 2132019826),
                new Pair("settings_header_help_and_feedback", 2132019819),
                new Pair("settings_header_about", 2132019809),
                new Pair("settings_header_rate_us", 2132019827)});
        CollectionsKt.listOf(new NetworkHooks());
    }
}
