package com.seltanex.timehut.widgets;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import velvenor.freedom.tools.LogHelper;

/**
 * Toast with a custom view that does not crash on Android 7.1. There the toast window is added
 * after a delay, and when the app's window token has gone meanwhile the system throws
 * BadTokenException from its own handler; the view's context is wrapped so that the window
 * manager it hands out drops that error instead.
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(view, new SafeToastContext(view.getContext()));
            } catch (Exception e) {
                LogHelper.e("ToastCompat: " + e.getMessage());
            }
        }
    }

    private static final class SafeToastContext extends ContextWrapper {
        SafeToastContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(getBaseContext().getApplicationContext()) {
                @Override
                public Object getSystemService(String name) {
                    if (Context.WINDOW_SERVICE.equals(name)) {
                        return safeWindowManager((WindowManager) getBaseContext().getSystemService(name));
                    }
                    return super.getSystemService(name);
                }
            };
        }
    }

    /**
     * The window manager with addView's BadTokenException dropped; every other call goes through.
     */
    private static WindowManager safeWindowManager(WindowManager base) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            LogHelper.e("ToastCompat: " + e.getCause().getMessage());
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
