/*
 * Stand-in for the keyboard app's (host's) flag declarations, test-only: the experiment flags this
 * build contains, each a FlagEntry whose name is a string constant in this class (which the
 * module's DexKit scan reads). Logging flags default on, the others off. This build lacks
 * enable_fast_access_bar and nga_enable_undo_delete.
 */
package com.google.android.libraries.inputmethod.flags;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyboardFlags {
    private static final String[] ON = {
            "always_log_speed_stats", "enable_logging_for_emoji_search_query",
            "enable_internal_speech_enhancement_pii_logging", "enable_report_from_training_cache",
            "enable_spell_checker_training_cache", "enable_training_cache_metrics_processors",
            "enable_conversation_id_in_training_cache", "enable_auto_correction_stats",
            "enable_spatial_stats", "enable_spell_checker_stats", "enable_typo_stats",
            "voice_donation_promo_banner", "voice_donation_confirm_banner"
    };
    private static final String[] OFF = {
            "enable_ai_core_llm", "enable_emojify", "enable_emojify_settings_option", "enable_smart_reply",
            "enable_inline_suggestions", "enable_custom_sticker_tab",
            "enable_sticker_predictions_while_typing", "enable_animated_emoji_content_suggestions",
            "show_animated_emoji_in_expression_moment", "enable_emojify_language_tags",
            "enable_emojify_model_language_tags", "enable_expression_moment_language_tags",
            "enable_expression_moment_proactive_emoji_kitchen_language_tags",
            "enable_dynamic_art_language_tags", "enable_tenor_trending_term_v2_for_language_tags",
            "enable_writing_tools_v2", "enable_writing_tools_v2_on_toolbar",
            "enable_writing_tools_replace_button", "enable_writing_tools_my_style",
            "enable_writing_tools_my_style_plus", "enable_writing_tools_suggest_style",
            "writing_tools_v2_enable_smart_reply_panel", "writing_tools_v2_enable_suggested_instructions",
            "writing_tools_v2_show_pi_label", "writing_tools_context_opt_in", "enable_grammar_checker",
            "enable_on_device_proofread", "enable_llm_based_grammar_checker",
            "enable_writing_tools_cooperative_mode", "enable_text_conversion",
            "enable_highlight_voice_reconversion_composing_text", "enable_proofread",
            "enable_pk_auto_correction_locales", "writing_helper_enable_proofread_lock",
            "enable_writing_tools_log_with_proofread", "enable_multilingual_typing",
            "enable_crank_for_first_supported_locale_in_multilingual",
            "enable_crank_for_primary_locale_in_multilingual",
            "enable_speech_enhancement_for_multilang_users", "enable_auto_float_keyboard_in_landscape",
            "enable_auto_float_keyboard_in_multi_window", "enable_auto_float_keyboard_in_freeform",
            "enable_split_keyboard_on_tablet_large", "enable_split_keyboard", "enable_enter_exit_animation",
            "enable_emoji_kitchen_browse", "enable_emoji_kitchen_browse_entry_point_v2",
            "enable_emoji_kitchen_for_zero_state_emojis", "enable_embedded_photo_picker",
            "enable_play_emoji_kitchen_mix_animation", "enable_access_points_menu_redesign",
            "enable_access_point_keyboard", "use_system_font",
            "allow_language_pack_downloads_on_metered_connections",
            "allow_metered_small_speech_pack_downloads", "force_speech_language_pack_updates",
            "enable_inline_suggestions_on_decoder_side",
            "enable_multiword_predictions_as_inline_from_crank_cifg",
            "enable_inline_suggestions_on_client_side", "enable_inline_suggestions_space_animation_only",
            "enable_inline_suggestions_space_tooltip", "enable_inline_suggestions_with_ac_from_crank_cifg",
            "enable_proactive_emoji_kitchen", "enable_expression_moment", "enable_nwp_tflite_engine",
            "enable_emoji_predictor_tflite_engine", "disable_correction_storage",
            "deprecate_native_log_event", "enable_clipboard_query_refactoring"
    };
    private static final Map<String, FlagEntry> flags = new LinkedHashMap<>();

    static {
        for (String name : ON) {
            flags.put(name, new FlagEntry(name, Boolean.TRUE));
        }
        for (String name : OFF) {
            flags.put(name, new FlagEntry(name, Boolean.FALSE));
        }
    }

    private KeyboardFlags() {
    }

    /** The flag of this name, or null when this build lacks it. */
    public static FlagEntry get(String name) {
        return flags.get(name);
    }
}
