/*
 * Request body listing baby ids and captions. One constructor adds a start/end moment id range
 * read from user preferences; the other adds a source string instead.
 */
package com.seltanex.timehut.repository.server.model;

import android.text.TextUtils;

import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.HashMap;
import java.util.List;

public class MomentsFinishData {
    public List<String> baby_ids;
    public HashMap<String, String> captions;
    public String start_moment_id;
    public String end_moment_id;
    public String from;

    public MomentsFinishData(List<String> bids, HashMap<String, String> cs) {
        this.baby_ids = bids;
        this.captions = cs;
        this.start_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("START_UPLOAD_MID", null);
        this.end_moment_id = SharedPreferenceProvider.getInstance().getUserSPString("END_UPLOAD_MID", null);
        // When only one of the two stored ids is non-empty, it is copied to the other, so the
        // range covers a single moment. When both or neither are set, the values stay as they were
        // read.
        if(!TextUtils.isEmpty(end_moment_id) && TextUtils.isEmpty(start_moment_id)) {
            start_moment_id = end_moment_id;
        } else if(!TextUtils.isEmpty(start_moment_id) && TextUtils.isEmpty(end_moment_id)) {
            end_moment_id = start_moment_id;
        }
    }

    /**
     * This form sets no moment ids, so start_moment_id and end_moment_id stay null.
     */
    public MomentsFinishData(List<String> bids, HashMap<String, String> cs, String from) {
        this.baby_ids = bids;
        this.captions = cs;
        this.from = from;
    }
}
