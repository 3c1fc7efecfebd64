/*
 * Gathers the fixed values shared across the app: string keys, type and category tags, share
 * channel names, numeric codes, unit factors and pieces of URLs. They are grouped by name prefix
 * and by nested classes, interfaces and one enum. Nothing here holds state or has methods, every
 * field is static and final, and so no call order applies. A string comparison sees the value and
 * not the field name. Several fields in different groups carry the same value, and some names
 * differ from their values; the comments below point out where that matters when adding or
 * matching a value.
 */
package com.seltanex.timehut.app;

import com.seltanex.timehut.R;

/**
 * Only static members are declared, so each value is read as Constants.NAME without an instance.
 * The nested classes and interfaces add a second level of names, such as Constants.Pref.EMAIL.
 */
public class Constants {
    public static final String KEY_JSON = "json";
    /**
     * The plural key "baby_ids" and the singular "baby_id" below are separate keys, so reading
     * with one never returns a value stored under the other.
     */
    public static final String KEY_BABY_IDS = "baby_ids";
    /**
     * Holds the same value as NOTIFICATION_BABY_ID, so either constant reads the same entry from
     * one map of values.
     */
    public static final String KEY_BABY_ID = "baby_id";
    public static final String KEY_BUDDY_SEARCH_ID = "buddy_search_id";
    /**
     * Holds the same "type" value as NOTIFICATION_TYPE, so the two are interchangeable as keys.
     */
    public static final String KEY_TYPE = "type";

    public static final String KEY_ID = "id";
    public static final String KEY_KEY = "key";
    /**
     * The value is "key_name" and not "name", so a lookup with this constant does not find an
     * entry stored under the plain word. CountryCode.KEY_NAME is a different field, with the value
     * "countryName".
     */
    public static final String KEY_NAME = "key_name";
    public static final String KEY_FROM = "from";
    public static final String KEY_INVITION = "invition";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TAG_SOURCE = "tag_source";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_WHO = "who";
    public static final String KEY_DATE = "date";
    public static final String KEY_FLAG = "flag";
    /**
     * The key string is "tag_show_events", not "show_events"; code that writes or reads this entry
     * by a literal must use the full value.
     */
    public static final String KEY_SHOW_EVENTS = "tag_show_events";
    public static final String KEY_REPLY = "reply";
    public static final String KEY_BACK = "back";
    public static final String KEY_DELETE = "delete";
    public static final String KEY_NEW_USER = "new_user";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_FROM = "action_from";
    /**
     * The value is just "extra", which is shorter than the field name suggests.
     */
    public static final String KEY_ACTION_EXTRA = "extra";
    public static final String KEY_EXTRA_BOOLEAN = "extra_boolean";
    public static final String KEY_INDEX = "index";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_KEYBOARD_HEGHT = "keyboard_height";
    public static final String KEY_KEYBOARD_VISIBLE = "keyboard_visible";
    public static final String KEY_RES_ID = "res_id";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_USER_ID = "user_id";

    public static final String KEY_SELECTED_COUNT_STRING = "selected_count_string";
    public static final String KEY_ONLINE_GALLERY_ALBUM_TYPE = "online_gallery_album_type";
    public static final String KEY_ONLINE_GALLERY_TARGET_PHOTO_ID = "online_gallery_target_photo_id";
    public static final String KEY_ONLINE_GALLERY_SELECTED_PHOTO_IDS = "online_gallery_selected_photo_ids";
    /**
     * The value reads "online_gallery_start_new_activity" and does not contain "class_name", so
     * match on the value rather than the field name.
     */
    public static final String KEY_ONLINE_GALLERY_NEW_ACTIVITY_CLASS_NAME = "online_gallery_start_new_activity";
    public static final String KEY_IS_USER_FEED = "is_user_feed";
    /**
     * The multi and single pick keys are distinct strings, so a value stored under one is not seen
     * through the other.
     */
    public static final String KEY_CALENDAR_PICK_PHOTO_MULTI = "calendar_multi";
    public static final String KEY_CALENDAR_PICK_PHOTO_SINGLE = "calendar_single";
    public static final String KEY_SHOW_CAMERA_BUTTON = "show_camera_button";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_DAY = "day";
    public static final String KEY_MIN_IMAGE_NUMBER = "min_image_number";
    public static final String KEY_MAX_IMAGE_NUMBER = "max_image_number";
    public static final String KEY_MAX_COUNT_HINT_STRING = "max_count_hint_string";

    public static final String KEY_ONLINE_GALLERY_LAST_DAY = "online_gallery_last_day";

    public static final String KEY_CHECK_PHOTO_SIZE = "check_photo_size";

    public static final String KEY_HAS_COMMENT = "has_comment";

    public static final String KEY_SHOW_CHANGE_BABY = "show_change_baby";

    public static final String KEY_SHOW_FEEDBACK = "show_feedback";

    public static final String KEY_MOMENT_IDS = "moment_ids";

    public static final String FLAG_MOMENT_EDIT = "FLAG_MOMENT_EDIT";

    public static final String KEY_SHOW_LOCAL_GALLERY = "show_local_gallery";

    public static final String KEY_LOCAL_GALLERY_LAST_Y_POSITION = "local_gallery_last_y_position";

    public static final String KEY_HIDE_SELECT_ALL = "hide_select_all";

    /**
     * The value has an uppercase V, and String.equals is case sensitive, so "event_since_v2" would
     * be a different key.
     */
    public static final String KEY_EVENT_SINCE_V2 = "event_since_V2";

    // 扩展属性的fieldName
    public static final String TAG_HEIGHT_UNIT = "height_unit";
    public static final String TAG_WEIGHT_UNIT = "weight_unit";
    public static final String TAG_UPLOADED_IN_TAG = "tag_record";
    public static final String TAG_TAG_SHARE = "tag_share";
    public static final String TAG_TAG_SWITCH = "tag_switch";
    /**
     * Both ids are strings and not ints, so they only equal a string with exactly these
     * characters; " 121" with a space, or the int 121, does not match.
     */
    public static final String TAG_STATURE_ID = "121";
    public static final String TAG_WEIGHT_ID = "131";
    public static final String TAG_HAS_INVITE_FOR_REGISTER = "has_invite_for_register";
    public static final String TAG_INVITE_COUNT = "invite_count";

    /**
     * Several of these values repeat KEY_ fields above ("baby_id", "type", "from", "res_id"), so
     * one map of values can be read with either constant.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_URL = "url";
    public static final String NOTIFICATION_MESSAGE = "msg";
    public static final String NOTIFICATION_SUBJECT = "subject";
    public static final String NOTIFICATION_BABY_ID = "baby_id";
    public static final String NOTIFICATION_COMMENT_ID = "comment_id";
    public static final String NOTIFICATION_CATEGORY = "category";
    public static final String NOTIFICATION_REPLY_TO_ID = "reply_to_id";
    public static final String NOTIFICATION_REPLY_NAME = "reply_name";
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_TO = "to";
    public static final String NOTIFICATION_TIME = "time";
    public static final String NOTIFICATION_PATH = "path";
    /**
     * Same value as FieldRelative.RELATIONSHIPS.
     */
    public static final String NOTIFICATION_RELATIONSHIPS = "relations";
    public static final String NOTIFICATION_RES_ID = "res_id";
    public static final String NOTIFICATION_FROM = "from";
    public static final String NOTIFICATION_OPEN_URL = "open_url";

    /**
     * The count keys are "pictures", "videos" and "texts"; the diary count is stored under
     * "texts", not under a word containing "diary".
     */
    public static final String NOTIFICATION_PHOTO_COUNT = "pictures";
    public static final String NOTIFICATION_VIDEO_COUNT = "videos";
    public static final String NOTIFICATION_DIARY_COUNT = "texts";

    public static final String ACTION_ENTER_MISTAKE_MOMENTS = "ACTION_ENTER_MISTAKE_MOMENTS";
    public static final String ACTION_ENTER_UPLOADED = "ACTION_ENTER_UPLOADED";
    public static final String ACTION_FROM_NOTIFIER = "intent_from_notifier";

    /**
     * The share values mix styles ("facebook", "SHARE_TWITTER", "LINE", "wxMiniProgram"), and
     * equals is case sensitive. For example, "line" does not match SHARE_LINE and "twitter" does
     * not match SHARE_TWITTER.
     */
    public static final String SHARE_MORE = "SHARE_MORE";
    public static final String SHARE_FACEBOOK = "facebook";
    public static final String SHARE_FACEBOOK_MSG = "message";
    public static final String SHARE_TWITTER = "SHARE_TWITTER";
    public static final String SHARE_WEIXIN = "weixin";
    public static final String SHARE_WEIBO = "weibo";
    public static final String SHARE_WX_FRIEND = "WX_FRIEND";
    public static final String SHARE_EMAIL = "EMAIL";
    public static final String SHARE_QQ = "qq_connect";
    public static final String SHARE_QQ_ZONE = "qq_zone";
    public static final String SHARE_INSTAGRAM = "SHARE_INSTAGRAM";
    public static final String SHARE_LINE = "LINE";
    public static final String SHARE_WX_MINI_PROGRAM = "wxMiniProgram";

    /**
     * "wechat" is a different string from SHARE_WEIXIN's "weixin", so a test against one never
     * matches the other.
     */
    public static final String PROVIDER_WECHAT = "wechat";

    /**
     * The share event types run from 0 to 12 with no 6, so a value of 6 equals none of them. A new
     * type needs an unused number, because two equal ints cannot both be case labels in one
     * switch.
     */
    public static final int SHARE_EVENT_TYPE_PHOTO = 0;
    public static final int SHARE_EVENT_TYPE_DIARY = 1;
    public static final int SHARE_EVENT_TYPE_PHOTOS_GROUP = 2;
    public static final int SHARE_EVENT_TYPE_VIDEO = 3;
    public static final int SHARE_EVENT_TYPE_TIMECAPSULE = 4;
    public static final int SHARE_EVENT_TYPE_MEDIA = 5;
    public static final int SHARE_EVENT_TYPE_BIRTHDAY_COLLECTION = 7;
    public static final int SHARE_EVENT_TYPE_GROWTH = 8;
    public static final int SHARE_EVENT_TYPE_EVENT = 9;
    public static final int SHARE_EVENT_TYPE_MOMENT = 10;
    public static final int SHARE_EVENT_TYPE_BABY_CIRCLE = 11;
    public static final int SHARE_EVENT_TYPE_FAMILY_FEED = 12;

    public static final String REPORT_UPLOAD_LOG = "REPORT_UPLOAD_LOG";
    public static final String RESUMEABLE_UPLOAD = "RESUMEABLE_UPLOAD";

    public static final String BADGE_BABY_FRIENDS = "circle_friends";    //宝宝好友
    public static final String BADGE_USER_CORRELATION = "circle_correlation";  //用户关联

    public static final String AI_RECOMMEND = "AI_RECOMMEND";

    public static final String DISABLE_GOOGLE_MAP = "DISABLE_GOOGLE_MAP";

    public static final String PHOTO_AUTO_CHANGE_TIMEOUT = "PHOTO_AUTO_CHANGE_TIMEOUT";
    public static final String PHOTO_PRINT = "PHOTO_PRINT";

    public static final String FUTURE_USER_BIRTHDAY = "user_birthday";
    public static final String FUTURE_USER_CUSTOM = "user_custom";

    public static final String FUTURE_IMPORTANT_DAY = "important_day";

    /**
     * The four activity codes 309, 321, 322 and 326 are all different. Keep any new one distinct
     * from them so that a comparison against one code cannot match another.
     */
    public static final int ACTIVITY_ADD_DATA = 309;
    public static final int ACTIVITY_PURCHASE_SUCCESS = 322;
    public static final int ACTIVITY_DELETE_SUCCESS = 326;

    public static final int ACTIVITY_TO_TC_WRITE = 321;

    /**
     * The two dialog types are 1 and 30; any added type must avoid both values.
     */
    public static final int FUTURE_DIALOG_TYPE_BIRTHDAY = 1;
    public static final int FUTURE_DIALOG_TYPE_IMPORTANT_CUSTOM = 30;

    /**
     * The big-circle category's value is "medium", so an incoming category string must be compared
     * with this constant, not with the field name.
     */
    public static final String NOTIFICATION_CATEGORY_BIGCIRCLE = "medium";
    public static final String NOTIFICATION_CATEGORY_FAMILY = "family";
    public static final String NOTIFICATION_CATEGORY_PHOTO = "photo";
    public static final String NOTIFICATION_CATEGORY_SYSTEM = "system";
    public static final String NOTIFICATION_CATEGORY_USER_FEED = "user_upload";//用户上传了新的资源到timehut
    public static final String NOTIFICATION_CATEGORY_DIARY = "diary";
    public static final String NOTIFICATION_CATEGORY_VIDEO = "video";
    public static final String NOTIFICATION_CATEGORY_TAG = "tag";
    public static final String NOTIFICATION_CATEGORY_SHOP = "shop";
    public static final String NOTIFICATION_CATEGORY_VIP = "vip";
    public static final String NOTIFICATION_CATEGORY_EVENT = "event";
    public static final String NOTIFICATION_CATEGORY_BUDDY = "buddy";
    public static final String NOTIFICATION_CATEGORY_NEWPHOTO = "new_photo";
    public static final String NOTIFICATION_CATEGORY_ACCESS = "access";
    public static final String NOTIFICATION_CATEGORY_TIMECAPSULE = "time_capsule"; //包括：创建时间胶囊消息、时间胶囊生日、小生日
    public static final String NOTIFICATION_CATEGORY_INVITATION = "invitation";
    public static final String NOTIFICATION_CATEGORY_BABY = "baby";               //包括：宝宝里程碑，宝宝生日到了(8周/岁)
    public static final String NOTIFICATION_CATEGORY_MOMENT = "moment";           //包括：时刻
    public static final String NOTIFICATION_CATEGORY_RED_LIKE = "red_like";
    public static final String NOTIFICATION_CATEGORY_BABY_CONTENT = "baby_content"; //包括：故事、问答等baby的内容信息
    /**
     * Its value "update" is the same as NOTIFICATION_TYPE_BIRTHDAY. The two stay apart only
     * because they are compared against different fields, so they cannot both be case labels in
     * one switch.
     */
    public static final String NOTIFICATION_CATEGORY_PHOTO_UPLOAD = "update";

    /**
     * "who" is also the value of KEY_WHO.
     */
    public static final String NOTIFICATION_TYPE_WHO = "who";
    public static final String NOTIFICATION_TYPE_COMMENT = "comment";
    public static final String NOTIFICATION_TYPE_ARTICLE = "article";
    public static final String NOTIFICATION_TYPE_CONTENT = "content";
    public static final String NOTIFICATION_TYPE_TIMEHUT = "timehut";
    public static final String NOTIFICATION_TYPE_BACKUP = "snapshot";
    public static final String NOTIFICATION_TYPE_FEEDBACK = "feedback";
    /**
     * The value is "update", while NOTIFICATION_TYPE_UPDATE holds "updateCaption". A type string
     * of "update" therefore equals this constant and not NOTIFICATION_TYPE_UPDATE.
     */
    public static final String NOTIFICATION_TYPE_BIRTHDAY = "update";
    public static final String NOTIFICATION_TYPE_ACCEPTED = "accepted";
    public static final String NOTIFICATION_TYPE_REQUEST = "request";
    public static final String NOTIFICATION_TYPE_BECAME = "became";
    public static final String NOTIFICATION_TYPE_PAGE = "page";
    public static final String NOTIFICATION_TYPE_MILESTONE = "milestone";
    public static final String NOTIFICATION_TYPE_QUESTION = "question";
    public static final String NOTIFICATION_TYPE_SHOP = "shop";
    public static final String NOTIFICATION_TYPE_LAST_MOMENT = "last_moment";
    public static final String NOTIFICATION_TYPE_LOCATION_AUTH = "location_auth";
    public static final String NOTIFICATION_TYPE_UPDATE = "updateCaption";
    public static final String NOTIFICATION_TYPE_CAPTION = "caption";
    public static final String NOTIFICATION_TYPE_LIKE = "like";
    /**
     * Same value as NOTIFICATION_CATEGORY_RED_LIKE; only the field it is compared against tells a
     * type from a category.
     */
    public static final String NOTIFICATION_TYPE_RED_LIKE = "red_like";
    /**
     * The value is just "checked", so this constant is matched only by that exact word.
     */
    public static final String NOTIFICATION_TYPE_NEW_MEMBER_INVITE_CHECKED = "checked";
    public static final String NOTIFICATION_TYPE_NEW_FRIEND = "accepted_for_friend";
    public static final String NOTIFICATION_TYPE_NEW_INVITATION_ACCEPTED = "invitation_accepted";
    public static final String NOTIFICATION_TYPE_NEW_INVITATION_CREATE = "invitation_create";
    public static final String NOTIFICATION_TYPE_NEW_MEMBER_CREATE = "member_create";
    public static final String NOTIFICATION_TYPE_NEW_TIMECAPSULE = "time_capsule_sealing";
    public static final String NOTIFICATION_TYPE_TIME_CAPSULE_BIRTHDAY = "time_capsule_birthday";

    /**
     * These hold the same values as Family.MOM and Family.DAD, so either pair matches the same
     * strings.
     */
    public static final String RELATIVE = "relative";
    public static final String RELATION_MOM = "mom";
    public static final String RELATION_DAD = "dad";

    public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";

    /**
     * The leading slash means the value is appended straight to a directory path. For example,
     * "files" + this gives "files/copywritings", while a path that already ends in a slash gives a
     * double slash.
     */
    public static final String SHARE_COPYWRITINGS_FILENAME = "/copywritings";

    /**
     * Multiply inches by this to get centimetres, for example 10 in × 2.54 = 25.4 cm; divide by it
     * to convert back.
     */
    public static final float IN_TO_CM = 2.54f;  //1 in = 2.54 cm.
    /**
     * Multiply kilograms by this to get pounds: 5 kg × 2.2046225 = 11.0231125 lb. As a float, the
     * result keeps about seven significant digits.
     */
    public static final float KG_TO_LB = 2.2046225f;  //1千克 = 2.2046225磅.

    public static final String GENDER_MALE = "male"; // 用于区分好友性别
    public static final String GENDER_FEMALE = "female"; // 用于区分好友性别
    /**
     * "boy" and "girl" are separate values from "male" and "female" above, so a test against
     * GENDER_BOY never matches "male".
     */
    public static final String GENDER_BOY = "boy";
    public static final String GENDER_GIRL = "girl";
    public static final String GENDER_UNKNOWN = "unknown";

    public static final String EMPTY_STRING = "";

    public static final String TRACKING_UPLOADED_MARK = "TRACKING_UPLOADED_MARK";

    /**
     * FieldRelative, Pref and Config are inner classes that are not static. Because they declare
     * only static final fields, their values are still read as Constants.Pref.EMAIL, with no
     * instance of Constants.
     */
    public class FieldRelative {
        public static final String RELATIONSHIPS = "relations";
    }

    /**
     * "email" and "user_id" here equal KEY_EMAIL and KEY_USER_ID, so if both groups are used with
     * one key-value store, they name the same entry.
     */
    public class Pref {
        public static final String EMAIL = "email";
        public static final String FACEBOOK = "facebook";
        public static final String PHONE = "phone";
        public static final String ALBUM_SUM_COUNT = "album_sum_count";
        public static final String SETTING_RECOMMEND = "BABY_RECOMMEND";
        public static final String ALBUM_FOLDER_BUCKET_ID = "album_bucket_id";

        public static final String AUTH_TOKEN = "auth_token";
        public static final String CURRENT_BABY_ID = "current_baby";
        public static final String USER_ID = "user_id";
        public static final String ONE_STEP = "one_step";
        public static final String VIP_START_TIME = "VIP_START_TIME";
        public static final String APP_RATE_FLAG = "APP_RATE_FLOAG";            //记录是否已经提示过评价
        public static final String RUBBISH_BIN_TIP = "RUBBISH_BIN_TIP";     //记录是否已经显示过垃圾桶提示了

        public static final String SHARE_ICON_CONFIG = "SHARE_ICON_CONFIG";

        public static final String INSURANCE_LETTER_ONCE_SAVED = "INSURANCE_LETTER_ONCE_SAVED";

        public static final String FAMILY_TREE_INVITE_REMIND_IGNORE = "FAMILY_TREE_INVITE_REMIND_IGNORE";
        public static final String FAMILY_TREE_ONCE_INVITE = "FAMILY_TREE_ONCE_INVITE";
        public static final String FAMILY_TREE_LAST_INVITE_TIP_RELATION = "FAMILY_TREE_LAST_INVITE_TIP_RELATION";

        public static final String FAMILY_TREE_HIDE_ADD_SIBLING = "FAMILY_TREE_HIDE_ADD_SIBLING";
        public static final String FAMILY_TREE_HIDE_ADD_PET = "FAMILY_TREE_HIDE_ADD_PET";
        public static final String FAMILY_TREE_HIDE_ADD_CHILD = "FAMILY_TREE_HIDE_ADD_CHILD";

        public static final String COVER_SELECTION = "COVER_SELECTION";

        /**
         * The key is camelCase ("userBabyCount"), unlike its neighbours, so an underscore spelling
         * would be a different key.
         */
        public static final String USER_BABY_COUNT = "userBabyCount";

        /**
         * For example, NO_VIEW + "home" gives "NO_VIEW_home", one key per view name.
         */
        public static final String NO_VIEW = "NO_VIEW_"; // + viewname

        public static final String PHOTO_ALBUM_EDIT_GUIDE_SHOWN = "photo_album_edit_guide_shown";

        public static final String BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN = "BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN";
        public static final String BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN_V2 = "BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN_V2";

        public static final String GEOFENCE_DRAW_GUIDE_ONCE_SHOWN = "GEOFENCE_DRAW_GUIDE_ONCE_SHOWN_v2";

        // 当前选中的地图模式
        public static final String USER_MAP_TYPE = "USER_MAP_TYPE";
        // 选中的高德地图样式id
        public static final String USER_AMAP_STYLE_ID = "USER_AMAP_STYLE_ID";
        // 选中的mapbox的样式id
        public static final String USER_MAPBOX_STYLE_ID = "USER_MAPBOX_STYLE_ID";

        public static final String DIARY_OR_LETTER_TIP_CONFIRMED = "DIARY_OR_LETTER_TIP_CONFIRMED";

        public static final String ALBUM_MAP_TIP_ONCE_SHOWN = "ALBUM_MAP_TIP_ONCE_SHOWN";
        public static final String ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME = "ALBUM_MAP_LAST_UPLOAD_RECOMMEND_TIME";
        public static final String ALBUM_MAP_ONCE_CLICKED = "ALBUM_MAP_ONCE_CLICKED";

        // 日历预览模式的手势提示
        public static final String CALENDAR_PREVIEW_GESTURE_GUIDE_SHOWED = "calendar_preview_gesture_guide_showed";
        // 日历视图模式的手势提示
        public static final String CALENDAR_GESTURE_GUIDE_SHOWED = "calendar_gesture_guide_showed";

        /**
         * Ends with an underscore and is used as a prefix. Appending an id, e.g. "42", gives
         * "BABY_BUDDY_ORDER_42", so each id gets its own key.
         */
        public static final String BABY_BUDDY_ORDER = "BABY_BUDDY_ORDER_";

        /**
         * Like the next key, this is a prefix ending in an underscore, and a suffix must be
         * appended to form the full key.
         */
        public static final String LOCAL_CALENDAR_INFOS = "local_calendar_infos_";
        public static final String LAST_CARD_INFOS = "last_card_infos_";

        /**
         * A pattern with two %s slots. String.format(LAST_PHOTO_ALBUM_DATA, "7", "2") gives
         * "last_photo_album_data_7_2", and passing fewer than two arguments throws
         * MissingFormatArgumentException.
         */
        public static final String LAST_PHOTO_ALBUM_DATA = "last_photo_album_data_%s_%s";

        public static final String NEED_SHOW_FAMILY_TREE_CIRCLE_GUIDE = "NEED_SHOW_FAMILY_TREE_CIRCLE_GUIDE";
    }

    /**
     * Fields declared in an interface are implicitly public, static and final, so these groups
     * need no modifiers.
     */
    public interface CountryCode {
        String KEY_NAME = "countryName";
        String KEY_CODE = "countryNumber";
        /**
         * Stored as the string "86" with no plus sign, so "+86" does not equal it.
         */
        String CN_CODE = "86";
    }

    public interface Family {
        String NONE = "";

        /**
         * MYSELF, ME and SELF are three distinct values, so a check against one does not match the
         * others.
         */
        String MYSELF = "myself";
        String ME = "me";
        String SELF = "self";

        String PARENT = "parent";
        String PARENT_LAW = "parent_law";

        String GRANDPA = "grandpa";
        String GRANDMA = "grandma";
        String GRANDPA_LAW = "grandpa_law";
        String GRANDMA_LAW = "grandma_law";
        String GRANDPARENT = "grandparent";
        String GRANDPARENT_LAW = "grandparent_law";

        String GRANDCHILD = "grandchild";
        String GRANDSON = "grandson";
        String GRANDDAUGHTER = "granddaughter";
        String GRANDCHILD_LAW = "grandchild_law";
        String GRANDSON_LAW = "grandson_law";
        String GRANDDAUGHTER_LAW = "granddaughter_law";

        String DAD = "dad";
        String MOM = "mom";
        String DAD_LAW = "dad_law";
        String MOM_LAW = "mom_law";

        String SIBLING = "sibling";

        String CHILD = "child";

        String CHILD_LAW = "child_law";

        String SON = "son";
        String DAUGHTER = "daughter";
        String SON_LAW = "son_law";
        String DAUGHTER_LAW = "daughter_law";

        String SISTER = "sister";
        String ELDER_SISTER = "elder_sister";
        String YOUNGER_SISTER = "younger_sister";
        String BROTHER = "brother";
        String YOUNGER_BROTHER = "younger_brother";
        String ELDER_BROTHER = "elder_brother";

        String LOVER = "lover";
        String HUSBAND = "husband";
        String WIFE = "wife";
        String PARTNER = "partner";

        String PET = "pet";
        String PET_OWNER = "pet_owner";

        String FOLLOW = "follow";//关注

        String CUSTOM = "custom";

        String DAD_LAW_GONGGONG = "dad_law_gonggong";//公公
        String MOM_LAW_POPO = "mom_law_popo";//婆婆
        String DAD_LAW_YUEFU = "dad_law_yuefu";//岳父
        String MOM_LAW_YUEMU = "mom_law_yuemu";//岳母
    }

    public interface Type_Letter_List {
        /**
         * The values are "send" and "receive", not "sent" and "received" as the field names read.
         */
        String TYPE_SENT = "send";
        String TYPE_RECEIVED = "receive";
    }

    public interface Contact {
        String MEMBER_PHONE = "phone";
        String MEMBER_NAME = "name";
    }

    public interface Insurance {
        String ACCIDENT = "accident";
        String MEDICAL = "medical";
        String LIFE = "life";
        /**
         * The stored values are "major_illness" and, two lines below, "saving_investment", which
         * differ from the field names CRITICAL and SAVINGS.
         */
        String CRITICAL = "major_illness";
        String OTHER = "other";
        String SAVINGS = "saving_investment";
        String CAR = "car";
    }

    public class Config {
        public static final String BASE_URL_FRONT = "http://";
        public static final String BASE_URL_FRONT2 = "https://";
        public static final String BASE_AREA_DEFAULT = "global";

        /**
         * PRIVACY_URL and TERMS_URL start with a slash, while SAFE_URL, HELP_REPLY_URL, HELP_URL
         * and APP_RECOMMEND_URL do not. With a base "h", "h" + PRIVACY_URL gives "h/privacy", but
         * "h" + HELP_URL gives "hhelp" unless the base ends in a slash.
         */
        public static final String PRIVACY_URL = "/privacy";
        public static final String TERMS_URL = "/terms";
        public static final String SAFE_URL = "security/terms";
        public static final String HELP_REPLY_URL = "help_reply";
        public static final String HELP_URL = "help";
        /**
         * Already carries a query string, so any further parameters must be joined with "&", not
         * "?".
         */
        public static final String APP_RECOMMEND_URL = "good_applications?platform=android";

        /**
         * An int id of a style resource from the generated R class, not a style object.
         */
        public static final int DIALOG_THEME = R.style.theme_dialog_transparent2;

        /**
         * The length bounds are 6 and 128; keep MIN_PASSWORD_LENGTH below MAX_PASSWORD_LENGTH so
         * that some length satisfies both.
         */
        public static final int MAX_PASSWORD_LENGTH = 128;
        public static final int MIN_PASSWORD_LENGTH = 6;
        public static final int ORIGINAL_AVATAR_SIZE = 200;
    }

    /**
     * An enum with one constant: AppError.valueOf("UPTOKEN_NULL") returns it, and any other name
     * throws IllegalArgumentException.
     */
    public static enum AppError {
        UPTOKEN_NULL;
    }
}
