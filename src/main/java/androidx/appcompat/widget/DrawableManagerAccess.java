/*
 * Static pass-throughs that let code outside androidx.appcompat.widget call two package-private
 * AppCompatDrawableManager members. They add no logic of their own and return exactly what the
 * manager returns.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Only hands on to AppCompatDrawableManager's package-private tint members for
 * app.collector.BackgroundTintHelper.
 */
public final class DrawableManagerAccess {
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        AppCompatDrawableManager.tintDrawable(drawable, tint, state);
    }

    public static ColorStateList getTintList(AppCompatDrawableManager manager, Context context, int resId) {
        return manager.getTintList(context, resId);
    }
}
