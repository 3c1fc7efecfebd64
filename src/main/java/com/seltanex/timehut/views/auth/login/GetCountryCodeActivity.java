/*
 * Shows a searchable list of countries with dialing codes and returns the one the user picks to
 * the caller. Entries come from two string-array resources: the full list is sorted by pinyin, and
 * then the common list is put at its head. A side bar jumps to the first entry for a letter. A
 * text watcher filters mAllCountryList as the user types, taking the common entries out while a
 * keyword is present and putting them back when the keyword is cleared. Tapping an entry sets its
 * name and number as result extras and finishes the activity.
 */
package com.seltanex.timehut.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.views.auth.login.area.CountryAdapter;
import com.seltanex.timehut.views.auth.login.area.CountryComparator;
import com.seltanex.timehut.views.auth.login.area.CountrySortModel;
import com.seltanex.timehut.views.auth.login.area.GetCountryNameSort;
import com.seltanex.timehut.views.auth.login.area.SideBar;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.timehut.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velvenor.freedom.tools.ChinesePinYinMap;

/**
 * 功能：(获取国家区号)
 */

public class GetCountryCodeActivity extends ActivityBase {

    private static final String TAG = "GetCountryCodeActivity";
    public static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;

    @BindView(R.id.country_iv_cleartext)
    ImageView clearIV;

    @BindView(R.id.country_sidebar)
    SideBar sideBar;

    @BindView(R.id.country_dialog)
    TextView floatTV;

    @BindView(R.id.country_et_search)
    EditText searchET;

    @BindView(R.id.country_rv)
    RecyclerView countryRV;
    /**
     * Kept to scroll the list, both to a side bar letter's position and back to the top after each
     * search change.
     */
    private LinearLayoutManager mLM;

    /**
     * Entries parsed from the common-country array, with empty pinyin and sort letters; these same
     * objects are added at the head of mAllCountryList.
     */
    private List<CountrySortModel> commCountryList;          // 常用国家区号
    /**
     * Shown when no keyword is set: common entries first, then every country sorted by pinyin. The
     * watcher and the clear button change it in place.
     */
    private List<CountrySortModel> mAllCountryList;           //全部国家

    private CountryAdapter mAdapter;

    /**
     * 根据拼音来排列列表里面的数据类
     */
    private CountryComparator pinyinComparator;

    /**
     * 进行搜索和获取首字母的类
     */
    private GetCountryNameSort countryChangeUtil;

    /**
     * The caller gets RESULT_OK under requestCode, with countryName and countryNumber extras, once
     * an entry is tapped.
     */
    public static void launchActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, GetCountryCodeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_get_country_code;
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().setTitle(R.string.choose_area);
        getActionbarBase().setElevation(0);
        initView();
    }

    /**
     * getCountryList must run before getCommCountryList: it sorts the list, and the common entries
     * have to be added after that sort to stay at the head.
     */
    @Override
    protected void loadDataOnCreate() {
        setListener();
        //获取国家列表信息
        getCountryList();
        getCommCountryList();
    }

    private void initView() {
        sideBar.setTextView(floatTV);
        mAllCountryList = new ArrayList<>();
        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();

        Collections.sort(mAllCountryList, pinyinComparator);

        mLM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        countryRV.setLayoutManager(mLM);
        countryRV.setHasFixedSize(true);
        countryRV.setNestedScrollingEnabled(false);

        mAdapter = new CountryAdapter();
        countryRV.setAdapter(mAdapter);
        // The list is still empty here; both load methods fill it and call setData again.
        mAdapter.setData(mAllCountryList);
    }

    private void setListener() {
        clearIV.setOnClickListener(v -> {
            // The list is sorted while the common entries are still out of it. Setting empty text
            // then runs myTextWatcher, which puts the common entries back at the head and shows
            // mAllCountryList again.
            Collections.sort(mAllCountryList, pinyinComparator);
            searchET.setText("");
            mAdapter.setData(mAllCountryList);
        });
        searchET.addTextChangedListener(myTextWatcher);
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Only the first character of the touched letter is used. A result of -1 means no
            // section starts with it, and the list then stays where it is.
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mLM.scrollToPositionWithOffset(position, 0);
            }
        });

        mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<CountrySortModel>) (position, item) -> {
            String keyword = searchET.getText().toString();
            String countryName;
            String countryNumber;

            // With a keyword, position indexes the filtered list the adapter shows, so the same
            // search is run again on mAllCountryList to find that entry. This relies on search
            // giving the same result for the same keyword and list.
            if (keyword.length() > 0) {
                List<CountrySortModel> filterDateList = countryChangeUtil.search(keyword, mAllCountryList);
                countryName = filterDateList.get(position).countryName;
                countryNumber = filterDateList.get(position).countryNumber;
            } else {
                countryName = item.countryName;
                countryNumber = item.countryNumber;
            }
            Intent intent = new Intent();
            intent.putExtra("countryName",countryName);
            intent.putExtra("countryNumber",countryNumber);
            setResult(RESULT_OK, intent);
            Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
            finish();
        });
    }

    private SimpleTextWatcher myTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself for its whole body and reattaches at the end, so a text
            // change made meanwhile does not call it again.
            searchET.removeTextChangedListener(myTextWatcher);
            String keyword = searchET.getText().toString();

            if (keyword.equals("")) {
                clearIV.setVisibility(View.INVISIBLE);
            } else {
                clearIV.setVisibility(View.VISIBLE);
            }

            if (keyword.length() > 0) {
                // The first non-empty keyword removes from mAllCountryList every element equal to
                // a common entry. After that, the common entries stay out of the list until the
                // keyword is empty again.
                mAllCountryList.removeAll(commCountryList);
                List<CountrySortModel> filterDateList = countryChangeUtil.search(keyword, mAllCountryList);
                mAdapter.setData(filterDateList);
            } else {
                // Removing first means the common entries end up at the head exactly once, whether
                // or not a keyword had already taken them out.
                mAllCountryList.removeAll(commCountryList);
                mAllCountryList.addAll(0, commCountryList);
                mAdapter.setData(mAllCountryList);
            }
            mLM.scrollToPositionWithOffset(0, 0);     //搜索滚动置顶
            searchET.addTextChangedListener(myTextWatcher);
        }
    };

    //获取国家列表信息
    private void getCountryList() {
        // true makes getListFromRaw fill in the pinyin and the sort letter of each entry.
        mAllCountryList.addAll(
                getListFromRaw(true, R.array.country_code_list)   //加载所有国家
        );

        Collections.sort(mAllCountryList, pinyinComparator);//根据a-z进行排序源数据
        mAdapter.setData(mAllCountryList);
    }

    //获取常用国家
    private void getCommCountryList() {
        // false leaves pinyin and sort letters empty, so these entries get their place from this
        // prepend rather than from a sort.
        commCountryList = getListFromRaw(false, R.array.comm_country_code_list);   //加载常用国家

        mAllCountryList.addAll(0, commCountryList);     //将常用国家加在列表头部
        mAdapter.setData(mAllCountryList);
    }

    //加载国家列表
    private List<CountrySortModel> getListFromRaw(boolean isAllCountry, int rawResID) {
        List<CountrySortModel> countryList = new ArrayList<>();
        try {
            String[] countryArray = getResources().getStringArray(rawResID);

            for (String rawString : countryArray) {
                // split takes a regex, so the star is escaped to match it literally.
                String[] splitString = rawString.split("\\*");

                String countryName = splitString[0];
                // A string without a star throws here. The catch then ends the whole loop, so only
                // the entries parsed before it are returned.
                String countryNumber = splitString[1];
                String countryCode = "";   // 国家名字拼音
                String sortLetters = "";   // 首字母
                if (isAllCountry) {

                    countryCode = ChinesePinYinMap.getFullPinyin(countryName);
                    sortLetters = countryChangeUtil.getSortLetterBySortKey(
                            countryCode
                    );//此处根据中文字符，首先转换成拼音，再获取首字母
                    // When the pinyin yields no letter, the letter is taken from the raw name
                    // instead.
                    if (sortLetters == null) {

                        sortLetters = countryChangeUtil.getSortLetterBySortKey(
                                countryName
                        );
                    }
                }
                CountrySortModel countrySortModel = new CountrySortModel(countryName, countryNumber, countryCode);
                countrySortModel.sortLetters = sortLetters;
                countryList.add(countrySortModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryList;
    }

}
