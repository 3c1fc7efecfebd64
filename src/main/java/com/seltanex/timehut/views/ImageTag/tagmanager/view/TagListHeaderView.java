/*
 * A header view that shows three tag rows: history tags, family tags and recommended tags. Each
 * row is a TagFlowLayout whose SimpleTagAdapter wraps a list this view owns, and the bind and set
 * methods refill those lists in place and notify the adapter. onFinishInflate wires up the views,
 * so it must run before setMomentId, setIsChild or any tap. Every tag tap goes through
 * sendSelected. If a moment id is set, it posts a SendSelectedTagEvent on EventBus. If not, it
 * opens a page for that tag.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.views.ImageTag.tagmanager.AddPhotoForTagActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.adapter.SimpleTagAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView.FlowLayout;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView.TagFlowLayout;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TagListHeaderView extends LinearLayout {
    TagFlowLayout autoLabelUI;
    SimpleTagAdapter mAdapter;
    TextView expandTv;
    TextView hotTv;
    TagFlowLayout recommendLabelUI;
    SimpleTagAdapter mRecommendAdapter;
    /**
     * These three lists are handed to their adapters by reference in onFinishInflate, so they are
     * cleared and refilled but never reassigned; a new list would leave the adapter showing the
     * old one.
     */
    List<TagEntity> datas = new ArrayList<>();
    List<TagEntity> familyDatas = new ArrayList<>();
    List<TagEntity> recommendDatas = new ArrayList<>();
    LinearLayout historyLayout;
    TextView familyTv;
    TextView familyDesTv;
    TagFlowLayout familyLabelUI;
    SimpleTagAdapter mFamilyAdapter;
    /**
     * An empty momentId also switches sendSelected from posting an event to opening a page.
     */
    String momentId;//momentId可以为空
    long babyId;
    /**
     * tagSource is only read when building the SendSelectedTagEvent.
     */
    String tagSource;

    public TagListHeaderView(Context context) {
        super(context);
    }

    public TagListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns the views only after inflation, and setters such as setMomentId
        // dereference these fields, so they need this method to have run first.
        autoLabelUI = (TagFlowLayout) findViewById(R.id.view_label);
        mAdapter = new SimpleTagAdapter(datas);
        autoLabelUI.setAdapter(mAdapter);
        autoLabelUI.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only the history row is debounced, and a rejected rapid tap returns false so it
                // is reported as not handled.
                if(AntiShakeUtils.isInvalidClick(view))
                    return false;

                sendSelected(datas.get(position));
                return true;
            }
        });
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        hotTv = (TextView) findViewById(R.id.tv_tag_hot);
        familyTv = (TextView) findViewById(R.id.tv_family_tags_des);

        familyLabelUI = (TagFlowLayout) findViewById(R.id.view_family_label);
        familyDesTv = (TextView) findViewById(R.id.tv_family_tags_des);
        familyDesTv.setText(Html.fromHtml(ResourceUtils.getString(R.string.family_tags_des)));
        mFamilyAdapter = new SimpleTagAdapter(familyDatas);
        familyLabelUI.setAdapter(mFamilyAdapter);
        familyLabelUI.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendSelected(familyDatas.get(position));
                return true;
            }
        });

        recommendLabelUI = (TagFlowLayout) findViewById(R.id.view_recommend_label);
        mRecommendAdapter = new SimpleTagAdapter(recommendDatas);
        recommendLabelUI.setAdapter(mRecommendAdapter);
        recommendLabelUI.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendSelected(recommendDatas.get(position));
                return true;
            }
        });

        expandTv = (TextView) findViewById(R.id.tv_expand);
        expandTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasCollapse is true while the history row is cut short, so this tap lifts the
                // limit and offers "collapse"; otherwise it restores the limit and offers
                // "expand".
                if (autoLabelUI.hasCollapse()) {
                    expandTv.setText(R.string.collapse);
                    expandTv.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_expand_less_black_24dp), null);
                    autoLabelUI.setUnlimite(true);
                } else {
                    expandTv.setText(R.string.expand);
                    expandTv.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_expand_more_black_24dp), null);
                    autoLabelUI.setUnlimite(false);
                }
            }
        });

    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
        //momentId为空时隐藏历史标签
        if (TextUtils.isEmpty(momentId)) {
            historyLayout.setVisibility(GONE);
            autoLabelUI.setVisibility(GONE);
        }

        // The family row and its label show only for oversea accounts, and this is re-evaluated on
        // every setMomentId call.
        familyTv.setVisibility(Global.isOverseaAccount() ? VISIBLE : GONE);
        familyLabelUI.setVisibility(Global.isOverseaAccount() ? VISIBLE : GONE);
    }

    public void setIsChild(boolean isChild) {
        // The recommended row and its hot label are hidden whatever isChild is, since the argument
        // is not read.
        recommendLabelUI.setVisibility(GONE);
        hotTv.setVisibility(GONE);
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    /**
     * mAdapter is null only before inflation, and a call then is ignored. A null or empty list
     * clears the history row but skips freshExpandState, so the expand toggle keeps its previous
     * visibility.
     */
    public void bindData(List<TagEntity> entitys) {
        if (mAdapter != null) {
            datas.clear();
            if (entitys != null && entitys.size() > 0) {
                // On the just-cleared list, inserting at index 0 is the same as appending.
                datas.addAll(0, entitys);
                freshExpandState();
            }
            mAdapter.notifyDataChanged();
        }
    }

    private void freshExpandState() {
        // The 200 ms delay gives the flow layout time to lay out the new tags before hasCollapse
        // is asked. The result is observed on the main thread because it changes a view.
        Single.just(0).delay(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        expandTv.setVisibility(autoLabelUI.hasCollapse() ? VISIBLE : GONE);
                    }
                });
    }

    public void setFamilyTag(List<TagEntity> entitys) {
        if (mFamilyAdapter != null) {
            familyDatas.clear();
            if (entitys != null && entitys.size() > 0) {
                familyDatas.addAll(0, entitys);
            }
            mFamilyAdapter.notifyDataChanged();
        }
    }

    public void setRecommendTag(List<TagEntity> entitys) {
        if (mRecommendAdapter != null) {
            recommendDatas.clear();
            if (entitys != null && entitys.size() > 0) {
                recommendDatas.addAll(0, entitys);
            }
            mRecommendAdapter.notifyDataChanged();
        }
    }

    public void setTagSource(String tagSource) {
        this.tagSource = tagSource;
    }

    private void sendSelected(TagEntity tagEntity) {
        if (TextUtils.isEmpty(momentId)) {
            // Height and weight tags are recognised by tag_name and jump straight to their own
            // page via directTo, not to the photo picker.
            if (TagUtil.isHeightTag(tagEntity.tag_name) || TagUtil.isWeightTag(tagEntity.tag_name)) {
                //体重和身高直接跳转
                tagEntity.directTo(getContext(), babyId);
            } else {
                AddPhotoForTagActivity.launchActivity(getContext(), tagEntity, babyId);
            }
        } else {
            EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
        }
    }

}
