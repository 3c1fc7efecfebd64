package velvenor.freedom.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Tells a screen when the soft keyboard opens or closes, judged from how much of the window the
 * keyboard covers. The last height seen is kept (in DeviceUtils) for getKeyboardHeight.
 */
public class KeyboardUtil {

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    /**
     * Listens on the root view's layout; the listener hears each change of state or height. Pass
     * the returned listener to recycleKeyboardListener when the screen closes.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardListerToView(final Activity activity, final View rootView,
                                                                                final OnKeyboardChangeListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mLastShown;
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
                int windowHeight = rootView.getRootView().getHeight();
                int keyboardHeight = windowHeight - visible.bottom;
                // Less than a quarter of the window is taken to be bars, not a keyboard.
                boolean isShown = keyboardHeight > windowHeight / 4;
                if (!isShown) {
                    keyboardHeight = 0;
                }
                if (isShown == mLastShown && keyboardHeight == mLastHeight) {
                    return;
                }
                mLastShown = isShown;
                mLastHeight = keyboardHeight;
                if (isShown && keyboardHeight != DeviceUtils.getKeyboardHeight()) {
                    DeviceUtils.setKeyboardHeight(keyboardHeight);
                }
                listener.onKeyboardChange(isShown, keyboardHeight);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void recycleKeyboardListener(View rootView, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (rootView != null && listener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * The last keyboard height seen in pixels, 0 before the keyboard has ever been seen.
     */
    public static int getKeyboardHeight() {
        return Math.max(DeviceUtils.getKeyboardHeight(), 0);
    }
}
