/*
 * Renders a diary entry in the member timeline as a short preview: a title naming the author, then
 * a column of photo or video tiles, voice players and text blocks taken from one diary moment.
 * bindData picks that moment from the event in a fixed order: an embedded layout detail, then a
 * moment looked up by id off the main thread, then the event's moment list. setData then clears
 * the column and refills it with child views. Those views come from per-holder caches indexed by
 * their position within each media type, so a recycled holder reuses them rather than inflating
 * new ones. A "more" button appears when the pictures or audios exceed what the preview shows.
 */
package com.seltanex.timehut.views.familytree.memberlist.rv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.widgets.RichEditor.VoicePlayerView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberTimelineDiaryVH extends MemberTimelineEventVH {
    @BindView(R.id.member_timeline_diary_content_top_title)
    TextView mTitle;
    @BindView(R.id.member_timeline_diary_content_view)
    LinearLayout mContentRoot;
    @BindView(R.id.member_timeline_diary_more_btn)
    View mMoreBtn;

    /**
     * Caches grow on demand and are indexed by per-type slot; the getters cap the photo cache at 2
     * views and the audio cache at 5, while the text cache has no cap.
     */
    private List<DiaryPhotoView> mPVCache = new ArrayList<>(1);
    List<VoicePlayerView> mAVCache = new ArrayList<>(3);
    List<TextView> mTVCache = new ArrayList<>(3);

    public MemberTimelineDiaryVH(View itemView) {
        super(itemView);

        // Diary rows hide the shared footer divider, and this happens once per holder because it
        // is done in the constructor.
        itemView.findViewById(R.id.member_timeline_footer_divider).setVisibility(View.GONE);
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        // Clearing the tag drops any moment lookup still pending from an earlier binding, because
        // onNext only applies a result whose id equals the tag, and a null tag matches no id.
        mAuthorTV.setTag(null);
        mMoreBtn.setVisibility(View.GONE);
        // An event marked inactive, for example by the pending-delete check in the base bindData,
        // leaves the content column empty.
        if(data.getData() == null || !data.getData().active) {
            mContentRoot.removeAllViews();
            return;
        }

        NEvents events = data.getData();
        if(events.layout_detail != null && events.layout_detail.size() > 0) {
            setData(events.layout_detail.get(0));
        } else if(events.getLayoutDetails() != null && events.getLayoutDetails().size() > 0) {
            String momId = events.getLayoutDetails().get(0);
            // The tag marks which moment this holder is currently waiting for
            mAuthorTV.setTag(momId);
            mContentRoot.removeAllViews();
            // The moment lookup runs on the computation scheduler and its result is delivered on
            // the main thread. The holder may have been rebound to another event by then, so the
            // id is compared against the tag before any view is touched.
            Observable
                    .just(momId)
                    .map(momentId -> NMomentFactory.getInstance().getMomentById(momentId))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NMoment>() {
                        @Override
                        public void onNext(NMoment nMoment) {
                            if(mAuthorTV != null && nMoment != null && nMoment.getId().equals(mAuthorTV.getTag())) {
                                setData(nMoment);
                            }
                        }
                    });
        } else if(events.moments != null && events.moments.size()>0) {
            setData(events.moments.get(0));
        }
    }

    @Override
    void clickRoot(Context context, boolean cmt) {
        // Items flagged as having no social feed do not open the diary screen; otherwise cmt is
        // passed on to it.
        if(!mData.isNoSocialFeedItem())
            DiaryActivity.launchActivity4Pig2019(context, mData.getData(), cmt);
    }

    private void setData(NMoment data) {
        mContentRoot.removeAllViews();
        // The title is refreshed on every setData, including the asynchronous path, and always
        // uses the author of the currently bound event.
        mTitle.setText(Global.getString(R.string.sb_write_a_diary, mData.getAuthor()));

        if("rich_text".equals(data.type)) {
            // initRichText is called before fields is read; when it leaves fields or its moment
            // list null, only the title is shown.
            data.initRichText();
            if(data.fields == null || data.fields.moments == null)
                return;
            int pictureCount = 0;
            int audioCount = 0;
            int textCount = 0;
            for (int index=0; index<data.fields.moments.size(); index++ ) {
                RichMetaDataModel dm = data.fields.moments.get(index);
                // Types other than the five listed keep -1 and match no case below, so they are
                // skipped without using a slot.
                int type = -1;
                switch (dm.type) {
                    case "picture":
                        type = 0;
                        break;
                    case "video":
                        type = 1;
                        break;
                    case "audio":
                        type = 2;
                        break;
                    case "rich_text":
                        type = 3;
                        break;
                    case "text":
                        type = 4;
                        break;
                }
                switch (type) {
                    case 0:
                    case 1:
                        // Past the photo cap getPhotoView returns null and nothing is added, but
                        // the count still grows so isOverflowView sees the true total.
                        DiaryPhotoView iv = getPhotoView(pictureCount, mContentRoot.getContext());
                        if(iv != null) {
                            iv.setData(dm);
                            mContentRoot.addView(iv);
                        }
                        pictureCount ++;
                        break;
                    case 2:
                        VoicePlayerView avpv = getAudioPlayView(audioCount, mContentRoot.getContext());
                        if(avpv != null) {
                            avpv.setData((RichVoiceDataModel) dm);
                            mContentRoot.addView(avpv);
                        }
                        audioCount++;
                        break;
                    case 3:
                    case 4: {
                        TextView tvTmp = getTextView(textCount, mContentRoot.getContext());
                        if (!TextUtils.isEmpty(dm.content)) {
                            tvTmp.setText(dm.content);
                            mContentRoot.addView(tvTmp);
                        } else {
                            // An empty text block is not shown, and this decrement cancels the
                            // increment below so the next text block reuses the same cached
                            // TextView. For example, with blocks "" and "hi", both get slot 0 and
                            // only "hi" is added.
                            textCount--;
                        }
                        textCount ++;
                        break;
                    }
                }
            }

            // For example, 3 pictures against a limit of 2 gives true and shows the more button; 2
            // pictures and 5 audios keep it hidden.
            if(isOverflowView(pictureCount, audioCount, textCount)) {
                mMoreBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreBtn.setVisibility(View.GONE);
            }
        } else {
            // A moment that is not rich text shows its plain content in text slot 0, and nothing
            // at all when that content is empty.
            TextView tvTmp = getTextView(0, mContentRoot.getContext());
            if (!TextUtils.isEmpty(data.content)) {
                tvTmp.setText(data.content);
                mContentRoot.addView(tvTmp);
            }
        }
    }
    // More pictures or audios than can be shown in the preview
    private boolean isOverflowView(int pCnt, int aCnt, int tCnt) {
        // These limits equal the caps in getPhotoView and getAudioPlayView, so the button shows
        // exactly when some media was left out.
        int psCnt = 2;
        int asCnt = 5;
        return pCnt > psCnt || aCnt > asCnt;
    }

    private DiaryPhotoView getPhotoView(int index, Context context) {
        DiaryPhotoView iv = null;
        int maxShowCount = 2;
        // Indexes 0 and 1 are the only photo slots. A new view is created only when index equals
        // the cache size, which holds because slots are requested in increasing order from 0.
        if(index >= maxShowCount) {
            return null;
        } else if(index < mPVCache.size()) {
            iv = mPVCache.get(index);
        } else {
            iv = new DiaryPhotoView(context);
            LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lt.gravity = Gravity.CENTER_HORIZONTAL;
            lt.topMargin = DeviceUtils.dpToPx(10d);
            iv.setLayoutParams(lt);
            mPVCache.add(iv);
        }
        return iv;
    }
    private VoicePlayerView getAudioPlayView(int index, Context context) {
        VoicePlayerView iv = null;
        int maxShowCount = 5;
        if(index >= maxShowCount) {
            return null;
        } else if(index < mAVCache.size()) {
            iv = mAVCache.get(index);
        } else {
            iv = new VoicePlayerView(context);
            LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lt.topMargin = DeviceUtils.dpToPx(10d);
            iv.setLayoutParams(lt);
            mAVCache.add(iv);
        }
        return iv;
    }
    /**
     * Text slots have no cap; each new TextView gets a 10dp top margin, 5dp of extra line spacing,
     * dark gray color and 12sp text.
     */
    private TextView getTextView(int index, Context context) {
        TextView iv = null;
        if(index < mTVCache.size()) {
            iv = mTVCache.get(index);
        } else {
            iv = new TextView(context);
            LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lt.topMargin = DeviceUtils.dpToPx(10d);
            iv.setLayoutParams(lt);
            iv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ResourceUtils.getResource().getDisplayMetrics()), 1f);
            iv.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            iv.setTextSize(12f);
            mTVCache.add(iv);
        }
        return iv;
    }

    @OnClick(R.id.member_timeline_diary_root)
    void clickRoot(View v) {
        clickRoot(v.getContext(), false);
    }

    /**
     * Shows one picture or video of a diary as a full-width tile whose height follows the
     * picture's aspect ratio.
     */
    public static class DiaryPhotoView extends RelativeLayout {
        @BindView(R.id.diary_photo_IV)
        ImageView mIV;
        @BindView(R.id.diary_photo_durationTV)
        TextView mDurationTV;

        private RichMetaDataModel mData;

        public DiaryPhotoView(Context context) {
            super(context);
            init();
        }

        public DiaryPhotoView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.diary_photo_view, this, true);
            ButterKnife.bind(this);
        }

        public void setData(RichMetaDataModel data) {
            mData = data;
            // For a video, the duration is multiplied by 1000 before formatting, so getDduration
            // is taken as seconds.
            if(data.isVideo()) {
                mDurationTV.setText(DateHelper.getDurationFromMill(data.getDduration() * 1000L));
                mDurationTV.setVisibility(View.VISIBLE);
            } else {
                mDurationTV.setVisibility(View.GONE);
            }
            // The tile width is the screen width less 44dp, and the height scales the picture to
            // that width. For example, a width of 1000px and an 800x600 picture give ceil(600 *
            // 1000 / 800) = 750px. A zero or negative dimension falls back to a square tile.
            int MAX_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(44);
            int MAX_HEIGHT = data.picture_height > 0 && data.picture_width > 0 ? (int) Math.ceil(data.picture_height * ((double)MAX_WIDTH / data.picture_width)) : MAX_WIDTH;

            int WIDTH = MAX_WIDTH;
            int HEIGHT = data.picture_height > 0 && data.picture_width > 0 ? (int) Math.ceil(data.picture_height * ((double)MAX_WIDTH / data.picture_width)) : WIDTH;
            ViewUtils.setViewWH(this, MAX_WIDTH, MAX_HEIGHT);
            // The image is requested at the same size the view was given, using the medium-width
            // picture URL.
            ImageLoaderHelper.getInstance().resize(data.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), mIV, WIDTH, HEIGHT);
            setVisibility(View.VISIBLE);
        }
    }
}
