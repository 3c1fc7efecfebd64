/*
 * Holds one timeline response: toolbox entries, family relations, advertisements and the current
 * user, with index-checked access to the relations as IMember values. The nested
 * Pig2019ServerTimelineLite4GsonCache builds a reduced copy of the toolbox and relations. Each
 * UserRelation becomes a SimpleMember, which wraps a SimpleWithUser, which wraps a SimpleBaby.
 * Every one of these copy constructors returns early on null input, leaving its fields at their
 * defaults.
 */
package com.seltanex.timehut.views.pig2019.beans;

import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.BabyVIPOverflowBean;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.home.MainHome.ad.model.ADBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Pig2019ServerTimeline {

    public HashSet<String> member_timeline_cached_flag = new HashSet<>();

    public boolean hasOtherMember() {
        return family_relations != null && !family_relations.isEmpty();
    }

    /**
     * Returns null when there is no list or the position is at or past its end; only the upper
     * bound is checked, so a negative position reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public IMember getOtherInfo(int position) {
        if(family_relations == null || position >= family_relations.size())
            return null;
        return family_relations.get(position);
    }

    /**
     * A null list counts as zero, which agrees with hasOtherMember returning false.
     */
    public int getOthersInfoCount() {
        if(family_relations == null)
            return 0;
        return family_relations.size();
    }
    public static class Pig2019ServerTimelineLite4GsonCache {
        public List<ToolBox> toolbox;
        public List<SimpleMember> family_relations;

        /**
         * A null source leaves both lists null.
         */
        public Pig2019ServerTimelineLite4GsonCache(Pig2019ServerTimeline ori) {
            if (ori == null)
                return;
            // The same list object is assigned, not copied, so later changes to the source toolbox
            // list also show here.
            toolbox = ori.toolbox;
            // A null relation list stays null rather than becoming empty, so the copy keeps that
            // difference.
            if (ori.family_relations != null) {
                family_relations = new ArrayList<>();
                for (UserRelation fr : ori.family_relations) {
                    family_relations.add(new SimpleMember(fr));
                }
            }
        }
    }

    public static class SimpleMember {
        public String relation;
        public String invite_relation;
        public SimpleWithUser withUser;

        public SimpleMember(UserRelation ori) {
            if (ori == null)
                return;
            relation = ori.getMRelationship();
            invite_relation = ori.getCareInviteRelation();
            // A SimpleWithUser is always created here, even when ori.withUser is null; in that
            // case it keeps id 0, linked_baby_id -1 and a null linked_baby.
            withUser = new SimpleWithUser(ori.withUser);
        }
    }

    public static class SimpleWithUser {
        public String display_name;
        public String profile_picture;
        public String gender;
        public String nickname;
        public String name;
        public String birthday;
        public String permission;
        public String permission_to;
        public long id;
        /**
         * Set to -1 so that an instance built from null input carries -1 instead of 0.
         */
        public long linked_baby_id = -1;
        public SimpleBaby linked_baby;

        public SimpleWithUser(UserEntity ori) {
            if (ori == null)
                return;
            id = ori.id;
            display_name = ori.display_name;
            profile_picture = ori.profile_picture;
            gender = ori.gender;
            nickname = ori.nickname;
            name = ori.name;
            linked_baby_id = ori.linked_baby_id;
            birthday = ori.birthday;
            permission = ori.permission;
            permission_to = ori.permission_to;
            // Whenever ori is non-null, linked_baby is non-null, even if ori.linked_baby is null;
            // it then holds only default values.
            linked_baby = new SimpleBaby(ori.linked_baby);
        }
    }

    public static class SimpleBaby {

        public long id;
        public long user_id;
        public BabyVIPOverflowBean vip;
        public long vip_expiration;
        public boolean space_overflow;

        public long deleted_before;
        public long hidden_before;

        public SimpleBaby(Baby ori) {
            if (ori == null)
                return;
            id = ori.id;
            user_id = ori.user_id;
            vip_expiration = ori.vip_expiration;
            space_overflow = ori.space_overflow;

            deleted_before = ori.deleted_before;
            hidden_before = ori.hidden_before;

            // The vip object is shared by reference with the source Baby, not copied.
            vip = ori.vip;
        }

    }

    public static class ToolBox {
        public int badge;
        public String icon;
        public String title;
        public String open_url;
        public boolean hot;
    }

    public List<ToolBox> toolbox;
    public List<UserRelation> family_relations;
    public List<ADBean> advertisements;

    public User current_user;
}
