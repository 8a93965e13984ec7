/*
 * Resolves color state lists by resource id. From API 23 the Context does it; below that, XML
 * color state lists are inflated with the Context's theme and cached per Context and id. The cache
 * maps each Context to a SparseArray of entries under one lock, and each entry keeps the
 * Configuration it was made under so a lookup drops it once the configuration differs. Plain color
 * resources and failed inflations are not cached and go to ContextCompat, while drawables go
 * straight to AppCompat's ResourceManagerInternal.
 */
package resources;

import android.annotation.SuppressLint;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {
    /**
     * Weak keys let a Context's entries go once that Context is otherwise unreachable.
     */
    private static final WeakHashMap<android.content.Context, android.util.SparseArray<resources.ColorStateListCache.CacheEntry>> colorCache;
    private static final java.lang.Object lock;
    /**
     * One scratch TypedValue per thread, reused by isColorResource instead of allocating per
     * lookup.
     */
    private static final java.lang.ThreadLocal<android.util.TypedValue> typedValueCache;

    static {
        typedValueCache = new java.lang.ThreadLocal<android.util.TypedValue>();
        colorCache = new WeakHashMap<android.content.Context, android.util.SparseArray<CacheEntry>>(0);
        lock = new java.lang.Object();
    }

    private static void addToCache(android.content.Context context, int i, android.content.res.ColorStateList colorStateList) {
        synchronized (lock) {
            WeakHashMap<android.content.Context, android.util.SparseArray<CacheEntry>> weakHashMap = colorCache;
            android.util.SparseArray<resources.ColorStateListCache.CacheEntry> sparseArray = weakHashMap.get(context);
            if (sparseArray == null) {
                sparseArray = new android.util.SparseArray<resources.ColorStateListCache.CacheEntry>();
                weakHashMap.put(context, sparseArray);
            }
            // append acts like put when i is not above every existing key, so a second entry for
            // the same id replaces the first; the Configuration is read now and checked on later
            // lookups.
            sparseArray.append(i, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static android.content.res.ColorStateList getCachedColors(android.content.Context context, int i) {
        synchronized (lock) {
            android.util.SparseArray<CacheEntry> sparseArray = colorCache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry cacheEntry = sparseArray.get(i);
                if (cacheEntry != null) {
                    // After a configuration change, such as rotation, the entry is stale: it is
                    // removed and null returned so the caller inflates again.
                    if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                        return cacheEntry.colorStateList;
                    }
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    public static android.content.res.ColorStateList getColorStateList(android.content.Context context, int i) {
        // On API 23 (M) and later Context.getColorStateList applies the theme itself, so the cache
        // is bypassed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getColorStateList(i);
        }
        android.content.res.ColorStateList colorStateList = getCachedColors(context, i);
        if (colorStateList != null) {
            return colorStateList;
        }
        colorStateList = inflateColorStateList(context, i);
        if (colorStateList != null) {
            addToCache(context, i, colorStateList);
            return colorStateList;
        }
        // Reached for plain color resources and for lists whose inflation failed.
        return ContextCompat.getColorStateList(context, i);
    }

    public static android.graphics.drawable.Drawable getDrawable(android.content.Context context, int i) {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }

    private static android.util.TypedValue obtainTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        // Created lazily once per thread and kept in the ThreadLocal.
        android.util.TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new android.util.TypedValue();
            threadLocal.set(typedValue);
        }
        return typedValue;
    }

    private static android.content.res.ColorStateList inflateColorStateList(android.content.Context context, int i) {
        // Plain color ints return null here so getColorStateList falls back to ContextCompat.
        if (ColorStateListCache.isColorResource(context, i)) {
            return null;
        }
        android.content.res.Resources resources = context.getResources();
        // getXml sits outside the try, so a Resources.NotFoundException for an unknown id reaches
        // the caller.
        android.content.res.XmlResourceParser xmlResourceParser = resources.getXml(i);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xmlResourceParser, context.getTheme());
        }
        catch (Exception exception) {
            // Any parsing failure is logged and turned into null, handing the id to ContextCompat.
            android.util.Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
            return null;
        }
    }

    // True when the resource is a plain color int rather than an XML color state list
    private static boolean isColorResource(android.content.Context context, int i) {
        android.content.res.Resources resources = context.getResources();
        android.util.TypedValue typedValue = ColorStateListCache.obtainTypedValue();
        // resolveRefs true follows references, so an alias to a literal color also counts as a
        // color.
        resources.getValue(i, typedValue, true);
        int n = typedValue.type;
        // Literal colors, with no XML to parse.
        return n >= TypedValue.TYPE_FIRST_COLOR_INT && n <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Pairs an inflated list with the Configuration current when it was cached.
     */
    private static class CacheEntry {
        final android.content.res.ColorStateList colorStateList;
        final android.content.res.Configuration configuration;

        CacheEntry(android.content.res.ColorStateList colorStateList, android.content.res.Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

}
