/*
 * Checks colour lookups from theme attributes, by context and by view, and the colour blends,
 * against a context wrapped in AppTheme, where colorAccent resolves and cardBackgroundColor does
 * not.
 */
package theme.colors;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbeno.thropical.tool.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    /**
     * The view is built on the themed context, so view lookups resolve against the same theme.
     */
    private final View view = new View(context);
    private final int accent = ContextCompat.getColor(context, R.color.accent_material_light);

    @Test
    public void themeValuesOrTheDefault() {
        assertEquals(accent, ThemeColors.getThemeColor(context, R.attr.colorAccent, 7));
        // An attribute the theme lacks gives the default passed in.
        assertEquals(7, ThemeColors.getThemeColor(context, R.attr.cardBackgroundColor, 7));
        assertEquals(accent, ThemeColors.getViewThemeColor(view, R.attr.colorAccent, 7));
    }

    @Test
    public void missingAttributesThrowNamingThem() {
        // Despite its name, this returns the resolved colour, equal to accent.
        assertEquals(accent, ThemeColors.getResourceIdByName(context, R.attr.colorAccent, "colorAccent"));
        assertEquals(accent, ThemeColors.getViewThemeValue(view, R.attr.colorAccent));
        // Without a default, a missing attribute throws and the message names it; the message is
        // also the assertion's failure text.
        IllegalArgumentException byName = assertThrows(IllegalArgumentException.class,
                () -> ThemeColors.getResourceIdByName(context, R.attr.cardBackgroundColor, "cardBackgroundColor"));
        assertTrue(byName.getMessage(), byName.getMessage().contains("cardBackgroundColor"));
        IllegalArgumentException byView = assertThrows(IllegalArgumentException.class,
                () -> ThemeColors.getViewThemeValue(view, R.attr.cardBackgroundColor));
        assertTrue(byView.getMessage(), byView.getMessage().contains("cardBackgroundColor"));
    }

    @Test
    public void blendsLayTheOverlayOnTheBottom() {
        // Half-alpha red over opaque blue: red is 255 × 128/255 = 128 (0x80), blue 255 × 127/255 =
        // 127 (0x7F), and the result stays opaque.
        assertEquals(0xFF80007F, ThemeColors.compositeColors(0x80FF0000, 0xFF0000FF));
        // Half of 255 is 127.5, which comes out as 0x7F in each channel.
        assertEquals(0xFF7F7F7F, ThemeColors.blendColorAlpha(0xFFFFFFFF, 0xFF000000, 0.5f));
        int highlight = ThemeColors.getViewThemeValue(view, R.attr.colorControlHighlight);
        int primary = ThemeColors.getViewThemeValue(view, R.attr.colorPrimary);
        // The expected value gives the second attribute's colour alpha 128 and lays it over the
        // first's.
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(primary, 128), highlight),
                ThemeColors.blendThemeColors(view, R.attr.colorControlHighlight, R.attr.colorPrimary, 0.5f));
    }
}
