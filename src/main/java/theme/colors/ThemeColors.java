/*
 * Static helpers that read theme attributes through ThemeResolver and combine colours through
 * ColorBlend. The blend helpers fade one colour's alpha and pass it as the overlay to
 * compositeColors; no state is kept between calls.
 */
package theme.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import graphics.ColorBlend;
import theme.ThemeResolver;

public class ThemeColors {
    /**
     * Returns the data field of the resolved TypedValue, or defaultValue when the resolver gives
     * null.
     */
    public static int getThemeColor(Context context, int data, int defaultValue) {
        TypedValue typedValue = ThemeResolver.resolve(context,data);
        if (typedValue!=null){
            return typedValue.data;
        }
        return defaultValue;
    }
    public static int getResourceIdByName(Context context,int attr,String resourceName){
        return ThemeResolver.resolveOrThrow(context,attr,resourceName);
    }
    public static int getViewThemeValue(View view,int data){
        return ThemeResolver.resolveViewOrThrow(view,data);
    }
    public static int getViewThemeColor(View v,int attr,int defaultValue){
        return getThemeColor(v.getContext(),attr,defaultValue);
    }
    /**
     * Takes the overlay first but passes bottom first to ColorBlend.composite.
     */
    public static int compositeColors(int overlay,int bottom){
        return ColorBlend.composite(bottom,overlay);
    }
    /**
     * Scales the existing alpha of opaqueColor, e.g. 255 * 0.5 = 127.5 rounds to 128. That faded
     * colour then goes in as the overlay on baseColor.
     */
    public static int blendColorAlpha(int baseColor,int opaqueColor,float alphaOverride){
        return compositeColors(ColorBlend.setAlpha(opaqueColor,Math.round(Color.alpha(opaqueColor)*alphaOverride)),baseColor);
    }
    /**
     * Both attributes resolve through getViewThemeValue, so no default colour applies here; the
     * second is then faded and blended over the first.
     */
    public static int blendThemeColors(View v,int baseData,int opaqueData,float alphaOverride){
        return blendColorAlpha(getViewThemeValue(v,baseData),getViewThemeValue(v,opaqueData),alphaOverride);
    }
}
