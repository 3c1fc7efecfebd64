/*
 * Shows a horizontal strip of babies, each drawn with an avatar and name, and tracks which one is
 * highlighted. setData copies the list into the adapter. When there is more than one baby, it
 * schedules an automatic selection of the current baby after a short delay. select scrolls to the
 * chosen item, swaps the highlight between the old and new positions and tells the listener. Item
 * taps go through the same select path. lastPosition is shared state: the adapter's bind step
 * reads it to redraw the highlight on recycled rows.
 */
package com.seltanex.timehut.views.familytree.create.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.adapter.SpaceItemDecoration;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectParentView extends LinearLayout{
    private FamilyAdapter mAdapter;
    private List<Baby> babies = new ArrayList<>();
    private OnItemSelectedListener mListener;
    /**
     * Index of the highlighted item. It starts at -1, meaning none.
     */
    private int lastPosition = -1;
    private int itemWidth;
    private int count;
    private RecyclerView tagRV;
    private LinearLayoutManager mLM;
    /**
     * The pending automatic selection, kept so a new setData can cancel it.
     */
    private Subscription mSelectSub;


    public SelectParentView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view,this);
    }

    public SelectParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagRV = (RecyclerView) findViewById(R.id.rv_tag);
        tagRV.setItemAnimator(new DefaultItemAnimator());
        tagRV.addItemDecoration(new SpaceItemDecoration(-1, DeviceUtils.dpToPx(20.0)));
        mLM = new LinearLayoutManager(getContext(),LinearLayout.HORIZONTAL,false);
        tagRV.setLayoutManager(mLM);
        mAdapter = new FamilyAdapter();
        tagRV.setAdapter(mAdapter);

    }

    /**
     * The list is copied into the view's own list, so later changes to the caller's list do not
     * affect the adapter. A single baby is never auto-selected.
     */
    public void setData(List<Baby> babies) {
        this.babies.clear();
        this.babies.addAll(babies);
        mAdapter.setData(this.babies);
        count = this.babies.size();
        if (count > 1) {
            initSelect();
        }
    }

    public void initSelect() {
        if (mSelectSub != null) mSelectSub.unsubscribe();
        // The snapshot keeps the background search from seeing a later setData change to babies.
        final List<Baby> snapshot = new ArrayList<>(babies);
        // On a computation thread, finds the index of the current baby, or keeps 0 if none
        // matches. It waits 500 ms and then selects on the main thread. For example, with the
        // current baby third in the list, it selects position 2.
        mSelectSub = Single.just(0).subscribeOn(Schedulers.computation()).map(integer -> {
            for (Baby baby : snapshot){
                if (baby != null && baby.getId() == BabyProvider.getInstance().getCurrentBabyId()){
                    integer = snapshot.indexOf(baby);
                    break;
                }
            }
            return integer;
        }).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Integer p)-> select(p));
    }

    private void select(int position){
        // Reselecting the same position does nothing, unless the list has a single item.
        if (mAdapter.getItemCount() == 1 || position != lastPosition){
            tagRV.smoothScrollToPosition(position);

            // When a listener is set and the last item is chosen, it reports no baby and leaves
            // the highlight and lastPosition unchanged.
            if (position == mAdapter.getItemCount() - 1 && mListener != null){
                mListener.onItemSelected(false, null);
            }
            else
            {
                selectTag(lastPosition,false);
                selectTag(position,true);

                // scrollToRight is true when the new position is past the old one. The first
                // selection, from -1, counts as rightward.
                if (mListener != null) mListener.onItemSelected(position > lastPosition, mAdapter.mDatas.get(position));

                lastPosition = position;
            }
        }

    }

    /**
     * An off-screen or not yet laid-out row has no holder. It is refreshed through
     * notifyItemChanged so its bind step redraws the highlight from lastPosition. The initial -1
     * is skipped.
     */
    private void selectTag(int position, boolean select) {
        BaseHolder holder = (BaseHolder)tagRV.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            if (position >= 0)
                mAdapter.notifyItemChanged(position);
        } else {
            selectTag(holder != null?holder.itemView:null,select);
        }
    }

    /**
     * Highlighted rows get the green background with white text. The others get the grey
     * background and dark grey text.
     */
    private void selectTag(View child, boolean select) {
        if (child != null) {
            TextView view = (TextView) child.findViewById(R.id.tvLabel);
            if (view != null) {
                view.setBackgroundResource(select?R.drawable.bg_btn_half_radius_green:R.drawable.bg_btn_half_radius_efefef);
                view.setTextColor(Global.getColor(select?R.color.white:R.color.timehut_txt_darkGray));
            }
        }

    }

    public class FamilyAdapter extends BaseRecyclerAdapter<Baby>{

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectParentView.this.getContext()).inflate(R.layout.view_item_parent, parent, false);
            return new TagHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int position, Baby baby) {
            TagHolder holder = (TagHolder)viewHolder;
            holder.setData(position,baby);
        }

        class TagHolder extends BaseHolder{
            private TextView nameTv;
            private ImageView avatarIv;

            public TagHolder(View itemView) {
                super(itemView);
                nameTv = (TextView) itemView.findViewById(R.id.tvLabel);
                avatarIv = (ImageView) itemView.findViewById(R.id.user_avatar);
            }

            public void setData(int position, Baby baby){
                // Only a baby with a positive id at lastPosition is drawn highlighted.
                selectTag(itemView, baby.id > 0 && position == lastPosition);
                ViewHelper.showBabyCircleAvatar(baby, avatarIv);
                nameTv.setText(baby.getDisplayName());
                // Taps select only when a listener is set. The position is captured at bind time.
                itemView.setOnClickListener((view)->{
                            if (mListener != null) select(position);
                        }
                );
            }
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(boolean scrollToRight, Baby baby);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

}
