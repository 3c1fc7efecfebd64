/*
 * Full-screen dialog that shares a picture, an album or an album map. The content can go to chosen
 * family members through the server, or to an outside platform. shareContentType and shareChatData
 * are fixed in the constructor, and every step reads them: the content preview, the share request
 * and the outside-channel dispatch each pick one of three branches by type. initView fills a
 * horizontal member picker, inflates the matching preview, and hides channels the account or data
 * does not allow. It then slides the content panel up on the first layout pass. The share button
 * sends to the selected members, and a channel tap hands off to the platform helpers; both paths
 * end by dismissing, which first hides the keyboard.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.views.album.ActivitySocialHelper;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.util.CollectionUtils;
import com.timehut.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Share2ChatDialog extends BaseDialog {

    @BindView(R.id.edt_msg)EditText edtMsg;

    // 分享到微信部分
    @BindView(R.id.layout_share_weixin)LinearLayout layoutShareWeixin;
    @BindView(R.id.layout_share_moment)LinearLayout layoutShareMoment;
    @BindView(R.id.layout_share_weibo)LinearLayout layoutShareWeibo;
    @BindView(R.id.layout_share_QQ)LinearLayout layoutShareQQ;
    @BindView(R.id.layout_share_facebook)ViewGroup layoutShareFB;
    @BindView(R.id.layout_share_facebook_msg)ViewGroup layoutShareFBMsg;
    @BindView(R.id.layout_share_more)ViewGroup layoutShareMore;

    @BindView(R.id.layout_share_panel)LinearLayout layoutSharePanel; //分享到第三方平台
    @BindView(R.id.layout_family_panel)LinearLayout layoutFamilyPanel; //分享到家庭成员面板
    @BindView(R.id.member_recycler_view)RecyclerView recyclerView;//成员列表
    @BindView(R.id.container_share_content)ViewStub shareContentViewStub;
    @BindView(R.id.tv_share)TextView tvShare;

    @BindView(R.id.layout_share_content)LinearLayout layoutShareContent;

    /**
     * Chooses the branch in initShareContentUI, doShare2Family and doShareThirdChannel. A value
     * matching none of the three leaves the preview stub empty, and sharing then only dismisses
     * the dialog.
     */
    private ShareContentType shareContentType;
    private ShareChatData shareChatData;
    private MemberSelectAdapter adapter;
    /**
     * Passed to every server share call, so the user sees a toast for both success and failure
     * after the dialog is gone.
     */
    private THDataCallback callback = new THDataCallback() {
        @Override
        public void dataLoadSuccess(int op, Object t) {
            THToast.show(R.string.share_success);
        }

        @Override
        public void dataLoadFail(int op, ServerError error) {
            THToast.show(R.string.share_fail);
        }
    };

    /**
     * Builds a THNewShareDialog from the activity held in shareChatData and shows it. The manager
     * and type arguments are not used here.
     */
    public static void showDialog(FragmentManager manager, ShareContentType shareContentType, ShareChatData shareChatData){
        THNewShareDialog dialog = new THNewShareDialog((AppCompatActivity)shareChatData.snsBaseActivity, shareChatData);
        dialog.show();
    }

    public Share2ChatDialog(ShareContentType shareContentType, ShareChatData shareChatData) {
        this.shareContentType = shareContentType;
        this.shareChatData = shareChatData;
    }

    /**
     * Stretches the dialog window to full width and height each time it starts, so the blank area
     * around the panel can catch taps that close the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        // Only members who are adopted and are not assistants can be chosen. A null or empty
        // source list gives an empty picker.
        List<IMember> datas = MemberProvider.getInstance().getPigChatMemberList();
        List<IMember> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isAssistant() && datas.get(i).isAdopted()) {
                    list.add(datas.get(i));
                }
            }
        }
        adapter = new MemberSelectAdapter(list);

        // Selecting a member re-evaluates the share button's look. The invite entry starts an
        // invite tagged "share_select_member". The share-out entry swaps the family panel for the
        // outside-platform panel.
        adapter.setOnItemClickListener(new MemberSelectAdapter.OnItemClickListener() {
            @Override
            public void onMemberClick() {
                setShareBtnEnable(adapter.hasMemberSelected());
            }

            @Override
            public void onInviteClick() {
                initByWeChat("share_select_member");
            }

            @Override
            public void onShareOutClick() {
                showOtherSharePanel();
            }
        });

        // No item animator, so selection changes redraw at once without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // initShareContentUI ends by turning the share button off, so the button starts in its
        // disabled look until a member is picked.
        initShareContentUI();
        initShareChannelUI();

        // The height of layoutShareContent is only known after layout, so the slide-in waits for
        // the first global layout. The listener removes itself at once so the animation runs only
        // once. For example, a 600px panel starts 600px below its place and moves to 0 over 250ms.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int h = layoutShareContent.getHeight();
                layoutShareContent.setTranslationY(h);
                ValueAnimator animator = ValueAnimator.ofInt(h,0);
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int cur = (Integer) animation.getAnimatedValue();
                        layoutShareContent.setTranslationY(cur);
                    }
                });
                animator.start();
            }
        });
    }

    private void initShareContentUI() {
        // A ViewStub can be inflated only once, so each dialog view inflates exactly one of these
        // preview layouts.
        if(shareContentType == ShareContentType.PICTURE) {
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_picture);
            View contentView = shareContentViewStub.inflate();

            TextView textView = contentView.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = contentView.findViewById(R.id.img_picture);

            String header = Global.getString(R.string.photo_hashtag);
            // The caption is the picture hashtag string followed by picTitle, with the first four
            // characters set in bold.
            String desc = header + shareChatData.picTitle;
            SpannableString desc_shadow = new SpannableString(desc);
            desc_shadow.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(desc_shadow);

            String path = shareChatData.picPath;
            ImageLoaderHelper.getInstance().show(path,imgPicture);
        }else if(shareContentType == ShareContentType.ALBUM) {
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_album);
            View contentView = shareContentViewStub.inflate();

            TextView textView = contentView.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = contentView.findViewById(R.id.img_picture);
            TextView tvCount = contentView.findViewById(R.id.tv_picture_count);

            String header = Global.getString(R.string.album_hashtag);
            String desc = header + shareChatData.albumTitle;
            SpannableString desc_shadow = new SpannableString(desc);
            desc_shadow.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(desc_shadow);
            // The count is the number followed directly by the unit string, for example imageCount
            // 12 gives "12" plus unit_piece.
            tvCount.setText(shareChatData.imageCount + Global.getString(R.string.unit_piece));

            String path = shareChatData.cover;
            ImageLoaderHelper.getInstance().show(path,imgPicture);
        }else if(shareContentType == ShareContentType.ALBUM_MAP){
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_album);
            View contentView = shareContentViewStub.inflate();

            TextView textView = contentView.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = contentView.findViewById(R.id.img_picture);
            TextView tvCount = contentView.findViewById(R.id.tv_picture_count);

            String title = Global.getString(R.string.photos_map);
            if(StringUtils.isNotEmpty(shareChatData.mapTitle)){
                title += Global.getString(R.string.photos_map_share_title, shareChatData.mapTitle);
            }
            SpannableString desc_shadow = new SpannableString(title);
            desc_shadow.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(desc_shadow);

            int count = 0;
            String imgUrl = "";
            // With a null or empty moment list, the preview loads an empty URL and the count reads
            // 0. Otherwise the first moment's medium picture is the cover and the count is the
            // list size.
            if(CollectionUtils.isNotEmpty(shareChatData.mapMomentList)) {
                imgUrl = shareChatData.mapMomentList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
                count = shareChatData.mapMomentList.size();
            }
            ImageLoaderHelper.getInstance().show(imgUrl, imgPicture);

            tvCount.setText(count + Global.getString(R.string.unit_piece));
        }

        setShareBtnEnable(false);
    }

    private void initShareChannelUI(){
        // Overseas accounts see More, Facebook and Messenger, and never the four mainland
        // channels. Other accounts hide each mainland channel whose enable flag is false, and
        // Facebook, Messenger and More keep their layout defaults. If shareChatData is null,
        // nothing is hidden.
        if(Global.isOverseaAccount()){
            layoutShareMore.setVisibility(View.VISIBLE);
            layoutShareFB.setVisibility(View.VISIBLE);
            layoutShareFBMsg.setVisibility(View.VISIBLE);

            layoutShareWeixin.setVisibility(View.GONE);
            layoutShareMoment.setVisibility(View.GONE);
            layoutShareWeibo.setVisibility(View.GONE);
            layoutShareQQ.setVisibility(View.GONE);
        }else{
            if(shareChatData != null) {
                if (!shareChatData.enableWeiXin)
                    layoutShareWeixin.setVisibility(View.GONE);
                if (!shareChatData.enableWXFriend)
                    layoutShareMoment.setVisibility(View.GONE);
                if (!shareChatData.enableWeiBo)
                    layoutShareWeibo.setVisibility(View.GONE);
                if (!shareChatData.enableQQ)
                    layoutShareQQ.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the blank area or the close icon only dismisses. The share button sends to family,
     * and that method decides whether to dismiss.
     */
    @OnClick({R.id.white_space, R.id.img_close, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.white_space:
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_share:
                doShare2Family();
                break;
        }
    }

    /**
     * Maps the tapped channel to the type string the share helpers expect, then dismisses whatever
     * the share call did.
     */
    @OnClick({R.id.layout_share_weixin, R.id.layout_share_moment, R.id.layout_share_QQ, R.id.layout_share_weibo, R.id.layout_share_facebook, R.id.layout_share_facebook_msg, R.id.layout_share_more})
    public void onThirdShareClick(View view) {
        String clickType = null;
        switch (view.getId()) {
            case R.id.layout_share_weixin://微信
                clickType = "weixin";break;
            case R.id.layout_share_moment://朋友圈
                clickType = "WX_FRIEND";break;
            case R.id.layout_share_QQ://QQ
                clickType = "qq_connect";break;
            case R.id.layout_share_weibo://微博
                clickType = "weibo";break;
            case R.id.layout_share_facebook://FACEBOOK
                clickType = "facebook";break;
            case R.id.layout_share_facebook_msg://MESSENGER
                clickType = "message";break;
            case R.id.layout_share_more://更多
                clickType = "SHARE_MORE";break;
        }
        doShareThirdChannel(clickType);
        dismiss();
    }

    /**
     * With no member selected, a toast is shown and the dialog stays open so the user can pick
     * one. Otherwise the request is started and the dialog closes; the outcome arrives later
     * through callback.
     */
    private void doShare2Family(){
        List<Long> selectIds = adapter.getSelectUserid();
        if(CollectionUtils.isEmpty(selectIds)){
            THToast.show(R.string.please_select_share_family);
            return;
        }

        // A picture is sent as its pictureId under "moments", and an album as its momentId under
        // "event".
        if(shareContentType == ShareContentType.PICTURE) {
            List<String> mediaLst = new ArrayList<>();
            mediaLst.add(shareChatData.pictureId);
            UserServerFactory.share2Family(selectIds, edtMsg.getText().toString(), "moments", mediaLst, callback);
        }else if(shareContentType == ShareContentType.ALBUM) {
            List<String> mediaLst = new ArrayList<>();
            mediaLst.add(shareChatData.momentId);
            UserServerFactory.share2Family(selectIds, edtMsg.getText().toString(), "event", mediaLst, callback);
        }else if(shareContentType == ShareContentType.ALBUM_MAP){
            if(CollectionUtils.isNotEmpty(shareChatData.mapMomentList)){
                List<String> mediaLst = new ArrayList<>();
                for (int i = 0; i < shareChatData.mapMomentList.size(); i++) {
                    mediaLst.add(shareChatData.mapMomentList.get(i).id);
                }
                UserServerFactory.shareAlbumMap2Family(selectIds, edtMsg.getText().toString(), shareChatData.mapTitle,
                        shareChatData.lat, shareChatData.lng, "GCJ02", mediaLst, callback);
            }
        }
        dismiss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.callback = null;
    }

    private void doShareThirdChannel(String clickType){
        // A picture needs the share icon configuration. When it is null, nothing is shared,
        // although the tap still closes the dialog. The special flag is read from the
        // configuration for the chosen channel.
        if(shareContentType == ShareContentType.PICTURE) {
            ShareIconListModel shareIconListModel = Global.getShareIconConfig();
            if(shareIconListModel != null){
                boolean special = shareIconListModel.isSpecial(clickType, false);
                ActivitySocialHelper.shareToMainlandPlatform(shareChatData.snsBaseActivity, null, shareChatData.moment,
                        shareIconListModel.getSmallCircleTheme(), special, clickType);
            }
        }else if(shareContentType == ShareContentType.ALBUM) {
            // An album is shared by its momentId through SNSShareHelper.
            SNSShareHelper.shareEvent(shareChatData.momentId, clickType, shareChatData.snsBaseActivity);
        }else if(shareContentType == ShareContentType.ALBUM_MAP){
            // An album map gathers every moment id and uses the first moment's small picture as
            // the thumbnail, or null when the list is empty.
            List<String> mediaLst = new ArrayList<>();
            for (int i = 0; i < shareChatData.mapMomentList.size(); i++) {
                mediaLst.add(shareChatData.mapMomentList.get(i).id);
            }
            String imgUrl = CollectionUtils.isNotEmpty(shareChatData.mapMomentList)?shareChatData.mapMomentList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL):null;
            ThirdShareManager.shareAlbumMap(shareChatData.activityMapMoment, shareChatData.mapTitle, shareChatData.lat, shareChatData.lng, "GCJ02", mediaLst, clickType, imgUrl);
        }
    }

    /**
     * Only the background and text colour change here; the button stays clickable either way.
     * doShare2Family itself rejects an empty selection.
     */
    private void setShareBtnEnable(boolean isEnable) {
        if (isEnable) {
            tvShare.setBackgroundResource(R.drawable.btn_round_rectangle_yellow_r22dp);
            tvShare.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
        } else {
            tvShare.setBackgroundResource(R.drawable.round_b5b5b6);
            tvShare.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
        }

    }

    /**
     * The family panel and the outside-platform panel are shown one at a time.
     */
    private void showOtherSharePanel(){
        layoutFamilyPanel.setVisibility(View.GONE);
        layoutSharePanel.setVisibility(View.VISIBLE);
    }

    private void showFamilySharePanel(){
        layoutFamilyPanel.setVisibility(View.VISIBLE);
        layoutSharePanel.setVisibility(View.GONE);
    }

    /**
     * Sends an invite as the current user through Facebook for overseas accounts and WeChat
     * otherwise. label records where the invite was started.
     */
    private void initByWeChat(String label) {
        Pig2019InviteMsgHelper.getInstance().inviteBySource(getContext(), UserProvider.getUserId() + "",
                Global.isOverseaAccount() ? "facebook" : "wechat", true, null, label);
    }



    /**
     * Hides the keyboard opened by edtMsg before closing, but only when the host is one of the two
     * activity bases that offer hideSoftInput. Other hosts close with the keyboard left as it is.
     */
    @Override
    public void dismiss() {
        if(getActivity() instanceof BaseActivityV2) {
            ((BaseActivityV2) getActivity()).hideSoftInput(edtMsg);
        }else if(getActivity() instanceof ActivityBase){
            ((ActivityBase) getActivity()).hideSoftInput(edtMsg);
        }
        super.dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_share_2_chat;
    }

}
