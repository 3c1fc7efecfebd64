/*
 * Lets the user post a new photo or video, or edit an existing moment's caption, taken-at date,
 * rotation, privacy and tags. It is opened by one of three launchers: by moment id for editing, by
 * local file path for posting, or with a sticky ImageSourceWithTag event for a gallery item not
 * yet uploaded. getIntentDataInActivityBase reads the extras and the sticky event. initMomentInfo
 * then runs on a computation thread, and initViewWithMoment binds the views on the main thread.
 * The Done menu item calls doneBtnClick, which either sends the edited moment to the server and
 * reconciles local events in editHandler, or creates one moment per target baby and hands each to
 * MomentPostOffice. Fields such as type, filename, orientation, takenAt, babies, mPrivacy and
 * privacyBean are shared state that the listeners change before the save reads them.
 */
package com.seltanex.timehut.views.upload.post;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.VideoHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.PullDownToRefreshEvent;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.moment.MomentPostOffice;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.db.dba.UploadTimeDBA;
import com.seltanex.timehut.repository.db.models.UploadTimeDTO;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.TimeLineScrollEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagFlowView;
import com.seltanex.timehut.views.ImageTag.upload.bean.ImageSourceWithTag;
import com.seltanex.timehut.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.home.list.beans.eventbus.HomeNEventChangeEvent;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.ImagePlus;
import com.seltanex.timehut.widgets.THToast;
import com.seltanex.timehut.widgets.adapter.PrivacyAdapter;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.MediaFile;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostActivity extends BaseActivityV2 {

    /**
     * Chooses the edit path everywhere. It is true when the FLAG_MOMENT_EDIT extra is present,
     * even with a null value, or when the sticky preview data carries a moment.
     */
    private boolean editFlag;
    /**
     * Comes from the FLAG_MOMENT_EDIT extra. initMomentInfo uses it to look up the moment,
     * dataLoadFail uses it to reload the moment, and initPhotoView passes it to
     * StringHelper.isUUID when no moment is loaded.
     */
    private String momentId;
    /**
     * Snapshot of the moment taken in doneBtnClick before any field is changed. editHandler
     * compares it with the server result to detect a taken-at change, and doneBtnClick uses it to
     * swap width and height.
     */
    private NMoment mOldMoment;

    /**
     * Rotation in degrees, built up in steps of plus or minus 90 by rotateBitmap and reduced
     * modulo 360 only on save. Java's remainder keeps the sign, so one counter-clockwise click
     * saves as -90, while five clockwise clicks (450) save as 90.
     */
    private int orientation;
    /**
     * Holds "video" or "picture"; isVideo and isPicture compare it without regard to case.
     */
    private String type;
    /**
     * Starts as the current time. It is later replaced by the file's modification time, the
     * moment's taken_at_gmt, the date read by ViewHelper from the picture path, or the date picked
     * in the dialog.
     */
    private Date takenAt=new Date();
    /**
     * Target baby ids. They come from the intent, the sticky preview data or the edited moment.
     * The share flow first sets {0}, and checkLoginAndBaby overwrites it once a single baby is
     * known or picked.
     */
    private long[] babyIds;
    /**
     * Video duration as read from the extra or from VideoHelper. It is divided by 1000 with
     * integer division before it goes to createMoment, so 12500 becomes 12.
     */
    private long dura;
    private String filename;
    /**
     * Caption as loaded from the server moment. It is used to place the cursor at the end of the
     * caption when the keyboard is forced open.
     */
    private String oldContentString;
    /**
     * The moment being edited. It stays null for a fresh post, and many branches test it to tell
     * the two modes apart.
     */
    private NMoment moment;
    /**
     * Baby objects resolved from babyIds. Entries come straight from getBabyById, which is why
     * refreshTakenAt and getDateString skip null entries.
     */
    private Baby[] babies;

    private ImagePlus photoIV;
    private EditText txtContentImg;


    private TextView btnTakenAt;
    private TextView tvCreateBy;
    private View layoutCreateBy;
    private ImageView btnRotateClock;
    private ImageView btnRotateCounter;
    private TagFlowView tagListView;
    /**
     * Created lazily on the first tap and then reused, so later taps reopen the same dialog
     * instead of building a new one.
     */
    private DateSelectDialog dlgTakenAt;
    /**
     * True when the screen was opened by an ACTION_SEND share intent. It switches initMomentInfo
     * to reading EXTRA_STREAM and checkLoginAndBaby to the login and baby-picking flow.
     */
    private boolean isActionSend;
    /** 用于标识从LocalGallery选择之后点预览也能删除和编辑的问题，这个时候上传还没开始，但是也要支持编辑和删除，故此加入
     * */
    private ImageSourceWithTag data;
    /**
     * Marks an edit of an item from the local preview that has not been uploaded. On save it posts
     * an EditMomentEvent back to the preview instead of calling the server.
     */
    boolean isLocalEdit;
    //选择宝宝的对话框
    private DialogPickBuddyPost dialogPickBuddyPost;

    private LinearLayout mShareLayout;
    private Switch shareSwitchIv;
    Button mImageLocationBtn;
    /**
     * Privacy key used outside family-tree mode. It is taken from the "tag" extra when posting,
     * from the moment when editing, and from the privacy dialog choice.
     */
    private String mPrivacy;
    private TextView mBtnPrivacy;

    /*family tree*/
    PigUploadPermissionActivity.EnterBean privacyBean;

    /**
     * Set from the "keyboard_visible" extra. setServerPhotoData then focuses the caption and
     * forces the soft keyboard open.
     */
    private boolean showKeyboard;

    /**
     * Defaults to -1 when the "index" extra is missing. It is sent back unchanged in
     * EditMomentEvent so the preview can find the item.
     */
    int position;//预览列表中的index

    @Override
    public int onCreateBase() {
        return R.layout.post;
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    /**
     * The FLAG_MOMENT_EDIT extra alone turns on edit mode. keyboard_visible decides whether the
     * caption editor opens with the keyboard shown.
     */
    public static void launchEditActivity(Context context, String momentId, boolean keyboardVisible){
        Intent intent=new Intent(context, PostActivity.class);
        intent.putExtra("FLAG_MOMENT_EDIT", momentId);
        intent.putExtra("keyboard_visible", keyboardVisible);
        context.startActivity(intent);
    }

    /**
     * Returns without doing anything when the activity is null or the file does not exist.
     * Orientation is sent only for pictures, and privacy travels under the "tag" key. Request code
     * 309 lets the caller receive RESULT_OK after a successful save.
     */
    public static void launchPostActivity(Activity activity, boolean isVideo, String filename, int orientation, String privacy, long[] babyIds){
        if(activity != null){
            if(!FileUtils.isFileExists(filename))
                return;
            Intent intent=new Intent(activity, PostActivity.class);
            if (isVideo) {
                intent.putExtra("type", "video");
            }else{
                intent.putExtra("type", "picture");
                intent.putExtra("orientation", orientation);
            }
            intent.putExtra("filename", filename);
            intent.putExtra("tag",privacy);
            intent.putExtra("baby_ids", babyIds);

            activity.startActivityForResult(intent, 309);
        }
    }

    /**
     * 本地上传跳转
     * @param image = 只有本地有的文件
     * */
    public static void launchActivity(Context context, int position, ImageSourceWithTag image){
        // The sticky event is posted after startActivity. This works because startActivity only
        // queues the launch, and getIntentDataInActivityBase removes the event when the new screen
        // starts. EventBus keeps one sticky event per class, so a second launch before the first
        // screen reads it replaces the first image.
        Intent intent=new Intent(context, PostActivity.class);
        intent.putExtra("index", position);
        context.startActivity(intent);
        EventBus.getDefault().postSticky(image);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Intent intent=getIntent();
        if(intent != null) {
            editFlag = intent.hasExtra("FLAG_MOMENT_EDIT");
            momentId = intent.getStringExtra("FLAG_MOMENT_EDIT");
            showKeyboard=intent.getBooleanExtra("keyboard_visible", false);
            isActionSend = Intent.ACTION_SEND.equals(intent.getAction());
        }

        // Removing rather than reading the sticky event consumes it, so a later launch without
        // preview data does not pick up a stale image.
        data = EventBus.getDefault().removeStickyEvent(ImageSourceWithTag.class);
        if (data != null) {
            moment = data.getnMoment();
            babyIds = data.babids;
            // Uses the same index that launchActivity stored, so EditMomentEvent can point back to
            // the right preview slot.
            position = intent.getIntExtra("index", -1);
            // Preview data without a moment leaves the screen in post mode with only babyIds set.
            // With a moment, the screen becomes a local edit.
            if (moment != null) {
                editFlag = true;
                isLocalEdit = true;
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {
        // Sets up Global's context here as well, since this screen can be the first one a share
        // intent opens in the process.
        if (!Global.initedContext) {
            Global.initializeContext(this, true);
        }
        if ((Build.VERSION.SDK_INT>21)) {
            if(getSupportActionBar()!=null)
                getSupportActionBar().setElevation(0);
        }
        layoutCreateBy = findViewById(R.id.layoutCreateBy);
        tvCreateBy = (TextView)findViewById(R.id.tvCreateBy);
        // initMomentInfo may query the moment store and read file metadata, so it runs on the
        // computation scheduler. Its result is delivered on the main thread, where false closes
        // the screen and true binds the views.
        addRxTask(Single.just(0).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                return initMomentInfo();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean convert) {
                if (!convert)
                    finish();
                else
                    initViewWithMoment();
            }
        }));
    }

    /**
     * 初始化Moment相关信息
     * @return 数据有效性
     */
    private boolean initMomentInfo() {
        Intent intent = getIntent();
        // Upload branch. An edit, including a local preview edit, skips it and goes to the moment
        // branch below.
        if (!editFlag && intent != null) { //上传状态
            /*从外部分享进入*/
            if (isActionSend) {
                try {
                    // If the intent has no extras, the call throws, and the catch below shows the
                    // not-found toast and returns false.
                    Uri imageUri = (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    if (imageUri != null) {
                        // Resolves the shared content URI to a file path. If that fails, it falls
                        // back to the URI's raw path.
                        filename = GetContentHelper.getRealPathFromURI(imageUri);
                        if(TextUtils.isEmpty(filename) && !TextUtils.isEmpty(imageUri.getPath())){
                            filename = imageUri.getPath();
                        }
                        // Shared files that resolve into this app's own data directory are
                        // refused, and the screen closes.
                        if (!TextUtils.isEmpty(filename) && isInAppDataDir(filename)) {
                            THToast.show(R.string.prompt_not_found_pictures);
                            return false;
                        }
                        if(MediaFile.isVideoMedia(filename)){
                            type = "video";
                            dura = VideoHelper.getVideoDuration(filename);
                        }else{
                            type = "picture";
                        }
                    }
                    if (TextUtils.isEmpty(filename)) {
                        THToast.show(R.string.prompt_not_found_pictures);
                        return false;
                    }
                    // One entry holding 0. checkLoginAndBaby replaces it with the real baby once
                    // one is known.
                    babyIds=new long[]{0};

                } catch (Exception e) {
                    THToast.show(R.string.prompt_not_found_pictures);
                    return false;
                }
            }else {
                orientation=intent.getIntExtra("orientation", 0);
                babyIds=intent.getLongArrayExtra("baby_ids");
                type=intent.getStringExtra("type");
                filename=intent.getStringExtra("filename");
                // When the duration extra is missing or not positive, the video's length is read
                // from the file below.
                dura=intent.getLongExtra("duration", 0);
                // Uses the file's last-modified time as the first guess for the taken-at date.
                // setPhotoLocalData may refine it later.
                takenAt=new Date(new File(filename).lastModified());

                if("video".equalsIgnoreCase(type)) {
                    if(dura <= 0) {
                        dura = VideoHelper.getVideoDuration(filename);
                    }
                }
            }
        }else {
            // Edit branch. The moment may already have come from the sticky preview data;
            // otherwise it is looked up by id, and the screen closes if none is found.
            if(moment == null) {
                moment = NMomentFactory.getInstance().getMomentById(momentId);
                if(moment == null)
                    return false;
            }

            type=moment.type;
            // Baby ids from the preview data take priority over the moment's single baby_id.
            if (babyIds==null) {
                babyIds = new long[]{moment.baby_id};
            }
            orientation=moment.orientation;
            takenAt=new Date(moment.taken_at_gmt);

            // filename is set only when a local copy of the media exists. Otherwise it keeps any
            // earlier value, which may be null.
            if (!TextUtils.isEmpty(moment.local_res_path)) {
                filename = moment.local_res_path;
            }

            if(!TextUtils.isEmpty(filename)) {
                freshLocation(filename);
            }
        }
        return true;
    }

    private void initViewWithMoment() {
        // With false, a failed check redirects to login or adding a baby instead of closing. In
        // the share flow it may show the baby picker and still return true.
        if(!checkLoginAndBaby(false))
            return;
        //开始初始化属性
        initPhotoView();
        if (editFlag) {//Edit
            //setTitle varies with the type of the data
            if (isPicture()) {
                setTitle(Global.getString(R.string.header_edit_photo));
            } else {
                setTitle(Global.getString(R.string.header_edit_video));
            }
            if (moment != null)
                tvCreateBy.setText(Global.getString(R.string.post_moment_edit_create_by, StringHelper.getRelationVisibleByKey(moment.relation)));
            // Loads the small server image with the saved rotation and copies the caption and
            // privacy from the moment.
            setServerPhotoData(moment);
            refreshPrivacyButton();
            layoutCreateBy.setVisibility(View.VISIBLE);
        } else {//post
            layoutCreateBy.setVisibility(View.GONE);
            //setTitle varies with the type of the data
            if (isPicture()) {
                setTitle(Global.getString(R.string.header_post_photo));
            } else {
                setTitle(Global.getString(R.string.header_post_video));
            }

            // Closes the screen when the file is gone or MediaFile does not recognise it as a
            // photo or video.
            if(new File(filename).exists() && MediaFile.isPVMedia(filename)) {
                setPhotoLocalData(filename);
            }else{
                finish();
                return;
            }
            //上传月迹
            mPrivacy = getIntent().getStringExtra("tag");
            if(!TextUtils.isEmpty(filename)){
                freshLocation(filename);
            }
        }

        refreshPrivacyButton();
    }

    private void freshLocation(String filePath) {
    }

    /**
     * Canonical paths resolve symlinks and ".." segments, so an indirect path into the data
     * directory still matches. Adding the separator stops a sibling such as "<dataDir>2/x" from
     * counting as inside. An IOException counts as inside, so the share is refused.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * In family-tree mode, privacyBean is built once from the moment's privacy: "myself" gives
     * type 2, "private" gives type 1, and "custom" builds a bean from visible_for_ids_str. Any
     * other value keeps the default bean. justMyself is recomputed on every call, and it is true
     * when there is no member, the member is the user, or the member is not adopted.
     */
    private void refreshPrivacyButton() {
        if( Global.isFamilyTree()){
            if(privacyBean == null) {
                privacyBean = new PigUploadPermissionActivity.EnterBean();
                //关于权限
                if (moment != null && moment.getPrivacy() != null) {
                    switch (moment.getPrivacy()) {
                        case "myself":
                            privacyBean.type = 2;
                            break;
                        case "private":
                            //不是自定义 可见范围,权限还是写的老数据
                            privacyBean.type = 1;
                            break;
                        case "custom":
                            privacyBean = new PigUploadPermissionActivity.EnterBean(moment.visible_for_ids_str);
                            break;
                    }
                }
            }
            IMember member = moment == null ? null: MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
            privacyBean.justMyself = (member==null || member.isMyself() || !member.isAdopted()) ?true: false;
            mBtnPrivacy.setText(privacyBean.getSimpleDesc());
        }else{
            mBtnPrivacy.setText(PrivacyAdapter.getPrivacyName(mPrivacy));
        }
    }

    /**
     * Builds a caption label from the edit icon, five spaces and the given string resource.
     */
    private SpannableStringBuilder getDescription(int textResId) {
        return new SpanUtils()
                .appendImage(R.drawable.icon_edit_des_default, 2)
                .appendSpace(5)
                .append(ResourceUtils.getString(textResId))
                .create();
    }

    /**
     * finishIfFalse is true only from onRestart, where a failure closes the screen instead of
     * opening login or add-baby again. In the share flow with several babies, it returns true as
     * soon as the picker is shown, so babies stays null until the user picks one.
     */
    private boolean checkLoginAndBaby(boolean finishIfFalse) {
        if(isActionSend){
            if (TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                if(!finishIfFalse)
                    getLoginAccess();
                else
                    finish();
                return false;
            }
            if (BabyProvider.getInstance().getBabyCount()==0) {
                if(!finishIfFalse)
                    gotoAddBaby();
                else
                    finish();
                return false;
            }
            /*只有一个宝宝默认选择第一*/
            if (BabyProvider.getInstance().getBabyCount()==1){
                babies=new Baby[]{BabyProvider.getInstance().getBabyById(BabyProvider.getInstance().getFirstBabyId())};
                babyIds=new long[]{babies[0].getId()};
                return true;
            }
            List<Baby> babyList=new ArrayList<>(BabyProvider.getInstance().getBabies());
            // Dismisses any picker that is already open, because onRestart runs this check again
            // and would otherwise stack a second dialog.
            if(dialogPickBuddyPost!=null&&dialogPickBuddyPost.isShowing()){
                dialogPickBuddyPost.dismiss();
                dialogPickBuddyPost=null;
            }

            dialogPickBuddyPost = new DialogPickBuddyPost(this, new AdapterView.OnItemClickListener() {

                @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a baby narrows the post to that one baby. It also refreshes the
                        // date label, because the age suffix and the too-early check depend on the
                        // baby's birthday.
                        babies=new Baby[]{babyList.get(position)};
                        babyIds=new long[]{babies[0].getId()};
                        refreshTakenAt();
                        dialogPickBuddyPost.dismiss();
                    }
                }, babyList);
            dialogPickBuddyPost.show();
            return true;
        }else{
            if(Global.isFamilyTree()) {
                // Family-tree mode needs only a logged-in user id and does not resolve babies.
                return UserProvider.getUserId() > 0;
            }else {
                // Returns false without closing the screen, so initViewWithMoment just stops
                // binding.
                if(babyIds == null){
                    return false;
                }
                babies=new Baby[babyIds.length];
                for(int i=0; i<babyIds.length; i++){
                    babies[i]=BabyProvider.getInstance().getBabyById(babyIds[i]);
                }
                // Can only be true when babyIds is an empty array, since the array is sized to
                // babyIds.
                if(babies.length == 0){
                    finish();
                    return false;
                }
            }
        }

        return true;
    }

    private void initPhotoView() {
        photoIV=(ImagePlus)findViewById(R.id.img);
        mShareLayout = (LinearLayout) findViewById(R.id.rl_share);

        btnRotateClock=(ImageView)findViewById(R.id.btnRotateClock);
        btnRotateCounter=(ImageView)findViewById(R.id.btnRotateCounterClock);
        btnTakenAt=(TextView)findViewById(R.id.btnTakenAtImage);
        txtContentImg=(EditText)findViewById(R.id.txtDescription);
        btnTakenAt.setText(getDateString());
        findViewById(R.id.btnTakenAtImageBtn).setOnClickListener(onBtnTakenAtClicked);
        if (isPicture()) {
            btnRotateClock.setOnClickListener(onBtnRotateClicked);
            btnRotateCounter.setOnClickListener(onBtnRotateClicked);
            // GIFs cannot be rotated here, so both rotate buttons are hidden. The local file's
            // MIME type is checked first, then the moment's picture.
            if(!TextUtils.isEmpty(filename) && FileUtils.getMimeType(filename).endsWith("gif")){
                btnRotateClock.setVisibility(View.GONE);
                btnRotateCounter.setVisibility(View.GONE);
            }else if(moment != null && FileUtils.getMimeType(moment.getPicture()).endsWith("gif")){
                btnRotateClock.setVisibility(View.GONE);
                btnRotateCounter.setVisibility(View.GONE);
            }else{
                btnRotateClock.setVisibility(View.VISIBLE);
                btnRotateCounter.setVisibility(View.VISIBLE);
            }
            txtContentImg.setHint(R.string.label_add_photo_caption);
        } else if (isVideo()){
            btnRotateClock.setVisibility(View.GONE);
            btnRotateCounter.setVisibility(View.GONE);
            findViewById(R.id.imgVideoOverlay).setVisibility(View.VISIBLE);
            txtContentImg.setHint(R.string.label_add_video_caption);
        }
        mBtnPrivacy = (TextView) findViewById(R.id.btn_privacy);
        findViewById(R.id.btn_privacyBtn).setOnClickListener(onPrivacyClicked);

        tagListView = (TagFlowView) findViewById(R.id.view_tag);
        tagListView.setMoment(this,moment,takenAt.getTime());
        tagListView.setDatas(moment == null ? null:moment.getTags());
        // With no moment, visibility depends on StringHelper.isUUID(momentId). A local moment
        // hides the tag view, and a server moment shows it.
        tagListView.setVisibility(moment == null ? StringHelper.isUUID(momentId)?View.GONE:View.VISIBLE :
                moment.isLocal() ? View.GONE : View.VISIBLE);

        shareSwitchIv = (Switch) findViewById(R.id.iv_share_switch);
        shareSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSwitchIv.setChecked(!shareSwitchIv.isChecked());
            }
        });

        mImageLocationBtn = findViewById(R.id.btn_photo_location);
        mImageLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.e("跳转位置编辑页面");
            }
        });


        // The share row appears only when the "tag_share" app preference is true; it defaults to
        // hidden.
        mShareLayout.setVisibility(SharedPreferenceProvider.getInstance().getAppSPBoolean("tag_share",false)?View.VISIBLE:View.GONE);
    }

    private void setServerPhotoData(NMoment moment) {
        if(moment == null)
            return;

        ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), photoIV, orientation);

        oldContentString = moment.content;
        txtContentImg.setText(oldContentString);
        mPrivacy = moment.getPrivacy();
        // Places the cursor after the old caption before forcing the soft keyboard open, so typing
        // appends to the text.
        if(showKeyboard){
            if(oldContentString != null)
                txtContentImg.setSelection(oldContentString.length());
            txtContentImg.requestFocus();
            InputMethodManager imm = (InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The load-failure listener hops to the UI thread, then shows a toast and closes the screen.
     */
    private void setPhotoLocalData(final String filename) {
        ImageLoaderListener mImageLoadingListener = new ImageLoaderListener() {
            @Override
            public void OnImageLoaderFail(String filePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadMediaError();
                    }
                });
            }

            @Override
            public void OnImageLoaderSuccess(String url, Bitmap bitmap) {

            }
        };

        // For videos the taken-at date is the file's modification time and is set at once. For
        // pictures, ViewHelper reads the date on a computation thread, and the rotated image, date
        // label and tag time are updated when it returns.
        if(isVideo()){
            File file = new File(filename);
            takenAt = new Date(file.lastModified());
            refreshTakenAt();
            ImageLoaderHelper.getInstance().show(filename, photoIV, mImageLoadingListener);
            tagListView.setTaken(takenAt.getTime());
        }else{
            addRxTask(Single.just(filename).map(new Func1<String, Date>() {
                @Override
                public Date call(String s) {
                    return new Date(ViewHelper.getDateTakenFromPath(s));
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Date>() {
                @Override
                public void onNext(Date date) {
                    takenAt = date;
                    ImageLoaderHelper.getInstance().rotate(filename, photoIV, orientation, mImageLoadingListener);
                    refreshTakenAt();
                    tagListView.setTaken(takenAt.getTime());
                }
            }));
        }
    }


    @Override
    protected void onRestart() {
        // Runs when the user comes back, for example from the login or add-baby screen. If the
        // account still has no token or baby, the screen closes.
        checkLoginAndBaby(true);
        super.onRestart();
    }

    private void getLoginAccess(){
        // Logs out without further flags before opening the loading screen, so the user signs in
        // again.
        Global.logout(this,false);
        Intent intent =new Intent(this,LoadingActivity.class);
        startActivity(intent);
    }

    private void gotoAddBaby() {
        Global.log4Timeout("TI4OUT-11:");
        Intent intent=new Intent(this,Pig2019MainActivity.class);
        startActivity(intent);
    }

    private void showLoadMediaError() {
        if(isVideo())
            THToast.show(R.string.prompt_loading_video_failed);
        else
            THToast.show(R.string.prompt_loading_picture_failed);
        // A media load failure always closes the screen after the type-specific toast.
        finish();
    }

    /**
     * Returns early until both the date button and babies exist. For example, in the share flow
     * with several babies, nothing happens before a baby is picked.
     */
    private void refreshTakenAt() {
        if(btnTakenAt==null||babies==null)
            return;
        btnTakenAt.setText(getDateString());

        // Keeps the latest birthday among the selected babies. Null babies and null birthdays are
        // ignored, so with none the value stays 0 and tooEarly can only be true for dates before
        // the epoch.
        long latestBirthday = 0;
        if (babies!=null){
            for (Baby baby : babies){
                if (baby!=null && baby.getBirthday()!=null &&  baby.getBirthday().getTime()>latestBirthday)
                    latestBirthday = baby.getBirthday().getTime();
            }
        }

        // The 1000L forces long arithmetic: 30*24*3600*1000 is 2,592,000,000, which is too big for
        // an int, and times 10 it is 25,920,000,000 ms, or 300 days. A date 301 days before the
        // latest birthday is marked red with "?", while one 299 days before is not.
        boolean tooEarly = takenAt.getTime()+30*24*3600*1000L*10<latestBirthday;
        boolean isFuture = DateHelper.isAfterToday(takenAt);
        if(tooEarly||isFuture){
            btnTakenAt.setText(btnTakenAt.getText()+"?");
            btnTakenAt.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
        }else{
            btnTakenAt.setTextColor(ResourceUtils.getColorResource(R.color.timehut_lightGray));
        }
    }

    private String getDateString(){
        // Adds the age suffix only when exactly one non-null baby is selected, joined to the date
        // by a middle dot. If DateHelper returns an empty age, only the date is shown.
        if(babies!=null&&babies.length==1&&babies[0]!=null) {
            String ageInfo = DateHelper.ymddayFromBirthday(babies[0].getBirthday(), takenAt);
            if (TextUtils.isEmpty(ageInfo))
                return DateHelper.prettifyDate(takenAt);
            else
                return DateHelper.prettifyDate(takenAt) + " \u00b7 " + ageInfo;
        } else if(Global.isFamilyTree()) {//家谱的临时合码
            // In family-tree mode, the age is taken from the member whose id is in the "user_id"
            // extra. If that member or birthday is missing, only the date is shown.
            String userId = getIntent().getStringExtra("user_id");
            IMember user = MemberProvider.getInstance().getMemberById(userId);
            if(user != null && user.getMBirthday() != null){
                String ageInfo = DateHelper.ymddayFromBirthday(new Date(user.getMBirthday()), takenAt);
                if (TextUtils.isEmpty(ageInfo))
                    return DateHelper.prettifyDate(takenAt);
                else
                    return DateHelper.prettifyDate(takenAt) + " \u00b7 " + ageInfo;
            }
        }
        return DateHelper.prettifyDate(takenAt);
    }

    //******************************** Button Listeners 6 ********************************************
    private void rotateBitmap(int degree) {
        // The value is not normalised here. doneBtnClick reduces it modulo 360 at save time.
        orientation += degree;

        // Edit mode redraws from the moment's small server image, and post mode from the local
        // file.
        if(editFlag) {
            ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), photoIV, orientation);
        }
        else
            ImageLoaderHelper.getInstance().rotate(filename, photoIV, orientation);
    }

    private View.OnClickListener onBtnRotateClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the clockwise button rotates 90 degrees counter-clockwise.
            int deg = -90;
            if (v.getId() == R.id.btnRotateClock) {
                deg = 90;
            }

            rotateBitmap(deg);
        }
    };

    /**
     * Set in finish so the asynchronous edit callbacks can tell that the screen has already closed
     * and skip closing it again.
     */
    boolean isFinished = false;

    private void doneBtnClick() {
        ActivityBaseHelper.hideSoftInput(this, txtContentImg);
        String content = "";
        if(txtContentImg != null && txtContentImg.getText() != null)
            content = txtContentImg.getText().toString();

        // Captions longer than 255 characters are refused with a toast, and the screen stays open.
        // An empty caption becomes null.
        if(content.length() > 255) {
            THToast.show(R.string.prompt_description_too_long);
            return;
        }
        if (content.length() == 0)
            content = null;

        orientation %= 360;
        if (editFlag) {
            // Closes without saving when there is no moment, or when caption, date, privacy,
            // orientation and tags are all unchanged. Two empty captions count as equal. In
            // family-tree mode this shortcut never applies, so every edit is saved.
            if (moment == null ||
                    ((TextUtils.isEmpty(moment.content)
                            && TextUtils.isEmpty(content))
                    || (content != null && content.equals(moment.content)))
                        && moment.taken_at_gmt == takenAt.getTime()
                        && !Global.isFamilyTree()
                    && moment.getPrivacy().equals(mPrivacy)
                        && moment.orientation == orientation && !tagListView.hasChanged()) {
                this.finish();
                return;
            }
            // Records when the edit was made, keyed by the moment's client_id.
            recordUploadTime(moment, System.currentTimeMillis());

            try {
                // The snapshot must be taken before the fields below change, because editHandler
                // and the width-height swap compare against it. If cloning fails, the copy
                // constructor is used.
                mOldMoment = moment.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                mOldMoment = new NMoment(moment);
            }

            moment.content = content != null ? content : "";
            moment.taken_at_gmt = takenAt.getTime();

            moment.setDateToMoment();

            if(Global.isFamilyTree()){//家谱的使用新的权限模式
                moment.setPrivacy(privacyBean);
            }else {
                moment.setPrivacy(mPrivacy);
            }
            moment.isNeedSync = true;
            showDataLoadProgressDialog();

            //如果编辑状态，时间没有变化，方向变化为90的奇数倍，则宽高交换
            moment.orientation = orientation;
            // Example: an old orientation of 0 and a new one of 90 give remainders 0 and 90, so
            // width and height swap. Going from 90 to 270 gives 90 and 90, so they do not.
            if (moment.taken_at_gmt == mOldMoment.taken_at_gmt && (moment.orientation % 180) != (mOldMoment.orientation%180)){
                moment.picture_width=mOldMoment.picture_height;
                moment.picture_height=mOldMoment.picture_width;
            }
            if (isLocalEdit) {
                LogHelper.e("处理本地未上传逻辑 ");
                // Copies the final rotation into the preview item before handing it back with its
                // index.
                if (data != null) {
                    data.setRotation(orientation);
                }
                EventBus.getDefault().post(new EditMomentEvent(position, data));
                finish();
            } else {
                // The result arrives in editHandler, which updates local events and closes the
                // screen.
                NMomentFactory.getInstance().updateMomentToServer(moment, editHandler);
            }
        } else {//post or share
            if(babies != null) {
                // A post to more than one baby marks each copy as shared. One moment is created
                // per baby, all with the same file, date, caption and tags.
                boolean isSharedMoment = babies.length > 1;

                for (Baby baby : babies) {
                    // Videos pass their duration in whole seconds; pictures pass null.
                    NMoment baby_moment = NMomentFactory.getInstance().createMoment(baby.getId(), filename, orientation, takenAt, baby.relation, null, null,isVideo() ? (dura / 1000L) : null).setContent(content).setPrivacy(mPrivacy);
                    if(Global.isFamilyTree())//家谱的使用新的权限模式
                        baby_moment.setPrivacy(privacyBean);
                    baby_moment.isSharedMoment = isSharedMoment;
                    if (tagListView != null) {//家谱应该不存在逻辑
                        List<TagEntity> tags = tagListView.getTags();
                        if (tags.size() > 0) {
                            // Height and weight tags get their datetime fields set to the chosen
                            // taken-at time before the tags are stored as JSON.
                            freshTagTime(tags);
                            baby_moment.tag_str = Global.getGson().toJson(tags);
                        }
                    }
                    Global.saveLastUploadPhotoTime(baby.getId());
                    recordUploadTime(baby_moment, System.currentTimeMillis());
                    MomentPostOffice.deliverForMe(baby_moment);
                    // Asks the timeline to scroll to the new moment's date.
                    EventBus.getDefault().post(new TimeLineScrollEvent(takenAt.getTime()));

                    // The tag count is re-read for each baby, so the add-tag animation event is
                    // posted once per baby.
                    int count = tagListView.getTags().size();
                    if (count > 0) {
                        EventBus.getDefault().post(new AnimateForAddTagEvent(count));
                    }
                }
                // RESULT_OK answers the request code 309 used by launchPostActivity.
                setResult(RESULT_OK);
                finish();
                THStatisticsUtils.recordEvent(babies[0].id, "upload_single_photo_save");
            } else if(Global.isFamilyTree()){
                // In family-tree mode, the current user's own member supplies the baby id and
                // relation. If that member or its baby is missing, nothing is saved and the screen
                // stays open.
                IMember user = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId());
                if(user != null && user.getBaby() != null) {
                    NMoment baby_moment = NMomentFactory.getInstance().createMoment(user.getBabyId(), filename, orientation, takenAt, user.getBaby().relation, null, null,isVideo() ? (dura / 1000L) : null).setContent(content).setPrivacy(privacyBean);
                    if (tagListView != null) {
                        //Family Tree
                        List<TagEntity> tags = tagListView.getTags();
                        if (tags.size() > 0) {
                            freshTagTime(tags);
                            baby_moment.tag_str = Global.getGson().toJson(tags);
                        }
                    }

                    Global.saveLastUploadPhotoTime(user.getBabyId());
                    recordUploadTime(baby_moment, System.currentTimeMillis());

                    MomentPostOffice.deliverForMe(baby_moment);

                    EventBus.getDefault().post(new TimeLineScrollEvent(takenAt.getTime()));

                    int count = tagListView.getTags().size();
                    if (count > 0) {
                        EventBus.getDefault().post(new AnimateForAddTagEvent(count));
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    /**
     * Server callbacks for the edit. On success, the local event bookkeeping runs on
     * BackTaskEngine before the moment store is updated and refresh events are posted.
     */
    private THDataCallback<NMoment> editHandler = new THDataCallback<NMoment>() {
        @Override
        public void dataLoadSuccess(final int id, final NMoment newMoment) {

            BackTaskEngine.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    // Calls removeLocalPath for the new moment whenever the saved orientation is
                    // not a multiple of 360.
                    if (orientation % 360 != 0)
                        NMomentFactory.getInstance().removeLocalPath(newMoment.id);

                    // A changed taken-at date moves the moment. The old record is deleted, and the
                    // events for the new month, day and baby are checked for one whose id matches
                    // the server's event_id.
                    if (mOldMoment != null && mOldMoment.taken_at_gmt != newMoment.taken_at_gmt) {
                        NMomentFactory.getInstance().deleteMoment(mOldMoment.id);
                        List<NEvents> list = NEventsFactory.getInstance().getEventByMD(newMoment.months, newMoment.days, newMoment.baby_id);
                        boolean isAdded = false;
                        if (list != null) {
                            for (NEvents events : list) {
                                if (events.id.equalsIgnoreCase(newMoment.event_id)) {
                                    isAdded = true;
                                    NEventsFactory.getInstance().createEvent(newMoment);
                                }
                            }
                        }

                        // If no matching event exists, a new one is created. Every local event
                        // (with a UUID id) on that day is then deleted, and its moments are moved
                        // to the new event id.
                        if (!isAdded) {
                            NEventsFactory.getInstance().createEvent(newMoment);
                            //该moment之前的所有本地event都不要了。如果有，把event下的moment改成新的event
                            if (list != null) {
                                for (NEvents events : list) {
                                    if (StringHelper.isUUID(events.id)) {
                                        NEventsFactory.getInstance().deleteNEventsInDBById(events.id);

                                        List<NMoment> oldMs = NMomentFactory.getInstance().getSubMomentByEventId(events.id, false);
                                        if (oldMs != null) {
                                            for (NMoment m : oldMs) {
                                                m.event_id = newMoment.event_id;
                                                NMomentFactory.getInstance().updateMomentFromServer(m, true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // When the date is unchanged, a single-picture or single-video event gets
                        // the new caption and a home-list change event.
                        NEvents event = NEventsFactory.getInstance().getEventById(moment.event_id);
                        if (event != null && (event.isSinglePicture() || event.isSingleVideo())) {
                            if (event.caption != moment.content) {
                                event.caption = moment.content;
                                NEventsFactory.getInstance().addOrUpdateDataToDB(event);
                                EventBus.getDefault().post(new HomeNEventChangeEvent(0, event));
                            }
                        }
                    }

                    NMomentFactory.getInstance().addOrUpdateData(newMoment);
                    // Both refresh events are posted after the moment store is updated, so
                    // listeners read the saved data.
                    EventBus.getDefault().post(new PullDownToRefreshEvent());//刷新主页史记
                    EventBus.getDefault().post(new UpdateMomentContentEvent(newMoment));
                    if(isFinished)
                        return;
                    finish();
                }
            });
        }

        @Override
        public void dataLoadFail(int id, ServerError error) {
            LogHelper.e("H3c","修改图片失败");

            // If the snapshot is missing, the moment is reloaded by id so the date label can be
            // reset to its old value.
            if(mOldMoment == null){
                mOldMoment = NMomentFactory.getInstance().getMomentById(momentId);
            }

            if (mOldMoment != null) {
                THToast.show(R.string.prompt_modify_fail);
                // When the screen is already closed, it returns before touching the views, and the
                // progress dialog and finish call below are skipped.
                if(isFinished)
                    return;
                takenAt = new Date(mOldMoment.taken_at_gmt);
                btnTakenAt.setText(getDateString());
            }

            hideProgressDialog();
            PostActivity.this.finish();
        }
    };

    /**
     * Only height and weight tags are changed. Each datetime field gets the taken-at time in whole
     * seconds, so 1,700,000,000,123 ms is stored as "1700000000". Exceptions are logged per field.
     */
    private void freshTagTime(List<TagEntity> tags){
        for (TagEntity tag : tags){
            if (TagUtil.isHeightTag(tag.tag_name) || TagUtil.isWeightTag(tag.tag_name)){
                for (TagEntity.TagAttribute attribute : tag.tag_field_info){
                    try{
                        if("datetime".equals(attribute.columns_type)){
                            attribute.columns_value = String.valueOf(takenAt.getTime() / 1000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private View.OnClickListener onPrivacyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*添加家谱权限*/
            if (Global.isFamilyTree()){
                //家谱弹窗权限
                hideSoftInput();
                // justMyself is true without a member, for the user's own member, or for a member
                // that is not adopted. myselfDisable is set when an existing moment was uploaded
                // by another user.
                IMember member = moment == null ? null:MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
                privacyBean.justMyself =  (member ==null || member.isMyself() || !member.isAdopted())?true:false;
                privacyBean.myselfDisable = moment != null && moment.user_id != UserProvider.getUserId();
                // The chosen permissions come back through onActivityResult with request code 130
                // as a sticky EnterBean.
                PigUploadPermissionActivity.launchActivity(PostActivity.this,privacyBean);
            }else {

                // Both the constructor argument and the flag are true only for an existing moment
                // uploaded by another user.
                final PrivacyAdapter adapter = new PrivacyAdapter(babyIds, moment == null ? false : moment.user_id == UserProvider.getUserId() ? false : true/*是否是别人上传的*/);
                adapter.setIsMyselfUploadFlag(moment == null ? false : moment.user_id == UserProvider.getUserId()?false:true);
                adapter.initData();
                AlertDialog dialog = new AlertDialog.Builder(PostActivity.this)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPrivacy = adapter.getPrivacy(which);
                                refreshPrivacyButton();
                            }
                        }).show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // The dialog window is widened to 300 dp after show, once the window exists.
                layoutParams.width = DeviceUtils.dpToPx(300);
                dialog.getWindow().setAttributes(layoutParams);
            }

        }
    };

    //******************************** Button Listeners 6 ********************************************
    private View.OnClickListener onBtnTakenAtClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlgTakenAt==null) {
                Calendar mTime = Calendar.getInstance();
                mTime.setTime(takenAt);
                long belongTo = 0;
                // Limits the date dialog to one baby only when exactly one is selected; otherwise
                // 0 is passed.
                if(babyIds != null && babyIds.length == 1){
                    belongTo = babyIds[0];
                }

                dlgTakenAt = new DateSelectDialog(PostActivity.this, R.style.theme_dialog_transparent2, mTime, onDateSet,
                        true,belongTo);
            }
            dlgTakenAt.show();
        }
    };

    private View.OnClickListener onDateSet=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // refreshTakenAt sets the label again and adds the red "?" when the date is out of
            // range.
            takenAt=dlgTakenAt.getDateSelected();
            dlgTakenAt.dismiss();
            btnTakenAt.setText(getDateString());
            refreshTakenAt();
        }
    };




    @Override
    public void onBackPressed() {
        ActivityBaseHelper.hideSoftInput(this, txtContentImg);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.actionbar_menu_tv, menu);
        TextView textView = ((TextView)menu.findItem(R.id.textView).getActionView());
        textView.setText(R.string.btn_done);
        menu.findItem(R.id.textView).getActionView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, so doneBtnClick does not create or send the same
                // moment twice.
                if(AntiShakeUtils.isInvalidClick(v)) return;
                doneBtnClick();
            }
        });
        return true;
    }

    private boolean isPicture() {
        return "picture".equalsIgnoreCase(type);
    }

    private boolean isVideo(){
        return "video".equalsIgnoreCase(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Takes the permission bean that the permission screen left as a sticky event, consuming
        // it, and redraws the privacy label.
        if (requestCode == 130 && resultCode == RESULT_OK) {
            //获取传回的数据
            privacyBean = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
            refreshPrivacyButton();
        }


    }

    /**
     * Stores the client_id with the given timestamp through UploadTimeDBA. It is called once per
     * saved or edited moment.
     */
    private void recordUploadTime(NMoment m, long timestamp){
        UploadTimeDTO time = new UploadTimeDTO();
        time.client_id = m.client_id;
        time.time = timestamp;
        UploadTimeDBA.getInstance().addData(time);
    }
}
