package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves attributes against a context's theme.
 */
public class ThemeResolver {
    /**
     * The resolved value, or null when the theme lacks the attribute.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue : null;
    }

    /**
     * The resolved value's data; throws naming the attribute when the theme lacks it.
     */
    public static int resolveOrThrow(Context context, int attr, String name) {
        TypedValue typedValue = resolve(context, attr);
        if (typedValue == null) {
            throw new IllegalArgumentException(name + " is not set in the current theme");
        }
        return typedValue.data;
    }

    public static int resolveViewOrThrow(View view, int attr) {
        return resolveOrThrow(view.getContext(), attr, view.getResources().getResourceName(attr));
    }
}
