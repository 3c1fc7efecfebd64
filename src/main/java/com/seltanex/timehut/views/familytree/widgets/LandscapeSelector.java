/*
 * Shows a horizontal row of selectable chips, each with an optional icon or avatar and a label,
 * and tracks a single selected id. Callers hand over the width and the bean list through setData.
 * The adapter and the view holders do not keep copies; they read mData, mSelectedId and
 * mBlockSpaceWidth through their back-reference to the selector. Tapping a chip that is not
 * selected stores its id, rebinds every row and notifies the listener, while setSelectedId changes
 * the selection silently. When the list has no more than mMinItemCount items, scrolling is
 * switched off and the spare width is shared out as equal gaps between the chips.
 */
package com.seltanex.timehut.views.familytree.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;

import java.util.List;

public class LandscapeSelector extends RecyclerView
{
    /**
     * This layout manager's horizontal scrolling is switched on or off by setData, depending on
     * the item count.
     */
    private LandscapeSelectorLLM        mLLM;
    private LandscapeSelectorListener   mListener;
    private List<LandscapeSelectorBean> mData;
    private LandscapeSelectorAdapter    mAdapter;
    /**
     * Compared with each bean id using equals in bindData. It stays null, so nothing is
     * highlighted, until a tap or setSelectedId sets it.
     */
    private String                      mSelectedId;
    /**
     * Pixel width given to setData. reCalculationBlockSpaceWidth uses it as the available width
     * when the view has not been laid out yet.
     */
    private int                         mViewWidth;
    /**
     * Lists of this size or smaller do not scroll, and their chips are spread across the width.
     */
    private int                         mMinItemCount = 3;
    /**
     * Right margin given to every chip background. init sets it to the 3dp fallback, because mData
     * is still null at that point.
     */
    private int                         mBlockSpaceWidth = 0;

    public static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * These pixel sizes are computed once, when the class is loaded. The measuring code and
     * bindData use the same values, so the measured widths match what is drawn.
     */
    public static final int DEFAULT_ICON_WIDTH = DeviceUtils.dpToPx(16);
    public static final int DEFAULT_ICON_MARGIN = DeviceUtils.dpToPx(15);
    public static final int DEFAULT_AVATAR_WIDTH = DeviceUtils.dpToPx(32);
    public static final int DEFAULT_AVATAR_MARGIN = DeviceUtils.dpToPx(3);
    public static final int DEFAULT_TEXT_MARGIN = DeviceUtils.dpToPx(15);

    /**
     * Describes one chip: an id used for selection, a label, and paired normal/selected icon, text
     * color and background resources. A resource value of 0 means that resource is not set.
     */
    public static class LandscapeSelectorBean implements Cloneable
    {
        public String id;
        public String name;
        public String iconUrl;

        public int normalIconRes;
        public int selectedIconRes;
        public int normalTxtColor = ResourceUtils.getColorResource(R.color.timehut_txt_darkGray);
        public int selectedTxtColor;
        public int normalBGRes;
        public int selectedBGRes;

        /**
         * The color arguments are resource ids that are resolved to color values here. The color
         * fields therefore hold colors, while the icon and background fields keep raw resource
         * ids.
         */
        public LandscapeSelectorBean(String id, String name, int normalIconRes, int selectedIconRes, int normalTxtColorRes, int selectedTxtColorRes, int normalBGRes, int selectedBGRes) {
            this.id = id;
            this.name = name;
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.normalTxtColor = ResourceUtils.getColorResource(normalTxtColorRes);
            this.selectedTxtColor = ResourceUtils.getColorResource(selectedTxtColorRes);
            this.normalBGRes = normalBGRes;
            this.selectedBGRes = selectedBGRes;
        }

        /**
         * Both icon resources stay 0 with this constructor, so bindData hides the icon view and
         * the chip shows only its label.
         */
        public LandscapeSelectorBean(String id, String name, int normalTxtColorRes, int selectedTxtColorRes, int normalBGRes, int selectedBGRes) {
            this.id = id;
            this.name = name;
            this.normalTxtColor = ResourceUtils.getColorResource(normalTxtColorRes);
            this.selectedTxtColor = ResourceUtils.getColorResource(selectedTxtColorRes);
            this.normalBGRes = normalBGRes;
            this.selectedBGRes = selectedBGRes;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy: the id, name and iconUrl strings are shared with
            // the original.
            return super.clone();
        }
    }

    public static class LandscapeSelectorAdapter extends BaseRecycleViewAdapter<LandscapeSelectorBean, LandscapeSelectorVH>
    {
        private LandscapeSelector mSelector;
        public LandscapeSelectorAdapter(LandscapeSelector selector) {
            super();
            mSelector = selector;
        }

        @Override
        public int getItemCount() {
            // The size is read straight from the selector's list, so setData only has to call
            // notifyDataSetChanged, with no copy into the adapter.
            return mSelector == null || mSelector.mData == null ? 0 : mSelector.mData.size();
        }

        @Override
        public LandscapeSelectorVH createNewViewHolder(View convertView) {
            return new LandscapeSelectorVH(convertView);
        }

        @Override
        public void onBaseBindViewHolder(LandscapeSelectorVH holder, int position) {
            // The adapter passes itself so the holder can reach the selector's selection, listener
            // and gap width.
            holder.bindData(this, mSelector.mData.get(position));
        }

        @Override
        public int setLayoutContent() {
            return R.layout.landscape_selector_item;
        }
    }

    public static class LandscapeSelectorVH extends BaseViewHolder<LandscapeSelectorBean>
    {
        @BindView(R.id.landscape_selector_item_root)
        ViewGroup mRoot;
        @BindView(R.id.landscape_selector_item_bg)
        ViewGroup mBG;
        @BindView(R.id.landscape_selector_item_icon_iv)
        ImageView mIV;
        @BindView(R.id.landscape_selector_item_name_tv)
        TextView  mTV;

        LandscapeSelectorAdapter mAdapter;

        public LandscapeSelectorVH(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.landscape_selector_item_bg)
        void clickItem() {
            // Only a change of selection does anything; tapping the chip that is already selected
            // is ignored. A full notifyDataSetChanged is used because the previously selected row
            // must also go back to its normal look.
            if(!mData.id.equals(mAdapter.mSelector.mSelectedId)) {
                mAdapter.mSelector.mSelectedId = mData.id;
                mAdapter.notifyDataSetChanged();
                if(mAdapter.mSelector.mListener != null)
                    mAdapter.mSelector.mListener.onLandscapeSelectorSelected(mData.id);
            }
        }

        /**
         * Picks one of three icon modes. If selectedIconRes is set, a 16dp icon switches between
         * its normal and selected resource. If only normalIconRes is set, a 32dp avatar is shown,
         * loaded as a circle from iconUrl or from the resource, on a gray circle background.
         * Otherwise the icon is hidden. The -10dp right margin pulls the label toward the icon.
         */
        public void bindData(LandscapeSelectorAdapter adapter, LandscapeSelectorBean bean) {
            super.bindData(bean);

            mAdapter = adapter;

            if(bean.selectedIconRes != 0) {
                if(bean.id.equals(adapter.mSelector.mSelectedId)) {
                    mIV.setImageResource(bean.selectedIconRes);
                }else{
                    mIV.setImageResource(bean.normalIconRes);
                }
                // The cast requires the icon's parent in the item layout to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIV.getLayoutParams();
                lp.width = DEFAULT_ICON_WIDTH;
                lp.height = DEFAULT_ICON_WIDTH;
                lp.leftMargin = DEFAULT_ICON_MARGIN;
                lp.rightMargin = -DeviceUtils.dpToPx(10);
                mIV.setLayoutParams(lp);
                // Clears the gray circle background that a recycled holder may still have from an
                // earlier avatar bind.
                mIV.setBackground(null);

                mIV.setVisibility(View.VISIBLE);
            }else if(bean.normalIconRes != 0){
                if(TextUtils.isEmpty(bean.iconUrl)) {
                    mIV.setImageResource(bean.normalIconRes);
                }else{
                    ImageLoaderHelper.getInstance().showCircle(bean.iconUrl, mIV);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIV.getLayoutParams();
                lp.width = DEFAULT_AVATAR_WIDTH;
                lp.height = DEFAULT_AVATAR_WIDTH;
                lp.leftMargin = DEFAULT_AVATAR_MARGIN;
                lp.rightMargin = -DeviceUtils.dpToPx(10);
                mIV.setLayoutParams(lp);
                mIV.setBackgroundResource(R.drawable.gray_circle);

                mIV.setVisibility(View.VISIBLE);
            }else{
                mIV.setVisibility(View.GONE);
            }

            // Text color and background follow the selection; the icon was switched separately
            // above.
            if(bean.id.equals(adapter.mSelector.mSelectedId)) {
                mTV.setTextColor(bean.selectedTxtColor);
                mBG.setBackgroundResource(bean.selectedBGRes);
            }else{
                mTV.setTextColor(bean.normalTxtColor);
                mBG.setBackgroundResource(bean.normalBGRes);
            }
            // The label uses the same size as the measuring TextView in
            // reCalculationBlockSpaceWidth, so the computed gaps fit the drawn labels.
            mTV.setTextSize(DeviceUtils.dpToSp(DEFAULT_TEXT_SIZE, mTV.getContext()));
            mTV.setText(bean.name);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTV.getLayoutParams();
            lp.leftMargin = DEFAULT_TEXT_MARGIN;
            lp.rightMargin = DEFAULT_TEXT_MARGIN;
            mTV.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) mBG.getLayoutParams();
            // The right margin is the shared gap width, which spaces the chips evenly when the row
            // does not scroll.
            lp.rightMargin = adapter.mSelector.mBlockSpaceWidth;
            mBG.setLayoutParams(lp);
        }
    }

    public LandscapeSelector(Context context) {
        super(context);
        init();
    }

    public LandscapeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandscapeSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A horizontal, non-reversed layout manager; its scroll flag starts enabled.
        mLLM = new LandscapeSelectorLLM(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLLM);

        mAdapter = new LandscapeSelectorAdapter(this);
        mAdapter.setData(mData);
        reCalculationBlockSpaceWidth();
        setAdapter(mAdapter);
    }

    public class LandscapeSelectorLLM extends LinearLayoutManager
    {
        /**
         * While this flag is false, canScrollHorizontally returns false and the RecyclerView does
         * not scroll sideways.
         */
        private boolean isScrollEnabled = true;

        public LandscapeSelectorLLM(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollHorizontally() {
            return isScrollEnabled && super.canScrollHorizontally();
        }
    }

    public void setMinItemCount(int count) {
        // Recomputes the gaps and rebinds the rows. The scroll flag is not touched here; it is
        // only updated on the next setData call.
        this.mMinItemCount = count;
        if(mAdapter != null) {
            reCalculationBlockSpaceWidth();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setData(int viewWidth, List<LandscapeSelectorBean> data) {
        this.mViewWidth = viewWidth;
        mData = data;
        // For example, with mMinItemCount 3, a list of 3 beans does not scroll and a list of 4
        // does. A null list leaves scrolling on and shows no rows.
        if(mData != null && mData.size() <= mMinItemCount) {
            mLLM.setScrollEnabled(false);
        }else{
            mLLM.setScrollEnabled(true);
        }
        if(mAdapter != null) {
            reCalculationBlockSpaceWidth();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedId(String id) {
        // Unlike a tap, this does not notify the listener.
        mSelectedId = id;
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // Spreads the items over the view width when they all fit without scrolling
    private void reCalculationBlockSpaceWidth() {
        // Worked example at density 3: the text margin is 45px, so each label-only chip adds its
        // label width plus 90px. Labels of 60px and 80px give 320px in total; in a 1000px view the
        // gap is (1000 - 320) / 1 = 680px.
        if(mData != null && mData.size() <= mMinItemCount) {
            int allTextWidth = 0;
            TextView testTv = new TextView(getContext());
            testTv.setTextSize(DeviceUtils.dpToSp(DEFAULT_TEXT_SIZE, getContext()));
            // This branch already guarantees size ≤ mMinItemCount, so count equals mData.size()
            // here.
            int count = Math.min(mMinItemCount, mData.size());
            for(int i = 0; i < count; i++) {
                LandscapeSelectorBean bean = mData.get(i);
                if(bean.selectedIconRes != 0 || bean.normalIconRes != 0) {
                    // Uses the same sizes as bindData: a 16dp icon with a 15dp margin, or a 32dp
                    // avatar with a 3dp margin. The 10dp subtracted below is the negative margin
                    // between the icon and the label.
                    allTextWidth += bean.selectedIconRes > 0 ? DEFAULT_ICON_WIDTH : DEFAULT_AVATAR_WIDTH;
                    allTextWidth += bean.selectedIconRes > 0 ? DEFAULT_ICON_MARGIN : DEFAULT_AVATAR_MARGIN;
                    allTextWidth -= DeviceUtils.dpToPx(10);
                }
                // Measures the label with the paint of a throwaway TextView set to the same text
                // size as the real labels.
                allTextWidth += (int) StringHelper.getTextWidth(testTv.getPaint(), bean.name, 00, bean.name.length());
                allTextWidth += DEFAULT_TEXT_MARGIN * 2;
            }
            // getWidth() is 0 before layout, so the width passed to setData is used then; after
            // layout, the smaller of the two widths is used.
            int viewWidth = getWidth() > 0 ? Math.min(mViewWidth, getWidth()) : mViewWidth;
            // A single chip has no gap to share, so it gets 0, which then falls back to 3dp below.
            mBlockSpaceWidth = count > 1 ? (viewWidth - allTextWidth) / (count - 1) : 0;
            // When the chips are wider than the view, the gap would be zero or negative, so a
            // minimum 3dp gap is used.
            if(mBlockSpaceWidth <= 0)
                mBlockSpaceWidth = DeviceUtils.dpToPx(3);
        }else{
            mBlockSpaceWidth = DeviceUtils.dpToPx(3);
        }
    }

    public void setListener(LandscapeSelectorListener listener) {
        mListener = listener;
    }

    public interface LandscapeSelectorListener
    {
        /**
         * Called with the id of the newly selected bean, and only after a tap that changed the
         * selection.
         */
        void onLandscapeSelectorSelected(String id);
    }

    /**
     * Preset chip with a fixed id, a localized label and a gender icon pair. It uses the small
     * icon mode with a blue selected background.
     */
    public static class MailLandscapeSelector extends LandscapeSelectorBean
    {
        public MailLandscapeSelector() {
            super("2131821564",
                    Global.getString(R.string.male),
                    R.drawable.male_icon_dddddd,
                    R.drawable.icon_gender_boy,
                    R.color.hint,
                    R.color.white,
                    R.drawable.hollow_dddddd_gray_ac,
                    R.drawable.round_blue_normal);
        }
    }

    /**
     * Preset chip with a fixed id and a gender icon pair. It uses the small icon mode with a pink
     * selected background.
     */
    public static class FemailLandscapeSelector extends LandscapeSelectorBean
    {
        public FemailLandscapeSelector() {
            super("2131821207",
                    Global.getString(R.string.female),
                    R.drawable.female_icon_dddddd,
                    R.drawable.icon_gender_girl,
                    R.color.hint,
                    R.color.white,
                    R.drawable.hollow_dddddd_gray_ac,
                    R.drawable.round_pink_normal);
        }
    }

    /**
     * Preset chip built with the icon-less constructor, so it shows only its label and uses a gray
     * selected background.
     */
    public static class UnknowGenderSelector extends LandscapeSelectorBean
    {
        public UnknowGenderSelector() {
            super("2131821066",
                    Global.getString(R.string.dlg_genders_unknown),
                    R.color.hint,
                    R.color.white,
                    R.drawable.hollow_dddddd_gray_ac,
                    R.drawable.round_gray_normal);
        }
    }
}
