/*
 * Shows a member's avatar, name, age and a QR code of the baby identifier, and can save the whole
 * card layout as an image to share or to show its path. The member comes from a sticky
 * MyQRCodeEnterBean posted by launchActivity, or else from the member whose id equals the current
 * user id; with neither, the screen closes. The saved path is kept in imgPath, so later share or
 * download taps reuse the same file without rendering again.
 */
package com.seltanex.timehut.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.king.zxing.util.CodeUtils;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import velvenor.freedom.os.io.FileUtils;

public class MyQRCodeActivity extends ActivityBase {
    @BindView(R.id.member_avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.member_name_tv)
    TextView nameTv;
    @BindView(R.id.member_age_tv)
    TextView ageTv;
    @BindView(R.id.member_qrcode_iv)
    ImageView qrcodeIv;
    @BindView(R.id.member_qrcode_id_tv)
    TextView qrcodeIdTv;

    @BindView(R.id.qrcode_layout)
    ViewGroup rootLayout;

    IMember member;
    /**
     * Empty until the first render succeeds; afterwards both menu actions use this file directly.
     */
    String imgPath;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means a later launch without a member falls back to the
        // current user instead of reusing this one.
        MyQRCodeEnterBean bean = EventBus.getDefault().removeStickyEvent(MyQRCodeEnterBean.class);
        if(bean == null || bean.member == null){
            // The user id is turned into a string because member lookup is by string id.
            member = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId());
        }else
            member = bean.member;
        if(member == null){
            finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void initActivityBaseView() {
        setToolbarColor(R.color.orange_fcfdd8);
        hideActionbarShadow();

        // The title names the member, using the "me" string when the member is the current user.
        setTitle(Global.getString(R.string.my_qrcode, member.isMyself() ? Global.getString(R.string.relation_me):member.getMName()));
    }

    @Override
    protected void loadDataOnCreate() {
        member.showMemberAvatar(avatarIv);
        nameTv.setText(member.getMDisplayName());
        ageTv.setText(member.getMDisplayBirthdayAge());

        String showIdStr = member.getBaby().identifier.replaceAll(".{1}(?!$)", "$0");
        qrcodeIdTv.setText("ID: " + showIdStr);

        try {
            // The QR code is 220 dp wide, converted to pixels for this device; a null bitmap shows
            // a failure toast instead.
            Bitmap bitmap = CodeUtils.createQRCode(member.getBaby().identifier, DeviceUtils.dpToPx(220.0));
            if (bitmap == null) {
                THToast.show(R.string.getQRCodeFail);
            }
            else {
                qrcodeIv.setImageBitmap(bitmap);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_qrcode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items go through downloadOrShareQRCode, and the result still comes from super.
        switch (item.getItemId()){
            case R.id.share:
                downloadOrShareQRCode(true);
                break;
            case R.id.download:
                downloadOrShareQRCode(false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With a saved path it acts at once; otherwise it shows a progress dialog, renders rootLayout
     * to a bitmap and saves it on an io thread, then acts on the main thread.
     */
    private void downloadOrShareQRCode(boolean share) {
        if(!TextUtils.isEmpty(imgPath)){
            if(share)
                shareQRCode();
            else
                THToast.show(imgPath);
        }else{
            showDataLoadProgressDialog();
            // Render the QR code layout to an image saved in DCIM, then share or show its path
            Single.just(0)
                    .subscribeOn(Schedulers.io())
                    .map(i -> {
                        // imgPath is set here on the io thread, and again in onNext on the main
                        // thread.
                        imgPath = ImageHelper.saveBitmapToDCIM(ImageHelper.convertViewToBmp(rootLayout));
                        return imgPath;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>(){
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideProgressDialog();
                        }

                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            hideProgressDialog();

                            imgPath = s;
                            // An empty saved path leads to no share and no toast.
                            if(!TextUtils.isEmpty(imgPath)){
                                if(share)
                                    shareQRCode();
                                else
                                    THToast.show(imgPath);
                            }
                        }
                    });

        }
    }

    /**
     * Sends the saved image through a system chooser with ACTION_SEND and an image MIME type.
     */
    private void shareQRCode() {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The saved file is passed as a content Uri that the receiving app may read.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(imgPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    public static void launchActivity(Context context) {
        launchActivity(context, null);
    }

    /**
     * The sticky bean is posted only for a non-null member; without it the screen falls back to
     * the current user.
     */
    public static void launchActivity(Context context, IMember member) {
        Intent i = new Intent(context, MyQRCodeActivity.class);
        if(member != null)
            EventBus.getDefault().postSticky(new MyQRCodeEnterBean(member));
        context.startActivity(i);
    }

    /**
     * Carries the chosen member to the new screen through EventBus rather than the Intent.
     */
    public static class MyQRCodeEnterBean {
        public IMember member;

        public MyQRCodeEnterBean(IMember member) {
            this.member = member;
        }
    }
}
