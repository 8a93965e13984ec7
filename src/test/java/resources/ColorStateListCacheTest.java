/*
 * Checks that the resource helper returns colour state lists for plain colours and selectors, and
 * loads drawables, AppCompat's own included.
 */
package resources;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbeno.thropical.tool.R;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void colourAndSelectorResourcesGiveTheirLists() {
        // A plain colour gives a one-state list whose default is that colour.
        assertEquals(0xFF000000, ColorStateListCache.getColorStateList(context, R.color.black).getDefaultColor());
        // abc_tint_default is a selector, so its list is stateful.
        assertTrue(ColorStateListCache.getColorStateList(context, R.color.abc_tint_default).isStateful());
    }

    @Test
    public void drawablesComeThroughAppcompat() {
        Drawable divider = ColorStateListCache.getDrawable(context, R.drawable.divider);
        assertEquals(8, divider.getIntrinsicWidth());
        assertNotNull(ColorStateListCache.getDrawable(context, R.drawable.abc_ic_ab_back_material));
    }
}
