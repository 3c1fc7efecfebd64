/*
 * Keeps an in-memory registry of the user's own babies and of buddies in two insertion-ordered
 * maps keyed by id, plus the selected id and a lazily built friend lookup. A server refresh
 * rebuilds both maps, sorts them by the stored order, repairs the selected id, and then, on the
 * prime thread, marks the data loaded and restores the last persisted selection. Until that load,
 * setCurrentBabyId only stores the id. After it, the id is checked against the maps, falls back to
 * the first baby and then the first buddy, and is persisted if it is an own baby. In family-tree
 * mode several getters answer from MemberProvider instead of the maps.
 */
package com.seltanex.timehut.repository.provider;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.BabyBuddyOrder;
import com.seltanex.timehut.models.BabyFriend;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.event.BabyDeleteEvent;
import com.seltanex.timehut.models.event.BabySwitchEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Baby相关数据提供者
 */
public class BabyProvider {

    /**
     * Sentinel for "no selection". It is also the default read back from preferences and the value
     * returned when a lookup finds nothing.
     */
    public static final long BABY_DEFAULT_ID = -1;

    /**
     * Set to true only inside the prime-thread runnable of a server reset, and back to false by
     * clear(). While it is false, setCurrentBabyId skips validation.
     */
    private boolean isLoaded = false;
    private long mCurrentBabyId = BABY_DEFAULT_ID;
    /**
     * Iteration order decides which baby counts as "first". Resets and re-sorts replace these maps
     * with newly built ones instead of editing them in place.
     */
    private LinkedHashMap<Long, Baby> babyCache = new LinkedHashMap<>(4, 2);
    private LinkedHashMap<Long, Baby> buddyCache = new LinkedHashMap<>(4, 2);
    /**
     * Stays null until the first addFriend call; isFriend and getFriend treat null as "no
     * friends".
     */
    HashMap<Long, BabyFriend> mFriendIdsCache;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static final class HolderClass {
        private final static BabyProvider INSTANCE = new BabyProvider();
    }

    public static BabyProvider getInstance() {
        return BabyProvider.HolderClass.INSTANCE;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 设置当前Baby
     *
     * @param babyId
     */
    public void setCurrentBabyId(final long babyId) {
        // Before loading the maps cannot confirm the id, so it is kept raw. The server reset later
        // keeps, replaces or clears it.
        if (!isLoaded()) {
            mCurrentBabyId = babyId;
            return;
        }
        long temp = BABY_DEFAULT_ID;
        boolean isValid = false;

        if (babyCache.containsKey(babyId)) {
            isValid = true;
            temp = babyId;
        } else if (buddyCache.containsKey(babyId)) {
            isValid = true;
            temp = babyId;
        }
        // Fallback example: babyId 99 is unknown and babyCache holds {3, 7}, so temp becomes 3. If
        // both maps are empty, temp stays -1.
        if (!isValid) {
            if (getBabyCount() > 0)
                temp = getFirstBabyId();
            else if (getBuddyCount() > 0)
                temp = getFirstBuddyId();
        }

        // When the selection is unchanged, this return skips the preference write, the VIP update
        // and the switch event.
        if (mCurrentBabyId == temp)
            return;

        mCurrentBabyId = temp;

        if (isMyBaby(mCurrentBabyId)) {
            setLastMyBabyId(mCurrentBabyId);
        }
        // The VIP flag is derived from own babies only. It is stored per user id in the boost
        // preferences and passed to statistics.
        boolean isVIP = isVIPAccount();
        SharedPreferenceProvider.getInstance().getBoostSP().edit().putBoolean("VIP_" + UserProvider.getUserId(), isVIP).apply();
        StatisticsProcesser.getInstance().setIsVIPAccount(isVIP);

        if (Global.isFamilyTree()) {
            EventBus.getDefault().post(new BabySwitchEvent(mCurrentBabyId));
        }
    }

    /**
     * Splits the list by isBuddy, sorts each part by the stored order when one exists, and builds
     * new maps before swapping them in. A null or empty list instead calls clear(), which also
     * resets the selected id and isLoaded.
     */
    private void resetMemoryCache(List<Baby> babies) {
        if (babies != null && babies.size() > 0) {
            List<Baby> babyList = new ArrayList<>();
            List<Baby> buddyList = new ArrayList<>();

            for (Baby baby : babies) {
                if (baby.isBuddy())
                    buddyList.add(baby);
                else
                    babyList.add(baby);
            }
            BabyBuddyOrder order = Global.getBabyAndBuddyOrder();
            if(order != null) {
                Global.setBabyAndBuddyOrder(babyList, order.babyOrder);
                Global.setBabyAndBuddyOrder(buddyList, order.buddyOrder);
            }
            LinkedHashMap<Long, Baby> tempBaby = new LinkedHashMap<>(4, 2);
            LinkedHashMap<Long, Baby> tempBuddy = new LinkedHashMap<>(4, 2);

            for (Baby b : babyList) {
                tempBaby.put(b.getId(), b);
            }
            for (Baby b : buddyList) {
                tempBuddy.put(b.getId(), b);
            }
            babyCache = tempBaby;
            buddyCache = tempBuddy;
        } else {
            clear();
        }
    }
    /**
     * Reorders the current contents of both maps by the stored order without adding or removing
     * entries. With no stored order, nothing changes.
     */
    public void dataResort(){
        BabyBuddyOrder order = Global.getBabyAndBuddyOrder();
        if(order == null)
            return;
        List<Baby> babyList = new ArrayList<>( babyCache.values());
        List<Baby> buddyList = new ArrayList<>( buddyCache.values());
        Global.setBabyAndBuddyOrder(babyList, order.babyOrder);
        Global.setBabyAndBuddyOrder(buddyList, order.buddyOrder);

        LinkedHashMap<Long, Baby> tempBaby = new LinkedHashMap<>(4, 2);
        LinkedHashMap<Long, Baby> tempBuddy = new LinkedHashMap<>(4, 2);

        for (Baby b : babyList) {
            tempBaby.put(b.getId(), b);
        }
        for (Baby b : buddyList) {
            tempBuddy.put(b.getId(), b);
        }
        babyCache = tempBaby;
        buddyCache = tempBuddy;
    }
    public void resetBabiesAndBuddiesFromServer(final List<Baby> data, int callFrom) {
        // Reports to the server only when the server returned nothing while the stored baby count
        // is non-zero, unless the caller code is 5.
        if (data.size() < 1) {
            int count = Global.getCurrentUserBabyCount();
            if (data.size() != count) {
                if (callFrom != 5) {
                    LogForServer.e("C孩子可能不见了", "从服务器获取数据为空:" + callFrom + "===" + count);
                }
            }
        }

        resetMemoryCache(data);

        // Repairs the selected id. If it is not an own baby, it becomes the first baby when any
        // exist; it is kept if it names a buddy; otherwise it is reset to -1.
        if (!isMyBaby(mCurrentBabyId)) {
            if (hasMyBaby())
                mCurrentBabyId = getFirstBabyId();
            else if (isMyBuddy(mCurrentBabyId)) {
                //Do Nothing!!!
            } else
                mCurrentBabyId = -1;
        }
        // The count and the load flag are written on the prime thread, so isLoaded stays false
        // until this runs. Because isLoaded is already true when setCurrentBabyId is called here,
        // the persisted id goes through full validation.
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.size() > 0) {
                    Global.setCurrentUserBabyCount(data.size());
                } else {
                    Global.clearCurrentUserBabyCount();
                }
                isLoaded = true;
                if (mCurrentBabyId == BABY_DEFAULT_ID)
                    setCurrentBabyId(BabyProvider.getLastMyBabyId());
            }
        });
    }

    /**
     * Prefers the babies of MemberProvider's direct-line family and skips members without a baby.
     * When that collection is null or empty, it returns a live view of babyCache.
     */
    public Collection<Baby> getBabies() {
        Collection<IMember> list = MemberProvider.getInstance().getMyDirectLineFamily();
        if (list != null && !list.isEmpty()) {
            List<Baby> babies = new ArrayList<>();
            try {
                for (IMember member : list) {
                    Baby baby = member.getBaby();
                    if (baby != null)
                        babies.add(baby);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return babies;
        }
        return babyCache.values();
    }

    public List<Baby> getBabiesForParent() {
        Collection<Baby> children = babyCache.values();
        List<Baby> babyList = new ArrayList<>();
        for (Baby baby : children) {
            // A baby is kept when its relation string is contained in the mom or dad relation
            // constants.
            if (StringHelper.RELATION_MOM.contains(baby.getRelation()) || StringHelper.RELATION_DAD.contains(baby.getRelation())) {
                babyList.add(baby);
            }
        }
        return babyList;
    }

    public Collection<Baby> getBuddies() {
        return buddyCache.values();
    }

    /**
     * 如果存在重复的BabyId(Baby和Buddy之间)，首先查找Baby中的库，然后查找Buddy中的库
     *
     * @param babyId
     * @return
     */
    public Baby getBabyById(Long babyId) {
        // In family-tree mode only the member lookup is used. Otherwise the baby map is checked
        // before the buddy map, so for a duplicated id the baby wins.
        if (babyId == null || babyId == BABY_DEFAULT_ID)
            return null;
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            if (member != null)
                return member.getBaby();
        } else {
            if (babyCache.containsKey(babyId))
                return babyCache.get(babyId);
            else
                return buddyCache.get(babyId);
        }
        return null;
    }

    public Baby getCurrentBaby() {
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
            if (member != null)
                return member.getBaby();
        } else {
            return getBabyById(mCurrentBabyId);
        }
        return null;
    }

    public long getCurrentBabyId() {
        // In family-tree mode, mCurrentBabyId is ignored and the selected member decides; with no
        // selected member the result is -1.
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
            if (member != null)
                return member.getBabyId();
        } else {
            return mCurrentBabyId;
        }
        return BABY_DEFAULT_ID;
    }

    /**
     * 判断是否合法Member
     *
     * @param babyId
     * @return
     */
    public boolean isMyBaby(Long babyId) {
        return babyCache.containsKey(babyId);
    }

    /**
     * 判断是否合法Buddy
     *
     * @param babyId
     * @return
     */
    public boolean isMyBuddy(Long babyId) {
        return buddyCache.containsKey(babyId);
    }

    /**
     * 获取当前用户的第一个Baby
     *
     * @return
     */
    public Baby getMyBaby() {
        // Returns the current baby only if it is one of the user's own. Otherwise it returns the
        // first entry of babyCache, or null when that map is empty.
        Baby baby = getCurrentBaby();
        if (baby != null && isMyBaby(baby.id))
            return baby;
        if (babyCache.size() > 0)
            return babyCache.values().iterator().next();
        return null;
    }

    public void addBaby(Baby baby) {
        addBaby(baby, true);
    }

    public void addBaby(Baby baby, boolean isNeedSetThisBabyAsCurrentBaby) {
        if (baby == null) {
            return;
        }

        // An id is kept in only one map. For example, id 5 stored as a buddy that now arrives as a
        // baby is removed from buddyCache before being put into babyCache.
        Baby tempBaby = getBabyById(baby.getId());
        if (tempBaby != null && tempBaby.isBuddy() != baby.isBuddy()) {
            if (tempBaby.isBuddy())
                buddyCache.remove(baby.getId());
            else
                babyCache.remove(baby.getId());
        }

        if (baby.isBuddy())
            buddyCache.put(baby.getId(), baby);
        else
            babyCache.put(baby.getId(), baby);

        // With nothing selected, passing -1 triggers the fallback to the first baby or buddy, once
        // the data is loaded.
        if (mCurrentBabyId == BABY_DEFAULT_ID) {
            setCurrentBabyId(BABY_DEFAULT_ID);
        }

        if (isNeedSetThisBabyAsCurrentBaby)
            setCurrentBabyId(baby.getId());
    }

    public void addBabies(List<Baby> babies) {
        if (babies == null)
            return;

        for (Baby baby : babies) {
            addBaby(baby, false);
        }
    }

    public void updateBaby(Baby baby) {
        addBaby(baby, false);
    }

    /**
     * The id is removed from both maps. The persisted selection is cleared if it matched, and a
     * fallback is chosen if this was the current baby. On the prime thread, the baby's moments and
     * events are deleted and a BabyDeleteEvent is posted.
     */
    public void deleteBaby(long babyId) {
        babyCache.remove(babyId);
        buddyCache.remove(babyId);

        if (getLastMyBabyId() == babyId)
            setLastMyBabyId(BABY_DEFAULT_ID);

        if (babyId == mCurrentBabyId) {
            setCurrentBabyId(BABY_DEFAULT_ID);
        }
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                NMomentFactory.getInstance().deleteAllMomentsDataByBabyId(babyId);
                NEventsFactory.getInstance().deleteNEventsByBabyId(babyId);
                EventBus.getDefault().post(new BabyDeleteEvent(babyId));
            }
        });
    }

    public int getBabyCount() {
        // In family-tree mode the count comes from MemberProvider, so it can differ from
        // babyCache.size().
        if (Global.isFamilyTree()) {
            return MemberProvider.getInstance().getMyDirectLineFamilyCount();
        }

        return babyCache.size();
    }

    public int getBuddyCount() {
        return buddyCache.size();
    }

    public boolean hasAnyBabyOrBuddy() {
        return getBabyCount() > 0 || getBuddyCount() > 0;
    }

    public boolean hasMyBaby() {
        return getBabyCount() > 0;
    }

    /**
     * True only if some own baby has a user_id equal to the signed-in user's id.
     */
    public boolean hasMineCreateBaby() {
        if (!hasMyBaby())
            return false;
        Collection<Baby> babies = babyCache.values();
        for (Baby b : babies) {
            if (b.user_id == UserProvider.getUserId())
                return true;
        }
        return false;
    }

    public boolean isVIPAccount() {
        Collection<Baby> babies = babyCache.values();
        for (Baby b : babies) {
            if (b.isVipAccount())
                return true;
        }
        return false;
    }

    public void addFriend(BabyFriend babyFriend) {
        if (mFriendIdsCache == null)
            mFriendIdsCache = new HashMap<>();
        mFriendIdsCache.put(babyFriend.friend_id, babyFriend);
    }

    public boolean isFriend(long friendId) {
        return mFriendIdsCache != null
                && mFriendIdsCache.containsKey(friendId);
    }

    public BabyFriend getFriend(long friendId) {
        return mFriendIdsCache != null ? mFriendIdsCache.get(friendId) : null;
    }

    /**
     * 请一定不要随意使用该方法，会导致babyCache,buddyCache数据混乱
     * @param id
     */
    public void forceSetCurrentBabyId(long id){
        mCurrentBabyId = id;
    }

    public static String getVIPState(long babyId) {
        Baby baby = getInstance().getBabyById(babyId);
        if (baby == null || baby.getId() == BABY_DEFAULT_ID) return "normal";

        // An expiration at or below this fixed threshold is treated as no VIP. Above it, the value
        // is compared with the current epoch seconds: past means "expired", future means "vip".
        // Space overflow is checked only when there is no VIP.
        if (baby.vip_expiration > 1472688000) {
            if (baby.vip_expiration < System.currentTimeMillis() / 1000) {
                return "expired";
            }
            return "vip";
        }

        if (baby.space_overflow) return "overflow";
        return "normal";
    }

    /**
     * Uses getBabies, so in family-tree mode the first id comes from the member-derived list, not
     * from babyCache.
     */
    public long getFirstBabyId() {
        return getBabyCount() > 0 ? getBabies().iterator().next().getId() : BABY_DEFAULT_ID;
    }

    public long getFirstBuddyId() {
        return getBuddyCount() > 0 ? getBuddies().iterator().next().getId() : BABY_DEFAULT_ID;
    }

    public static long getLastMyBabyId(){
        long id;
        try {
            // The id is normally stored as a string. If the key holds an int, getString throws on
            // the type mismatch and the int is read instead. A missing key yields -1.
            id = Long.valueOf(SharedPreferenceProvider.getInstance().getUserSP().getString("current_baby", "-1"));
        } catch (Exception e) {
            int i = SharedPreferenceProvider.getInstance().getUserSP().getInt("current_baby", -1);
            id = Long.valueOf(i);
        }
        return id;
    }

    public static void setLastMyBabyId(long babyId){
        // Passing -1 removes the key rather than storing "-1", so reads then fall back to the
        // default of -1.
        if(babyId == -1)
            SharedPreferenceProvider.getInstance().removeUserSP("current_baby");
        else
            SharedPreferenceProvider.getInstance().putUserSPString("current_baby", String.valueOf(babyId));
    }

    /**
     * The friend cache is left untouched. Because isLoaded becomes false, later selections are
     * stored without validation.
     */
    public void clear(){
        mCurrentBabyId = -1;
        babyCache.clear();
        buddyCache.clear();
        isLoaded = false;
    }
}
