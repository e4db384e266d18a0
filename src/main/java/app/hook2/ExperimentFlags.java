/*
 * Static catalog of experiment flag names grouped under the module's toggle keys, read by
 * FeatureCatalog.getFlagGroup and buildItems. featureFlags maps a toggle key to its flag list,
 * while privacyFlags, loggingFlags and clipboardFlags are standalone groups; getAllFlags merges
 * everything into one set of distinct names.
 */
package app.hook2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import collections.CollectionUtils;
import runtime.KotlinIntrinsics;
import tuple.KeyedValue;
import kotlin.collections.CollectionsKt;

public abstract class ExperimentFlags {
    /**
     * Each key is a toggle key and each value an ordered list of flag names; for example
     * keyflux_enable_fast_access maps to the single flag enable_fast_access_bar.
     * keyflux_enable_privacy is absent because getFlagGroup builds that group from loggingFlags
     * and privacyFlags, and any key missing here has no flags, so buildItems skips the flag checks
     * for it.
     */
    public static final Map featureFlags = CollectionUtils.mapOf(new KeyedValue[]{new KeyedValue("keyflux_enable_ai", KotlinIntrinsics.listOf(new String[]{"enable_ai_core_llm", "enable_emojify", "enable_emojify_settings_option", "enable_smart_reply", "enable_inline_suggestions", "enable_custom_sticker_tab", "enable_sticker_predictions_while_typing", "enable_animated_emoji_content_suggestions", "show_animated_emoji_in_expression_moment", "enable_emojify_language_tags", "enable_emojify_model_language_tags", "enable_expression_moment_language_tags", "enable_expression_moment_proactive_emoji_kitchen_language_tags", "enable_dynamic_art_language_tags", "enable_tenor_trending_term_v2_for_language_tags", "enable_writing_tools_v2", "enable_writing_tools_v2_on_toolbar", "enable_writing_tools_replace_button", "enable_writing_tools_my_style", "enable_writing_tools_my_style_plus", "enable_writing_tools_suggest_style", "writing_tools_v2_enable_smart_reply_panel", "writing_tools_v2_enable_suggested_instructions", "writing_tools_v2_show_pi_label", "writing_tools_context_opt_in"})), new KeyedValue("keyflux_enable_grammar", KotlinIntrinsics.listOf(new String[]{"enable_grammar_checker", "enable_on_device_proofread", "enable_llm_based_grammar_checker", "enable_writing_tools_cooperative_mode", "enable_text_conversion", "enable_highlight_voice_reconversion_composing_text", "nga_enable_undo_delete", "enable_proofread", "enable_pk_auto_correction_locales", "writing_helper_enable_proofread_lock", "enable_writing_tools_log_with_proofread"})), new KeyedValue("keyflux_enable_multilingual", KotlinIntrinsics.listOf(new String[]{"enable_multilingual_typing", "enable_crank_for_first_supported_locale_in_multilingual", "enable_crank_for_primary_locale_in_multilingual", "enable_speech_enhancement_for_multilang_users"})), new KeyedValue("keyflux_enable_floating", KotlinIntrinsics.listOf(new String[]{"enable_auto_float_keyboard_in_landscape", "enable_auto_float_keyboard_in_multi_window", "enable_auto_float_keyboard_in_freeform", "enable_split_keyboard_on_tablet_large", "enable_split_keyboard", "enable_enter_exit_animation"})), new KeyedValue("keyflux_enable_emoji_kitchen", KotlinIntrinsics.listOf(new String[]{"enable_emoji_kitchen_browse", "enable_emoji_kitchen_browse_entry_point_v2", "enable_emoji_kitchen_for_zero_state_emojis", "enable_embedded_photo_picker", "enable_play_emoji_kitchen_mix_animation"})), new KeyedValue("keyflux_enable_access_point", KotlinIntrinsics.listOf(new String[]{"enable_access_points_menu_redesign", "enable_access_point_keyboard", "use_system_font"})), new KeyedValue("keyflux_metered_downloads", KotlinIntrinsics.listOf(new String[]{"allow_language_pack_downloads_on_metered_connections", "allow_metered_small_speech_pack_downloads", "force_speech_language_pack_updates"})), new KeyedValue("keyflux_enable_inline_suggestions", KotlinIntrinsics.listOf(new String[]{"enable_inline_suggestions_on_decoder_side", "enable_multiword_predictions_as_inline_from_crank_cifg", "enable_inline_suggestions_on_client_side", "enable_inline_suggestions_space_animation_only", "enable_inline_suggestions_space_tooltip", "enable_inline_suggestions_with_ac_from_crank_cifg"})), new KeyedValue("keyflux_enable_proactive_emoji", KotlinIntrinsics.listOf(new String[]{"enable_proactive_emoji_kitchen", "enable_expression_moment"})), new KeyedValue("keyflux_enable_tflite_engine", KotlinIntrinsics.listOf(new String[]{"enable_nwp_tflite_engine", "enable_emoji_predictor_tflite_engine"})), new KeyedValue("keyflux_enable_fast_access", KotlinIntrinsics.singletonList("enable_fast_access_bar"))});
    /**
     * Together with loggingFlags, forms the keyflux_enable_privacy group returned by
     * FeatureCatalog.getFlagGroup.
     */
    public static final List privacyFlags = KotlinIntrinsics.listOf(new String[]{"disable_correction_storage", "deprecate_native_log_event"});
    /**
     * Part of the keyflux_enable_privacy group in getFlagGroup, and also counted in getAllFlags.
     */
    public static final List loggingFlags = KotlinIntrinsics.listOf(new String[]{"always_log_speed_stats", "enable_logging_for_emoji_search_query", "enable_internal_speech_enhancement_pii_logging", "enable_report_from_training_cache", "enable_spell_checker_training_cache", "enable_training_cache_metrics_processors", "enable_conversation_id_in_training_cache", "enable_auto_correction_stats", "enable_spatial_stats", "enable_spell_checker_stats", "enable_typo_stats", "voice_donation_promo_banner", "voice_donation_confirm_banner"});
    /**
     * No toggle key maps to it in getFlagGroup; in this code it is read only by getAllFlags.
     */
    public static final List clipboardFlags = KotlinIntrinsics.singletonList("enable_clipboard_query_refactoring");

    public static Set getAllFlags() {
        // Flattens every featureFlags list into one ArrayList before the standalone groups are
        // added.
        Iterable<Iterable> iterableValues = featureFlags.values();
        KotlinIntrinsics.checkParameter(iterableValues, "<this>");
        ArrayList arrayList = new ArrayList();
        // Iteration follows the map's order, which stops mattering once the result becomes a set.
        for (Iterable iterable : iterableValues) {
            CollectionsKt.addAll(arrayList, iterable);
        }
        // Converting to a set drops duplicates, so a flag listed under several keys or groups
        // appears once, giving every flag name declared in this class.
        return CollectionsKt.toSet(CollectionsKt.plus(clipboardFlags, CollectionsKt.plus(loggingFlags, CollectionsKt.plus(privacyFlags, arrayList))));
    }
}
