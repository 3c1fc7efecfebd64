/*
 * A side drawer view that slides sideways through its own translationX, holding a month navigator
 * list, search and date-jump entries, and a vertical drag bar for scrolling a timeline. Touches on
 * the drag bar and content go through one private onTouchEvent: it first detects the gesture's
 * direction, then either reports a 0–1 scroll ratio to a ScrollTimelineListener or drags the
 * drawer. The list has a separate handler that only claims horizontal swipes. Navigator clicks
 * post EventBus events and then close the drawer. During a timeline drag the bar widens to show
 * text from a DateDragBarTextProvider, and a 500 ms debounce shrinks it back once the drag goes
 * quiet.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.views.familytree.memberlist.adapters.MemberTimelineNavAdapter;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineNavBean;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.search.SearchActivity;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * translationX is the drawer state: 0 is fully open, MAX_DISTANCE is closed, and values in between
 * occur mid-drag; isDrawberOpen treats anything below MAX_DISTANCE as open.
 */
public class PigAlbumNavBar extends RelativeLayout implements View.OnClickListener {
    /**
     * view的宽度
     * (40+10+120+59)
     */
    private static final int MAX_DISTANCE = DeviceUtils.dpToPx(40 + 10 + 120 + 59);
    /**
     * Pixel threshold a move must pass before it counts as a drag on an axis; on release it also
     * splits short flicks from long drags when snapping.
     */
    private static final int MIN_DRAG_DISTANCE = DeviceUtils.dpToPx(15);
    /**
     * Smallest top margin of the drag bar; it maps to scroll ratio 0.
     */
    private static final int DRAG_MIN_HEIGHT = (int) ResourceUtils.getDimension(R.dimen.album_drag_bar_top_margin);
    /**
     * Largest top margin, taken from the screen height once at class load; it maps to scroll ratio
     * 1.
     */
    private static final int DRAG_MAX_HEIGHT = DeviceUtils.screenHPixels - (int) ResourceUtils.getDimension(R.dimen.album_drag_bar_bottom_margin);
    /**
     * Drag bar width while it shows date text.
     */
    private static final int MAX_DATE_DRAG_BAR_WIDTH = DeviceUtils.dpToPx(190);
    /**
     * Drag bar width when it shows only its icon.
     */
    private static final int MIN_DATE_DRAG_BAR_WIDTH = DeviceUtils.dpToPx(56);

    /**
     * Raw screen coordinates at ACTION_DOWN, shared by the list handler and onTouchEvent as the
     * origin for move distances.
     */
    float pressX;
    float pressY;
    //按下的时候当前view x位置
    float pressPositionX;
    float pressPositionY;

    /**
     * Visible whenever the drawer is not fully closed; clicking it closes the drawer through
     * onClick.
     */
    private View bg;
    private ViewGroup dragBar;
    //mode
    private final int DRAG_MODE_DETECT = 0;
    /**
     * Vertical gesture while the drawer is closed: moves the drag bar and reports a scroll ratio.
     */
    private final int DRAG_MODE_SCROLL_TIMELINE = 1;
    /**
     * Horizontal gesture: the drawer follows the finger.
     */
    private final int DRAG_MODE_DRAG_DRAWER = 2;
    /**
     * Reset to DRAG_MODE_DETECT on every down and after every up or cancel, so each gesture picks
     * its mode afresh.
     */
    int dragMode = DRAG_MODE_DETECT;
    /**
     * Set once the list sees a mostly horizontal move, so later moves in the same gesture keep
     * dragging the drawer even if vertical distance grows.
     */
    boolean isListToDratClose = false;

    /**
     * Every constructor runs initView, so the child views and mAdapter exist before any public
     * method is called.
     */
    public PigAlbumNavBar(Context context) {
        super(context);
        initView();
    }

    public PigAlbumNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PigAlbumNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    ExpandableListView lvNavigator;

    MemberTimelineNavAdapter mAdapter;

    /**
     * Sets the member on the adapter, then picks how the month data is built: by age when that
     * member has a birthday, otherwise by calendar date.
     */
    public void refreshNav(String babyId, LinkedHashMap<Integer, List<Integer>> data) {
        mAdapter.setMemberId(babyId);

        IMember baby = MemberProvider.getInstance().getMemberById(babyId);
        if (baby != null && baby.getMBirthday() != null) {
            mAdapter.setDataWithBirthday(data);
        } else {
            mAdapter.setDataWithDate(data);
        }
    }

    /**
     * Only switches the member; the list data stays as it was until refreshData or refreshNav
     * runs.
     */
    public void refreshMember(String babyId) {
        mAdapter.setMemberId(babyId);
    }

    /**
     * Looks the member up from the adapter's current id, so refreshNav or refreshMember must have
     * set one first.
     */
    public void refreshData(LinkedHashMap<Integer, List<Integer>> data) {
        IMember baby = MemberProvider.getInstance().getMemberByBabyId(mAdapter.getBabyId());
        if (baby != null && baby.getMBirthday() != null) {
            mAdapter.setDataWithBirthday(data);
        } else {
            mAdapter.setDataWithDate(data);
        }
    }

    /**
     * Icon content of the drag bar, shown when no date text is displayed.
     */
    private ViewGroup dragBarNormalState;
    /**
     * Text view that replaces the icon while a date is shown.
     */
    private TextView dragBarPressState;

    /**
     * Inflates the layout into this view, then wires the touch handlers, click handlers and the
     * navigator adapter.
     */
    private void initView() {
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.pig_album_nav_bar, this, true);
        dragBar = (ViewGroup) findViewById(R.id.pig_album_nav_drag_bar);
        // Drag bar and content share one handler, so a gesture starting on either can scroll the
        // timeline or drag the drawer.
        dragBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });
        dragBarNormalState = findViewById(R.id.pig_album_nav_drag_bar_iv);
        dragBarPressState = findViewById(R.id.pig_album_nav_drag_bar_tv);

        findViewById(R.id.pig_album_nav_content).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });

        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.pig_album_nav_content).setPadding(0, DeviceUtils.statusBarHeight, 0, 0);
        bg = findViewById(R.id.pig_album_nav_bg);
        bg.setOnClickListener(this);

        // Closes the drawer and opens search for the adapter's current member.
        findViewById(R.id.pig_album_nav_search_bar).setOnClickListener(v -> {
            animToX(MAX_DISTANCE);
            SearchActivity.launchActivity(v.getContext(), mAdapter.getBabyId());
        });

        // Closes the drawer and posts an event asking for the date-jump dialog.
        findViewById(R.id.pig_album_nav_jump_date_bar).setOnClickListener(v -> {
            animToX(MAX_DISTANCE);
            EventBus.getDefault().post(new ToBabyDateJumpDialog());
        });

        lvNavigator = (ExpandableListView) findViewById(R.id.lvNavigator);
        //设置属性
        //去掉前面的伸缩图标
        lvNavigator.setGroupIndicator(null);
        // Removes the divider lines between groups and between children.
        lvNavigator.setDivider(null);
        lvNavigator.setChildDivider(null);

        mAdapter = new MemberTimelineNavAdapter(getContext());
        lvNavigator.setAdapter(mAdapter);
        // Claims only horizontal swipes so the drawer can be swiped shut over the list; on a move
        // that is not horizontal it returns false and the list handles it.
        lvNavigator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isListToDratClose = false;
                        pressX = event.getRawX();
                        pressY = event.getRawY();
                        pressPositionX = getTranslationX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        float distanceX = rawX - pressX;
                        float distanceY = rawY - pressY;
                        // Example with a 15dp threshold: dx 20dp and dy 5dp start a drawer drag;
                        // dx 20dp and dy 20dp do not. Once the flag is set, the first part of the
                        // test passes for the rest of the gesture.
                        if (isListToDratClose || (Math.abs(distanceX) > MIN_DRAG_DISTANCE && Math.abs(distanceY) < MIN_DRAG_DISTANCE)) {
                            isListToDratClose = true;
                            // The drawer follows the finger from where it started, clamped between
                            // open (0) and closed (MAX_DISTANCE).
                            float x = pressPositionX + distanceX;
                            if (x < 0) x = 0;
                            else if (x > MAX_DISTANCE) x = MAX_DISTANCE;
                            setTranslationX(x);
                            return true;
                        } else {
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Snaps on release: with no net movement it toggles from its start
                        // position; a left drag under 15dp snaps closed and a longer one opens; a
                        // right drag under 15dp opens and a longer one closes.
                        if (isListToDratClose) {
                            isListToDratClose = false;
                            float disX = event.getRawX() - pressX;
                            if (disX == 0) {
                                if (pressPositionX == MAX_DISTANCE) {
                                    animToX(0);
                                } else {
                                    animToX(MAX_DISTANCE);
                                }
                            } else if (disX < 0) {
                                //向左
                                if (Math.abs(disX) < MIN_DRAG_DISTANCE) {
                                    animToX(MAX_DISTANCE);
                                } else {
                                    animToX(0);
                                }
                            } else {
                                //向右
                                if (Math.abs(disX) < MIN_DRAG_DISTANCE) {
                                    animToX(0);
                                } else {
                                    animToX(MAX_DISTANCE);
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                }
                return false;
            }
        });
        // Group click by bean type: 1 always jumps to its month; 2 jumps only with data; 3 without
        // data is swallowed, and 3 with data and all other types expand or collapse.
        lvNavigator.setOnGroupClickListener((ExpandableListView parent, View v, int groupPosition, long id) -> {
                    MemberTimelineNavBean bean = mAdapter.getGroup(groupPosition);
                    switch (bean.type) {
                        case 1: {
                            // Jumping resets the expanded group and the child selection to index 0
                            // / none, then closes the drawer.
                            EventBus.getDefault().post(new ToBabyScrollToEvent(bean.getMonth(), 0));

                            mAdapter.setCurrentExpendItemIndex(0);
                            mAdapter.setCurrentSelectChildItemIndex(0, -1);

                            animToX(MAX_DISTANCE);
                            return true;
                        }
                        case 2: {
                            if (bean.hasData) {
                                EventBus.getDefault().post(new ToBabyScrollToEvent(bean.getMonth(), 0));
                                mAdapter.setCurrentExpendItemIndex(0);
                                mAdapter.setCurrentSelectChildItemIndex(0, -1);

                                animToX(MAX_DISTANCE);
                            }
                            // A type 2 group without data still consumes the click, so it never
                            // expands.
                            return true;
                        }
                        case 3:
                            // With data there is no break, so control falls through to the default
                            // toggle.
                            if (!bean.hasData) {
                                return true;
                            }
                        default:
                            //其他类型同样展开或收起分组
                            try {
                                // Collapsing runs the arrow back up and resets the expanded index
                                // to 0.
                                if (lvNavigator.isGroupExpanded(groupPosition)) {
                                    lvNavigator.collapseGroup(groupPosition);

                                    // Finds the arrow by a tag equal to the group position; if
                                    // none is found, the next call throws and the catch below
                                    // absorbs it.
                                    ImageView mImageView = lvNavigator.findViewWithTag(groupPosition);
                                    RotateAnimation mRotateAnimation = toUpRotateAnimation(200, mImageView);

                                    mImageView.startAnimation(mRotateAnimation);

                                    mAdapter.setCurrentExpendItemIndex(0);
                                } else {
                                    // Collapses the previously expanded group first, so this path
                                    // keeps at most one group open; index 0 is never collapsed
                                    // here because it also stands for none.
                                    int oldGroup = mAdapter.getCurrentExpendGroupItemIndex();
                                    if (oldGroup > 0) {
                                        lvNavigator.collapseGroup(oldGroup);
                                    }
                                    lvNavigator.expandGroup(groupPosition);


                                    mAdapter.setCurrentExpendItemIndex(groupPosition);

                                    ImageView mImageView = lvNavigator.findViewWithTag(groupPosition);
                                    RotateAnimation mRotateAnimation = toDownRotateAnimation(200, mImageView);

                                    //从开始旋转的角度旋转到结束时的角度
                                    mImageView.startAnimation(mRotateAnimation);
                                }
                            } catch (Throwable e) {
                                // Any failure in the toggle is printed and the click is still
                                // consumed.
                                e.printStackTrace();
                            }
                            return true;
                    }
                }
        );
        // Only children with data react: they become the selection, trigger a redraw, jump the
        // timeline to their month and close the drawer; other children consume the click and do
        // nothing.
        lvNavigator.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
                    MemberTimelineNavBean bean = mAdapter.getChild(groupPosition, childPosition);
                    if (bean != null && bean.hasData) {
                        mAdapter.setCurrentSelectChildItemIndex(groupPosition, childPosition);
                        mAdapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new ToBabyScrollToEvent(bean.getMonth(), 0));
                        //开始收起nav bar
                        animToX(MAX_DISTANCE);
                        return false;
                    }
                    return true;
                }
        );
    }

    //初始为收起状态
    public void init() {
        // Starts closed; the setTranslationX override also hides bg and resets the arrow.
        setTranslationX(MAX_DISTANCE);
    }

    /**
     * 从正上方旋转180°到正下方
     */
    private RotateAnimation toDownRotateAnimation(long duration, final View v) {
        //从0度旋转到-180度，旋转中心为自身中心
        RotateAnimation mRotateAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        //动画播放完，就停在最后一个状态
        mRotateAnimation.setFillAfter(true);
        //设置动画播放时间
        mRotateAnimation.setDuration(duration);
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                v.clearAnimation();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
        return mRotateAnimation;
    }

    /**
     * 从180°旋转到360°
     */
    private RotateAnimation toUpRotateAnimation(long duration, final View v) {
        RotateAnimation mRotateAnimation = new RotateAnimation(180, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(duration);
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                v.clearAnimation();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
        return mRotateAnimation;
    }

    /**
     * A two-argument private method, separate from View.onTouchEvent; it returns true for every
     * event, so the drag bar and content consume all touches sent to them.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressX = event.getRawX();
                pressY = event.getRawY();
                pressPositionX = getTranslationX();
                pressPositionY = getTranslationY();
                dragMode = DRAG_MODE_DETECT;
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float distanceX = rawX - pressX;
                float distanceY = rawY - pressY;
                switch (dragMode) {
                    case DRAG_MODE_DETECT:
                        //检测是哪种模式
                        if (Math.abs(distanceY) > MIN_DRAG_DISTANCE && !isDrawberOpen()) {
                            dragMode = DRAG_MODE_SCROLL_TIMELINE;

                            if (scrollTimelineListener != null) {
                                scrollTimelineListener.onScrollStateChange(true);
                            }
                        } else if (Math.abs(distanceX) > MIN_DRAG_DISTANCE) {
                            dragMode = DRAG_MODE_DRAG_DRAWER;
                        }
                        return true;
                    case DRAG_MODE_SCROLL_TIMELINE:
                        // Uses the raw screen Y as the bar's top margin. Example: with bounds 100
                        // and 1900, rawY 1000 gives margin 1000 and ratio (1000−100)/1800 = 0.5.
                        int topMargin = (int) rawY;
                        if (topMargin < DRAG_MIN_HEIGHT) {
                            topMargin = DRAG_MIN_HEIGHT;
                        } else if (topMargin > DRAG_MAX_HEIGHT) {
                            topMargin = DRAG_MAX_HEIGHT;
                        }
                        moveDragDateBar(true, topMargin);
                        if (scrollTimelineListener != null) {
                            scrollTimelineListener.notifyScrollTo((float) (topMargin - DRAG_MIN_HEIGHT) / (DRAG_MAX_HEIGHT - DRAG_MIN_HEIGHT));
                        }
                        return true;
                    case DRAG_MODE_DRAG_DRAWER:
                        // Same clamped drawer follow as the list handler.
                        float x = pressPositionX + distanceX;
                        if (x < 0) x = 0;
                        else if (x > MAX_DISTANCE) x = MAX_DISTANCE;
                        setTranslationX(x);
                        return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float disX = event.getRawX() - pressX;
                switch (dragMode) {
                    // Still detecting at release means no move passed the threshold, so it is
                    // treated as a tap that toggles the drawer.
                    case DRAG_MODE_DETECT:
                        if (getTranslationX() == MAX_DISTANCE) {
                            animToX(0);
                        } else {
                            animToX(MAX_DISTANCE);
                        }
                        break;
                    // Ends the scroll state that was opened when the mode was chosen.
                    case DRAG_MODE_SCROLL_TIMELINE:
                        if (scrollTimelineListener != null) {
                            scrollTimelineListener.onScrollStateChange(false);
                        }
                        break;
                    case DRAG_MODE_DRAG_DRAWER:
                        // Same snapping rules as the list handler's release.
                        if (disX == 0) {
                            if (pressPositionX == MAX_DISTANCE) {
                                animToX(0);
                            } else {
                                animToX(MAX_DISTANCE);
                            }
                        } else if (disX < 0) {
                            //向左
                            if (Math.abs(disX) < MIN_DRAG_DISTANCE) {
                                animToX(MAX_DISTANCE);
                            } else {
                                animToX(0);
                            }
                        } else {
                            //向右
                            if (Math.abs(disX) < MIN_DRAG_DISTANCE) {
                                animToX(0);
                            } else {
                                animToX(MAX_DISTANCE);
                            }
                        }
                        break;
                }
                // Readies the next gesture even though ACTION_DOWN also resets the mode.
                dragMode = DRAG_MODE_DETECT;
                return true;
        }
        return true;
    }

    /**
     * Animates to 0, the fully open position.
     */
    public void openDrawer() {
        animToX(0);
    }

    /**
     * Animates to MAX_DISTANCE, the closed position.
     */
    public void closeDrawer() {
        animToX(MAX_DISTANCE);
    }

    /**
     * True for any partial offset too, so a half-dragged drawer counts as open.
     */
    public boolean isDrawberOpen() {
        return getTranslationX() < MAX_DISTANCE;
    }

    /**
     * Animates translationX to x; when starting from closed it shows the open-state bar and
     * background first, and on end or cancel it sets the state from the final position.
     */
    private void animToX(float x) {
        animate().translationX(x)
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (getTranslationX() == MAX_DISTANCE) {
                            setDragBarState(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (getTranslationX() == MAX_DISTANCE) {
                            setDragBarState(false);
                        } else {
                            setDragBarState(true);
                        }
                        // Clears the listener, since the view's animator keeps it and later
                        // animate() calls on this view would otherwise still run it.
                        animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (getTranslationX() == MAX_DISTANCE) {
                            setDragBarState(false);
                        } else {
                            setDragBarState(true);
                        }
                        animate().setListener(null);
                    }
                }).start();
    }

    /**
     * Keeps the drag-bar state in step with every direct position change: at or beyond
     * MAX_DISTANCE it shows the closed state, otherwise the open state.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        if (translationX >= MAX_DISTANCE) {
            setDragBarState(false);
        } else {
            setDragBarState(true);
        }
    }

    /**
     * Open turns the arrow to 180 degrees and shows bg; closed turns it back to 0 and hides bg.
     */
    private void setDragBarState(boolean isShow) {
        if (isShow) {
            findViewById(R.id.pig_album_nav_drag_bar_ivv).animate().rotation(180).start();
            bg.setVisibility(VISIBLE);
        } else {
            findViewById(R.id.pig_album_nav_drag_bar_ivv).animate().rotation(0).start();
            bg.setVisibility(GONE);
        }
    }

    /**
     * Only bg registers this view as its click listener, so a click outside the content closes the
     * drawer.
     */
    @Override
    public void onClick(View v) {
        animToX(MAX_DISTANCE);
    }

    private ScrollTimelineListener scrollTimelineListener;

    public interface ScrollTimelineListener {
        /**
         * Called with true when a vertical drag starts and with false when it ends.
         */
        void onScrollStateChange(boolean isDraging);

        /**
         * @param p ，0～1 的比例
         */
        void notifyScrollTo(float p);
    }

    public void setScrollTimelineListener(ScrollTimelineListener scrollTimelineListener) {
        this.scrollTimelineListener = scrollTimelineListener;
    }

    private DateDragBarTextProvider dateDragBarTextProvider;

    /**
     * Supplies the date text shown in the widened drag bar; returning null skips the text update.
     */
    public interface DateDragBarTextProvider {
        String getDateDragBarText();
    }

    public void setDateDragBarTextProvider(DateDragBarTextProvider dateDragBarTextProvider) {
        this.dateDragBarTextProvider = dateDragBarTextProvider;
    }

    /**
     * Places the bar from an outside ratio without showing text. A value outside 0–1 resets to the
     * top rather than clamping, so 1.2 gives DRAG_MIN_HEIGHT.
     */
    public void scrollDateBar(float p) {
        if (p < 0 || p > 1) {
            p = 0;
        }
        // Example: p 0.5 with bounds 100 and 1900 gives top margin 1000.
        int topMargin = (int) (DRAG_MIN_HEIGHT + p * (DRAG_MAX_HEIGHT - DRAG_MIN_HEIGHT));
        moveDragDateBar(false, topMargin);
    }

    /**
     * Only the user's drag passes true, so outside syncs never show the date text.
     */
    private void moveDragDateBar(boolean canShowDateText, int y) {
        ViewHelper.resetLayoutParams(dragBar).setTopMargin(y).requestLayout();
        if (canShowDateText) {
            showDateDragBarText();
        }
    }

    /**
     * Acts as an idle timer: every text update pushes an item, and 500 ms after the last one the
     * bar collapses to its icon.
     */
    private PublishSubject showDateDragBarPS;
    private String showDateDragBarStr;

    /**
     * Each call fetches fresh text, restarts the debounce, and widens the bar first if it is
     * collapsed.
     */
    public void showDateDragBarText() {
        if (dateDragBarTextProvider == null) return;
        showDateDragBarStr = dateDragBarTextProvider.getDateDragBarText();
        if (showDateDragBarStr == null) return;
        // Created on first use only; the same subscription then serves every later call.
        if (showDateDragBarPS == null) {
            showDateDragBarPS = PublishSubject.create();
            showDateDragBarPS.debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
                @Override
                public void onNext(String str) {
                    // After the drag goes quiet, shows the icon again and shrinks the bar,
                    // recording the new target width.
                    showDateBar(null);
                    showDateDragBarAnim(MIN_DATE_DRAG_BAR_WIDTH);
                    dateDragBarWidth = MIN_DATE_DRAG_BAR_WIDTH;
                }
            });
        }
        showDateDragBarPS.onNext("");

        // When the bar is not yet wide, it expands first and the text appears once the animation
        // reaches full width; when it is already wide, the text updates at once.
        if (dateDragBarWidth < MAX_DATE_DRAG_BAR_WIDTH) {
            dateDragBarWidth = MAX_DATE_DRAG_BAR_WIDTH;
            showDateDragBarAnim(MAX_DATE_DRAG_BAR_WIDTH);
        } else {
            showDateBar(showDateDragBarStr);
        }
    }

    /**
     * Holds the target width of the last animation, not the measured width.
     */
    private int dateDragBarWidth = MIN_DATE_DRAG_BAR_WIDTH;
    private ValueAnimator dateDragBarAnim;

    /**
     * Animates the bar's width from its current measured width to toWidth.
     */
    private void showDateDragBarAnim(int toWidth) {
        if (dateDragBarAnim != null) {
            // Update listeners are removed before cancelling, so the old animation stops changing
            // the width.
            dateDragBarAnim.removeAllUpdateListeners();
            dateDragBarAnim.cancel();
        }
        dateDragBarAnim = ValueAnimator.ofInt(dragBar.getMeasuredWidth(), toWidth);
        dateDragBarAnim.addUpdateListener(animation -> {
            int width = (int) animation.getAnimatedValue();
            ViewHelper.resetLayoutParams(dragBar)
                    .setWidth(width)
                    .requestLayout();
            // On reaching the target it drops the reference; only the expansion to full width
            // shows the text.
            if (width == toWidth) {
                dateDragBarAnim.removeAllUpdateListeners();
                dateDragBarAnim = null;
                if (toWidth == MAX_DATE_DRAG_BAR_WIDTH) {
                    showDateBar(showDateDragBarStr);
                }
            }
        });
        dateDragBarAnim.start();
    }

    /**
     * str only picks the branch; the text shown is the showDateDragBarStr field plus four trailing
     * spaces.
     */
    private void showDateBar(String str) {
        if (TextUtils.isEmpty(str)) {
            dragBarPressState.setText(null);
            dragBarNormalState.setVisibility(VISIBLE);
            dragBarPressState.setVisibility(GONE);
        } else {
            dragBarPressState.setText(showDateDragBarStr + "    ");
            dragBarNormalState.setVisibility(GONE);
            dragBarPressState.setVisibility(VISIBLE);
        }
    }
}
