/*
 * Shows a grid adapter's media items full screen in a ViewPager. launchActivity hands the adapter
 * over as a sticky EventBus EnterBean, and onCreate reads it once. Pages map to grid positions
 * through mPositions, so the grid's header, footer and other non-media rows get no page. Selecting
 * goes straight through the grid adapter's toggleSelect, and mChanged records which grid positions
 * flipped. onBackPressed returns that list and the grid position of the last page shown, as the
 * result for request code 9200.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.timehut.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The photos and videos of the local gallery full screen, one a page, from the one tapped in the
 * grid. The check mark selects the page shown, as in the grid; going back tells the grid which
 * cells changed and where the preview ended.
 */
public class PhotoLocalFullscreenActivity extends AppCompatBaseActivity {

    @BindView(R.id.cl_root_view)
    ConstraintLayout clRootView;

    private ViewPager mVP;
    private View mTopBar;
    private View mBottomBar;
    private ImageView mSelectIV;
    private TextView mCountTV;

    private SimplePhotoLocalGridAdapter2 mGridAdapter;
    /** The grid positions of the pages. */
    private final List<Integer> mPositions = new ArrayList<>();
    /**
     * Grid positions whose selection flipped an odd number of times here: toggling the same cell a
     * second time takes it out again.
     */
    private final ArrayList<Integer> mChanged = new ArrayList<>();
    /**
     * An index into mPositions (a page), not a grid position.
     */
    private int mStartPage;

    /** The grid the preview belongs to and the cell tapped; sticky, read when the screen opens. */
    public static class EnterBean {
        final SimplePhotoLocalGridAdapter2 adapter;
        final int position;

        EnterBean(SimplePhotoLocalGridAdapter2 adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }

    public static void launchActivity(Activity activity, SimplePhotoLocalGridAdapter2 adapter, int position) {
        // The adapter cannot travel in an Intent, so it goes as a sticky event posted before the
        // activity starts; onCreate removes it.
        EventBus.getDefault().postSticky(new EnterBean(adapter, position));
        activity.startActivityForResult(new Intent(activity, PhotoLocalFullscreenActivity.class), 9200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the sticky event stops a later launch from reading a stale bean. When none is
        // waiting, as when the activity is recreated without launchActivity, there is nothing to
        // show and the screen closes.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (bean == null) {
            finish();
            return;
        }
        mGridAdapter = bean.adapter;
        List<MediaEntity> data = mGridAdapter.getData();
        // Builds the page-to-grid mapping: data [header, photo, photo, header, video] tapped at 4
        // gives mPositions [1, 2, 4] and mStartPage 2. A tapped position that is not a media item
        // leaves mStartPage at 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isMediaItem()) {
                if (i == bean.position) {
                    mStartPage = mPositions.size();
                }
                mPositions.add(i);
            }
        }

        setContentView(R.layout.photo_local_fullscreen_activity);
        ButterKnife.bind(this);
        mVP = findViewById(R.id.photo_local_fullscreen_vp);
        mTopBar = findViewById(R.id.photo_local_fullscreen_top_bar);
        mBottomBar = findViewById(R.id.photo_local_fullscreen_bottom_bar);
        mSelectIV = findViewById(R.id.photo_local_fullscreen_select);
        mCountTV = findViewById(R.id.photo_local_fullscreen_count);
        findViewById(R.id.photo_local_fullscreen_back).setOnClickListener(v -> onBackPressed());
        mCountTV.setOnClickListener(v -> onBackPressed());
        mSelectIV.setOnClickListener(v -> toggleCurrent());

        mVP.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int page) {
                // page is a pager index; getEntity maps it through mPositions back into the
                // adapter's data.
                MediaEntity e = getEntity(page);
                return PhotoLocalFullscreenFragment.newInstance(page, e.getLocalPath(), e.isVideo());
            }

            @Override
            public int getCount() {
                return mPositions.size();
            }
        });
        mVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                refreshSelectState();
                // Carries the grid position of the new page, not the page index.
                EventBus.getDefault().post(new ScrollPhotoGridEvent(mPositions.get(page)));
            }
        });
        mVP.setCurrentItem(mStartPage);
        // Also drawn directly, because no page change is reported when the start page is already
        // current, as for page 0.
        refreshSelectState();
    }

    private MediaEntity getEntity(int page) {
        // Reads the adapter's live list, so mPositions stays valid only while the grid data is
        // unchanged.
        return mGridAdapter.getData().get(mPositions.get(page));
    }

    private void toggleCurrent() {
        // Works on the grid position of the page shown.
        int position = mPositions.get(mVP.getCurrentItem());
        // toggleSelect returns false when the limit is reached and shows the message itself, so
        // nothing is recorded in that case.
        if (mGridAdapter.toggleSelect(position)) {
            if (mChanged.contains(position)) {
                // Integer.valueOf makes this remove(Object); remove(int) would drop the element at
                // that index instead.
                mChanged.remove(Integer.valueOf(position));
            } else {
                mChanged.add(position);
            }
            refreshSelectState();
        }
    }

    private void refreshSelectState() {
        // With no pages, getEntity would fail on mPositions.get.
        if (mPositions.isEmpty())
            return;
        MediaEntity e = getEntity(mVP.getCurrentItem());
        mSelectIV.setImageResource(e.isChecked() ? R.drawable.chk_selected : R.drawable.chk_unselect);
        // The count is the grid adapter's whole selection, including cells selected before the
        // preview opened.
        mCountTV.setText(Global.getString(R.string.next) + "(" + mGridAdapter.getSelectedItemCount() + ")");
    }

    /** Photo pages: a tap shows or hides the bars. */
    public void showOrHideControlBar() {
        boolean show = mTopBar.getVisibility() != View.VISIBLE;
        mTopBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Video pages: the player's own controls take the bottom of the screen. */
    public void hideVideoControlBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.GONE);
    }

    /** Back on a photo page: both bars show again. */
    public void resetVideoControlBar() {
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Every flipped grid position, whether now selected or unselected, so the grid can rebind
        // each one.
        data.putIntegerArrayListExtra("newlySelectList", mChanged);
        // exitPosition is left out when there are no pages, since there is then no current page to
        // map.
        if (!mPositions.isEmpty()) {
            data.putExtra("exitPosition", mPositions.get(mVP.getCurrentItem()));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
