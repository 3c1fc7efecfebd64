/*
 * Lets the user edit a day's moments one page at a time before upload: caption, tags, privacy,
 * taken-at date, uploaders, rotation and deletion. launchActivity hands the moment list over as a
 * sticky EventBus EnterBean, which getIntentDataInActivityBase consumes and mirrors into one pager
 * item per moment. Every page change runs refreshAll, which points mMoment at that page's moment
 * and reloads each field from it. Each editor writes straight into mMoment and usually sets
 * hasEditedSeparated. Done and Back both post a SingleEventEditEvent with the edited list and the
 * date-changed moments, then finish with a transition that reports pager positions back to the
 * caller.
 */
package com.seltanex.timehut.views.ImageTag.upload;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagFlowView;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.action.TagChangedListener;
import com.seltanex.timehut.views.ImageTag.upload.adapter.SelectedUploaderAdapter;
import com.seltanex.timehut.views.ImageTag.upload.adapter.UploadEditPhotoShowerAdapter;
import com.seltanex.timehut.views.ImageTag.upload.bean.ImageSourceWithTag;
import com.seltanex.timehut.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.MemberReselectEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.SingleEventEditEvent;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.seltanex.timehut.widgets.SimpleTextWatcher;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As the View.OnClickListener, onClick opens the rotate screen for the current page. As the
 * TagChangedListener, it hears tag edits from tagListView.
 */
public class UploadEditActivity extends ActivityBase implements View.OnClickListener, TagChangedListener{

    @BindView(R.id.vpBigShow)
    ViewPager mVP;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etDesc)
    EditText etDesc;
    @BindView(R.id.upload_tag_list_horizontal)
    TagFlowView tagListView;
    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    @BindView(R.id.tvTakenAt)
    TextView tvTakenAt;

    @BindView(R.id.btnPrivacy)
    TextView btnPrivacy;
    @BindView(R.id.btnRotate)
    View btnRotate;
    @BindView(R.id.btnDone)
    TextView btnDone;
    @BindView(R.id.root)
    View root;

    @BindView(R.id.tv_add_tips) TextView addTipsTv;
    @BindView(R.id.tag_layout) ViewGroup tagLayout;
    @BindView(R.id.bottom_divide) View bottomDivide;
    @BindView(R.id.layoutUploadTo) ViewGroup uploadToLayout;

    SelectedUploaderAdapter mUploaderAdapter;
    /**
     * The same list object is given to mUploaderAdapter, so refreshTo clears and refills it in
     * place rather than replacing it.
     */
    private List<IMember> tos;

    UploadEditPhotoShowerAdapter mAdapter;
    /**
     * Starts as the entry page and is overwritten by refreshAll on every page change, so deletion
     * and rotation always use the page on screen.
     */
    private int mIndex;
    /**
     * Header position from EnterBean, not used here except to be echoed back in
     * SingleEventEditEvent.
     */
    private int mItemPosition;
    /**
     * The moment on the current page; every editor writes into this object.
     */
    private NMoment mMoment;
    private List<NMoment> mMoments;
    /**
     * Moments whose taken-at date was changed, each added at most once by onDateSet and posted on
     * Done.
     */
    private List<NMoment> timeChangedMoments;
    /**
     * Kept index-aligned with mMoments: item i shows moment i, and deletion removes the same index
     * from both lists.
     */
    private List<IBigPhotoShower> mShower;

    private DateSelectDialog dlgTakenAt;

    private long babyId;
    private boolean isTag;
    /**
     * Set in finishAfterTransition so the shared-element callback can tell an exit from an enter.
     */
    private boolean isFinishing;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Both extras are written by launchActivity. A baby_id of -1 fails the > 0 test in
        // refreshTag, which then falls back to the moment's own baby_id.
        isTag = getIntent().getBooleanExtra("flag", false);
        babyId = getIntent().getLongExtra("baby_id", -1);
        // Removing the sticky event means the bean is consumed once. With no bean, mMoments stays
        // null and loadDataOnCreate finishes as well.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if(bean == null) {
            finish();
        } else {
            mItemPosition = bean.itemPosition;
            mIndex = bean.position;
            mMoments = bean.moments;
            timeChangedMoments = new ArrayList<>();
            mShower = new ArrayList<>();
            tos = new ArrayList<>();
            // Pager items are built in mMoments order, which keeps page indexes equal to moment
            // indexes.
            for(NMoment temp: mMoments) {
                mShower.add(new ImageSourceWithTag(temp.id, temp.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), temp.getVideoPath(), temp.isVideo(), temp.getTags(), temp));
            }
        }
    }

    @Override
    protected void initActivityBaseView() {
        supportPostponeEnterTransition();
        hideToolbar();
        setStatusBarColor(R.color.white);
        showTips();
        // Receives MemberReselectEvent and EditMomentEvent until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // The gap between the root view's height and the bottom of the visible frame: for
                // example 2000 - 1200 = 800, which is over 300, so the layout shifts up 160 px. A
                // small gap such as a navigation bar stays under the limit and resets the shift to
                // 0.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                if(heightDiff > 300) { // the soft keyboard is probably shown
                    root.setTranslationY(-160);
                } else {
                    root.setTranslationY(0);
                }
            }
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_upload_edit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showTips() {
        tvTips.setAlpha(0);
        // The flag is written before the animation starts, so the swipe tip shows at most once. It
        // fades in after 800 ms over 300 ms, then fades out after 1000 ms over 800 ms.
        boolean isShowed = SharedPreferenceProvider.getInstance().getAppSPBoolean("UPLOAD_EDIT_SWIPE_TIP", false);
        if(isShowed)
            return;
        SharedPreferenceProvider.getInstance().putAppSPBoolean("UPLOAD_EDIT_SWIPE_TIP", true);
        tvTips.animate().setStartDelay(800).alpha(1.0f).setDuration(300).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvTips.animate().setStartDelay(1000).alpha(0).setDuration(800).setListener(null).start();
            }
        }).start();
    }

    @Override
    protected void loadDataOnCreate() {
        // Null when no EnterBean was found in getIntentDataInActivityBase.
        if(mMoments == null) {
            finish();
            return;
        }
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The mapping is replaced only on exit, only when the page differs from mIndex,
                // and only for pages below index 6. The adapter's current image view becomes the
                // sole shared element, and if that view is null none is mapped.
                if(isFinishing && mIndex != mVP.getCurrentItem() && mVP.getCurrentItem() < 6) {
                    names.clear();
                    sharedElements.clear();
                    View view = mAdapter.getCurrentImageView();
                    if (view != null) {
                        names.add(ViewCompat.getTransitionName(view));
                        sharedElements.put(ViewCompat.getTransitionName(view), view);
                    }
                }
            }
        });
        mUploaderAdapter = new SelectedUploaderAdapter(tos);
        mUploaderAdapter.setExpand(false);
        RVMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RVMembers.setAdapter(mUploaderAdapter);
        ViewUtils.blockRV(RVMembers, (View)RVMembers.getParent());

        // The adapter receives the pager, the start index and mShower, the same list that deletion
        // edits.
        mAdapter = new UploadEditPhotoShowerAdapter(this, mVP, mIndex, mShower);

        mVP.setAdapter(mAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page reloads every field from its own moment.
                refreshAll(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVP.setCurrentItem(mIndex);
        etDesc.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // refreshDesc calls setText with the stored content. The equality check keeps that
                // from marking the moment edited. A missing content counts as empty text.
                if(!s.toString().equals(mMoment.content == null ? "" : mMoment.content)) {
                    mMoment.content = s.toString();
                    mMoment.hasEditedSeparated = true;
                }
            }
        });
        // Fills the fields for the starting page and sets mMoment, which the text watcher above
        // reads on every edit.
        refreshAll(mIndex);
    }

    @Override
    public void finishAfterTransition() {
        // Set before super.finishAfterTransition so the callback sees it while the exit mapping is
        // computed.
        isFinishing = true;
        View mSharedView = mAdapter.getCurrentImageView();
        Intent intentBack = new Intent();
        // start_position carries mIndex, which refreshAll has kept equal to the last page shown.
        intentBack.putExtra("start_position", mIndex);
        intentBack.putExtra("current_position", mVP.getCurrentItem());
        if(mSharedView != null)
            intentBack.putExtra("current_transition_name", ViewCompat.getTransitionName(mSharedView));
        setResult(Activity.RESULT_OK, intentBack);
        super.finishAfterTransition();
    }

    private void refreshAll(int position) {
        // The keyboard is hidden and focus cleared before the caption is swapped, so typing cannot
        // land in the next moment.
        hideSoftInput();
        this.mIndex = position;
        mMoment = mMoments.get(position);
        // One-based title: position 2 of 5 moments reads "3/5".
        tvTitle.setText((position + 1) + "/" + mMoments.size());
        etDesc.clearFocus();
        refreshDesc();
        refreshTag();
        refreshPrivacy();
        refreshTakenAt();
        // The uploader row exists only in family-tree mode; otherwise it is hidden.
        if(Global.isFamilyTree())
            refreshTo();
        else
            uploadToLayout.setVisibility(View.GONE);
        // Tag mode runs after the other refreshes so its hiding overrides whatever they made
        // visible.
        if(this.isTag) {
            etDesc.setVisibility(View.INVISIBLE);
            tagLayout.setVisibility(View.INVISIBLE);
            uploadToLayout.setVisibility(View.INVISIBLE);
            bottomDivide.setVisibility(View.GONE);
        }
    }

    private void refreshDesc() {
        if(mMoment.isVideo()) {
            btnRotate.setVisibility(View.GONE);
            etDesc.setHint(R.string.label_add_video_caption);
        } else {
            btnRotate.setVisibility(View.VISIBLE);
            etDesc.setHint(R.string.label_add_photo_caption);
        }
        // Null or empty content clears the field. The watcher treats both as "", so loading them
        // never marks the moment edited.
        if(TextUtils.isEmpty(mMoment.content)) {
            etDesc.setText(null);
        } else {
            etDesc.setText(mMoment.content);
        }
    }

    private void refreshTag() {
        // The tag view is reconfigured on every page with this moment, its tags and this activity
        // as listener.
        tagListView.setFromUploadSinglePage();
        tagListView.setMoment(this, mMoment);
        tagListView.setBabyId(babyId > 0 ? babyId : mMoment.baby_id);
        tagListView.setDatas(mMoment.getTags());
        tagListView.setTagForBatch(false);
        tagListView.setShowTagIcon(true);
        tagListView.setOnTagChangeListener(this);
        addTipsTv.setText(Global.getString(R.string.add_tag_for_this_picture, Global.getString(mMoment.isVideo() ? R.string.video : R.string.photo)));
        // The "add tag" hint shows only while the moment has no tags.
        addTipsTv.setVisibility(tagListView.getTags().size()>0?View.GONE:View.VISIBLE);
    }

    private void refreshTo() {
        tos.clear();
        if(mMoment.uploaders != null) {
            // A moment with null uploaders shows an empty row.
            tos.addAll(mMoment.uploaders);
        }
        mUploaderAdapter.notifyDataSetChanged();
    }

    private void refreshPrivacy() {
        String privacy = mMoment.getPrivacy();
        // A null or unlisted privacy value leaves the button text as the previous page set it.
        if(privacy != null) {
            switch (privacy) {
                case "myself":
                    btnPrivacy.setText(PrivacyAdapter.getPrivacyName("myself", "" + mMoment.user_id));
                    break;
                case "private":
                    btnPrivacy.setText(PrivacyAdapter.getPrivacyName("private", "" + mMoment.user_id));
                    break;
                case "public":
                    btnPrivacy.setText(PrivacyAdapter.getPrivacyName("public", "" + mMoment.user_id));
                    break;
            }
        }
    }

    private void refreshTakenAt() {
        // taken_at_gmt holds epoch milliseconds, as Date expects.
        tvTakenAt.setText(DateHelper.prettifyDate(new Date(mMoment.taken_at_gmt)));
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like Done, so edits are posted instead of dropped.
        btnDone.performClick();
    }

    @OnClick({R.id.btnDone, R.id.btnDelete, R.id.layoutPrivacy, R.id.btnRotate, R.id.layoutTakenAt, R.id.layoutUploadTo})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                // The event carries the whole list, including deletions made here.
                SingleEventEditEvent event = new SingleEventEditEvent();
                event.headerPosition = mItemPosition;
                event.dayMoments = mMoments;
                event.timeChangedMoments = timeChangedMoments;
                EventBus.getDefault().post(event);
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.btnDelete:
                // Runs when the user confirms deletion. The same index is removed from both lists
                // so pages stay aligned. When the last moment is removed, Done posts the empty
                // list and closes the screen. For example, deleting index 2 of 3 leaves 2 moments,
                // and refreshAll(min(2, 1)) shows index 1.
                View.OnClickListener onRemove = view1 -> {
                    mMoments.remove(mIndex);
                    mShower.remove(mIndex);
                    mAdapter.recyclerNotifyDataSetChanged();
                    if (mMoments.size() == 0) {
                        btnDone.performClick();
                    } else {
                        // the removed item may have been the last one
                        refreshAll(Math.min(mIndex, mMoments.size() - 1));
                    }
                };
                SimpleDialogTwoBtn item_dlg = new SimpleDialogTwoBtn(UploadEditActivity.this, onRemove);
                item_dlg.setFullScreen(true);
                item_dlg.setTitle(Global.getString(R.string.dlg_delete));
                // A type other than video or picture keeps the dialog's default message.
                if (mMoment.type.equals("video")) {
                    item_dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_video));
                } else if (mMoment.type.equals("picture")) {
                    item_dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_photo));
                }
                item_dlg.show();
                break;
            case R.id.layoutPrivacy:
                if (mMoment == null) return;
                UploadEditActivity activity = this;
                // The second argument is true when the moment was uploaded by someone other than
                // the current user. Public is hidden in every case.
                PrivacyAdapter adapter = new PrivacyAdapter(null, mMoment.user_id != UserProvider.getUserId());
                adapter.setIsMyselfUploadFlag(mMoment.user_id == UserProvider.getUserId());
                adapter.initData();
                adapter.setHidePublic(true);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen privacy is stored on the moment, and hasEditPrivacy marks it
                        // as separately edited.
                        mMoment.setPrivacy(adapter.getPrivacy(which));
                        mMoment.hasEditedSeparated = true;
                        mMoment.hasEditPrivacy = true;
                        refreshPrivacy();
                    }
                }).show();
                // The shown dialog's window attributes are copied and only the width is changed,
                // to 300 dp.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = DeviceUtils.dpToPx(300);
                dialog.getWindow().setAttributes(params);
                break;
            case R.id.layoutTakenAt:
                // The picker opens on the moment's current taken-at time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(mMoment.taken_at_gmt));
                dlgTakenAt = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, onDateSet, false, 0);
                dlgTakenAt.show();
                break;
            case R.id.layoutUploadTo:
                // The new selection comes back through MemberReselectEvent.
                MemberChooseActivity.launchActivity(this, mMoment.uploaders);
                break;
            case R.id.btnRotate:
                UploadEditRotateActivity.launchActivity(this, mShower.get(mIndex));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberReselectEvent event) {
        // The uploader list is created if missing, then its contents are replaced in place.
        if(mMoment.uploaders == null) {
            mMoment.uploaders = new ArrayList<>();
        }
        mMoment.uploaders.clear();
        mMoment.uploaders.addAll(event.members);
        refreshTo();
    }

    @Override
    public void tagAdded(TagEntity entity) {
        addTipsTv.setVisibility(tagListView.getTags().size()>0?View.GONE:View.VISIBLE);
        mMoment.hasEditedSeparated = true;
    }

    @Override
    public void tagModified(TagEntity entity) {
    }

    @Override
    public void tagDeleted(TagEntity entity) {
        addTipsTv.setVisibility(tagListView.getTags().size()>0?View.GONE:View.VISIBLE);
        mMoment.hasEditedSeparated = true;
    }
    /**
     * Stores the picked date, marks the moment edited and records it once in timeChangedMoments,
     * with contains preventing duplicates.
     */
    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date date = dlgTakenAt.getDateSelected();
            mMoment.taken_at_gmt = date.getTime();
            mMoment.hasEditedSeparated = true;
            if(!timeChangedMoments.contains(mMoment)) {
                timeChangedMoments.add(mMoment);
            }
            refreshTakenAt();
            dlgTakenAt.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        UploadEditRotateActivity.launchActivity(this, mShower.get(mIndex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event) {
        mAdapter.recyclerNotifyDataSetChanged();
    }

    /**
     * The sticky bean is posted before the activity starts so it is waiting when
     * getIntentDataInActivityBase runs. from must be an Activity for the cast, and the result
     * comes back under request code 309.
     */
    public static void launchActivity(Context from, int headerPosition, int position, List<NMoment> dayMoments, Bundle option, boolean isTag, long baby_id) {
        Intent intent = new Intent(from, UploadEditActivity.class);
        intent.putExtra("flag", isTag);
        intent.putExtra("baby_id", baby_id);
        EventBus.getDefault().postSticky(new EnterBean(headerPosition, position, dayMoments));
        ActivityCompat.startActivityForResult((Activity) from, intent, 309, option);
    }

    /**
     * Holds the caller's own list object, so deletions and edits made here change the caller's
     * list directly.
     */
    public static class EnterBean {
        EnterBean(int headerPosition, int index, List<NMoment> moments) {
            itemPosition = headerPosition;
            position = index;
            this.moments = moments;
        }
        int itemPosition;
        int position;
        List<NMoment> moments;
    }
}
