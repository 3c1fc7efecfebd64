/*
 * Drives an expandable navigator of groups and children. It turns list taps and a picked date into
 * scroll requests for the activity's DataNavImpl, and turns the activity's current position back
 * into a highlighted group and child. openIndex, birthdayIndex and selectIndex are shared by the
 * click listeners, the arrow animations and setCurrentIndex, and they are saved and restored when
 * the fragment is recreated. Positions are split into blocks of twelve, and Integer.MAX_VALUE
 * stands for the top group. The views are released in onDestroyView, so the public methods that
 * touch views check them for null first.
 */
package com.seltanex.timehut.views.home.drawers.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataNavImpl;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.home.MainHome.event.ToBabySearchActivity;
import com.seltanex.timehut.views.home.drawers.nav.adapter.BabybookDateNavAdapter;
import com.seltanex.timehut.widgets.DateSelectDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class BabybookDateNavFragment extends Fragment {
    private ImageView ivDrawer;

    private View layoutSearch;
    private TextView txtSearch;

    private ExpandableListView lvNavigator;
    private BabybookDateNavAdapter mAdapter;
    /**
     * Birthday mode looks up outer keys by their offset from the birthday group, and the other
     * mode lists them in ascending order; an inner key must exist for a child tap to scroll.
     */
    private TreeMap<Integer, TreeMap<Integer, Boolean>> contentList = new TreeMap<>();

    private View layoutJumpToDate;
    private DateSelectDialog customTimeDialog;

    /**
     * The group that is currently expanded; it becomes -1 when the collapse arrow animation ends.
     */
    public int openIndex = 0;
    public int birthdayIndex = -1;
    /**
     * Holds the group and child of the highlighted item; the child is -1 when a whole group was
     * picked.
     */
    public int[] selectIndex = new int[2];

    /**
     * Returns one shared instance, which is created the first time HolderClass is loaded.
     */
    public static BabybookDateNavFragment getInstance() {
        return BabybookDateNavFragment.HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final BabybookDateNavFragment INSTANCE = new BabybookDateNavFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreSaveState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_nav, null);
        layoutSearch = rootView.findViewById(R.id.layoutSearch);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(v -> {
            if (getDataNavImpl() != null) {
                getDataNavImpl().closeNav();
            }
        });

        txtSearch = (TextView) rootView.findViewById(R.id.txtSearch);
        txtSearch.setText(R.string.hint_search_content);

        setSearchView();

        mAdapter = new BabybookDateNavAdapter(this);

        lvNavigator = (ExpandableListView) rootView.findViewById(R.id.lvNavigator);

        // Bỏ mũi tên trong danh sách
        lvNavigator.setGroupIndicator(null);
        lvNavigator.setDivider(null);
        lvNavigator.setChildDivider(null);
        lvNavigator.setAdapter(mAdapter);

        lvNavigator.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            LogHelper.e("H3c", "O:" + openIndex + "=" + groupPosition + "=" + birthdayIndex);
            // When the open group is tapped again, the top group and the birthday group scroll
            // again, while any other group collapses if it is expanded.
            if (openIndex == groupPosition) {
                ImageView imgArrow = lvNavigator.findViewWithTag(groupPosition);

                if (groupPosition == 0) {
                    scrollToPosition(Integer.MAX_VALUE, 0);
                } else if (groupPosition == birthdayIndex) {
                    scrollToPosition(0, 0);
                }

                // Thu lại
                if (lvNavigator.isGroupExpanded(groupPosition)) {
                    // xoay mũi tên về dưới

                    if (groupPosition != 0 && groupPosition != birthdayIndex && imgArrow != null) {
                        // The end of this animation sets openIndex to -1, so the next tap on this
                        // group goes through the opening branch.
                        imgArrow.startAnimation(toDownRotateAnimation(200, imgArrow));
                    }
                    lvNavigator.collapseGroup(groupPosition);
                }
            } else {
                // Mở ra
                try {
                    // Exceptions from expandGroup are ignored, so the previous group still
                    // collapses and the state below is still updated.
                    lvNavigator.expandGroup(groupPosition);
                } catch (Exception e) {

                }
                // Collapsing the previous openIndex keeps just one group open at a time.
                lvNavigator.collapseGroup(openIndex);

                // xoay mũi tên lên
                if (groupPosition != 0 && groupPosition != birthdayIndex) {
                    // The arrow is found by an Integer tag equal to the group position, and
                    // findViewWithTag returns null when no such view is present in the list.
                    ImageView imgArrow = lvNavigator.findViewWithTag(groupPosition);
                    if (imgArrow != null) {
                        imgArrow.startAnimation(toUpRotateAnimation(200, imgArrow));
                    }
                }

                openIndex = groupPosition;
                if (openIndex == 0) {
                    scrollToPosition(Integer.MAX_VALUE, 0);
                } else if (groupPosition == birthdayIndex) {
                    scrollToPosition(0, 0);
                } else {
                    // An ordinary group returns here and leaves selectIndex unchanged; only the
                    // top group and the birthday group select the group itself.
                    return true;
                }

                selectIndex[0] = openIndex;
                selectIndex[1] = -1;
            }

            // Returning true marks the click as handled, so ExpandableListView does not also
            // toggle the group on its own.
            return true;
        });
        lvNavigator.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // The old selection is kept so it can be restored when the target month has no
            // content.
            int oG = selectIndex[0];
            int oC = selectIndex[1];

            selectIndex[0] = groupPosition;
            selectIndex[1] = childPosition;

            mAdapter.notifyDataSetChanged();

            if (mAdapter.isBirthdayMode()) {
                int jumptpg;

                // Converts the group into an offset from the birthday group, reduced by one when
                // it is positive: with birthdayIndex 5 and group 3 this gives 2, then 1.
                if (birthdayIndex>0) jumptpg = birthdayIndex - groupPosition; else jumptpg= -groupPosition;

                if (jumptpg >= 1) jumptpg--;

                TreeMap<Integer, Boolean> monthList = contentList.get(jumptpg);

                if (monthList != null) {
                    int jumpChild;
                    if (groupPosition == 1) {
                        jumpChild = mAdapter.getChildrenCount(1) - selectIndex[1];
                    } else {
                        // This reduces to 12 minus the child index, so children run down from 12,
                        // while group 1 takes its count from the adapter. For example, group 3,
                        // child 2 with jumptpg 1 gives jumpChild 10 and jumptp 22.
                        jumpChild = 12 - selectIndex[1] + 1 - 1;
                    }

                    int jumptp = jumptpg * 12 + jumpChild;
                    if (jumptpg>=0) {
                        if (monthList.containsKey(jumpChild)) {
                            scrollToPosition(jumptp, 0);
                        } else {
                            selectIndex[0] = oG;
                            selectIndex[1] = oC;
                        }
                    } else scrollToPosition(-childPosition-1,0);
                }
            } else {
                // The group index picks a key by its place in ascending key order; an index past
                // the number of keys throws IndexOutOfBoundsException.
                int monthCurrent = new ArrayList<>(contentList.keySet()).get(groupPosition);
                // Children are listed in reverse: with 31 children, child 0 gives date 31 and
                // child 30 gives 1.
                int dateSelect = mAdapter.getChildrenCount(groupPosition) - childPosition;
                if (getDataNavImpl() != null) {
                    getDataNavImpl().scrollToDate(monthCurrent, dateSelect);
                }
            }
            // Returning false lets the list also apply its default child-click handling.
            return false;
        });

        layoutJumpToDate = rootView.findViewById(R.id.layoutJumpToDate);
        layoutJumpToDate.setOnClickListener(vv -> {
            Baby baby = BabyProvider.getInstance().getCurrentBaby();
            if (getActivity() == null || baby == null) {
                return;
            }
            customTimeDialog = new DateSelectDialog(getActivity(), R.style.theme_dialog_transparent2,
                    Calendar.getInstance(), dateJumpOnCilck, baby.id);
            customTimeDialog.show();
        });

        setDateJumpView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ivDrawer = null;
        layoutSearch = null;
        txtSearch = null;
        lvNavigator = null;
        mAdapter = null;
        layoutJumpToDate = null;
    }

    private View.OnClickListener dateJumpOnCilck = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the date from the dialog made by the latest tap on layoutJumpToDate, and only
            // then dismisses it.
            jumpByDate(customTimeDialog.getDateSelected());
            customTimeDialog.dismiss();
        }
    };

    private void jumpByDate(Date date) {
        Baby baby = BabyProvider.getInstance().getCurrentBaby();
        if (getDataNavImpl() == null || baby == null || baby.getBirthday() == null) {
            return;
        }

        // getMD works from the baby's birthday and the picked date, and its two results are passed
        // on as the row and sub positions.
        int[] MD = DateHelper.getMD(baby.getBirthday(), date);
        scrollToPosition(MD[0], MD[1]);
    }

    public void setSearchView() {
        if (layoutSearch == null || getActivity() == null) {
            return;
        }
        layoutSearch.setVisibility(View.VISIBLE);
        layoutSearch.setOnClickListener(v -> {
            EventBus.getDefault().post(new ToBabySearchActivity());
        });
    }

    public void setDateJumpView() {
        if (layoutJumpToDate != null) {
            layoutJumpToDate.setVisibility(View.VISIBLE);
        }
    }

    private void restoreSaveState(Bundle bdl) {
        this.openIndex = bdl.getInt("openIndex");
        this.birthdayIndex = bdl.getInt("birthdayIndex");
        // getIntArray returns null when the key is absent, and that null would replace the default
        // two-element array.
        this.selectIndex = bdl.getIntArray("selectIndex");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("openIndex", this.openIndex);
        outState.putInt("birthdayIndex", this.birthdayIndex);
        outState.putIntArray("selectIndex", this.selectIndex);
        super.onSaveInstanceState(outState);
    }

    public void refreshImgNowMarginTop() {
        if (getDataNavImpl() == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        int scrollRecyclerViewY = getDataNavImpl().getCurrentIndex();
        setCurrentIndex(scrollRecyclerViewY);
    }

    private void setCurrentIndex(int x) {
        // Integer.MAX_VALUE stands for the top group, as in the group click, so group 0 child 0 is
        // highlighted.
        if (x == Integer.MAX_VALUE) {
            setCurrentIndex(0, 0);
            return;
        }
        if (contentList == null) {
            return;
        }

        int positionY, r, g, c = 0;
        r = x / 12;
        // Java's remainder keeps the sign of x, so a negative position gives c between -11 and 0.
        c = x % 12;

        if (x < 0) {
            g = -1;
            if (c < -10) {
                c = -10;
            }
        } else {
            g = r;
        }

        // Worked cases: x = 25 gives group birthdayIndex-3 and child subMax-1; x = 24 gives group
        // birthdayIndex-2 and child 0; x = 5 gives group birthdayIndex-1 and child subMax-5; x = 0
        // gives birthdayIndex, child 0; x = -5 gives group birthdayIndex+1 and child 4.
        if (g > 0) {
            if (c == 0) g--;
            positionY = birthdayIndex - g;
            positionY--;
        } else {
            if (c <= 0) {
                if (c == 0) positionY = birthdayIndex;
                else positionY = birthdayIndex + 1;
            } else {
                positionY = birthdayIndex;
                positionY--;
            }
        }

        if (mAdapter != null) {
            int subMax = mAdapter.getChildrenCount(positionY);

            if (c < 0) {
                c++;
            } else if (c == 0) {
                c = 0;
            } else {
                c = subMax - c;
            }

        } else {
            // Without an adapter, the child falls back to 0 and the group to birthdayIndex when x
            // is 0, or to the top group otherwise.
            if (x == 0) {
                positionY = birthdayIndex;
            } else {
                positionY = 0;
            }
            c = 0;
        }

        setCurrentIndex(positionY, Math.abs(c));
    }

    private void setCurrentIndex(int parent, int child) {
        selectIndex[0] = parent;
        selectIndex[1] = child;

        // Every group is collapsed before the target expands, so only the target stays open;
        // exceptions from selecting or expanding are ignored.
        int groupCount = mAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++)
            lvNavigator.collapseGroup(i);

        openIndex = parent;

        try {
            lvNavigator.setSelectedChild(parent, child, true);
            lvNavigator.expandGroup(openIndex);
        } catch (Exception ex) {

        }
    }

    private RotateAnimation toDownRotateAnimation(long duration, View v) {
        // Turns the arrow from 0 to -180 degrees about its centre. fillAfter holds the end angle
        // until clearAnimation, and the rows are then redrawn with the updated openIndex.
        RotateAnimation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                openIndex = -1;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rotate;
    }

    private RotateAnimation toUpRotateAnimation(long duration, View v) {
        // Turns the arrow from 180 to 360 degrees, back the other way, and redraws the rows when
        // it ends.
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rotate;
    }

    private DataNavImpl getDataNavImpl() {
        // Checks for the interface nested in HomeNavListFragment. An activity that implements only
        // this class's own DataNavImplProvider yields null, and then every scroll request does
        // nothing.
        if (getActivity() != null && getActivity() instanceof HomeNavListFragment.DataNavImplProvider) {
            return ((HomeNavListFragment.DataNavImplProvider) getActivity()).getDataNavImpl();
        }
        return null;
    }

    public void scrollToPosition(int mRowPosition, int mSubPosition) {
        if (getDataNavImpl() != null) {
            getDataNavImpl().scrollToPosition(mRowPosition, mSubPosition);
        }
    }

    public void onDrawerOpen() {
        // Reads the current position afresh each time the drawer opens, so the highlighted group
        // and child follow the content.
        refreshImgNowMarginTop();
    }

    public interface DataNavImplProvider {
        DataNavImpl getDataNavImpl();
    }
}
