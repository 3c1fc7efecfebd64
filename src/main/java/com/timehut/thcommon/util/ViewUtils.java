package com.timehut.thcommon.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

    /**
     * Sets the view's layout width and height (pixels or a LayoutParams constant).
     */
    public static void setViewWH(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Sets the four margins in pixels; a view whose layout params carry no margins is left alone.
     */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * The list takes no touches of its own (no scrolling, no item clicks): every touch on it goes
     * to the target view instead, so a tap on the list acts as a tap on the target.
     */
    public static void blockRV(RecyclerView rv, final View target) {
        rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                MotionEvent event = MotionEvent.obtain(e);
                // From the list's coordinates to the target's, when the target is its parent.
                if (rv.getParent() == target) {
                    event.offsetLocation(rv.getLeft() - target.getScrollX(), rv.getTop() - target.getScrollY());
                }
                target.onTouchEvent(event);
                event.recycle();
            }
        });
    }
}
