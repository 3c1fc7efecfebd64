/*
 * Holds a flat set of public static final String keys, one per field, each string spelled exactly
 * like the field that holds it, plus a check that says whether a key should be posted to the
 * server. Keys sharing a prefix such as login_, baby_, family_, upload_, tag_ or ai_ are grouped
 * loosely, and one prefix often recurs in several separate blocks rather than in one sorted run.
 * Nothing here holds state or needs a call order: callers read the constants directly and may pass
 * any of them, or any other string, to isNeedPostToServer, which answers true regardless.
 */
package com.seltanex.timehut.helper.statistics;

/**
 * All members are static, so the class is used through its name, e.g. StatisticsKeys.login_done,
 * and holds no instance data. Each field is a compile-time constant, so javac copies the string
 * into every calling class; a changed value reaches a caller only once that caller is recompiled.
 * The constants can also serve as case labels in a switch on a String.
 */
public class StatisticsKeys {
    /**
     * Rule kept throughout: the value equals the field name, so a key seen in recorded output maps
     * straight back to its field by text search. A new key should follow the same rule and use a
     * string no other field already holds, or the two become indistinguishable wherever only the
     * string is kept.
     */
    public static final String login_launch_page = "login_launch_page";
    /**
     * Position in the class carries no meaning; login_launch_page_quit happens to follow
     * login_launch_page, but login_registered_infopage_done sits ten lines below its base key, so
     * grouping cannot be relied on.
     */
    public static final String login_launch_page_quit = "login_launch_page_quit";
    public static final String login_password_click_login = "login_password_click_login";
    public static final String login_registered_infopage = "login_registered_infopage";
    public static final String login_done = "login_done";
    public static final String login_with_others = "login_with_others";
    public static final String login_phone_click_next = "login_phone_click_next";
    public static final String login_phone_switch_region = "login_phone_switch_region";
    /**
     * login_via_phone, login_via_email and the later login_via_facebook are distinct keys spread
     * across the class, so a search for login_via_ keys has to cover the whole file.
     */
    public static final String login_via_phone = "login_via_phone";
    public static final String login_password_click_forgot = "login_password_click_forgot";
    public static final String login_registered_infopage_add_avatar = "login_registered_infopage_add_avatar";
    public static final String login_register_done = "login_register_done";
    public static final String login_via_email = "login_via_email";
    public static final String login_registered_infopage_done = "login_registered_infopage_done";
    public static final String login_via_email_click_register = "login_via_email_click_register";
    public static final String login_via_email_click_login = "login_via_email_click_login";
    /**
     * The location_page and location_dialog keys differ only in page versus dialog; since each
     * string is compared whole, picking the wrong one yields a different key rather than an error.
     */
    public static final String login_registered_location_page_approved = "login_registered_location_page_approved";
    public static final String login_registered_location_page_skip = "login_registered_location_page_skip";
    public static final String login_registered_location_dialog_approved = "login_registered_location_dialog_approved";
    /**
     * The login_cn_via_ keys form a set beside the login_via_ keys; neither set refers to the
     * other, so a new entry in one is not mirrored in the other.
     */
    public static final String login_cn_via_email = "login_cn_via_email";
    public static final String login_cn_via_qq = "login_cn_via_qq";
    public static final String login_cn_via_wechat = "login_cn_via_wechat";
    public static final String login_cn_via_weibo = "login_cn_via_weibo";
    /**
     * The baby_ keys start here but resume in later blocks (baby_cn_bulk_, baby_global_bulk_,
     * baby_skip_invite_), so this block is not the full list.
     */
    public static final String baby_new_page = "baby_new_page";
    public static final String baby_new_page_no_baby = "baby_new_page_no_baby";
    public static final String baby_connect = "baby_connect";
    public static final String baby_connect_input_code = "baby_connect_input_code";
    public static final String baby_new_page_next = "baby_new_page_next";
    public static final String baby_add_page = "baby_add_page";    //宝宝录入空间
    public static final String baby_create_add_avatar = "baby_create_add_avatar";
    public static final String baby_avatar_page_next = "baby_avatar_page_next";
    public static final String baby_avatar_page_added = "baby_avatar_page_added";
    public static final String baby_create_click_next = "baby_create_click_next";
    //add Baby Done
    public static final String baby_invite_page_skip = "baby_invite_page_skip";
    public static final String baby_invite_page_click_invite = "baby_invite_page_click_invite";
    public static final String baby_create_input_name = "baby_create_input_name";
    public static final String baby_create_set_birth = "baby_create_set_birth";
    public static final String baby_created_invite_page = "baby_created_invite_page";
    /**
     * The bare baby_added_connect_phone key and its four suffixed forms are five separate values;
     * a count of the bare key does not include _input, _next, _skip or _via_contact.
     */
    public static final String baby_added_connect_phone = "baby_added_connect_phone";
    public static final String baby_added_connect_phone_input = "baby_added_connect_phone_input";
    public static final String baby_added_connect_phone_next = "baby_added_connect_phone_next";
    public static final String baby_added_connect_phone_skip = "baby_added_connect_phone_skip";
    public static final String baby_added_connect_phone_via_contact = "baby_added_connect_phone_via_contact";

    public static final String login_registered_bind_phone_page = "login_registered_bind_phone_page";
    /**
     * rating_to_good does not share the rating_dialog_ stem, so a prefix match on rating_dialog_
     * picks up only rating_dialog_show and rating_dialog_close.
     */
    public static final String rating_dialog_show = "rating_dialog_show";
    public static final String rating_dialog_close = "rating_dialog_close";
    public static final String rating_to_good = "rating_to_good";

    //add Family Done
    public static final String add_family_task = "add_family_task";
    /**
     * location_info_dialog_selected shares no prefix with the user_location_ keys further down: a
     * prefix search on location_ misses those, and one on user_location_ misses this key.
     */
    public static final String location_info_dialog_selected = "location_info_dialog_selected";
    /**
     * homepage_add_family_intro is a prefix of its _click_add and _click_delete forms, so a
     * starts-with check on it matches three keys while an exact comparison matches one.
     */
    public static final String homepage_add_family_intro = "homepage_add_family_intro";
    public static final String homepage_add_family_intro_click_add = "homepage_add_family_intro_click_add";
    public static final String homepage_add_family_intro_click_delete = "homepage_add_family_intro_click_delete";
    public static final String family_create_family_page_click_add_avatar = "family_create_family_page_click_add_avatar";
    public static final String family_create_family_page_click_add = "family_create_family_page_click_add";
    public static final String family_create_family_page_click_done = "family_create_family_page_click_done";

    /**
     * Keys from here to click_bind_phone_or_device mostly start with a verb (click_ or enter_)
     * instead of a feature name; client_send_message is the one that starts with neither.
     */
    public static final String click_shop_product_item = "click_shop_product_item";
    public static final String click_shop_feedback_new = "click_shop_feedback_new";
    public static final String client_send_message = "client_send_message";
    public static final String enter_shop_product_list_page = "enter_shop_product_list_page";
    public static final String click_shop_product_buy_now = "click_shop_product_buy_now";
    public static final String click_shop_product_add_shopping_cart = "click_shop_product_add_shopping_cart";
    public static final String click_shop_order_create = "click_shop_order_create";
    public static final String click_shop_order_payment = "click_shop_order_payment";
    public static final String enter_user_device_page = "enter_user_device_page";
    public static final String click_user_device_buy_now_btn = "click_user_device_buy_now_btn";
    public static final String click_have_device_and_bind_btn = "click_have_device_and_bind_btn";
    public static final String enter_add_user_device_page = "enter_add_user_device_page";
    public static final String click_bind_phone_or_device = "click_bind_phone_or_device";

    /**
     * upload_timeline_add is a prefix of upload_timeline_add_photos further down, so a starts-with
     * check on it matches both, while upload_timeline_ai_tip and upload_timeline_quick_diary fall
     * outside it.
     */
    public static final String upload_timeline_add = "upload_timeline_add";

    //new Family Manage Intro
    public static final String enter_family_manage_page = "enter_family_manage_page";
    /**
     * family_add_family_page is the base of the family_add_family_page_ keys near the end of the
     * class, which add _input_phone, _click_contact, _click_next and two no_phone forms.
     */
    public static final String family_add_family_page = "family_add_family_page";
    public static final String family_add_pet_page = "family_add_pet_page";
    public static final String family_add_baby_page = "family_add_baby_page";

    /*写信的统计：
    * 用户点击写一封信：letter_new_letter 用户进入日期选择页面 letter_new_date_next 用户点击添加收件人：letter_new_recipients_next
点击保存草稿：letter_new_edit_save_draft 用户点击发送信件：letter_new_edit_send*/
    public static final String letter_new_letter = "letter_new_letter";
    /**
     * The five letter_new_ keys correspond one to one with the five steps named in the comment
     * above; a step added there needs its own constant here as well.
     */
    public static final String letter_new_date_next = "letter_new_date_next";
    public static final String letter_new_recipients_next = "letter_new_recipients_next";
    public static final String letter_new_edit_save_draft = "letter_new_edit_save_draft";
    public static final String letter_new_edit_send = "letter_new_edit_send";

    /*用户进入信保页面 letter_insurance_webpage
    用户设置日期 letter_insurance_set_date_next
    用户添加亲人 letter_insurance_add_family 用户点击保存letter_insurance_save
    保存成功后，用户可以点击邀请亲友或者写信letter_insurance_saved_invite_relatives  letter_insurance_saved_back_letters*/
    public static final String letter_insurance_webpage = "letter_insurance_webpage";
    /**
     * Nothing here orders the six letter_insurance_ keys; the caller chooses which one to use at
     * each step, including which of the two _saved_ keys follows letter_insurance_save.
     */
    public static final String letter_insurance_set_date_next = "letter_insurance_set_date_next";
    public static final String letter_insurance_add_family = "letter_insurance_add_family";
    public static final String letter_insurance_save = "letter_insurance_save";
    public static final String letter_insurance_saved_invite_relatives = "letter_insurance_saved_invite_relatives";
    public static final String letter_insurance_saved_back_letters = "letter_insurance_saved_back_letters";

    /**
     * timeline_card_add and upload_timeline_add share no prefix, so they stay separate keys even
     * though both contain timeline and add.
     */
    public static final String timeline_card_add = "timeline_card_add";
    public static final String family_invite_page = "family_invite_page";
    /**
     * family_invite_send_facebook and family_invite_send_wechat are the only family_invite_send_
     * keys; another channel needs a new constant on the same stem.
     */
    public static final String family_invite_send_facebook = "family_invite_send_facebook";
    public static final String family_invite_send_wechat = "family_invite_send_wechat";

    /**
     * A prefix match on map_select_ catches map_select_biubiu and map_select_circle but not
     * map_selected_circle_start_draw, because the character after select there is e, not an
     * underscore.
     */
    public static final String map_click_magic_circle = "map_click_magic_circle";
    public static final String map_click_circle_info_dialog = "map_click_circle_info_dialog";
    public static final String map_click_biubiu = "map_click_biubiu";
    public static final String map_select_biubiu = "map_select_biubiu";
    public static final String map_select_circle = "map_select_circle";
    public static final String map_selected_circle_start_draw = "map_selected_circle_start_draw";
    public static final String map_circle_select_member = "map_circle_select_member";

    /**
     * login_registered_ keys appear in four separate blocks, from the top block down to the
     * connected_account group; login_registered_family_recommend is a separate string from its
     * _skip and _accept forms.
     */
    public static final String login_registered_avatar = "login_registered_avatar";
    public static final String login_registered_family_recommend = "login_registered_family_recommend";
    public static final String login_registered_family_recommend_skip = "login_registered_family_recommend_skip";
    public static final String login_registered_family_recommend_accept = "login_registered_family_recommend_accept";
    public static final String login_switch_account_mode = "login_switch_account_mode";

    /**
     * view_map is the only key starting with view_, and it does not start with map_, so a map_
     * prefix match on the block above leaves it out.
     */
    public static final String view_map = "view_map";
    /**
     * A starts-with check on login_connect_ matches the three wechat keys but not
     * login_connected_babies_enter or login_connected_babies_create, since the character after
     * connect there is e.
     */
    public static final String login_connect_wechat = "login_connect_wechat";
    public static final String login_connect_wechat_click = "login_connect_wechat_click";
    public static final String login_connect_wechat_skip = "login_connect_wechat_skip";
    public static final String login_connected_babies_enter = "login_connected_babies_enter";
    public static final String login_connected_babies_create = "login_connected_babies_create";
    public static final String login_new_connected_babies = "login_new_connected_babies";

    //注册登录部分DAU补充
    public static final String login_registered_connected_account = "login_registered_connected_account";
    /**
     * The bare login_registered_connected_account key is a separate string from its _yes and _no
     * forms, so a total over those two forms does not include it.
     */
    public static final String login_registered_connected_account_yes = "login_registered_connected_account_yes";
    public static final String login_registered_connected_account_no = "login_registered_connected_account_no";

    /**
     * login_code_re_send spells re_send with an underscore, so a search for resend finds no key in
     * this class.
     */
    public static final String login_code_page = "login_code_page";
    public static final String login_code_re_send = "login_code_re_send";
    public static final String login_code_input_done = "login_code_input_done";
    public static final String login_code_click_login_password = "login_code_click_login_password";


    /**
     * login_via_email_click_registered and login_via_email_click_register further up differ only
     * by the trailing ed; both exist, and using one where the other is meant reports a different
     * key.
     */
    public static final String login_via_email_click_registered = "login_via_email_click_registered";    //登录页面点击已注册
    public static final String login_via_facebook = "login_via_facebook";    //登录页面点击facebook登陆

    /**
     * upload_self_preview_edit_photos_upload ends like the upload_edit_photos_ keys but starts
     * with upload_self_preview_, so a prefix match on upload_edit_photos_ leaves it out.
     */
    public static final String upload_single_photo_save = "upload_single_photo_save";
    public static final String upload_edit_photos_caption = "upload_edit_photos_caption";
    public static final String upload_edit_photos_tags = "upload_edit_photos_tags";
    public static final String upload_edit_photos_upload = "upload_edit_photos_upload";
    public static final String upload_multi_photos_upload = "upload_multi_photos_upload";
    public static final String upload_quick_diary_post = "upload_quick_diary_post";
    /**
     * improve_user_has_permission is the only improve_ key; it sits among upload_ keys without
     * sharing their prefix.
     */
    public static final String improve_user_has_permission = "improve_user_has_permission";

    /**
     * The bulk invite sets are not symmetric: baby_cn_ has _single_invite and _bulk_invite, while
     * baby_global_ has _invite, _invite_fans and _next, so one key cannot be built from another by
     * swapping cn for global.
     */
    public static final String baby_cn_bulk_invite_page = "baby_cn_bulk_invite_page";
    public static final String baby_cn_bulk_invite_page_single_invite = "baby_cn_bulk_invite_page_single_invite";
    public static final String baby_cn_bulk_invite_page_bulk_invite = "baby_cn_bulk_invite_page_bulk_invite";
    public static final String family_cn_bulk_invite_page = "family_cn_bulk_invite_page";
    public static final String family_cn_bulk_invite_page_single_invite = "family_cn_bulk_invite_page_single_invite";
    public static final String family_cn_bulk_invite_page_bulk_invite = "family_cn_bulk_invite_page_bulk_invite";
    public static final String family_global_bulk_invite_page = "family_global_bulk_invite_page";
    public static final String family_global_bulk_invite_page_invite_family = "family_global_bulk_invite_page_invite_family";
    public static final String baby_global_bulk_invite_page = "baby_global_bulk_invite_page";
    public static final String baby_global_bulk_invite_page_invite = "baby_global_bulk_invite_page_invite";
    public static final String baby_global_bulk_invite_page_invite_fans = "baby_global_bulk_invite_page_invite_fans";
    public static final String baby_global_bulk_invite_page_next = "baby_global_bulk_invite_page_next";
    public static final String family_page_invite_fans = "family_page_invite_fans";

    /**
     * vip_cn_click_pay has no global counterpart. Also, the page keys put cn or global last
     * (vip_page_cn) while the rest put it second (vip_cn_success), so one pattern cannot produce
     * every key.
     */
    public static final String vip_page_cn = "vip_page_cn";
    public static final String vip_cn_click_price = "vip_cn_click_price";
    public static final String vip_cn_click_pay = "vip_cn_click_pay";
    public static final String vip_cn_success = "vip_cn_success";
    public static final String vip_page_global = "vip_page_global";
    public static final String vip_global_click_price = "vip_global_click_price";
    public static final String vip_global_success = "vip_global_success";

    /**
     * A starts-with check on user_location_authorize matches both user_location_authorize_dialog
     * and user_location_authorized, because authorized begins with authorize; only an exact
     * comparison separates them, and the same holds for the user_notis_ pair.
     */
    public static final String user_location_authorize_dialog = "user_location_authorize_dialog";
    public static final String user_location_authorized = "user_location_authorized";
    public static final String user_notis_authorize_dialog = "user_notis_authorize_dialog";
    public static final String user_notis_authorized = "user_notis_authorized";
    public static final String user_read_message = "user_read_message";

    /**
     * tag_add_photo is a prefix of tag_add_photo_from_local and tag_add_photo_from_timeline, so
     * only an exact comparison tells the three apart; more tag_ keys follow below the ai_ block.
     */
    public static final String tag_add_photo = "tag_add_photo";
    public static final String tag_add_photo_from_local = "tag_add_photo_from_local";
    public static final String tag_add_photo_from_timeline = "tag_add_photo_from_timeline";
    public static final String tag_input_name_old = "tag_input_name_old";
    public static final String tag_input_name_create = "tag_input_name_create";
    public static final String tag_input_name_enter = "tag_input_name_enter";
    public static final String tag_upload_single_photo_add = "tag_upload_single_photo_add";
    public static final String tag_upload_multi_photos_add = "tag_upload_multi_photos_add";
    public static final String tag_event_edit_photos_add = "tag_event_edit_photos_add";
    public static final String tag_event_page_add = "tag_event_page_add";
    public static final String tag_mainpage_add = "tag_mainpage_add";
    public static final String tag_timeline_entrance = "tag_timeline_entrance";
    public static final String tag_selected_photos_add_caption = "tag_selected_photos_add_caption";

    /**
     * ai_stop is a prefix of five other keys (ai_stop_scan, ai_stop_upload, ai_stop_total,
     * ai_stop_skip_scan, ai_stop_skip_total), so startsWith(ai_stop) counts six keys together; the
     * same pattern holds for ai_finish.
     */
    public static final String ai_scan = "ai_scan";
    public static final String ai_stop = "ai_stop";
    public static final String ai_stop_scan = "ai_stop_scan";
    public static final String ai_finish_scan = "ai_finish_scan";
    public static final String ai_choose_upload = "ai_choose_upload";
    public static final String ai_skip_choose = "ai_skip_choose";
    public static final String ai_upload = "ai_upload";
    public static final String ai_stop_upload = "ai_stop_upload";
    public static final String ai_finish_upload = "ai_finish_upload";
    public static final String ai_skip_upload = "ai_skip_upload";
    public static final String ai_stop_total = "ai_stop_total";
    public static final String ai_finish_total = "ai_finish_total";
    public static final String ai_stop_skip_scan = "ai_stop_skip_scan";
    public static final String ai_finish_skip_scan = "ai_finish_skip_scan";
    public static final String ai_stop_skip_total = "ai_stop_skip_total";
    public static final String ai_finish_skip_total = "ai_finish_skip_total";

    /**
     * tag_slected_photos_add_done is spelled differently from tag_selected_photos_add_caption
     * above, so a search on tag_selected_ finds only the caption key.
     */
    public static final String tag_new_add_photo_next = "tag_new_add_photo_next";
    public static final String tag_slected_photos_add_done = "tag_slected_photos_add_done";
    public static final String tag_single_edit_photo_add = "tag_single_edit_photo_add";
    public static final String tag_event_edit_photos_done = "tag_event_edit_photos_done";
    public static final String tag_new_add_photo = "tag_new_add_photo";

    /**
     * The family_tab_ keys and the baby_skip_invite_ keys below share suffixes such as
     * _invite_numbers_contacts and _create_family_avatar_done, but each set is written out in
     * full; a suffix added to one set is absent from the other unless added there too.
     */
    public static final String family_tab_add_family = "family_tab_add_family";
    public static final String family_tab_add_default = "family_tab_add_default";
    public static final String family_tab_invite_numbers_contacts = "family_tab_invite_numbers_contacts";
    public static final String family_tab_invite_numbers_added = "family_tab_invite_numbers_added";
    public static final String family_tab_invite_numbers_send = "family_tab_invite_numbers_send";
    public static final String family_tab_invite_click_no_numbers = "family_tab_invite_click_no_numbers";
    public static final String family_tab_invite_create_family_next = "family_tab_invite_create_family_next";
    public static final String family_tab_invite_create_family = "family_tab_invite_create_family";
    public static final String family_tab_invite_create_family_avatar_added = "family_tab_invite_create_family_avatar_added";
    public static final String family_tab_invite_create_family_avatar_done = "family_tab_invite_create_family_avatar_done";
    public static final String family_tab_invite_sent = "family_tab_invite_sent";
    public static final String family_tab_add_family_relation_next = "family_tab_add_family_relation_next";

    /**
     * baby_skip_invite_ has forms with no family_tab_ counterpart (_family, _family_skip,
     * _family_add, _sent_invite_again), while family_tab_add_family_relation_next has no
     * counterpart on this side.
     */
    public static final String baby_skip_invite_family = "baby_skip_invite_family";
    public static final String baby_skip_invite_family_skip = "baby_skip_invite_family_skip";
    public static final String baby_skip_invite_family_add = "baby_skip_invite_family_add";
    public static final String baby_skip_invite_numbers_contacts = "baby_skip_invite_numbers_contacts";
    public static final String baby_skip_invite_numbers_added = "baby_skip_invite_numbers_added";
    public static final String baby_skip_invite_numbers_send = "baby_skip_invite_numbers_send";
    public static final String baby_skip_invite_click_no_numbers = "baby_skip_invite_click_no_numbers";
    public static final String baby_skip_invite_create_family_next = "baby_skip_invite_create_family_next";
    public static final String baby_skip_invite_create_family = "baby_skip_invite_create_family";
    public static final String baby_skip_invite_create_family_avatar_added = "baby_skip_invite_create_family_avatar_added";
    public static final String baby_skip_invite_create_family_avatar_done = "baby_skip_invite_create_family_avatar_done";
    public static final String baby_skip_invite_sent = "baby_skip_invite_sent";
    public static final String baby_skip_invite_sent_invite_again = "baby_skip_invite_sent_invite_again";

    /**
     * The two no_phone keys put no_phone in different places (_no_phone_create versus
     * _click_no_phone), so no single prefix after family_add_family_page_ selects both.
     */
    public static final String family_add_family_page_no_phone_create = "family_add_family_page_no_phone_create";
    public static final String family_add_family_page_click_no_phone = "family_add_family_page_click_no_phone";
    public static final String family_add_family_page_input_phone = "family_add_family_page_input_phone";
    public static final String family_add_family_page_click_contact = "family_add_family_page_click_contact";
    public static final String family_add_family_page_click_next = "family_add_family_page_click_next";

    /**
     * family_manage_page and enter_family_manage_page further up are different strings that both
     * contain family_manage_page, so a count of one does not include the other.
     */
    public static final String family_manage_page = "family_manage_page";
    public static final String family_manage_page_click_add = "family_manage_page_click_add";

    public static final String upload_set_click_upload = "upload_set_click_upload";
    public static final String upload_set_click_sync_others = "upload_set_click_sync_others";

    public static final String family_add_wechat_reminder = "family_add_wechat_reminder";
    public static final String family_add_wechat_reminder_skip = "family_add_wechat_reminder_skip";
    public static final String family_add_wechat_reminder_send = "family_add_wechat_reminder_send";

    /**
     * upload_timeline_ai_tip shares ai_tip with upload_ai_tip_click_upload and upload_ai_tip_close
     * but not their prefix, so neither upload_ai_tip_ nor upload_timeline_ covers all three.
     */
    public static final String upload_timeline_ai_tip = "upload_timeline_ai_tip";
    public static final String upload_timeline_add_photos = "upload_timeline_add_photos";
    public static final String upload_timeline_quick_diary = "upload_timeline_quick_diary";

    /**
     * upload_self_timeline_add_diary starts with upload_self_ but not upload_self_preview_, so
     * whether it groups with the preview keys depends on which prefix a search uses.
     */
    public static final String upload_add_cap = "upload_add_cap";
    public static final String upload_add_diary = "upload_add_diary";
    public static final String upload_add_photos = "upload_add_photos";
    public static final String upload_add_record = "upload_add_record";
    public static final String upload_ai_tip_click_upload = "upload_ai_tip_click_upload";
    public static final String upload_ai_tip_close = "upload_ai_tip_close";
    public static final String upload_album_select_click_upload = "upload_album_select_click_upload";
    public static final String upload_self_preview_click_upload = "upload_self_preview_click_upload";
    public static final String upload_self_preview_edit_photos_upload = "upload_self_preview_edit_photos_upload";
    public static final String upload_self_preview_entrance = "upload_self_preview_entrance";
    public static final String upload_self_preview_select_click_next = "upload_self_preview_select_click_next";
    public static final String upload_self_preview_set_click_upload = "upload_self_preview_set_click_upload";
    public static final String upload_self_timeline_add_diary = "upload_self_timeline_add_diary";

    // Every key is posted to the server.
    public static boolean isNeedPostToServer(String s) {
        // The parameter s is never read, so the result does not depend on the key:
        // isNeedPostToServer(login_done), isNeedPostToServer("anything") and
        // isNeedPostToServer(null) all return true without throwing. A caller that guards posting
        // with this check therefore posts every key it is given.
        return true;
    }
}
