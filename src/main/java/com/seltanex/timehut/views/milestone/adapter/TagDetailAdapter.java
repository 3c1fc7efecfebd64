/*
 * Binds each SpecialTagEntity, a group of tagged moments, into a row that shows an age and date
 * line, a description line, and either one large picture or a grid of thumbnails. The adapter
 * holds the activity, the edit flag and the moment list, and every TagDetailHolder reads them.
 * Each holder builds its grid and its sizes once in its constructor. It then resets visibility and
 * content on each setData call, because holders are recycled between rows. Tapping the description
 * opens an edit dialog that saves the new text on the entity and sends it through
 * ImageTagServiceFactory.changeTagDesc. Tapping the batch button opens a batch screen, and the
 * moments picked there are passed on to TagUtil.toDelete.
 */
package com.seltanex.timehut.views.milestone.adapter;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.TagDescEditDialog;
import com.seltanex.timehut.views.ImageTag.upload.adapter.AddTagAdapter;
import com.seltanex.timehut.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.timehut.views.album.albumBatch.entity.EnterBean;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;
import com.seltanex.timehut.views.milestone.bean.TagModifyForServer;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Items come from BaseRecyclerAdapter; onCreate and onBind hand all the row work to
 * TagDetailHolder.
 */
public class TagDetailAdapter extends BaseRecyclerAdapter<SpecialTagEntity> {
    /**
     * Used to build the grid layout managers, to show the description dialog and to launch the
     * photo viewer.
     */
    BaseActivityV2 mActivity;
    List<NMoment> imageDatas;
    long babyId;
    /**
     * Read at each bind and each tap. It gates the batch button (together with family tree mode),
     * the placeholder text and edit icon in the description, and whether a description tap opens
     * the editor. The setter does not redraw rows that are already shown, so set it before
     * binding.
     */
    boolean canEdit;

    public TagDetailAdapter(BaseActivityV2 activity) {
        this.mActivity = activity;
    }

    public void setImageDatas(List<NMoment> list) {
        this.imageDatas = list;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setCanEdit(boolean edit) {
        this.canEdit = edit;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int type) {
        return new TagDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_detail, parent, false));
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder holder, int position, SpecialTagEntity item) {
        // The cast holds because onCreate returns only TagDetailHolder instances.
        TagDetailHolder detailHolder = (TagDetailHolder) holder;
        detailHolder.setData(position, item);
    }

    class TagDetailHolder extends BaseRecyclerAdapter<SpecialTagEntity>.Holder {
        TextView mAgeTv;
        TextView mDateTv;
        View divideView;

        ImageView singleIv;
        ImageView playBtn;
        ViewGroup singleLayout;
        RecyclerView imageRV;

        AddTagAdapter mAdapter;
        List<NMoment> datas;
        TextView addDesTv;
        ImageView batchIv;

        /**
         * Stays -1 until the first setData. It is then passed to TagUtil.toDelete and decides
         * whether this row gets the top margin.
         */
        int index = -1;
        /**
         * Current description text. It is set on bind and replaced by the dialog, and updateDesc
         * redraws from it.
         */
        String desText;

        NMoment nMoment;
        SpecialTagEntity specialTagEntity;

        public TagDetailHolder(View itemView) {
            super(itemView);

            mAgeTv = itemView.findViewById(R.id.tv_date_age);
            mDateTv = itemView.findViewById(R.id.tv_date);
            divideView = itemView.findViewById(R.id.babybook_header_left_divider);
            singleIv = itemView.findViewById(R.id.tag_detail_single_iv);
            playBtn = itemView.findViewById(R.id.play_btn);
            singleLayout = itemView.findViewById(R.id.single_layout);
            imageRV = itemView.findViewById(R.id.album_rv);
            addDesTv = itemView.findViewById(R.id.tv_add_des);
            addDesTv.setOnClickListener(v -> editDesc(v));
            batchIv = itemView.findViewById(R.id.batch_btn);
            // Does nothing when the row has no moments. Otherwise it hands the row's moments to
            // the batch screen, which reports the chosen ones back through the callback.
            batchIv.setOnClickListener(v -> {
                if (datas == null || datas.size() <= 0) {
                    return;
                }
                BatchProcessMomentsActivity.launchActivity(v.getContext(),
                        new EnterBean().initDeleteTags(datas, new DataCallback<ArrayList<NMoment>>() {
                            @Override
                            public void dataLoadSuccess(ArrayList<NMoment> arrayList, Object... obj) {
                                // An empty or missing selection deletes nothing.
                                if (arrayList == null || arrayList.isEmpty()) {
                                    return;
                                }

                                // The set drops duplicate record ids, so its size can be smaller
                                // than the selection.
                                HashSet<String> recordIds = new HashSet<>();
                                String tagId = "";
                                // This local shadows the adapter's babyId. After the loop it holds
                                // the baby id of the last selected moment, and tagId holds the tag
                                // id of the last moment that had a tag.
                                long babyId = 0;
                                for (NMoment selectedMoment : arrayList) {
                                    babyId = selectedMoment.baby_id;
                                    // Only a moment's first tag is read.
                                    TagEntity tagEntity = null;
                                    if (selectedMoment.getTags() != null && selectedMoment.getTags().size() > 0) {
                                        tagEntity = selectedMoment.getTags().get(0);
                                    }
                                    if (tagEntity != null) {
                                        recordIds.add(tagEntity.tag_record_id);
                                        tagId = tagEntity.tag_id;
                                    }
                                }

                                // The last flag is true only when each selected moment gave a
                                // distinct record id. For example, 3 moments selected with 2
                                // tagged gives a set size of 2 against 3, so the flag is false.
                                TagUtil.toDelete(null, index, recordIds, tagId, babyId,
                                        false, recordIds.size() == arrayList.size(), arrayList);
                            }

                            @Override
                            public void dataLoadFail(Object... obj) {
                            }
                        }));
            });
            imageRV.setItemAnimator(new DefaultItemAnimator());
            imageRV.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Puts a 2dp gap above and to the left of every thumbnail.
                    int padding = DeviceUtils.dpToPx(2);
                    outRect.set(padding, padding, 0, 0);
                }
            });
            // Starts with 3 columns. setData swaps in a new layout manager on each multi-picture
            // bind.
            imageRV.setLayoutManager(new GridLayoutManager(mActivity, 3));

            imageRV.setHasFixedSize(true);
            mAdapter = new AddTagAdapter(mActivity);
            mAdapter.setViewMode();
            // Thumbnail side is a third of the screen width minus 41dp on each side. If dpToPx(82)
            // is 246 on a 1080px screen, (1080 - 246) / 3 = 278px.
            mAdapter.setImageSize((DeviceUtils.screenWPixels - DeviceUtils.dpToPx(41 * 2)) / 3);
            imageRV.setAdapter(mAdapter);

            ViewGroup.LayoutParams params = singleIv.getLayoutParams();
            // The single picture spans about two columns. With dpToPx(81) = 243 on 1080px, the
            // base is (1080 - 243) * 2 / 3 = 558px, plus 1.5dp.
            params.width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(41 * 2 - 1)) * 2 / 3 + DeviceUtils.dpToPx(1.5f);
            singleIv.setLayoutParams(params);
            // The right margin equals one column, 837 / 3 = 279px in the same example, so the
            // picture sits in the left two-thirds.
            ViewHelper.setMargins(singleLayout, 0, DeviceUtils.dpToPx(10), (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(41 * 2 - 1)) / 3, DeviceUtils.dpToPx(10));
        }

        public void setData(int index, SpecialTagEntity entity) {
            // The index is stored before the null check, so even an empty item updates it.
            this.index = index;
            if (entity == null) {
                return;
            }
            batchIv.setVisibility(Global.isFamilyTree() && canEdit ? View.VISIBLE : View.GONE);
            addDesTv.setVisibility(Global.isFamilyTree() ? View.VISIBLE : View.GONE);
            specialTagEntity = entity;
            datas = entity.moments;

            // Fallback values come from the entity and feed DateHelper.ymddayFromBirthday below.
            // The entity's time is multiplied by 1000 to get the milliseconds Date expects.
            long birth = entity.baby_id;
            long dayTime = entity.taken_at_gmt * 1000L;
            if (entity.moments != null && entity.moments.size() > 0) {
                nMoment = datas.get(0);
                // The first moment's values replace the fallbacks only when its taken_at_gmt is
                // positive; that value is used as is.
                if (nMoment != null && nMoment.taken_at_gmt > 0) {
                    birth = nMoment.baby_id;
                    dayTime = nMoment.taken_at_gmt;
                }

                // One moment shows the large picture and hides the grid. A play badge appears when
                // the moment has a video path.
                if (entity.moments.size() == 1) {
                    singleLayout.setVisibility(View.VISIBLE);
                    singleIv.setVisibility(View.VISIBLE);
                    boolean isVideo = !TextUtils.isEmpty(nMoment.getVideoPath());
                    playBtn.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                    imageRV.setVisibility(View.GONE);

                    ImageLoaderHelper.getInstance().show(nMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), singleIv);
                    // The listener is replaced on each bind. It opens the viewer at position 0 of
                    // this row's moments.
                    singleIv.setOnClickListener(v -> {
                        BigPhotoShowerActivity.EnterBeanFreeStyle enterBean = new BigPhotoShowerActivity.EnterBeanFreeStyle(0, datas)
                                .setShowTopBar(true)
                                .setClickToBack(true);
                        BigPhotoShowerActivity.launchActivity4Moments(mActivity, enterBean, singleIv);
                    });
                } else {
                    singleLayout.setVisibility(View.GONE);
                    singleIv.setVisibility(View.GONE);
                    playBtn.setVisibility(View.GONE);
                    imageRV.setVisibility(View.VISIBLE);
                    // Four moments use 2 columns to make a 2x2 block. Any other count uses 3, so 5
                    // moments fill rows of 3 and 2.
                    imageRV.setLayoutManager(new GridLayoutManager(mActivity, entity.moments.size() == 4 ? 2 : 3));
                    mAdapter.setData(datas);
                }
            } else {
                // No moments hides all media and the batch button. This overrides the batch
                // visibility set above.
                singleLayout.setVisibility(View.GONE);
                singleIv.setVisibility(View.GONE);
                imageRV.setVisibility(View.GONE);
                batchIv.setVisibility(View.GONE);
            }

            Date date = new Date(dayTime);
            // When no age text comes back, the date alone goes in the age view and the date view
            // is cleared. Otherwise the row reads "age · date".
            String age = DateHelper.ymddayFromBirthday(birth, date);
            if (TextUtils.isEmpty(age)) {
                mAgeTv.setText(DateHelper.prettifyDate(date));
                mDateTv.setText(null);
            } else {
                mAgeTv.setText(age);
                mDateTv.setText(" · " + DateHelper.prettifyDate(date));
            }

            desText = entity.getDayDesc();
            // An empty description shows the add-description prompt when editable, or nothing when
            // not. Five spaces and then an edit icon follow; a transparent image takes the icon's
            // place when editing is off.
            CharSequence desStr = new SpanUtils()
                    .append(TextUtils.isEmpty(desText) ? canEdit ? Global.getString(R.string.add_tag_desc) : "" : desText)
                    .appendSpace(5)
                    .appendImage(canEdit ? R.drawable.icon_edit_des_default : R.drawable.transparent, 2)
                    .create();
            addDesTv.setText(desStr);

            // Only the first row gets a 15dp top margin. Other rows reset it to 0, so a recycled
            // first-row holder does not keep it.
            ViewHelper.resetLayoutParams(divideView).setTopMargin(this.index == 0 ? DeviceUtils.dpToPx(15) : 0).requestLayout();
        }


        /**
         * Sends the entity's description to the server. On success the line is redrawn from
         * desText with the edit icon. On failure a toast is shown, and desText and the entity keep
         * the new text.
         */
        private void updateDesc() {
            ImageTagServiceFactory.changeTagDesc(specialTagEntity.getBabyId(), specialTagEntity.getTagId(), specialTagEntity.getPostDescBean(), new THDataCallback<TagModifyForServer>() {
                @Override
                public void dataLoadSuccess(int code, TagModifyForServer data) {
                    SpannableStringBuilder desStr = new SpanUtils()
                            .append(desText)
                            .appendSpace(5)
                            .appendImage(R.drawable.icon_edit_des_default, 2)
                            .create();
                    addDesTv.setText(desStr);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    THToast.show(R.string.prompt_modify_fail);
                }
            });
        }

        private void editDesc(View view) {
            // Taps do nothing unless editing is allowed.
            if (!canEdit) {
                return;
            }
            // The dialog starts with the current text. Its callback parameter shadows the field,
            // so the field is written through TagDetailHolder.this. The entity is updated before
            // updateDesc builds its request from it.
            TagDescEditDialog.showDialog(mActivity.getSupportFragmentManager(), desText, desText -> {
                TagDetailHolder.this.desText = desText;
                specialTagEntity.dayDesc = TagDetailHolder.this.desText;
                updateDesc();
            });
        }
    }
}
