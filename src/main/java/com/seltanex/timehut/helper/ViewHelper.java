/*
 * Static helpers that act directly on the views, fields and files they are given; they keep no
 * state of their own. Layout changes go through the view's own LayoutParams object and are
 * reapplied with setLayoutParams so a new layout pass runs. The form checks pair each rule with an
 * optional toast and return whether the input passed. Media reads fall back to a given time or to
 * null when the file has no usable metadata.
 */
package com.seltanex.timehut.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Constants;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.widgets.THToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import velvenor.freedom.os.io.FileUtils;

/**
 * View chores shared by the screens: layout params, avatars, form checks with toasts, and facts
 * read from media files (date taken, GPS).
 */
public class ViewHelper {

    /**
     * The editor works on the view's current params; nothing changes on screen until requestLayout
     * is called.
     */
    public static LayoutParamsEditor resetLayoutParams(View view) {
        return new LayoutParamsEditor(view);
    }

    /**
     * Edits a view's layout params in place; requestLayout() applies them.
     */
    public static class LayoutParamsEditor {
        private final View mView;
        /**
         * The same object the view holds, so every setter changes it directly.
         */
        private final ViewGroup.LayoutParams mParams;

        LayoutParamsEditor(View view) {
            mView = view;
            mParams = view.getLayoutParams();
        }

        public LayoutParamsEditor setWidth(int width) {
            mParams.width = width;
            return this;
        }

        public LayoutParamsEditor setHeight(int height) {
            mParams.height = height;
            return this;
        }

        /**
         * Needs params that are MarginLayoutParams. Any other type throws ClassCastException here,
         * and the same holds for the other margin setters and setMargins.
         */
        public LayoutParamsEditor setTopMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) mParams).topMargin = margin;
            return this;
        }

        public LayoutParamsEditor setBottomMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) mParams).bottomMargin = margin;
            return this;
        }

        public LayoutParamsEditor setRightMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) mParams).rightMargin = margin;
            return this;
        }

        public void requestLayout() {
            // Passing the same object back makes the view request a new layout, so the edited
            // values take effect.
            mView.setLayoutParams(mParams);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    public static void setTransitionName(View view, String name) {
        ViewCompat.setTransitionName(view, name);
    }

    /**
     * Drops the item animator so rows change in place without flashing.
     */
    public static void removeRecyclerViewAnim(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    /**
     * Resource ids, 0 for none; the drawables keep their own size.
     */
    public static void setTextViewDrawable(TextView textView, int left, int top, int right, int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Uses the local avatar first, then the server profile picture, and shows the placeholder when
     * neither is set.
     */
    public static void showBabyCircleAvatar(Baby baby, ImageView imageView) {
        if (!TextUtils.isEmpty(baby.getLocalAvatar())) {
            ImageLoaderHelper.getInstance().showCircle(baby.getLocalAvatar(), imageView, R.drawable.family_tree_baby_avatar);
        } else if (!TextUtils.isEmpty(baby.profile_picture)) {
            ImageLoaderHelper.getInstance().showCircle(baby.profile_picture, imageView, R.drawable.family_tree_baby_avatar);
        } else {
            imageView.setImageResource(R.drawable.family_tree_baby_avatar);
        }
    }

    /**
     * The VIP crown for a baby's account; an expired VIP shows the expired badge when asked to.
     */
    public static void setBabyCrown(Baby baby, ImageView crownView, boolean showExpired) {
        // VIP is checked first, so an active VIP never shows the expired badge. The expired badge
        // needs showExpired and a positive vip_expiration.
        if (baby.isVipAccount()) {
            crownView.setImageResource(R.drawable.timeline_member_vip);
            crownView.setVisibility(View.VISIBLE);
        } else if (showExpired && baby.vip_expiration > 0) {
            crownView.setImageResource(R.drawable.bb_vip_expired);
            crownView.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the space the crown would take in the layout.
            crownView.setVisibility(View.GONE);
        }
    }

    public static void refreshBtnBirthday(Calendar birthday, TextView textView) {
        textView.setText(DateHelper.prettifyDate(birthday.getTime(), false, false));
    }

    /**
     * Rows of a list drawn as one rounded card: the first row rounds its top corners, the last
     * its bottom ones, a single row all four.
     */
    public static void setListViewBackGround(View view, int size, int position) {
        // The corner radius is 8dp. The radii array gives x and y pairs for top-left, top-right,
        // bottom-right and bottom-left. For size 3, position 0 rounds only the top corners,
        // position 1 rounds none, and position 2 rounds only the bottom. For size 1, position 0
        // rounds all four.
        float r = DeviceUtils.dpToPx(8);
        float top = position == 0 ? r : 0;
        float bottom = position == size - 1 ? r : 0;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(bg);
    }

    public static int measureTextViewlineCount(String text, int textSizePx, int widthPx) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSizePx);
        // Line spacing multiplier 1, extra spacing 0, no font padding, default typeface. The count
        // matches a TextView only when it uses the same typeface, size and text width.
        StaticLayout layout = new StaticLayout(text, paint, widthPx, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount();
    }

    public static View getRootViewFromActivity(Activity activity) {
        // The first child of android.R.id.content is the layout given to setContentView. It is
        // null before any content is set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Removes the gap the window's toolbar leaves between the back arrow and the title.
     */
    public static void fixActionBarTitleGap(Window window) {
        View bar = window.getDecorView().findViewById(R.id.action_bar);
        // Changes nothing when the action_bar view is missing or is not an androidx Toolbar.
        if (bar instanceof Toolbar) {
            ((Toolbar) bar).setContentInsetStartWithNavigation(0);
        }
    }

    // ---- forms ----

    /**
     * Shows the clear button while the field has text; the button empties the field.
     */
    public static void setLoginOnTextChangeListener(final EditText editText, final View clearBtn) {
        // Set once at bind time because the field may already hold text before the watcher is
        // added.
        clearBtn.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Setting null text empties the field and fires afterTextChanged, which hides the button.
        clearBtn.setOnClickListener(v -> editText.setText(null));
    }

    /**
     * The keyboard's done / enter key clicks the button.
     */
    public static void bindEnterToButton(EditText editText, final View button) {
        // Makes the keyboard show a done key, which arrives below as IME_ACTION_DONE.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware enter sends both key down and key up. Only ACTION_DOWN is counted, so one
            // press clicks once. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                button.performClick();
                return true;
            }
            return false;
        });
    }

    public static void setButtonWaitingState(TextView button) {
        // Disabling the button blocks repeat taps while a request runs. setButtonNormalState
        // restores it with the caller's label.
        button.setEnabled(false);
        button.setText(R.string.btn_waiting);
    }

    public static void setButtonNormalState(TextView button, int textRes) {
        button.setEnabled(true);
        button.setText(textRes);
    }

    /**
     * A valid entry gets a check mark at the end of the field.
     */
    public static void setEmailDrawable(TextView textView, boolean valid) {
        // Resource id 0 clears the end drawable, so an invalid entry shows nothing.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? R.drawable.chk_check_green : 0, 0);
    }

    public static boolean checkEmailAndToast(String email) {
        return checkEmailAndToast(email, true);
    }

    public static boolean checkEmailAndToast(String email, boolean showToast) {
        if (StringHelper.isEmail(email))
            return true;
        if (showToast)
            THToast.show(R.string.invalid_email_tips);
        return false;
    }

    public static boolean checkPasswordAndToast(String password) {
        return checkPasswordAndToast(password, true);
    }

    public static boolean checkPasswordAndToast(String password, boolean showToast) {
        // Both length bounds are inclusive, and a null password fails.
        if (password != null && password.length() >= Constants.Config.MIN_PASSWORD_LENGTH
                && password.length() <= Constants.Config.MAX_PASSWORD_LENGTH)
            return true;
        if (showToast)
            THToast.show(R.string.helper_password_length);
        return false;
    }

    public static boolean checkPhoneAndToast(String areaCode, String phone) {
        return checkPhoneAndToast(areaCode, phone, true);
    }

    /**
     * Mainland numbers (area code 86) must be 11-digit mobiles; others just plausible numbers.
     */
    public static boolean checkPhoneAndToast(String areaCode, String phone, boolean showToast) {
        // "+86" and "86" both become "86". A null area code becomes "", so the general number
        // check is used.
        String code = areaCode == null ? "" : areaCode.replace("+", "");
        boolean valid = Constants.CountryCode.CN_CODE.equals(code)
                ? StringHelper.isChinaPhoneNumber(StringHelper.getOriginalPhone(phone))
                : StringHelper.isRightPhoneNum(phone);
        if (!valid && showToast)
            THToast.show(R.string.helper_invalid_phone);
        return valid;
    }

    // ---- media files ----

    public static long getDateTakenFromPath(String path) {
        // Falls back to the file's last-modified time, which File gives as 0 for a missing file.
        return getDateTakenFromPath(path, new File(path).lastModified());
    }

    /**
     * The EXIF date a photo was taken, else the given fallback time.
     */
    public static long getDateTakenFromPath(String path, long fallback) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (TextUtils.isEmpty(dateTime))
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                // EXIF stores dates as "yyyy:MM:dd HH:mm:ss" with no zone, so the result is read
                // in the device's default time zone. Locale.US keeps the digits parseable in any
                // locale, and a ParseException falls through to the fallback.
                Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime);
                if (date != null)
                    return date.getTime();
            }
        } catch (Exception e) {
            // not an image with EXIF data
        }
        return fallback;
    }

    /**
     * Where a photo or video was taken, or null when the file has no location.
     */
    public static Lnglat getGPSInfoByFilePath(String path) {
        double[] latlng = FileUtils.getLatlngFromMediaExif(path);
        // A position of exactly 0,0 is treated as no location, the same as a null array.
        if (latlng == null || (latlng[0] == 0 && latlng[1] == 0))
            return null;
        // The array values are passed to Lnglat in reverse order, index 1 first.
        return new Lnglat(latlng[1], latlng[0]);
    }
}
