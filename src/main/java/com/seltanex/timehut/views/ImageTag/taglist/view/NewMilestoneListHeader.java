/*
 * A header view for a tag list screen that switches between a title bar and a search bar.
 * setTopTag fills a top tag strip and looks up the member for the given baby id, which sets the
 * title and decides whether the add button shows. The search bar sits in a ViewStub that is
 * inflated on the first showSearchMode call, and its views are looked up and cached then. Typed
 * text feeds the filter of the adapter passed to setAdapter. A registered OnSearchModeListener is
 * told when search mode opens or is cancelled, and when back is tapped.
 */
package com.seltanex.timehut.views.ImageTag.taglist.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.taglist.TagListAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.milestone.view.TopTagListView;
import com.timehut.thcommon.util.ViewUtils;

import java.util.List;

public class NewMilestoneListHeader extends LinearLayout {

    AppCompatImageView backBtn;
    AppCompatImageView searchIv;
    /**
     * Kept so canShowCreateBtn can look the member up again when member is still null.
     */
    private long babyId;
    /**
     * Member for babyId, or null when the provider returns none; freshMember then leaves the title
     * and add button as they were.
     */
    IMember member;
    TextView titleTv;
    TextView addBtn;
    TopTagListView tagListView;
    ViewStub vsSearch;
    TextView cancelTv;
    ImageView delIv;
    EditText inputEt;
    LinearLayout searchLayout;
    TagListAdapter mAdapter;

    private OnSearchModeListener onSearchModeListener;

    public NewMilestoneListHeader(Context context) {
        super(context);
        init();
    }

    public NewMilestoneListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the later findViewById calls on this find them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_milestone_header_new, this);
        searchIv = view.findViewById(R.id.iv_search_icon);
        searchIv.setOnClickListener(listener);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(listener);

        // The stub's contents are not in the hierarchy until showSearchMode makes it visible, so
        // the search views cannot be looked up here.
        vsSearch = findViewById(R.id.vsMilestoneSearch);
        titleTv = findViewById(R.id.title_tv);
        addBtn = findViewById(R.id.btn_add);
        addBtn.setOnClickListener(listener);
        tagListView = findViewById(R.id.view_top_tag);
    }

    public void setAdapter(TagListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * A null or empty list hides the tag strip, but babyId is still stored and passed on, and the
     * member is refreshed either way.
     */
    public void setTopTag(long id, List<TagEntity> topList) {
        if (topList != null && topList.size() > 0) {
            tagListView.setVisibility(View.VISIBLE);
            tagListView.setData(topList);
        } else {
            tagListView.setVisibility(View.GONE);
        }
        this.babyId = id;
        tagListView.setBabyId(id);
        freshMember(id);
    }

    private void freshMember(long id) {
        member = MemberProvider.getInstance().getMemberByBabyId(id);
        if (member != null) {
            // The member id is compared, ignoring case, with the current user id turned into a
            // string; a match uses the "mine" wording instead of the member's display name.
            if (member.getMId().equalsIgnoreCase(UserProvider.getUserId() + "")) {
                titleTv.setText(ResourceUtils.getString(R.string.who_tag1, Global.getString(R.string.mine)));
            } else {
                titleTv.setText(ResourceUtils.getString(R.string.who_tag, member.getMDisplayName()));
            }
            addBtn.setVisibility(canShowCreateBtn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false when no member is found or the member is view-only; otherwise the add button
     * is shown.
     */
    private boolean canShowCreateBtn() {
        if (null == member) {
            member = MemberProvider.getInstance().getMemberByBabyId(babyId);
        }
        if (member == null || member.isOnlyCanView()) {
            return false;
        }
        return true;
    }

    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves four controls; the cancel and delete ids only get it once
            // showSearchMode has inflated them.
            switch (v.getId()) {
                case R.id.iv_search_icon:
                    showSearchMode();
                    if (onSearchModeListener != null) {
                        onSearchModeListener.showSearchMode(true);
                    }
                    break;
                case R.id.back_btn:
                    if (onSearchModeListener != null) {
                        onSearchModeListener.onBackClick();
                    }
                    break;
                case R.id.tv_cancel:
                    hideSearchMode();
                    inputEt.setText("");
                    // Filtering with an empty string brings back the full list; mAdapter must have
                    // been set through setAdapter.
                    mAdapter.getFilter().filter("");
                    if (onSearchModeListener != null) {
                        onSearchModeListener.showSearchMode(false);
                    }
                    break;
                case R.id.btntxtSearchDelete:
                    // Clearing the text fires the TextWatcher, which refilters and hides the
                    // delete icon.
                    inputEt.setText("");
                    break;
            }
        }
    };

    public void showSearchMode() {
        // Making the stub visible inflates it on the first call, which is why the lookups below
        // come after this line.
        vsSearch.setVisibility(VISIBLE);
            // searchLayout is null only before the first call, so listeners are attached once and
            // not stacked on repeat calls.
            if (searchLayout == null) {
                searchLayout = findViewById(R.id.ll_search);
                cancelTv = findViewById(R.id.tv_cancel);
                cancelTv.setOnClickListener(listener);
                delIv = findViewById(R.id.btntxtSearchDelete);
                delIv.setOnClickListener(listener);
                inputEt = findViewById(R.id.txtSearch);
                inputEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mAdapter.getFilter().filter(s);
                        // The delete icon shows only while there is text; INVISIBLE keeps its
                        // space so the layout does not shift.
                        if (s.length() > 0) {
                            delIv.setVisibility(VISIBLE);
                        } else {
                            delIv.setVisibility(INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                inputEt.setOnEditorActionListener((v, actionId, event) -> {
                    // The search key only hides the keyboard, because filtering already runs on
                    // every text change; returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                });
            }
            searchLayout.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            inputEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) inputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEt, 0);
            // While searching, the header is fixed to action bar height; hideSearchMode restores
            // wrap_content.
            ViewUtils.setViewWH(this, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getActionBarHeight());

    }

    public void hideSearchMode() {
        // Relies on showSearchMode having run first, since searchLayout and inputEt are assigned
        // only there.
        searchLayout.setVisibility(GONE);
        searchIv.setVisibility(VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
        ViewUtils.setViewWH(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * showSearchMode receives true after the search bar opens and false after cancel; onBackClick
     * is called when the back button is tapped.
     */
    public interface OnSearchModeListener {
        void showSearchMode(boolean isShow);

        void onBackClick();
    }

    public void setOnSearchModeListener(OnSearchModeListener onSearchModeListener) {
        this.onSearchModeListener = onSearchModeListener;
    }

}
