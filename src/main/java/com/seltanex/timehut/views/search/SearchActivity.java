/*
 * Takes search words for one baby, given by the "baby_id" extra (default -1), and opens
 * SearchResultActivity with them. The keyboard's search action and the search button both go
 * through search().
 */
package com.seltanex.timehut.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;

/**
 * Searches a baby's timeline by words; the albums and diaries found open in SearchResultActivity.
 */
public class SearchActivity extends BaseActivityV2 {
    private long babyId;
    private EditText queryET;

    /**
     * The "baby_id" key must match the one read in getIntentDataInActivityBase.
     */
    public static void launchActivity(Context context, long babyId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("baby_id", babyId);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        babyId = getIntent().getLongExtra("baby_id", -1);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.hint_search_content);
        queryET = findViewById(R.id.search_query_et);
        // Returning true consumes the search action; other editor actions return false so their
        // default handling still runs.
        queryET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
    }

    /**
     * Nothing is loaded up front; work starts only when the user searches.
     */
    @Override
    protected void loadDataOnCreate() {
    }

    private void search() {
        String query = queryET.getText().toString().trim();
        // Blank and whitespace-only input is ignored; "  cat " is sent as "cat".
        if (TextUtils.isEmpty(query))
            return;
        SearchResultActivity.launchActivity(this, babyId, query);
    }

    @Override
    public int onCreateBase() {
        return R.layout.search_activity;
    }
}
