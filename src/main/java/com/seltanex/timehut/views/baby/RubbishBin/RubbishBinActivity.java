/*
 * Shows the deleted moments of one baby as a list that loads page by page, and lets the user
 * select some of them and restore them on the server. Startup finds the baby or member on a
 * background thread, then asks the ActivityDataLoadController for LOAD_INIT_DATA. The controller's
 * network step calls listRecyleBin with callback, which adds the page to list and reports success.
 * Success asks for the next page a second later while next_page is positive. The selected ids live
 * in checkIds, which the adapter shares. Recover sends them as DATA_EDIT, then rebuilds the nav
 * bar and closes the screen.
 */
package com.seltanex.timehut.views.baby.RubbishBin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMomentDeleted;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.RecyledBin;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import velvenor.freedom.os.ActivityDataLoadController;
import velvenor.freedom.os.LoadDataAction;
import velvenor.freedom.os.LoadDataCallback;
import velvenor.freedom.os.SuccessResult;

public class RubbishBinActivity extends BaseActivityV2 implements LoadDataAction, LoadDataCallback {

	/**
	 * Request types passed through mActivityDataLoadController and switched on in
	 * loadDataFromNetWork and the success and failure handlers.
	 */
	public static final int LOAD_INIT_DATA = 1;
	public static final int DATA_EDIT = 2;

	/**
	 * next_page is the page number sent with each list request; it starts at 0 and takes the
	 * server's value after each page, and paging stops once it is 0 or less.
	 */
	private int currentPage = 0, next_page = 0;

	private LinearLayout layoutSelectAllBtn;
	private RelativeLayout layouSelectedAll;
	private TextView layoutMultiModeCount;
	private TextView tvContentNum;
	private TextView btnRecover;
	private ListView lvRubbishBin;
	private TextView layoutHead_DeSelectedAll;
	private TextView layoutHead_SelectedAll;
	private ImageView btnCloseTipForRubbish;
	private TextView tvDiaryDetail;
	private ImageView imgContentDetail;

	private RecyledBinAdapter recyledBinAdapter;
	private IMember mMember;
	private Baby mBaby;
	private List<NMomentDeleted> list;
	/**
	 * Load attempts left after a failure: starting from 3, a failing first page is retried at most
	 * twice before the screen gives up.
	 */
	private int retry = 3;
	/**
	 * Ids of the moments chosen for recovery, shared with the adapter so rows can show their
	 * checked state; callers check contains before adding so each id appears once.
	 */
	private Vector<String> checkIds = new Vector<>();
	private Handler handler = new Handler();
	private long babyId;
	private ActivityDataLoadController mActivityDataLoadController;

	@Override
	public int onCreateBase(){
		return R.layout.rubbishbin;
	}

	@Override
	protected void getIntentDataInActivityBase( Bundle savedInstanceState){
		mActivityDataLoadController = new ActivityDataLoadController(this, this);

		// The member found by user_id takes precedence over babyId in getBabyId; babyId stays -1
		// when the intent carries no "id", as with launchActivity.
		babyId = getIntent().getLongExtra("id", -1);
		mMember = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("user_id"));
	}

	@Override
	protected void initActivityBaseView(){
		setTitle(R.string.setting_bin);

		layoutSelectAllBtn = (LinearLayout) findViewById(R.id.layoutSelectAllBtn);
		btnCloseTipForRubbish = (ImageView) findViewById(R.id.btnCloseTipForRubbish);
		tvContentNum = (TextView) findViewById(R.id.tvContentNum);
		layoutMultiModeCount = (TextView) findViewById(R.id.layoutMultiModeCount);
		btnRecover = (TextView) findViewById(R.id.btnRecover);
		lvRubbishBin = (ListView) findViewById(R.id.lvRubbishBin);
		layouSelectedAll = (RelativeLayout) findViewById(R.id.layouSelectedAll);
		layoutHead_SelectedAll = (TextView) findViewById(R.id.layoutHead_SelectedAll);
		layoutHead_DeSelectedAll = (TextView) findViewById(R.id.layoutHead_DeSelectedAll);
		tvDiaryDetail = (TextView) findViewById(R.id.tvDiaryDetail);
		imgContentDetail = (ImageView) findViewById(R.id.imgContentDetail);

		btnRecover.setOnClickListener(listener);
		layoutHead_SelectedAll.setOnClickListener(listener);
		layoutHead_DeSelectedAll.setOnClickListener(listener);
		btnCloseTipForRubbish.setOnClickListener(listener);
		layoutSelectAllBtn.setOnClickListener(listener);
		layouSelectedAll.setOnClickListener(listener);
		tvDiaryDetail.setOnClickListener(listener);
		imgContentDetail.setOnClickListener(listener);

		lvRubbishBin.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void loadDataOnCreate(){
		// Creates the empty list and the adapter first, so the count label reads zero rather than
		// staying blank while the first page loads.
		updateUI();

		showDataLoadProgressDialog();
		ThreadHelper.runOnPrimeThread(new Runnable() {
			@Override
			public void run() {
				// The baby lookup runs off the main thread; if neither a baby nor a member can be
				// found, there is no id to query, so the screen closes.
				mBaby = BabyProvider.getInstance().getBabyById(babyId);
				if (mBaby == null && mMember == null){
					hideProgressDialog();
					finish();
				}else{
					loadData();
				}
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks do nothing until a baby or member is known, because recovery and selection
			// need getBabyId.
			if (mBaby == null && mMember == null)
				return;
			switch (v.getId()) {
				case R.id.btnRecover:
					if (checkIds.size() > 0) {
						// Joins the ids with a trailing comma after each one, e.g. ids "a" and "b"
						// become "a,b,", and this string is what DATA_EDIT receives as params[0].
						String id = "";
						for (String string : checkIds) {
							id += string + ",";
						}

						mActivityDataLoadController.loadData(ActivityDataLoadController.LOAD_FROM.FROM_NETWORK, DATA_EDIT, id);
					} else {
						// With nothing selected, Recover simply closes the screen.
						finish();
					}
					break;
				case R.id.layoutSelectAllBtn:
					if (layouSelectedAll.getVisibility() == View.VISIBLE) {
						layouSelectedAll.setVisibility(View.GONE);
					} else {
						layouSelectedAll.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.layouSelectedAll:
					layouSelectedAll.setVisibility(View.GONE);
					break;
				case R.id.layoutHead_SelectedAll:
					// Hides the select-all menu by sending a click to its layout, which runs the
					// layouSelectedAll case.
					layouSelectedAll.performClick();
					if (list != null) {
						for (NMomentDeleted item : list) {
							if (!checkIds.contains(item.id)) {
								checkIds.add(item.id);
							}
						}
					}
					updateUI();
					break;
				case R.id.layoutHead_DeSelectedAll:
					layouSelectedAll.performClick();
					checkIds.clear();
					updateUI();
					break;
				case R.id.btnCloseTipForRubbish:
					Global.setRubbishBinTips();
					break;
				case R.id.tvDiary:
					showMomentDetail(v);
					break;
				case R.id.imgContent:
					showMomentDetail(v);
					break;
				// Either detail view closes the full-screen preview and brings back the action bar
				// and the list; onBackPressed uses the same path.
				case R.id.imgContentDetail:
				case R.id.tvDiaryDetail:
					showActionBar();
					hideProgressDialog();
					findViewById(R.id.tvDiaryDetail).setVisibility(View.GONE);
					findViewById(R.id.imgContentDetail).setVisibility(View.GONE);
					findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};



	private void loadData(){
		mActivityDataLoadController.loadData(ActivityDataLoadController.LOAD_FROM.FROM_NETWORK, LOAD_INIT_DATA);
	}


	/**
	 * Safe to call before any data arrives: it creates the list and adapter only once, and the
	 * adapter keeps those same list and checkIds objects, so later changes only need
	 * notifyDataSetChanged.
	 */
	private void updateUI() {
		if (list == null) {
			list = new ArrayList<NMomentDeleted>();
		}
		if (recyledBinAdapter == null) {
			recyledBinAdapter = new RecyledBinAdapter(RubbishBinActivity.this, listener, list, checkIds);
			lvRubbishBin.setAdapter(recyledBinAdapter);
		}
		recyledBinAdapter.notifyDataSetChanged();

		refreshtvContentNum();
		refreshCheckedCount();
	}

	private void showMomentDetail(View v) {
		int position = -1;
		// Row views carry their list position as a tag; the image keeps it under the R.id.itemIcon
		// key, and the diary text keeps it as its plain tag.
		if (v.getId() == R.id.imgContent) {
			position = (Integer) v.getTag(R.id.itemIcon);
		} else {
			position = (Integer) v.getTag();
		}
		if (v.getId() == R.id.tvDiary) {
			hideActionBar();
			findViewById(R.id.tvDiaryDetail).setVisibility(View.VISIBLE);
			findViewById(R.id.imgContentDetail).setVisibility(View.GONE);
			findViewById(R.id.layoutContent).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvDiaryDetail)).setText(list.get(position).content);
		} else if (list.get(position).isPicture()) {
			hideActionBar();
			findViewById(R.id.imgContentDetail).setVisibility(View.VISIBLE);
			findViewById(R.id.tvDiaryDetail).setVisibility(View.GONE);
			findViewById(R.id.layoutContent).setVisibility(View.GONE);
			showDataLoadProgressDialog();
			ImageLoaderHelper.getInstance().show(list.get(position).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
				(ImageView) findViewById(R.id.imgContentDetail),
				new ImageLoaderListener() {
					@Override
					public void OnImageLoaderSuccess(String imageUri, Bitmap loadedImage) {
						hideProgressDialog();
					}

					@Override
					public void OnImageLoaderFail(String imageUri) {
						hideProgressDialog();
					}
				});
		} else if (list.get(position).isVideo()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (!TextUtils.isEmpty(list.get(position).video_path)) {
				intent.setDataAndType(Uri.parse(list.get(position).video_path), "video/*");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		}
	}

	private void refreshCheckedCount() {
		layoutMultiModeCount.setText(Global.getString(R.string.selected_count, checkIds.size()));
	}

	private void refreshtvContentNum() {
		if (list == null) {
			tvContentNum.setText(Global.getString(R.string.label_rubbish_number, Global.getString(R.string.string_3_dot)));
		} else {
			tvContentNum.setText(Global.getString(R.string.label_rubbish_number, String.valueOf(list.size())));
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String momentId = list.get(position).id;
			// Tapping a row toggles its moment id in checkIds, then refreshes the checkmarks and
			// the selected count.
			if (checkIds.contains(momentId)) {
				checkIds.remove(momentId);
			} else {
				checkIds.add(momentId);
			}
			updateUI();
		}
	};

	@Override
	public void onBackPressed() {
		// While a detail view is showing, Back closes it through the click handler instead of
		// leaving the activity.
		if (tvDiaryDetail.getVisibility() == View.VISIBLE || imgContentDetail.getVisibility() == View.VISIBLE) {
			tvDiaryDetail.performClick();
		} else {
			super.onBackPressed();
		}
	}

	THDataCallback<RecyledBin> callback = new THDataCallback<RecyledBin>() {
		@Override
		public void dataLoadSuccess(int request, RecyledBin object) {
			hideProgressDialog();

			// Each page is appended, so list grows across pages, and next_page tells
			// onLoadDataSuccess whether to fetch more.
			currentPage = object.current_page;
			next_page = object.next_page;
			if (list == null) {
				list = new ArrayList<NMomentDeleted>();
			}
			list.addAll(object.moments);

			onLoadDataSuccess(ActivityDataLoadController.LOAD_FROM.FROM_NETWORK, LOAD_INIT_DATA);
		}

		@Override
		public void dataLoadFail(int request, ServerError error) {
			onLoadDataFailure(ActivityDataLoadController.LOAD_FROM.FROM_NETWORK, LOAD_INIT_DATA, null);
		}
	};

	@Override
	public Exception loadDataFromMemory(int requestType, Object... params) {
		return null;
	}

	@Override
	public Exception loadDataFromFile(int requestType, Object... params) {
		return null;
	}

	@Override
	public Exception loadDataFromDB(int requestType, Object... params) {
		return null;
	}

	@Override
	public Exception loadDataFromNetWork(int requestType, Object... params) {
		switch (requestType){
			case LOAD_INIT_DATA:
				// Only starts the request; the result arrives later in callback, so this branch
				// returns null.
				NMomentFactory.getInstance().listRecyleBin(getBabyId(), next_page, callback);
				break;
			case DATA_EDIT:
				try {
					// Recovery runs right here on the loader's call, and the method returns a
					// SuccessResult or the caught exception.
					NMomentFactory.getInstance().recoverDeleted(getBabyId(), (String) params[0]);
					return new SuccessResult();
				}catch (Exception e){
					return e;
				}
		}
		return null;
	}

	private long getBabyId(){
		// Relies on loadDataOnCreate having made sure that at least one of mMember and mBaby is
		// set.
		if(mMember != null)
			return mMember.getBabyId();
		return mBaby.getId();
	}

	@Override
	public void onLoadDataSuccess(ActivityDataLoadController.LOAD_FROM from, int requestType, Object... params) {
		switch (requestType){
			case LOAD_INIT_DATA:
				updateUI();
				// Once any page has loaded, retry becomes 0, so a later failure takes it below
				// zero and no further attempt is made.
				retry = 0;

				// keep fetching pages while the server reports a next one
				if (next_page > 0) {
					// Each further page is requested one second after the last one is shown, and
					// this repeats until the server sends no next page.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					}, 1000);
				}
				break;
			case DATA_EDIT:
				showDataLoadProgressDialog();
				THToast.show(R.string.prompt_rubbish_recover_success);
				ThreadHelper.runOnPrimeThread(new Runnable() {
					@Override
					public void run() {
						try {
							// After a restore, the event navigation is rebuilt on a background
							// thread; its errors are only printed, so the screen closes either
							// way.
							NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(getBabyId(), null);
						}catch (Exception e){
							e.printStackTrace();
						}

						hideProgressDialog();
						finish();
					}
				});
				break;
		}
	}

	@Override
	public void onLoadDataFailure(ActivityDataLoadController.LOAD_FROM from, int requestType, Exception exception, Object... params) {
		switch (requestType){
			case LOAD_INIT_DATA:
				hideProgressDialog();

				retry--;
				// With the starting value of 3, failures leave 2 and then 1, each causing a
				// reload, and the third failure stops the loading.
				if (retry > 0) {
					loadData();
				}
				break;
			case DATA_EDIT:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						THToast.show(R.string.prompt_rubbish_recover_fail);
					}
				});
				break;
		}
	}

	/**
	 * Starts the screen with only a user id, so the baby is found through the member.
	 */
	public static void launchActivity(Context context, String userId) {
		Intent intent = new Intent(context, RubbishBinActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

}
