/*
 * Binds one tag row of a RecyclerView and decides what a tap on it does. bindData fills the name,
 * picks one of three description lines and loads the cover, then hands the same bean to open
 * through the row's click listener. For a suggested tag, open creates the tag on the server and
 * opens its detail page once the reply arrives. For any other tag it launches the height, weight
 * or general detail page, chosen by the tag id.
 */
package com.seltanex.timehut.views.ImageTag.taglist.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

/**
 * One tag of the list: cover, name, latest height or weight, and the photo and video counts. A
 * suggested tag shows "create tag" and is created when tapped; other tags open their page.
 */
public class NTagListTagVH extends RecyclerView.ViewHolder {
    private final ImageView mCoverIv;
    private final TextView mNameTv;
    private final TextView mDescTv;

    public NTagListTagVH(View itemView) {
        super(itemView);
        mCoverIv = itemView.findViewById(R.id.n_tag_list_tag_cover);
        mNameTv = itemView.findViewById(R.id.n_tag_list_tag_name);
        mDescTv = itemView.findViewById(R.id.n_tag_list_tag_desc);
    }

    public void bindData(int position, NTagServerBean bean) {
        mNameTv.setText(bean.tag_name);
        // The value is read once, so the emptiness check and the shown text use the same string.
        String latest = bean.getLatestDataValue();
        // The order decides the case. A suggested tag always shows "create tag", even if it has a
        // value. A measurement is shown only when both value and unit are present: "85" and "cm"
        // give "85 cm". Otherwise the photo and video counts are shown through res_num.
        if (bean.isRecommendTag()) {
            mDescTv.setText(R.string.create_tag);
        } else if (!TextUtils.isEmpty(latest) && bean.getLatestDataUnit() != null) {
            mDescTv.setText(latest + " " + bean.getLatestDataUnit());
        } else {
            mDescTv.setText(Global.getString(R.string.res_num, bean.pictures_count, bean.videos_count));
        }
        // Only the first cover is used. A null or empty array gives null, which falls through to
        // the default icon below.
        String cover = bean.covers != null && bean.covers.length > 0 ? bean.covers[0] : null;
        // TextUtils.isEmpty treats a null and an empty cover string alike.
        if (TextUtils.isEmpty(cover))
            mCoverIv.setImageResource(R.drawable.icon_tag_default_yellow);
        else
            ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(cover, ImageLoaderHelper.IMG_WIDTH_SMALL), mCoverIv);
        // The listener is replaced on every bind, so a recycled row opens the bean it was bound to
        // last.
        itemView.setOnClickListener(v -> open(bean));
    }

    private void open(NTagServerBean bean) {
        if (bean.isRecommendTag()) {
            // Creation is asynchronous, and the row's context is read only when the reply comes
            // back.
            ImageTagServiceFactory.createTag(bean.l_babyId, bean.tag_name, new THDataCallback<TagEntityForServer>() {
                @Override
                public void dataLoadSuccess(int code, TagEntityForServer data) {
                    // A reply without a tag ends here with no toast and no navigation.
                    if (data == null || data.tag == null)
                        return;
                    // Tag lists are told to reload before the new tag's page is opened.
                    EventBus.getDefault().post(new AddNewTagEvent());
                    NTagDetailActivity.launchActivity(itemView.getContext(), new NTagDetailActivity.EnterBean(bean.l_babyId, data.tag));
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    // Every failure gets the same toast, whatever the code or error.
                    THToast.show(R.string.prompt_create_fail);
                }
            });
        } else if (TagUtil.isHeightTagId(bean.id)) {
            HeightDetailActivity.launchActivity(itemView.getContext(), bean.l_babyId, bean.getTag());
        } else if (TagUtil.isWeightTagId(bean.id)) {
            WeightDetailActivity.launchActivity(itemView.getContext(), bean.l_babyId, bean.getTag());
        } else {
            // A bean that carries a full tag passes it through. Otherwise the page gets only the
            // tag id and the baby id.
            NTagDetailActivity.EnterBean enterBean = bean.getTag() != null
                    ? new NTagDetailActivity.EnterBean(bean.l_babyId, bean.getTag())
                    : new NTagDetailActivity.EnterBean(bean.id, bean.l_babyId);
            NTagDetailActivity.launchActivity(itemView.getContext(), enterBean);
        }
    }

    /**
     * Drops the cover so a recycled row does not keep showing it.
     */
    public void viewRecycled() {
        mCoverIv.setImageDrawable(null);
    }
}
