/*
 * Shows short or long custom toasts from any thread and throttles repeated toasts per business
 * key. Each request is posted to the UI thread, where a custom layout is inflated with the
 * application context, wrapped in a ToastCompat and shown near the bottom of the screen.
 * toastSingle puts a per-key time check in front of show.
 */
package com.seltanex.timehut.widgets;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DeviceUtils;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

public class THToast {

	/**
	 * Resolves the string resource first, then shows it as a short toast.
	 */
	public static void show(int resid) {
		show(Global.getString(resid));
	}
	
	public static void show(CharSequence str) {
		show(str, null, Toast.LENGTH_SHORT);
	}

	/**
	 * Runs on the UI thread so callers on any thread can use it; a failure while building or
	 * showing is logged and the toast dropped.
	 */
	private static void show(final CharSequence str, final Drawable bg, final int duration) {
		ThreadHelper.runOnUIThread(new Runnable() {
			public void run() {
				try {
					View v = LayoutInflater.from(FacebookSdk.getApplicationContext()).inflate(R.layout.toast_for_timehut, null);

					TextView tv = (TextView) v.findViewById(R.id.toast_contentTV);
					tv.setText(str);
					// A background gives a fixed 35 dp height with 16 dp side padding and a small
					// upward text shift, and places the toast 100 dp above the bottom instead of
					// 50 dp.
					if( bg != null ){
						tv.setBackground(bg);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)tv.getLayoutParams();
						lp.height = DeviceUtils.dpToPx(35);
						tv.setLayoutParams(lp);
						tv.setPadding(DeviceUtils.dpToPx(16), -DeviceUtils.dpToPx(2), DeviceUtils.dpToPx(16), 0);
					}

					ToastCompat t = new ToastCompat(FacebookSdk.getApplicationContext());
					if( bg != null ) {
						t.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(100));
					}else{
						t.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(50));
					}
					t.setDuration(duration);
					t.setView(v);
					t.show();
				} catch (Exception ex) {
					LogHelper.e("X:" + ex.getMessage());
				}
			}
		});
	}

	public static void showLong(CharSequence str) {
		show(str, null, Toast.LENGTH_LONG);
	}
	
	public static void debugShow(CharSequence str) {
	}

	/**
	 * Last show time in milliseconds for each business key, kept for the life of the process.
	 */
	public static Map<String, Long> toastMap = new HashMap<>();
	/**
	 * Uses a default interval of 5000 ms.
	 */
	public static void toastSingle(String business_key, int messageResId) {
		toastSingle(business_key, 5000, Global.getString(messageResId));
	}

	public static void toastSingle(String business_key, String message) {
		toastSingle(business_key, 5000, message);
	}

	public static void toastSingle(String business_key, long interval, int messageResId) {
		toastSingle(business_key, interval, Global.getString(messageResId));
	}

	/**
	 * Shows the message only if this key has never shown or more than interval ms have passed
	 * since it last did; e.g. with 5000 ms, a toast at t=0 blocks a call at 3000 but allows one at
	 * 5001. Blocked calls leave the timestamp as it was, and an empty key or message does nothing.
	 */
	public static void toastSingle(String business_key, long interval, String message) {
		if(TextUtils.isEmpty(business_key)
				|| TextUtils.isEmpty(message))
			return;

		Long temp = toastMap.get(business_key);
		if(temp == null || temp == 0) {
			THToast.show(message);
			toastMap.put(business_key, System.currentTimeMillis());
		}else if((System.currentTimeMillis()-temp) > interval) {
			THToast.show(message);
			toastMap.put(business_key, System.currentTimeMillis());
		}
	}

	/**
	 * Constant keys for toastSingle.
	 */
	public static final class THToastBusinessKey {
		public static final String THTOAST_KEY_AVCHAT_NET_BAD = "THTOAST_KEY_AVCHAT_NET_BAD";
	}
}
