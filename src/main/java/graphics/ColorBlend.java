package graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour blending, handed on to androidx.core's ColorUtils.
 */
public class ColorBlend {
    /**
     * Lays overlay on bottom.
     */
    public static int composite(int bottom, int overlay) {
        return ColorUtils.compositeColors(overlay, bottom);
    }

    public static int setAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
