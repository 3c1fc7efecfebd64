/*
 * Runs the screen that creates a new child member under the signed-in user, in two steps that
 * share one `IMember` built at start-up. On the edit page the user enters a name, gender, birthday
 * and their own parent role, and `btn_create` validates these with `canCreate` and writes them
 * into the member. It then shows the avatar page instead of sending anything. Picking a photo
 * comes back through `onActivityResult`, and the done button calls `createMemberToServer`. On
 * success that posts events, opens a follow-up screen chosen from the returned relation, and
 * finishes. Back on the avatar page returns to the edit page rather than closing.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.baby.circle.facedetection.FaceDetectionActivity;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.timehut.views.familytree.invite.ShareMemberAfterCreateActivity;
import com.seltanex.timehut.views.familytree.management.FindChildrenActivity;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.LayoutGetGender;
import com.seltanex.timehut.widgets.LayoutGetRelationship;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import org.greenrobot.eventbus.EventBus;

public class AddBabyNewActivity extends BaseActivityV2 {

    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.relation_tv)
    TextView titleTv;
    @BindView(R.id.member_add_tips_tv)
    TextView mMemberAddTipsTv;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @BindView(R.id.layoutGetRelationship)
    LayoutGetRelationship layoutGetRelationship;
    @BindView(R.id.gender_layout)
    ViewGroup gendarLayout;
    @BindView(R.id.parent_layout)
    ViewGroup parentLayout;
    @BindView(R.id.simple_info_layout)
    LinearLayout simpleInfoLayout;
    @BindView(R.id.btn_create)
    TextView tvCreate;
    @BindView(R.id.add_member_layout)
    ViewGroup addMemberLayout;

    //SetAvatarLayout
    @BindView(R.id.avatar_layout)
    ViewGroup avatarLayout;
    @BindView(R.id.btn_avatar_done)
    TextView mDoneBtn;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.btn_avatar_tv)
    TextView addAvatarTv;
    @BindView(R.id.add_avatar_title_tv)
    TextView addAvatarTitleTv;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;

    /**
     * Draft member shared by every step; its name, gender, birthday, relationship and avatar are
     * filled in here before it is sent to the server.
     */
    private IMember member;
    /**
     * Stays null until a date is picked in the dialog, and `canCreate` refuses to proceed while it
     * is null.
     */
    private Calendar birthday;
    private DateSelectDialog dlgBirthday;
    /**
     * Set only from a returned file that exists and is non-empty; the done button will not submit
     * while it is empty.
     */
    private String avatarSrcPath;
    private String mainMemberId;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The current user's id, turned into a string so it can be used both as the member lookup
        // key and as the parent id sent to the server.
        mainMemberId = UserProvider.getUserId()+"";
        // Starts a blank member positioned as a "child" of the user's own member entry; every
        // later edit mutates this object.
        member = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(mainMemberId), "child");
    }

    @Override
    protected void initActivityBaseView() {
        // Hands the relationship picker a fragment manager and the draft member's display relation
        // before any data is loaded.
        layoutGetRelationship.setFm(getSupportFragmentManager(), member.getDisplayRelation());
        tvBirthday.setHint(R.string.baby_birth_hint);
    }

    @Override
    protected void loadDataOnCreate() {

        refreshView();
        refreshGender();
        refreshBirthday();
        refreshAvatar();


        // Pre-selects "dad" as the parent role when the current user is male; otherwise the picker
        // keeps whatever `setFm` chose.
        User user = UserProvider.getUser();
        if (null != user
                && user.isMale()) {
            layoutGetRelationship.setChecked("dad");
        }
    }

    private void refreshView() {
        gendarLayout.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        layoutGetRelationship.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.register_add_baby);
        mMemberAddTipsTv.setText(R.string.register_add_baby_tips);
        avatarIv.setImageResource(R.drawable.pig_avatar_camera);
        freshAvatarTips();
    }

    private void freshAvatarTips() {
        // Rebuilt each time the avatar page is toggled, so the text reflects the name and gender
        // entered on the edit page. In English the pronoun is swapped for the `beher` or `behim`
        // string, depending on whether the member's pronoun equals `cap_she`; other languages use
        // the pronoun directly.
        addAvatarTitleTv.setText(Global.getString(R.string.whos_avatar,member.getMName()));
        addAvatarTipsTv.setText(Global.getString(R.string.register_add_baby_avatar_tips,member.getMName(),Global.isEnglish() ? Global.getString(Global.getString(R.string.cap_she).equals(member.getPronoun()) ? R.string.beher : R.string.behim) : member.getPronoun()));
    }

    private void showEditPage() {
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.VISIBLE);
        refreshBottomBtnState();
    }

    /**
     * Toggles between the avatar panel and the add-member form, which are never both visible.
     */
    public void showAvatarPage(boolean show) {
        freshAvatarTips();
        avatarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        addMemberLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void refreshAvatar() {
        // With no avatar the image is cleared, the button label switches to the "add" text, and
        // the done button is disabled and hidden until a photo is set.
        if(TextUtils.isEmpty(member.getMAvatar())) {
            avatarIv.setImageBitmap(null);
        }else {
            member.showMemberAvatar(avatarIv);
        }

        addAvatarTv.setText(TextUtils.isEmpty(member.getMAvatar()) ? R.string.my_avatar_tips2 : R.string.my_avatar_tips3);
        mDoneBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
        mDoneBtn.setVisibility(TextUtils.isEmpty(member.getMAvatar()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshBirthday() {
        if (birthday != null) {
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
        }
    }

    private void refreshGender() {
        layoutGetGender.setChecked(member.getMGender());
        // The widget reports gender as a number: 3 stores "male", 4 stores "female", and any other
        // value stores "unknown". Each change re-evaluates the create button, because gender can
        // decide whether creation is allowed.
        layoutGetGender.setGenderChangeListener(gender -> {
            switch (gender) {
                case 3:
                    member.setMGender("male");
                    break;
                case 4:
                    member.setMGender("female");
                    break;
                default:
                    member.setMGender("unknown");
                    break;
            }
            refreshAvatar();
            refreshBottomBtnState();
        });
    }

    private void changeBirthday() {
        // Hides the keyboard so it does not cover the date dialog.
        ActivityBaseHelper.hideSoftInput(this, txtName);

        // The dialog is created once, opened on today's date, and reused; it is recreated only
        // after the "unknown date" choice drops it.
        if (dlgBirthday == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, cal, onDateSet, false, -1L);
        }

        dlgBirthday.show();
    }

    private View.OnClickListener onDateSet = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Choosing "unknown date" closes and discards the dialog without touching `birthday`,
            // so an earlier pick survives.
            if (v.getId() == R.id.unknown_date_tv) {
                dlgBirthday.dismiss();
                dlgBirthday = null;
                return;
            }
            // The Calendar is allocated on the first pick and reused on later picks.
            if (birthday == null) {
                birthday = Calendar.getInstance();
            }
            birthday.setTime(dlgBirthday.getDateSelected());

            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
            refreshBirthday();
            refreshBottomBtnState();
            dlgBirthday.dismiss();
        }
    };

    private void refreshBottomBtnState() {
        // Only recolours the button, and calls `canCreate` with toasts off so no messages appear
        // while the user is still typing; the real check runs on click.
        if (canCreate(false)) {
            tvCreate.setBackgroundResource(R.drawable.round_yellow_normal);
        } else {
            tvCreate.setBackgroundResource(R.drawable.round_gray_normal);
        }
    }

    private boolean isSetAvatarPageShowing() {
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks run in order and stop at the first failure: a non-blank name, then a legal birthday,
     * then a known gender. Finally the result is true only if a birthday exists and the birthday
     * label is non-empty. An untouched form therefore fails at the name check, and a named form
     * without a date fails at the last line without a toast.
     */
    private boolean canCreate(boolean showToast) {
        //名字不能为空
        if (txtName.getText().toString().trim().length() < 1) {
            if (showToast) {
                THToast.show(R.string.nameNotNull);
            }
            return false;
        }

        //如果选择了生日，检验生日合法性
        if (birthday != null && !member.checkBirthdayLegality(birthday.getTimeInMillis())) {
            if (showToast) {
                THToast.show(R.string.user_birthday_illegal);
            }
            return false;
        }

        //选择了出生日期的话，必选性别
        if ("unknown".equals(member.getMGender())
                && birthday != null
                && DateHelper.getYears(new Date(), birthday.getTime()) >= 0) {
            if (showToast) {
                THToast.show(R.string.gender_can_not_null);
            }
            return false;
        }

        return birthday != null && !TextUtils.isEmpty(tvBirthday.getText().toString());
    }

    @OnClick({R.id.connect_layout, R.id.btn_avatar_tv, R.id.btn_avatar_done,
            R.id.btnBirthday, R.id.txtNameBtn, R.id.btn_create, R.id.avatar_iv,
                R.id.layoutGetGender, R.id.layoutGetRelationship, R.id.add_baby_tips})
    public void onClick(View v) {
        // Repeated rapid clicks on the same view are dropped before any action runs.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.add_baby_tips:
                FindChildrenActivity.launchActivity(this);
                break;
            case R.id.connect_layout:
                SearchBabyActivity.launchActivity(this);
                // Leaving for the search screen closes this one, so the draft member is discarded.
                finish();
                break;
            case R.id.avatar_iv:
            case R.id.btn_avatar_tv:
                GetMediaActivity.launchToSquareActivity(this, SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
                break;
            case R.id.btnBirthday:
                changeBirthday();
                break;
            case R.id.btn_avatar_done:
                if(TextUtils.isEmpty(avatarSrcPath)) {
                    THToast.show(R.string.my_avatar_tips);
                }else {
                    // Disabled until the server callback answers, so a second tap cannot send a
                    // duplicate create request.
                    mDoneBtn.setClickable(false);
                    createMemberToServer();
                }
                break;
            case R.id.txtNameBtn:
                txtName.requestFocus();
                break;
            case R.id.layoutGetGender:
            case R.id.layoutGetRelationship:
                ActivityBaseHelper.hideSoftInput(this, v);
                break;
            case R.id.btn_create:
                if (canCreate(true)) {
                    member.setRemarksName(txtName.getText().toString());
                    // `canCreate(true)` has already ensured `birthday` is non-null at this point.
                    member.setMBirthday(birthday != null ? birthday.getTimeInMillis() : null);
                    // A non-empty, non-"pet" relationship is rewritten from gender: "female"
                    // becomes "daughter" and "male" becomes "son". Any other gender value leaves
                    // it unchanged.
                    if (!TextUtils.isEmpty(member.getMRelationship())
                            && !"pet".equalsIgnoreCase(member.getMRelationship())) {
                        switch (member.getMGender()) {
                            case "female":
                                member.setMRelationship("daughter");
                                break;
                            case "male":
                                member.setMRelationship("son");
                                break;
                        }
                    }

                    hideSoftInput();

                    // Nothing is sent yet; the member is sent only from the avatar page's done
                    // button.
                    showAvatarPage(true);
                }
                break;
        }

    }

    private void createMemberToServer() {
        showWaitingUncancelDialog();

        // The user's own gender is updated locally before the request, whatever its outcome.
        improveUserGender();

        // The selected parent role is sent only while the relationship picker is visible;
        // otherwise null is passed.
        FamilyServerFactory.create(mainMemberId, member, layoutGetRelationship.getVisibility() == View.VISIBLE ? layoutGetRelationship.getSelected() : null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int tag, UserRelation relation) {
                // An empty child list in the provider routes to face detection for the new child.
                // Otherwise an older child on a non-overseas account goes to the phone check, a
                // child goes to the share screen, and any other relation opens nothing extra.
                boolean isFisrt = !MemberProvider.getInstance().hasChild();

                mDoneBtn.setClickable(true);
                setResult(RESULT_OK);
                EventBus.getDefault().post(new MemberAddEvent(relation));
                if (!isFisrt) {
                    if (!Global.isOverseaAccount() && relation.isOlderChild()) { // add phone bind
                        CheckBabyPhoneActivity.launchActivity(AddBabyNewActivity.this, relation, false);
                    } else { // Share member
                        if (relation.isChild()) {
                            ShareMemberAfterCreateActivity.launchActivity(AddBabyNewActivity.this, new ShareMemberAfterCreateActivity.EnterBean(relation));
                        }
                    }
                } else { // first child
                    FaceDetectionActivity.launchActivity(AddBabyNewActivity.this, relation.getBabyId());
                }
                // Runs half a second later on the UI thread, after `finish()` below has already
                // been called.
                ThreadHelper.postUIThreadDelayed(() -> {
                    EventBus.getDefault().post(new SwitchTimelineEvent(relation));
                }, 500, TimeUnit.MILLISECONDS);
                finish();
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
                // On failure the done button is re-enabled and the progress dialog closed, so the
                // user can retry from the avatar page.
                mDoneBtn.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    private void improveUserGender() {
        User user = UserProvider.getUser();
        if (null != user
                && layoutGetRelationship.getVisibility() == View.VISIBLE) {
            String gender = layoutGetRelationship.getSelected();
            // "mom", "grandma" and "grandma_law" mark the user female; any other selection,
            // including none, marks them male.
            if ("mom".equals(gender)
                    || "grandma".equals(gender)
                    || "grandma_law".equals(gender)) {
                user.gender = "female";
            } else {
                user.gender = "male";
            }

            // The stored user also picks up the provider's current chat and timeline orderings
            // before being saved back.
            user.close_family_ids = MemberProvider.getInstance().getServerChatSort();
            user.timeline_family_ids = MemberProvider.getInstance().getServerTimelineSort();
            UserProvider.setUser(user);
        }
    }

    @Override
    public void onBackPressed() {
        if(isSetAvatarPageShowing()) {
            showEditPage();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-empty existing file is accepted; a cancelled or empty result leaves the
        // previous avatar and `avatarSrcPath` untouched.
        if(requestCode == GetMediaActivity.REQUEST_GET_MEDIA && data != null) {
            String path = data.getStringExtra("output");
            if(path != null) {
                File file = new File(path);
                if(file.exists() && file.length() > 0) {
                    avatarSrcPath = path;
                    member.setMAvatar(avatarSrcPath);
                    refreshAvatar();
                }
            }
        }else if(requestCode == 1001) {
            // Returning with request code 1001 switches the timeline to the draft member and
            // closes this screen.
            ThreadHelper.postUIThreadDelayed(() -> {
                EventBus.getDefault().post(new SwitchTimelineEvent((UserRelation) member));
            }, 500, TimeUnit.MILLISECONDS);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Any Enter key event while the name field has focus opens the birthday dialog and is
        // consumed; everywhere else the event is handled normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if(getCurrentFocus() == txtName) {
                changeBirthday();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_baby_new;
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AddBabyNewActivity.class);
        // Only an `AppCompatBaseActivity` starts this for a result (code 797); other contexts
        // start it plainly and get no result back.
        if(context instanceof AppCompatBaseActivity) {
            ((AppCompatBaseActivity)context).startActivityForResult(intent, 797);
        }else {
            context.startActivity(intent);
        }
    }
}
