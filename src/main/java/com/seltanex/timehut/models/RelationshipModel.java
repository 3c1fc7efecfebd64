/*
 * Describes one user's relationship to a baby and is parsed from JSON with Gson. Display helpers
 * fall back to the readable label for the relation key when user data is missing. Equality and
 * hashing are based on the related user's id.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.repository.server.model.AddRelationshipByModel;
import com.seltanex.timehut.repository.server.model.BasicModel;

public class RelationshipModel extends BasicModel {
    public static final String RELATIONSHIP_MODEL_FOLLOWERS_TYPE = "follower";//跟随者类型

    public static final String RELATIONSHIP_MODEL_FAMILY_TYPE = "family";//家庭成员关系类型

    public static final String RELATIONSHIP_PATH = "relationships";

    public static final String BABIES_PATH = "babies";

    public String relation;

    public int views_count;

    public int uploads_count;

    public boolean family;

    public boolean type_editable;//是否可以修改成员类型

    public long id;
    public Baby baby;

    public User user;
    public String permission = "can_upload";

    public String remark;

    public boolean editable;
    public boolean deletable;

    public AddRelationshipByModel added_by;
    public long last_access_at;
    public boolean isChecked;
    public int red_packets_count;

    public int defaultRes = R.drawable.avatar_male;

    public String getAddBy() {
        if (added_by != null) {
            return added_by.display_name;
        }
        return "";
    }

    /**
     * Uses the user's own name when there is one; otherwise it uses the readable relation label.
     */
    public String getDisplayName() {
        if (user != null && !TextUtils.isEmpty(user.display_name)) {
            return user.display_name;
        }
        return StringHelper.getRelationVisibleByKey(relation);
    }

    public String getRelation() {
        return StringHelper.getRelationVisibleByKey(relation);
    }

    public String getRelationWithBaby(){
        // With a baby, the result combines the baby's display name and the relation label through
        // a string resource; without one, it is just the label.
        return baby != null ? Global.getString(R.string.timecapsule_who_of_who, baby.getDisplayName(), getRelation()) : getRelation();
    }

    public String getAvatar() {
        if (user != null) {
            return user.getAvatar();
        }
        return null;
    }

    public String getUserId() {
        if (user != null) {
            return String.valueOf(user.id);
        }
        return null;
    }


    /**
     * Returns null when the JSON cannot be parsed.
     */
    public static RelationshipModel getRelationshipModelFromStr(String relationshipModelStr) {
        Gson gson = new Gson();
        RelationshipModel relationshipModel = null;
        try {
            relationshipModel = gson.fromJson(relationshipModelStr, RelationshipModel.class);
        } catch (Exception e) {

        }

        return relationshipModel;
    }

    @Override
    public int hashCode() {
        // Uses the numeric user id as the hash, and 0 when there is no user.
        return TextUtils.isEmpty(getUserId()) ? 0 : Integer.valueOf(getUserId());
    }

    @Override
    public boolean equals(Object obj) {
        // A model without a user is equal to nothing, not even itself. Otherwise two models are
        // equal when their user ids match, ignoring case.
        if (obj == null || !(obj instanceof RelationshipModel))
            return false;
        if (getUserId() == null) {
            return false;
        }
        RelationshipModel other = (RelationshipModel) obj;
        if (other.getUserId() != null && other.getUserId().equalsIgnoreCase(getUserId())) {
            return true;
        }
        return false;
    }
}
