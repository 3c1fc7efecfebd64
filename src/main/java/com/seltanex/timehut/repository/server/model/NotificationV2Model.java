/*
 * Represents one notification both as an ORMLite table row and as a model parsed from the server,
 * with helpers that fill views. Only fields marked @DatabaseField are persisted; moments,
 * from_user and the other plain fields live only in memory. init must run before a save: it
 * serialises moments into momentsStr with Gson and flattens from_user into the stored from_*
 * columns. After a load from the database, getMoments rebuilds the list from momentsStr on first
 * use. getIcon, setIconWithImageView and setTitleWithTextView derive icons and text from category,
 * type, sender fields and the first moment.
 */
package com.seltanex.timehut.repository.server.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.im.map.THLatLng;
import com.seltanex.timehut.views.im.model.MsgGravity;
import com.timehut.thcommon.util.CollectionUtils;
import com.timehut.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "NotificationV2Model")
public class NotificationV2Model {
    /**
     * id is the table's primary key, so saving a row with an existing id targets that row.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public boolean read;
    @DatabaseField
    public long time;
    @DatabaseField
    public long like_id;
    @DatabaseField
    public long comment_id;
    @DatabaseField
    public String who; //姓名
    @DatabaseField
    public String relations; //宝宝和关联人的关系
    @DatabaseField
    public String type; //时刻{photo，multi_photo，comment，like，red_like，video，multi_video}/时光概要{myself，others}/体征{check}
    @DatabaseField
    public String category; // user_system/user_upload
    @DatabaseField
    public String msg;
    @DatabaseField
    public long from; // userId
    @DatabaseField
    public boolean show; // false/true
    @DatabaseField
    public String mark;
    @DatabaseField
    public long to; //接收信息用户的 babyId
    @DatabaseField
    public String content; //拥有的心数/亲友上传了1118照片，84段语音，4个视频, 23段文字
    @DatabaseField
    public int pictures;
    @DatabaseField
    public int videos;
    @DatabaseField
    public int texts;
    @DatabaseField
    public String res_id_str; //资源id，momentId/assetId
    @DatabaseField
    public long res_id; //资源id，momentId/assetId
    @DatabaseField
    public long reply_to_id; //评论 id
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public String from_profile_picture;
    @DatabaseField
    public String from_relation;
    @DatabaseField
    public String from_user_id;
    @DatabaseField
    public String reply_name;
    @DatabaseField
    public String open_url;
    @DatabaseField
    public String path;
    @DatabaseField
    public String url;
    @DatabaseField
    public String flag;
    @DatabaseField
    public String subject;
    @DatabaseField
    public boolean reply = false;
    @DatabaseField
    public boolean page = false;
    @DatabaseField
    public boolean circle = false;
    @DatabaseField
    public boolean external_browser = false;
    @DatabaseField
    public String jobkey;

    // moments 以 JSON 字符串形式存库
    @DatabaseField
    public String momentsStr;

    public int unreadMsgCounts;

    public String from_name;
    public String date;

    public String profile_picture;
    public float direction;
    public From from_user;
    public String event;
    public String layout_type;
    public String event_layout;
    public List<NMoment> moments;
    public int version_code;
    public String title;
    public THLatLng lnglat;
    public String address;
    public String map_url;
    public String screenshotUrl;
    public boolean image_displayed_as_circle;
    public String sender_message;
    public String task_id;
    public List<String> tagging_names;
    public String image_url;
    public String moment_type;
    public String action;
    public String action_path;
    public String action_toast;
    public String outer_msg;

    /**
     * Sender object from the server. initFrom copies its fields into the flat from_* fields, and
     * three of those are stored columns.
     */
    public static class From {
        public String id;
        public String relation;
        public String profile_picture;
        public String name;

        From() {
        }
    }

    public static class ShareInfo {
        public String title;
        public String content;
        public String image;
        public String openUrl;
    }

    public ShareInfo shareInfo;

    public void init() {
        // Only a non-empty list is serialised, so a null or empty moments leaves any earlier
        // momentsStr unchanged.
        if (moments != null && moments.size() > 0) {
            Gson gson = new Gson();
            momentsStr = gson.toJson(moments);
        }
        initFrom();
    }

    public void initFrom() {
        // With no from_user, the existing from_* values are kept, so a row loaded from the table
        // keeps its stored sender columns.
        if (from_user != null) {
            from_relation = from_user.relation;
            from_profile_picture = from_user.profile_picture;
            from_user_id = from_user.id;
            from_name = from_user.name;
        }
    }

    public void restoreMoment() {
        // Parsing happens only while moments is still null, so an in-memory list is never
        // replaced. A parse failure is printed and leaves moments null, so the next call tries
        // again.
        if (moments == null && !TextUtils.isEmpty(momentsStr)) {
            try {
                moments = new Gson().fromJson(momentsStr, new TypeToken<List<NMoment>>() {
                }.getType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setIconWithImageView(ImageView imageView) {
        // Removes any click listener set on this view earlier, before a new icon is chosen.
        imageView.setOnClickListener(null);

        // The checks run in order. A category starting with "shop" comes before the type checks.
        // Next, three types use the app logo. Anything else shows the sender avatar as a circle,
        // or the default avatar when no picture URL is stored.
        if (category.startsWith("shop")) {
            imageView.setImageResource(R.drawable.notice_icon_shop);
        } else if ("feedback".equalsIgnoreCase(type) || "article".equalsIgnoreCase(type) || "time_capsule_birthday".equalsIgnoreCase(type)) {
            imageView.setImageResource(R.drawable.notification_logo);
        } else {
            if (!TextUtils.isEmpty(from_profile_picture))
                ImageLoaderHelper.getInstance().showCircle(from_profile_picture, imageView, R.drawable.avatar_male);
            else
                imageView.setImageResource(R.drawable.avatar_male);
        }
    }

    public void setTitleWithTextView(TextView textView) {
        // Highlighting happens only when both strings are non-empty and msg contains the relation.
        // Only the first occurrence is coloured. Example: msg "Mom liked it" with from_relation
        // "Mom" colours the span from 0 to 3.
        if (TextUtils.isEmpty(this.from_relation) || TextUtils.isEmpty(this.msg) || !msg.contains(this.from_relation)
        )
        {
            textView.setText(msg);
        } else {
            Spannable sp = new SpannableString(msg);
            int start = msg.indexOf(from_relation);
            int end = start + from_relation.length();
            sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
    }

    /**
     * Restores from momentsStr on first access. The result can still be null when nothing is
     * stored or parsing fails.
     */
    public List<NMoment> getMoments() {
        if (moments == null)
            restoreMoment();
        return moments;
    }

    public String getMark() {
        return mark;
    }

    public boolean isMessage() {
        return "social".equalsIgnoreCase(mark);
    }

    public boolean isInviteNotification() {
        return "invitation_create".equalsIgnoreCase(type) || "checked".equalsIgnoreCase(type);
    }

    public boolean isTaskAssigned() {
        return "task_recommend".equals(layout_type);
    }

    /**
     * 获取系统提供的Icon
     *
     * @return
     */
    public int getIcon() {
        // Starts at 0, and 0 is what unknown categories return. A "buddy" category whose type is
        // not "update" also returns 0.
        int resId = 0;
        switch (category) {
            case "system":
                if ("milestone".equalsIgnoreCase(type)) {
                    resId = R.drawable.bb_icon_milestone;
                } else if ("last_moment".equalsIgnoreCase(type)) {
                    resId = R.drawable.bb_icon_yesteryear;
                } else {
                    resId = R.drawable.bb_icon_notice;
                }
                break;
            case "vip":
                resId = R.drawable.bb_icon_vip;
                break;
            case "family":
                resId = R.drawable.bb_icon_family;
                break;
            case "shop":
                resId = R.drawable.bb_icon_shop;
                break;
            case "user_upload":
            case "update":
            case "moment":
            case "event":
            case "photo":
            case "baby_content":
                //右上角小图标显示 ---s
                if ("like".equalsIgnoreCase(type)) {
                    resId = R.drawable.red_like_icon_big;
                } else if ("red_like".equalsIgnoreCase(type)) {
                    resId = R.drawable.icon_red_packet;
                } else if ("comment".equalsIgnoreCase(type)) {
                    resId = R.drawable.bb_icon_message;
                } else {
                    boolean isDiary = texts > 0 || "buddy".equalsIgnoreCase(type) || "content".equalsIgnoreCase(type);
                    if (!isDiary) {
                        isDiary = getMoments() != null && getMoments().size() > 0 && getMoments().get(0) != null && (getMoments().get(0).isText() || getMoments().get(0).isRichText());
                    }

                    if (isDiary) {
                        resId = R.drawable.bb_icon_diary;
                    } else if ("time_capsule_sealing".equalsIgnoreCase(type) || "time_capsule".equalsIgnoreCase(type)) {
                        resId = R.drawable.bb_icon_timecapsule;
                    } else {
                        resId = R.drawable.bb_icon_photo;
                    }
                }

                // Overrides the choice above for a caption on an event or content on a moment
                // whose first moment is not text. Example: category "moment" with type "content"
                // first gets the diary icon from its type. If its first moment is a photo, it ends
                // with the description icon.
                if (("event".equalsIgnoreCase(category) && "caption".equalsIgnoreCase(type)) || ("moment".equalsIgnoreCase(category) && "content".equalsIgnoreCase(type))) {
                    if (getMoments() != null && getMoments().size() > 0 && getMoments().get(0) != null && !(getMoments().get(0).isText() || getMoments().get(0).isRichText())) {
                        resId = R.drawable.bb_icon_description;
                    }
                }
                break;
            case "tag":
                resId = R.drawable.icon_tag_notify;
                break;
            case "buddy":
                if ("update".equalsIgnoreCase(type)) {
                    resId = R.drawable.bb_icon_birthday;
                }
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Collects the non-empty texts in order (title, one message, content) and returns the entry at
     * position, so positions shift down when title is empty. LEFT prefers msg over sender_message,
     * RIGHT prefers the reverse, and any other gravity adds no message. Example: empty title, msg
     * "hi", content "x" gives "hi" at position 0 and "x" at 1.
     */
    public String getTextByPosition(MsgGravity gravity, int position) {
        List<String> textList = new ArrayList<>();
        if (StringUtils.isNotEmpty(title)) {
            textList.add(title);
        }
        if (StringUtils.isNotEmpty(msg) || StringUtils.isNotEmpty(sender_message)) {
            if (gravity == MsgGravity.LEFT) {
                if (StringUtils.isNotEmpty(msg)) {
                    textList.add(msg);
                } else {
                    textList.add(sender_message);
                }
            } else if (gravity == MsgGravity.RIGHT) {
                if (StringUtils.isNotEmpty(sender_message)) {
                    textList.add(sender_message);
                } else {
                    textList.add(msg);
                }
            }
        }
        if (StringUtils.isNotEmpty(content)) {
            textList.add(content);
        }

        return CollectionUtils.get(textList, position);
    }
}
