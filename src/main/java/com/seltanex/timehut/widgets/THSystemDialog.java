/*
 * Shows an announcement dialog whose content arrives as a THSystemDialogBean passed through an
 * EventBus sticky event. launch posts the bean and shows the dialog, and initView takes the bean
 * back and removes the event so it is used once. initView then chooses between a text card 270 dp
 * wide and, when the bean has a background image, an image card 330 dp wide. It also applies the
 * bean's flags for cancelling, remembering its id and showing a close button. A click on the
 * button or image opens the bean's path and may close the dialog.
 */
package com.seltanex.timehut.widgets;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.server.model.THSystemDialogBean;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;

public class THSystemDialog extends BaseDialog implements View.OnClickListener {
    private ViewGroup mRoot;
    private TextView mBtn;
    private THSystemDialogBean mBean;
    private ImageView mImageView;
    private ImageView mBGIV;
    private TextView mTitleTV;
    private TextView mContentTV;
    private ViewGroup mOldRoot;
    private ViewGroup mNewRoot;
    private ImageView mNewBtn;
    @Override
    public int getLayoutInflate() {
        return R.layout.thsystem_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mRoot = (ViewGroup) view.findViewById(R.id.thsystem_dialog_root);

        mNewRoot = (ViewGroup)view.findViewById(R.id.thsystem_dialog_new);
        mBGIV = (ImageView)view.findViewById(R.id.thsystem_dialog_bg_image);
        mImageView = (ImageView) view.findViewById(R.id.thsystem_dialog_image);
        mTitleTV = (TextView)view.findViewById(R.id.thsystem_dialog_title);
        mContentTV = (TextView)view.findViewById(R.id.thsystem_dialog_content);
        mNewBtn = (ImageView)view.findViewById(R.id.thsystem_dialog_new_btn);

        mOldRoot = (ViewGroup)view.findViewById(R.id.thsystem_dialog_old);
        mBtn = (TextView) view.findViewById(R.id.thsystem_dialog_btn);
        mBtn.setOnClickListener(this);

        // The bean is read from the sticky event posted by launch; with none there is nothing to
        // show, so the dialog dismisses itself and ignores any error from doing so.
        mBean = EventBus.getDefault().getStickyEvent(THSystemDialogBean.class);
        if (mBean == null) {
            try {
                dismiss();
            } catch (Throwable throwable) {
            }
            return;
        } else {
            // Removing the sticky event keeps a later dialog from picking up the same bean.
            EventBus.getDefault().removeStickyEvent(THSystemDialogBean.class);
        }

        mBean.showed = true;

        mTitleTV.setText(mBean.title);
        mContentTV.setText(mBean.content);

        if (!TextUtils.isEmpty(mBean.image)) {
            // Clears any current bitmap before the loader fills the view.
            mImageView.setImageBitmap(null);
            ImageLoaderHelper.getInstance().show(mBean.image, mImageView);
        }

        mImageView.setVisibility(View.VISIBLE);

        // With no button text both the button and its divider are hidden.
        if (TextUtils.isEmpty(mBean.button)) {
            view.findViewById(R.id.thsystem_divider).setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);
        } else {
            mBtn.setText(mBean.button);
        }

        // Width for the text card; replaced by 330 dp below when a background image is used.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(270), null);

        // When closed is false, touching outside and cancelling do nothing and the back key is
        // consumed, so in this code only onClick can close it.
        if(!mBean.closed){
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // Non-continuous announcements record their id in app preferences under
        // SYSTEM_DIALOG_READED_ID; continuous ones leave the stored id unchanged.
        if( !mBean.continuous ){
            // save id in sp
            SharedPreferenceProvider.getInstance().putAppSPLong("SYSTEM_DIALOG_READED_ID", mBean.id);
        }

        // A background image switches to the image card, where both the background and its button
        // image take clicks and the text card is hidden.
        if( !TextUtils.isEmpty(mBean.background) ){
            mBGIV.setOnClickListener(this);
            mNewBtn.setOnClickListener(this);

            ImageLoaderHelper.getInstance().showFitByWidth(mBean.background, mBGIV, DeviceUtils.dpToPx(330), new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String uri, Bitmap loadedImage) {
                    // With closed set, the close icon is revealed only once the background loads;
                    // a failed load leaves it in its layout state.
                    if( mBean.closed ){
                        view.findViewById(R.id.thsystem_dialog_new_close).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void OnImageLoaderFail(String uri) {

                }
            });
            setCustomWidthAndHeight(DeviceUtils.dpToPx(330), null);

            mNewRoot.setVisibility(View.VISIBLE);
            mOldRoot.setVisibility(View.GONE);

            // The button image is loaded fitted to 36 dp height when given; otherwise it is hidden
            // and the background is the only click target.
            if( !TextUtils.isEmpty(mBean.button_background) ){
                ImageLoaderHelper.getInstance().showFitByHeight(mBean.button_background, mNewBtn, DeviceUtils.dpToPx(36), null);
            }else{
                mNewBtn.setVisibility(View.GONE);
            }

            if(!mBean.closed){
                view.findViewById(R.id.thsystem_dialog_new_close).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.thsystem_dialog_new_close).setOnClickListener( (iv)->{
                    dismiss();
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Without a bean or a path a click just closes the dialog.
        if(mBean==null || TextUtils.isEmpty(mBean.path)) {
            dismiss();
            return;
        }

        // Paths ending in insurance also record a statistics event before navigating.
        if(mBean.path.endsWith("insurance"))
            THStatisticsUtils.recordEvent(null, "letter_insurance_webpage", "from", "dialog");
        // Navigation uses the application context and the main_webview source; the dialog stays
        // open unless disappear is set.
        SwitchToUriHelper.switchTo(TimeHutApplication.getInstance(), mBean.path, "main_webview");
        if(mBean.disappear) {
            dismiss();
        }
    }

    /**
     * Posting the bean before show makes it available to initView; with a null bean the dialog
     * still shows and uses whatever sticky bean is already posted, or dismisses itself.
     */
    public static void launch(THSystemDialogBean bean, FragmentManager fragmentManager) {
        THSystemDialog systemDialog = new THSystemDialog();
        if (bean != null) {
            EventBus.getDefault().postSticky(bean);
        }
        systemDialog.show(fragmentManager);
    }
}
