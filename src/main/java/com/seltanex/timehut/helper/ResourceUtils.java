package com.seltanex.timehut.helper;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.seltanex.timehut.app.TimeHutApplication;

/**
 * Resources read through the application context, for code that has no context at hand.
 */
public class ResourceUtils {

    public static Resources getResource() {
        return TimeHutApplication.getInstance().getResources();
    }

    public static String getString(int resId) {
        return getResource().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResource().getString(resId, formatArgs);
    }

    public static int getColorResource(int colorRes) {
        return ContextCompat.getColor(TimeHutApplication.getInstance(), colorRes);
    }

    /**
     * Bounds are set to the intrinsic size, so the drawable can go straight into
     * setCompoundDrawables.
     */
    public static Drawable getDrawable(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(TimeHutApplication.getInstance(), drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static float getDimension(int dimenRes) {
        return getResource().getDimension(dimenRes);
    }

    /**
     * A copy of the drawable tinted with the colour resource, so the shared drawable keeps its
     * own colour.
     */
    public static Drawable getDrawableWithColorRes(int drawableRes, int colorRes) {
        Drawable drawable = getDrawable(drawableRes).mutate();
        drawable.setColorFilter(getColorResource(colorRes), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
}
