/*
 * Spinner adapter that lists privacy choices, each a PrivacyBean holding a label, an icon and the
 * key string returned by getPrivacy. initData rebuilds the list in place: an optional disabled
 * hint row with key "null", then "private", then "myself" unless hidden. The baby-id and hide
 * setters rebuild the list, while the styling setters take effect only at the next getView.
 * getDropDownView reuses getView and then adds split lines, a header and hint colouring. The
 * static getPrivacyName maps any key, including ones not in the list, to display text.
 */
package com.seltanex.timehut.widgets.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdapter extends BaseAdapter {

    /**
     * Null until initData first runs; getCount reports 0 until then.
     */
    private List<PrivacyBean> datas;
    /* 资源id */
    private int resId = R.layout.spinner_view_privacy;

    private boolean mShowIcon = true;
    private boolean mIsShowCustomArrow;
    private boolean ifShowHead = true;
    /**
     * Boxed so that null means the layout's own text size and colour are kept.
     */
    private Integer mTextSize, mTextColor;
    private long[] mBabyIds;
    /**
     * Only positive values are applied in getView, so -1 keeps the layout background.
     */
    private int itemBgResId = -1;
    private boolean mHideMyself;
    private boolean mHidePublic;

    /**
     * When false, the "myself" row shows the label for self and others instead of the plain one.
     */
    private boolean isMyselfUpload = true;

    /**
     * No constructor builds the list; initData or a rebuilding setter must run before any row
     * appears.
     */
    public PrivacyAdapter(long []babyIds, boolean hideMyself, boolean hidePublic) {
        mBabyIds = babyIds;
        mHideMyself = hideMyself;
        mHidePublic = hidePublic;
    }

    public PrivacyAdapter() {
        this(false);
    }

    public PrivacyAdapter(boolean hideMyself) {
        this(null, hideMyself);
    }

    public PrivacyAdapter(long []babyIds, boolean hideMyself) {
        this(babyIds, hideMyself, false);
    }

    /**
     * Reuses the same list instance. When the hint row is present it sits at position 0 and shifts
     * every other position by one.
     */
    public void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }

        // showHintItem must be set before this runs. Its key is the literal string "null", not a
        // null reference.
        if(showHintItem){
            datas.add(new PrivacyBean(R.string.set_privacy, R.drawable.icon_lock_gray, "null"));
        }

        datas.add(new PrivacyBean(R.string.rdo_visibility_private, R.drawable.icon_visible_family, "private"));
        if(!mHideMyself)
            datas.add(new PrivacyBean(R.string.rdo_visibility_myself, R.drawable.icon_visible_me, "myself"));
        notifyDataSetChanged();
    }

    public void setIsMyselfUploadFlag(boolean isMyself) {
        isMyselfUpload = isMyself;
        notifyDataSetChanged();
    }

    /**
     * Returns true unless some id resolves to a baby whose isDadOrMom is false. A null array, an
     * empty array or only unknown ids all give true.
     */
    private boolean needParents(long []babyIds) {
        boolean needParents = true;
        if (babyIds != null) {
            for (long babyId : babyIds) {
                Baby baby = BabyProvider.getInstance().getBabyById(babyId);
                if (baby != null && !baby.isDadOrMom()) {
                    needParents = false;
                    break;
                }
            }
        }
        return needParents;
    }

    public static String getPrivacyName(String privacy) {
        return getPrivacyName(privacy, null);
    }

    public static String getPrivacyName(String privacy, String userId) {
        // An empty key returns null. An unmatched key leaves resourceId at 0, so it also returns
        // null.
        if(TextUtils.isEmpty(privacy)) {
            return null;
        }

        int resourceId = 0;
        switch (privacy) {
            case "private":   //仅家人
                resourceId = R.string.rdo_visibility_private;
                break;
            case "public":    //全部可见
                resourceId = R.string.rdo_visibility_public;
                break;
            case "custom":   //自定义
                resourceId = R.string.me_and_others_can_see2;
                break;
            case "parents":
                resourceId = R.string.rdo_visibility_parents;
                break;
            case "myself":
                IMember member = MemberProvider.getInstance().getMemberById(userId);
                // An adopted member who is not the current user gets the "myself and other" label.
                // The current user or an unknown id gets the plain one.
                if(member != null && !member.isMyself() && member.isAdopted()) {
                    resourceId = R.string.privacy_myself_and_otherself;
                }else {
                    resourceId = R.string.rdo_visibility_myself;
                }
                break;
            case "null":
                resourceId = R.string.set_privacy;
                break;
        }

        if(resourceId != 0) {
            return Global.getString(resourceId);
        }else {
            return null;
        }
    }

    public void setBabyIds(long babyId) {
        mBabyIds = new long[] {babyId};
        initData();
    }

    public void setBabyIds(long []babyIds) {
        // A null or empty array is ignored, keeping the previous ids and list.
        if(babyIds == null || babyIds.length == 0) return;
        mBabyIds = babyIds;
        initData();
    }

    public void setHideMyself(boolean hide) {
        mHideMyself = hide;
        initData();
    }

    public void setHidePublic(boolean hide) {
        mHidePublic = hide;
        initData();
    }

    public void setShowCustomArrow(boolean isShow) {
        mIsShowCustomArrow = isShow;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }


    public void setIfShowHead(boolean show){
        ifShowHead = show;
    }

    public void setShowIcon(boolean show) {
        mShowIcon = show;
    }

    public void setItemBgResId(int resId) {
        itemBgResId = resId;
    }

    /**
     * 设置布局文件
     *
     * @param resId
     *            资源id
     */

    public void setLayoutResId(int resId) {
        this.resId = resId;
    }

    /**
     * Returns null for an out-of-range position or before initData has run.
     */
    public String getPrivacy(int position) {
        if (null != datas && position >= 0 && position < datas.size()) {
            return (datas.get(position)).privacyKey;
        } else {
            return null;
        }
    }

    /**
     * Matches keys case-insensitively. No match, empty input or an empty list all fall back to 0,
     * which is the hint row when it is shown. Example: with rows [null, private, myself],
     * "PRIVATE" gives 1.
     */
    public int getPositionByPrivacy(String privacyString){
        int position = 0;
        if(!TextUtils.isEmpty(privacyString) && datas != null && datas.size() != 0){
            for(int i = 0; i < datas.size(); i++){
                if(privacyString.equalsIgnoreCase(datas.get(i).privacyKey)){
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers read keys through getPrivacy instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(resId, parent, false);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (ViewHolder) convertView.getTag();
        }

        // setImageResource does not change visibility, so a recycled row hidden here stays hidden.
        if (mShowIcon) {
            // Bind the data efficiently with the holder.
            holder.icon.setImageResource(datas.get(position).iconId);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // The "myself" label depends on who uploaded; every other row uses its own string.
        if("myself".equals(datas.get(position).privacyKey)) {
            if(isMyselfUpload){
                holder.text.setText(datas.get(position).strId);
            }else
                holder.text.setText(R.string.privacy_myself_and_otherself);
        } else {
            holder.text.setText(datas.get(position).strId);
        }

        // spinner里的单个item不带分割线
        holder.splitLine.setVisibility(View.INVISIBLE);

        if (mIsShowCustomArrow) {
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // TextView.setTextSize(float) reads the value as sp.
        if (mTextSize != null) {
            holder.text.setTextSize(mTextSize);
        }

        if (mTextColor != null) {
            holder.text.setTextColor(mTextColor);
        }

        if (itemBgResId > 0) {
            convertView.setBackgroundResource(itemBgResId);
        }

        // Runs after the custom colour, so the hint row always keeps the hint colour.
        if(showHintItem && position == 0){
            holder.text.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the hint row unselectable in the drop-down.
        if(showHintItem && position == 0){

            return false;
        }else
            return super.isEnabled(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Every closed-row setting applies first, and the drop-down then overrides the split line,
        // arrow and header.
        View ret = getView(position, convertView, parent);

        ViewHolder holder = (ViewHolder) ret.getTag();
        // 最后一项没分割线
        holder.splitLine
                .setVisibility(position == getCount() - 1 ? View.INVISIBLE
                        : View.VISIBLE);

        // DropDownView 中不显示箭头
        holder.arrow.setVisibility(View.GONE);
        // The header appears only above the first row, and only when ifShowHead is set.
        holder.dropdownTitle.setVisibility(ifShowHead && position == 0 ? View.VISIBLE : View.GONE);

        // With the hint row on, these colours replace any mTextColor for every drop-down row.
        if(showHintItem){
            if(position == 0){
                ((TextView)ret.findViewById(R.id.text)).setTextColor(ResourceUtils.getColorResource(R.color.hint));
            }else {
                ((TextView)ret.findViewById(R.id.text)).setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
            }
        }
        return ret;
    }

    /**
     * Read by initData, getView, isEnabled and getDropDownView. After changing it, call initData
     * so the list matches.
     */
    public boolean showHintItem=false;

    /**
     * Cached on each row through setTag. Any layout passed to setLayoutResId must contain all five
     * ids for ButterKnife to bind.
     */
    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.arrow)
        View arrow;
        @BindView(R.id.title)
        View dropdownTitle;
        @BindView(R.id.split_line)
        View splitLine;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * One list entry: a label string resource, an icon drawable resource and the privacy key it
     * stands for.
     */
    static class PrivacyBean {
        int strId, iconId;
        String privacyKey;

        public PrivacyBean(int str, int icon, String key) {
            strId = str;
            iconId = icon;
            privacyKey = key;
        }
    }
}
