/*
 * Shows a dialog of up to nine tappable items, each an icon with a string-resource title, and
 * reports which one was tapped. The constructors turn their input into parallel arrays of icon and
 * title resource ids, and the title count sets how many items appear. onCreate inflates the
 * layout, binds the nine fixed slots in initView, then fills and reveals the first slots in
 * initData. A tap on slot n passes the n-th title id and any objects given to setTagObject to the
 * listener, then dismisses the dialog.
 */
package com.seltanex.timehut.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;

import java.util.List;

import velvenor.freedom.controller.PopupMenuIconItem;

public class SquareShareDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private String dialogTitle;
	/**
	 * Number of items to show, taken from the title count; initData reveals every slot whose index
	 * is below it.
	 */
	private int mDialogRowCount = 1;
	/**
	 * Extra objects handed unchanged to the listener on every item tap; null until setTagObject is
	 * called.
	 */
	private Object[] tagObject;
	/**
	 * Icon and title resource ids in parallel, index n belonging to slot n; at most nine entries
	 * fit the fixed slots.
	 */
	private int[] iconRes;
	private int[] titleStrs;
	
	/**
	 * Fixed nine slots matching the nine button, icon and title ids in the layout; filled in
	 * initView.
	 */
	private LinearLayout[] itemLLs = new LinearLayout[9];
	private ImageView[] itemIVs = new ImageView[9];
    private TextView[] itemTVs = new TextView[9];
	
	private SquareShareDialogItemClickListener mListener;
	/**
	 * Copies each item's icon and title id into new arrays sized to the list, so later changes to
	 * the list do not reach the dialog.
	 */
	public SquareShareDialog(Context context, List<PopupMenuIconItem> icon_titles, SquareShareDialogItemClickListener itemListener) {
        super(context, R.style.theme_dialog_transparent2);
        mContext = context;

        mDialogRowCount = icon_titles.size();
        iconRes = new int[mDialogRowCount];
        titleStrs = new int[mDialogRowCount];
        for (int i = 0; i < icon_titles.size(); i++) {
            iconRes[i] = icon_titles.get(i).icon;
            titleStrs[i] = icon_titles.get(i).titleId;
        }

        setItemCliclkListener(itemListener);
    }

	/**
	 * Keeps the caller's arrays as given; the row count comes from titleStrs, and a null iconRes
	 * leaves the icon views untouched in initData.
	 */
	public SquareShareDialog(Context context, int[] iconRes, int[] titleStrs, SquareShareDialogItemClickListener itemListener) {
		super(context, R.style.theme_dialog_transparent2);
		mContext = context;
		this.mDialogRowCount = titleStrs.length;
        this.iconRes = iconRes;
		this.titleStrs = titleStrs;
		
		setItemCliclkListener(itemListener);
	}

	public SquareShareDialog(Context context, List<PopupMenuIconItem> icon_titles, String dialogTitle, SquareShareDialogItemClickListener itemListener) {
        this(context, icon_titles, itemListener);
        // The title is stored after delegating; it is first read in initView, which runs later
        // from onCreate.
        this.dialogTitle = dialogTitle;
    }
	
	public void setTagObject(Object... obj) {
		this.tagObject = obj;
	}
	
	public void setItemCliclkListener(SquareShareDialogItemClickListener itemListener) {
		this.mListener = itemListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since every findViewById there looks in it.
		setContentView(R.layout.square_share_dialog);
		
		setCanceledOnTouchOutside(true);
		
		// initView must run first so the slot arrays are filled before initData writes into them.
		initView();
		initData();
	}
	
	private void initView() {
		itemLLs[0] = (LinearLayout) findViewById(R.id.squareShareDialog_btn1);
		itemLLs[1] = (LinearLayout) findViewById(R.id.squareShareDialog_btn2);
		itemLLs[2] = (LinearLayout) findViewById(R.id.squareShareDialog_btn3);
		itemLLs[3] = (LinearLayout) findViewById(R.id.squareShareDialog_btn4);
		itemLLs[4] = (LinearLayout) findViewById(R.id.squareShareDialog_btn5);
		itemLLs[5] = (LinearLayout) findViewById(R.id.squareShareDialog_btn6);
		itemLLs[6] = (LinearLayout) findViewById(R.id.squareShareDialog_btn7);
		itemLLs[7] = (LinearLayout) findViewById(R.id.squareShareDialog_btn8);
        itemLLs[8] = (LinearLayout) findViewById(R.id.squareShareDialog_btn9);
		
		itemIVs[0] = (ImageView) findViewById(R.id.squareShareDialog_icon1);
		itemIVs[1] = (ImageView) findViewById(R.id.squareShareDialog_icon2);
		itemIVs[2] = (ImageView) findViewById(R.id.squareShareDialog_icon3);
		itemIVs[3] = (ImageView) findViewById(R.id.squareShareDialog_icon4);
		itemIVs[4] = (ImageView) findViewById(R.id.squareShareDialog_icon5);
		itemIVs[5] = (ImageView) findViewById(R.id.squareShareDialog_icon6);
		itemIVs[6] = (ImageView) findViewById(R.id.squareShareDialog_icon7);
		itemIVs[7] = (ImageView) findViewById(R.id.squareShareDialog_icon8);
        itemIVs[8] = (ImageView) findViewById(R.id.squareShareDialog_icon9);
		
		itemTVs[0] = (TextView) findViewById(R.id.squareShareDialog_title1);
		itemTVs[1] = (TextView) findViewById(R.id.squareShareDialog_title2);
		itemTVs[2] = (TextView) findViewById(R.id.squareShareDialog_title3);
		itemTVs[3] = (TextView) findViewById(R.id.squareShareDialog_title4);
		itemTVs[4] = (TextView) findViewById(R.id.squareShareDialog_title5);
		itemTVs[5] = (TextView) findViewById(R.id.squareShareDialog_title6);
		itemTVs[6] = (TextView) findViewById(R.id.squareShareDialog_title7);
		itemTVs[7] = (TextView) findViewById(R.id.squareShareDialog_title8);
        itemTVs[8] = (TextView) findViewById(R.id.squareShareDialog_title9);
		
		// The cancel button shares onClick; its id matches no case, so a tap on it only dismisses,
		// provided a listener is set.
		findViewById(R.id.squareShareDialog_cancelBtn).setOnClickListener(this);
		for(LinearLayout v : itemLLs)
			v.setOnClickListener(this);
        // The heading is replaced only when a non-empty title was given; otherwise the layout's
        // own text stays.
        if( !TextUtils.isEmpty(dialogTitle) ){
            TextView titleTV = (TextView)findViewById(R.id.squareShareDialog_title);
            titleTV.setText(dialogTitle);
        }
	}
	
	private void initData() {
		// Titles are written from slot 0 upward, one per entry, so the array must not hold more
		// than nine.
		for(int i=0; i<titleStrs.length; i++) {
			itemTVs[i].setText(titleStrs[i]);
		}
		
		if( iconRes != null ){
            // Each given icon is set and made visible; slots past the icon array keep their layout
            // state.
            for(int i=0; i<iconRes.length; i++){
                itemIVs[i].setImageResource(iconRes[i]);
                itemIVs[i].setVisibility(View.VISIBLE);
            }
        }
		
		// Slots 1 to 8 are shown when the count exceeds their index, e.g. a count of 3 reveals
		// slots 1 and 2; slot 0 is never changed here, so its visibility comes from the layout.
		if(mDialogRowCount > 8)
            itemLLs[8].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 7)
			itemLLs[7].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 6)
			itemLLs[6].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 5)
			itemLLs[5].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 4)
			itemLLs[4].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 3)
			itemLLs[3].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 2)
			itemLLs[2].setVisibility(View.VISIBLE);
		if(mDialogRowCount > 1)
			itemLLs[1].setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click is ignored and the dialog stays open.
		if(mListener==null)
			return;
		
		// Slot n reports titleStrs[n], so the listener tells items apart by title resource id
		// rather than position.
		switch (v.getId()) {
		case R.id.squareShareDialog_btn1:
			mListener.clickSquareShareDialogItem(titleStrs[0], tagObject);
			break;
		case R.id.squareShareDialog_btn2:
			mListener.clickSquareShareDialogItem(titleStrs[1], tagObject);
			break;
		case R.id.squareShareDialog_btn3:
			mListener.clickSquareShareDialogItem(titleStrs[2], tagObject);
			break;
		case R.id.squareShareDialog_btn4:
			mListener.clickSquareShareDialogItem(titleStrs[3], tagObject);
			break;
		case R.id.squareShareDialog_btn5:
			mListener.clickSquareShareDialogItem(titleStrs[4], tagObject);
			break;
		case R.id.squareShareDialog_btn6:
			mListener.clickSquareShareDialogItem(titleStrs[5], tagObject);
			break;
		case R.id.squareShareDialog_btn7:
			mListener.clickSquareShareDialogItem(titleStrs[6], tagObject);
			break;
		case R.id.squareShareDialog_btn8:
			mListener.clickSquareShareDialogItem(titleStrs[7], tagObject);
			break;
        case R.id.squareShareDialog_btn9:
            mListener.clickSquareShareDialogItem(titleStrs[8], tagObject);
            break;

		default:
			break;
		}
		// Every click that gets past the listener check, cancel included, closes the dialog after
		// any callback.
		this.dismiss();
	}

	/**
	 * Callback receiving the tapped item's title resource id and the tag objects, which are null
	 * if none were set.
	 */
	public interface SquareShareDialogItemClickListener {
		void clickSquareShareDialogItem(int titleId, Object... obj);
	}
}
