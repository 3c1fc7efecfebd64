/*
 * Builds the request payload for creating a moment from an NMoment. The top-level fields carry
 * baby and event details, and Body carries the moment itself, assembled through its Builder. Along
 * the way the values are normalized: the taken time goes from milliseconds to seconds, an empty
 * privacy becomes "public", and the visible-ids string is split into a list or defaults to the
 * current user.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NMomentCreateBean {
    public String baby_id;
    public boolean is_baby_avatar;
    public String event_caption;
    public String domain;
    public Body moment;

    public NMomentCreateBean(NMoment bean){
        // -1 is the "no baby" marker and becomes null; any other id becomes text, for example 123
        // becomes "123".
        baby_id = (-1L == bean.baby_id) ? null : (bean.baby_id + "");
        is_baby_avatar = bean.baby_avatar;
        event_caption = bean.event_caption;
        domain = bean.domain;
        // The chain divides taken_at_gmt by 1000 with integer division, so 1500000000123 becomes
        // 1500000000 seconds. Picture uses getRealPicture, which is the stored path rather than a
        // resolved URL.
        moment = Body.newBuilder()
                .client_id(bean.id)
                .type(bean.type)
                .taken_at_gmt(bean.taken_at_gmt/1000)
                .privacy(bean.getPrivacy())
                .content(bean.content)
                .video(bean.video_path)
                .duration(bean.duration)
                .picture(bean.getRealPicture())     //picture path without URL
                .picture_width(bean.picture_width)
                .picture_height(bean.picture_height)
                .fields(bean.fields_str)
                .parentId(bean.parentId)
                .fodder_ids(bean.fodder_ids)
                .shared(bean.isSharedMoment)
                .service(bean.service)
                .tagging_record(bean.getTags())
                .lnglat(bean.getLatlng())
                .visible_for_ids_str(bean.visible_for_ids_str)
                .build();
    }

    /**
     * Can only be built through Builder, because its constructor is private.
     */
    public static class Body {
        public String client_id;
        public String type;
        public long taken_at_gmt;
        public String privacy;
        public String content;
        public String video;
        public long duration;
        public String picture;
        public int picture_width;
        public int picture_height;
        public String fields;
        public String parentId;
        public String fodder_ids;
        public boolean shared;
        public String service;
        public List<TagEntity> tagging_record;
        public Lnglat lnglat;
        public List<String> visible_for_ids;

        /**
         * Copies each Builder field one for one; no defaults are applied here.
         */
        private Body(Builder builder) {
            this.client_id = builder.client_id;
            this.type = builder.type;
            this.taken_at_gmt = builder.taken_at_gmt;
            this.privacy = builder.privacy;
            this.content = builder.content;
            this.video = builder.video;
            this.duration = builder.duration;
            this.picture = builder.picture;
            this.picture_width = builder.picture_width;
            this.picture_height = builder.picture_height;
            this.fields = builder.fields;
            this.parentId = builder.parentId;
            this.fodder_ids = builder.fodder_ids;
            this.shared = builder.shared;
            this.service = builder.service;
            this.tagging_record = builder.tagging_record;
            this.lnglat = builder.lnglat;
            this.visible_for_ids = builder.visible_for_ids;
        }

        public static Builder newBuilder() {
            return new Builder();
        }


        /**
         * Each setter stores its value and returns this, so calls can be chained. Any field that
         * is never set keeps the Java default of null, 0 or false.
         */
        public static final class Builder {
            private String client_id;
            private String type;
            private long taken_at_gmt;
            private String privacy;
            private String content;
            private String video;
            private long duration;
            private String picture;
            private int picture_width;
            private int picture_height;
            private String fields;
            private String parentId;
            private String fodder_ids;
            private boolean shared;
            private String service;
            private List<TagEntity> tagging_record;
            private Lnglat lnglat;
            private List<String> visible_for_ids;

            private Builder() {
            }

            public Builder client_id(String val) {
                client_id = val;
                return this;
            }

            public Builder type(String val) {
                type = val;
                return this;
            }

            public Builder taken_at_gmt(long val) {
                taken_at_gmt = val;
                return this;
            }

            /**
             * Null or empty privacy defaults to "public".
             */
            public Builder privacy(String val) {
                if(TextUtils.isEmpty(val)){
                    privacy = "public";
                }else{
                    privacy = val;
                }
                return this;
            }

            public Builder content(String val) {
                content = val;
                return this;
            }

            public Builder video(String val) {
                video = val;
                return this;
            }

            public Builder duration(long val) {
                duration = val;
                return this;
            }

            public Builder picture(String val) {
                picture = val;
                return this;
            }

            public Builder picture_width(int val) {
                picture_width = val;
                return this;
            }

            public Builder picture_height(int val) {
                picture_height = val;
                return this;
            }

            public Builder fields(String val) {
                fields = val;
                return this;
            }

            public Builder parentId(String val) {
                parentId = val;
                return this;
            }

            public Builder fodder_ids(String val) {
                fodder_ids = val;
                return this;
            }

            public Builder shared(boolean val) {
                shared = val;
                return this;
            }

            public Builder service(String val) {
                service = val;
                return this;
            }

            public Builder tagging_record(List<TagEntity> val) {
                tagging_record = val;
                return this;
            }

            public Builder lnglat(Lnglat val) {
                lnglat = val;
                return this;
            }

            /**
             * "5,7" becomes a fixed-size list ["5","7"] backed by the split array. Null or empty
             * gives a list that holds only the current user's id. If this method is never called,
             * the list stays null.
             */
            public Builder visible_for_ids_str(String str) {
                if(!TextUtils.isEmpty(str)){
                    this.visible_for_ids = Arrays.asList(str.split(","));
                }else{
                    visible_for_ids = new ArrayList<>();
                    visible_for_ids.add(UserProvider.getUserId() + "");
                }
                return this;
            }

            /**
             * Each call makes a new Body from the Builder's current values.
             */
            public Body build() {
                return new Body(this);
            }
        }
    }
}
