/*
 * Tests the AMOLED black theme on the ColorHookTarget colour lookups. Each test sets
 * keyflux_enable_amoled through TypingFeaturesTest.set, then calls a target's framework method
 * through Host.call on the test application's Resources, so the result passes through the
 * installed hooks. HookRegistry.colorCache is static shared state, so setUp empties it before
 * every test.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import app.hook2.ColorHookTarget;
import app.hook2.HookRegistry;

import com.google.android.inputmethod.latin.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AMOLED black theme on the keyboard's Resources color lookups. */
@RunWith(RobolectricTestRunner.class)
public class AmoledThemeTest {
    /**
     * State sets for getColorForState: in secondary_text_dark the selected entry is dark and the
     * enabled one light.
     */
    private static final int[] WINDOW_SELECTED = {android.R.attr.state_window_focused, android.R.attr.state_selected};
    private static final int[] WINDOW_ENABLED = {android.R.attr.state_window_focused, android.R.attr.state_enabled};
    private Resources resources;

    @Before
    public void setUp() throws Throwable {
        // Without this, a list cached by an earlier test would break assertSame and the isEmpty
        // check.
        HookRegistry.colorCache.clear();
        KeyboardHost.start();
        resources = RuntimeEnvironment.getApplication().getResources();
    }

    /** The lookup as the keyboard makes it, through the framework method's hooks. */
    private Object lookup(ColorHookTarget target, int id) throws Exception {
        // One-parameter targets take only the id; the others also need a Theme, so a fresh one is
        // passed.
        return target.paramTypes.length == 1 ? Host.call(target.method(), resources, id)
                : Host.call(target.method(), resources, id, resources.newTheme());
    }

    @Test
    public void darkIntColorTurnsBlackAndLightOneStays() throws Exception {
        TypingFeaturesTest.set("keyflux_enable_amoled", true);
        for (ColorHookTarget target : new ColorHookTarget[]{ColorHookTarget.GET_COLOR, ColorHookTarget.GET_COLOR_THEMED}) {
            // Dark system background becomes opaque black, while the light one keeps 0xFFFAF8FF.
            assertEquals(0xFF000000, lookup(target, android.R.color.system_background_dark));
            assertEquals(0xFFFAF8FF, lookup(target, android.R.color.system_background_light));
        }
    }

    @Test
    public void colorStateListIsRebuiltAndCached() throws Exception {
        TypingFeaturesTest.set("keyflux_enable_amoled", true);
        ColorStateList original = resources.getColorStateList(android.R.color.secondary_text_dark, null);
        // Unhooked baseline: the selected state is dark grey at alpha 0x80.
        assertEquals(0x80323232, original.getColorForState(WINDOW_SELECTED, 0));
        ColorStateList black = (ColorStateList) lookup(ColorHookTarget.GET_COLOR_STATE_LIST, android.R.color.secondary_text_dark);
        // Alpha 0x80 is kept and the colour channels go to zero; the light enabled colour
        // 0xFFBEBEBE is unchanged.
        assertEquals(0x80000000, black.getColorForState(WINDOW_SELECTED, 0));
        assertEquals(0xFFBEBEBE, black.getColorForState(WINDOW_ENABLED, 0));
        // The cache is keyed by the original list, so a repeat lookup returns the same rebuilt
        // instance.
        assertSame(black, HookRegistry.colorCache.get(original));
        assertSame(black, lookup(ColorHookTarget.GET_COLOR_STATE_LIST, android.R.color.secondary_text_dark));
        ColorStateList themed = (ColorStateList) lookup(ColorHookTarget.GET_COLOR_STATE_LIST_THEMED, android.R.color.secondary_text_dark);
        assertEquals(0x80000000, themed.getColorForState(WINDOW_SELECTED, 0));
    }

    @Test
    public void switchOffReturnsOriginals() throws Exception {
        TypingFeaturesTest.set("keyflux_enable_amoled", true);
        // Turning the switch on first means the off state must undo an earlier on, including the
        // cache.
        TypingFeaturesTest.set("keyflux_enable_amoled", false);
        // 0xFF121318 is the plain value of system_background_dark here, as the hooks return it
        // unchanged.
        assertEquals(0xFF121318, lookup(ColorHookTarget.GET_COLOR, android.R.color.system_background_dark));
        ColorStateList original = resources.getColorStateList(android.R.color.secondary_text_dark, null);
        assertSame(original, lookup(ColorHookTarget.GET_COLOR_STATE_LIST, android.R.color.secondary_text_dark));
        assertTrue(HookRegistry.colorCache.isEmpty());
    }
}
