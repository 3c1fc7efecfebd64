/*
 * Builds new letter drafts, saves them, and converts their rich content between a
 * CapsuleServerModel and JSON text. A draft from createNewTimeCapsule is local, with one UUID as
 * both id and client_id. saveTimeCapsule writes the receivers and the serialized content onto the
 * draft before handing it to TimeCapsuleDBA. parseStringToCapsuleServerModel turns stored text
 * back into a model, and blockClass picks each block's class from its type field.
 */
package com.seltanex.timehut.moment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Letters (time capsules): new local drafts, their storage, and the JSON form of rich content
 * (diaries use the same form).
 */
public class TimeCapsuleFactory {

    /**
     * A new local draft by the signed-in user for the current baby.
     */
    public static TimeCapsule createNewTimeCapsule() {
        TimeCapsule tc = new TimeCapsule();
        tc.id = UUID.randomUUID().toString();
        // client_id is the same UUID as id, so both keys of a new draft match.
        tc.client_id = tc.id;
        tc.isLocal = true;
        tc.user_id = UserProvider.getUserId();
        tc.baby_id = BabyProvider.getInstance().getCurrentBabyId();
        tc.created_at = new Date();
        // taken_at_gmt is the creation instant in epoch milliseconds, so a new draft is dated when
        // it was made.
        tc.taken_at_gmt = tc.created_at.getTime();
        tc.state = TimeCapsule.STATE_WAIT;
        tc.futureLetterState = TimeCapsule.FUTURE_LETTER_STATE_DRAFT;
        return tc;
    }

    /**
     * A new draft of the given kind; title names the occasion. Empty values keep the defaults.
     */
    public static TimeCapsule createNewTimeCapsule(String mailType, String title) {
        TimeCapsule tc = createNewTimeCapsule();
        if (!TextUtils.isEmpty(mailType))
            tc.mail_type = mailType;
        if (!TextUtils.isEmpty(title))
            tc.setRevealCase(title);
        return tc;
    }

    /**
     * Stores the letter with its receivers and content in their stored form.
     */
    public static boolean saveTimeCapsule(TimeCapsule tc) {
        // saveToMembers runs first, so the receivers are in their stored form when the same write
        // happens.
        tc.saveToMembers();
        // Content without a moments list leaves the previous content_str in place instead of
        // overwriting it.
        if (tc.content != null && tc.content.moments != null)
            tc.content_str = parseCapsuleServerModelForTimeCapsule(tc.content);
        return TimeCapsuleDBA.getInstance().addOrUpdateTimeCapsule(tc);
    }

    public static String parseCapsuleServerModelForTimeCapsule(CapsuleServerModel model) {
        // Uses the shared network Gson, so dates follow its format; a null model gives null.
        return model != null ? THNetworkHelper.gson.toJson(model) : null;
    }

    /**
     * Reads stored rich content back; each block becomes the model class of its type. Empty or
     * unreadable text gives null.
     */
    public static CapsuleServerModel parseStringToCapsuleServerModel(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            // A fresh default Gson reads each block, not the shared network one.
            Gson gson = new Gson();
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            CapsuleServerModel model = new CapsuleServerModel();
            if (root.has("version") && !root.get("version").isJsonNull())
                model.version = root.get("version").getAsString();
            // A missing or non-array moments field leaves model.moments null rather than an empty
            // list.
            if (root.has("moments") && root.get("moments").isJsonArray()) {
                JsonArray blocks = root.getAsJsonArray("moments");
                model.moments = new ArrayList<>();
                for (JsonElement block : blocks) {
                    // A block with no type, or a JSON null type, falls back to the base
                    // RichMetaDataModel. A block that is not an object throws, and the whole text
                    // then yields null.
                    JsonElement type = block.getAsJsonObject().get("type");
                    model.moments.add(gson.fromJson(block, blockClass(type != null && !type.isJsonNull() ? type.getAsString() : null)));
                }
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * TYPE_TEXT and TYPE_RICH_TEXT share RichTextDataModel; unknown types get the base class, so
     * they still deserialize.
     */
    private static Class<? extends RichMetaDataModel> blockClass(String type) {
        // Needed because a switch on a null String throws NullPointerException.
        if (type == null)
            return RichMetaDataModel.class;
        switch (type) {
            case RichMetaDataModel.TYPE_TEXT:
            case RichMetaDataModel.TYPE_RICH_TEXT:
                return RichTextDataModel.class;
            case RichMetaDataModel.TYPE_PICTURE:
                return RichImageDataModel.class;
            case RichMetaDataModel.TYPE_VIDEO:
                return RichVideoDataModel.class;
            case RichMetaDataModel.TYPE_AUDIO:
                return RichVoiceDataModel.class;
        }
        return RichMetaDataModel.class;
    }
}
