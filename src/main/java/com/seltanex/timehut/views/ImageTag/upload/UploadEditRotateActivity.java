/*
 * Launched with a photo passed as a sticky event, and closes at once when there is none. mRotation
 * starts at the photo's rotation, and each button changes it by a quarter turn and redraws the
 * preview. Only done writes the turn back to the photo and posts an EditMomentEvent carrying the
 * photo when it is an ImageSourceWithTag, otherwise null. Leaving any other way keeps the photo's
 * rotation unchanged.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.ImageTag.upload.bean.ImageSourceWithTag;
import com.seltanex.timehut.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a picked photo before it is uploaded, a quarter turn a tap; done keeps the turn on the
 * photo (and so on its moment) and tells the editors through an EditMomentEvent.
 */
public class UploadEditRotateActivity extends ActivityBase {

    private IBigPhotoShower mData;
    /**
     * The working rotation, written to the photo only on done.
     */
    private int mRotation;
    private ImageView mImageView;

    /** The photo travels as a sticky event, read when the screen opens. */
    public static class EnterBean {
        final IBigPhotoShower data;

        EnterBean(IBigPhotoShower data) {
            this.data = data;
        }
    }

    public static void launchActivity(Activity activity, IBigPhotoShower data) {
        EventBus.getDefault().postSticky(new EnterBean(data));
        activity.startActivity(new Intent(activity, UploadEditRotateActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        // A missing event leaves mData null, which initActivityBaseView handles by finishing.
        if (bean != null) {
            mData = bean.data;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.upload_edit_rotate_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // With no photo there is nothing to show or rotate.
        if (mData == null) {
            finish();
            return;
        }
        mRotation = mData.getRotation();
        mImageView = findViewById(R.id.upload_edit_rotate_iv);
        findViewById(R.id.btnRotateClock).setOnClickListener(v -> rotate(90));
        findViewById(R.id.btnRotateCounterClock).setOnClickListener(v -> rotate(-90));
        findViewById(R.id.upload_edit_rotate_done).setOnClickListener(v -> {
            mData.setRotation(mRotation);
            EventBus.getDefault().post(new EditMomentEvent(-1, mData instanceof ImageSourceWithTag ? (ImageSourceWithTag) mData : null));
            finish();
        });
        showPicture();
    }

    /**
     * Normalized so negative sums wrap: 0 plus -90 gives -90 % 360 = -90, plus 360 = 270, % 360 =
     * 270. 270 plus 90 gives 360 % 360 = 0.
     */
    private void rotate(int degree) {
        // Kept between 0 and 270.
        mRotation = ((mRotation + degree) % 360 + 360) % 360;
        showPicture();
    }

    private void showPicture() {
        ImageLoaderHelper.getInstance().rotate(mData.getPicture(), mImageView, mRotation);
    }

    @Override
    protected void loadDataOnCreate() {
    }
}
