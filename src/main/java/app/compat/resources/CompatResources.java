package app.compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Utils class to obtain resources from context in a backward compatible way.
 */
@SuppressLint("RestrictedAPI")
public final class CompatResources {
    private static final String TAG = "AppCompatResources";

    private CompatResources() {
    }

    // Cache the TypedValue objects to minimize allocations
    private static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();

    /**
     * Weak keys let a Context be collected along with its cached entries. All access goes through
     * CACHE_LOCK because neither WeakHashMap nor SparseArray is thread-safe.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> CACHE =
            new WeakHashMap<>(0);
    private static final Object CACHE_LOCK = new Object();

    private static void cacheColorStateList(@NonNull Context context, @ColorRes int resId,
                                            @NonNull ColorStateList value) {
        synchronized (CACHE_LOCK) {
            SparseArray<ColorStateListEntry> entries = CACHE.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                CACHE.put(context, entries);
            }
            // Stores the configuration alongside the list so that a later configuration change
            // makes the entry stale.
            entries.append(resId, new ColorStateListEntry(value, context.getResources().getConfiguration()));
        }
    }

    @Nullable
    private static ColorStateList getCachedColorStateList(@NonNull Context context,
                                                          @ColorRes int resId) {
        synchronized (CACHE_LOCK) {
            final SparseArray<ColorStateListEntry> entries = CACHE.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorStateListEntry entry = entries.get(resId);
                if (entry != null) {
                    // A stale entry is removed, and the caller then inflates again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // The configuration doesn't match so let's remove it from the cache
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(@NonNull Context context,
                                                   @ColorRes int resId) {
        // From API 23 the framework resolves and caches themed lists itself, so the local cache is
        // used only below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        final ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) {
            return csl;
        }

        ColorStateList value = inflateColorStateList(context, resId);
        if (value != null) {
            cacheColorStateList(context, resId, value);
            return value;
        }

        // Reached when the resource is a plain color int or inflation failed, leaving the lookup
        // to ContextCompat.
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Loads the {@link Drawable} with the given resource ID.
     *
     * @param context the context to load the drawable from
     * @param value the drawable resource ID
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int value) {
        return ResourceManagerInternal.get().getDrawable(context, value);
    }

    /**
     * Retrieve the current {@link TypedValue} for the calling thread.
     */
    @NonNull
    private static TypedValue getTypedValue() {
        // One instance per thread is reused, so the returned value must not be handed to another
        // thread or kept across calls.
        TypedValue tv = TYPED_VALUE.get();
        if (tv == null) {
            tv = new TypedValue();
            TYPED_VALUE.set(tv);
        }
        return tv;
    }

    /**
     * Inflates the color state list from XML. Returns null if the resource is a simple color int
     * or if inflation fails.
     *
     * @param context the Context
     * @param id the resource ID of the {@link ColorStateList} to load
     */
    @Nullable
    private static ColorStateList inflateColorStateList(Context context, int id) {
        if (isColorInt(context, id)) {
            return null;
        }
        Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(id);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
        return null;
    }

    /**
     * @return {@code true} if the resource along with its {@link TypedValue} is a simple color int.
     */
    private static boolean isColorInt(@NonNull Context context, @ColorRes int resId) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // Passing true resolves references, so an alias to a color counts as a color int.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue
                .TYPE_LAST_COLOR_INT;
    }

    /**
     * A cached list paired with the configuration it was inflated under.
     */
    private static class ColorStateListEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorStateListEntry(@NonNull ColorStateList colorStateList, @NonNull Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
