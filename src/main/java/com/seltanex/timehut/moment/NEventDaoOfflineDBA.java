/*
 * Keeps the local "events" table in step with the app by adding, updating, deleting and querying
 * NEvents rows through an ORMLite DAO taken from OfflineDataCacheHelperOrm. Methods that take an
 * orm argument use that helper and leave it open; when it is null, getDB opens a new one and the
 * method closes it in finally. Methods with no orm argument open and close their own helper. Many
 * writes post an EventDBEvent on the default EventBus: 0 after a create, 1 after a delete and 2
 * after an update. Exceptions are printed and turned into false, null, zero or whatever list was
 * built so far.
 */
package com.seltanex.timehut.moment;

import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.timehut.repository.provider.BabyProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Package-private and final with a protected constructor, so only code in this package creates
 * instances; the class keeps no fields, so all state lives in the database.
 */
final class NEventDaoOfflineDBA implements IEventDBAPI{
    /**
     * Returns the caller's helper when one is given. Callers test orm == null themselves to decide
     * whether they must close what this returns.
     */
    private OfflineDataCacheHelperOrm getDB(OfflineDataCacheHelperOrm orm){
        if(orm==null){
            return OfflineDataCacheHelperOrm.getHelper();
        }else{
            return orm;
        }
    }

    protected NEventDaoOfflineDBA() {}

    @Override
    public boolean addOrUpdateEvent(OfflineDataCacheHelperOrm orm, NEvents evt, boolean isNewEvent) {
        // An event that is inactive and not local is treated as removed on the server. It goes
        // through deleteEventById, which also drops its moments, and that method's result is
        // returned.
        if(!evt.active && !evt.isLocal)
            return deleteEventById(orm, evt.id, isNewEvent);

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            Dao<NEvents, String> dao = helper.getNEventsDao();

            // The lookup passes the open helper, so getEventsById reuses it instead of opening and
            // closing a second one. An incoming event with empty layoutDetailIds keeps the stored
            // value, so a partial update does not wipe the cover set by updateEventCover.
            NEvents oldEvent = getEventsById(helper, evt.id);
            if(oldEvent!=null && TextUtils.isEmpty(evt.layoutDetailIds)){
                evt.layoutDetailIds = oldEvent.layoutDetailIds;
            }
            // createOrUpdate matches on the id key: it inserts when no row has that id and
            // overwrites the row when one does.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(evt);
            if(evt.isLocal){
                // After saving a local event, every text row for the same baby whose relations
                // equals the timehut_team string is removed. This happens on each local save, not
                // just the first.
                dao.executeRawNoArgs("DELETE FROM events WHERE baby_id=" + evt.baby_id + " AND layout='text' AND relations='" + Global.getString(R.string.timehut_team) + "';");
            }

            // Milestone events are written without a log line.
            if(!evt.isMilestone()) {
                if (status.isUpdated()) {
                    LogHelper.e("EVENT DB UPE:" + evt.id + "=");
                } else {
                    LogHelper.e("EVENT DB ADD:" + evt.id + "=");
                }
            }

            //EventBus
            if(status!=null && isNewEvent){
                // Listeners are told only when isNewEvent is set, with 2 for an update and 0 for a
                // fresh insert.
                if(status.isUpdated()){
                    EventBus.getDefault().post(new EventDBEvent(2, evt));
                }else if(status.isCreated()){
                    EventBus.getDefault().post(new EventDBEvent(0, evt));
                }
            }

            return status != null && (status.isCreated() || status.isUpdated());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Only a helper opened here is closed. A caller-supplied helper stays open for the
            // caller's later calls.
            if(orm==null && helper!=null){
                helper.close();
            }
        }
    }

    @Override
    public boolean deleteEventById(OfflineDataCacheHelperOrm orm, String eventId, boolean isNewEvent) {
        // Moments are removed first, through the same orm, and then the event row goes. The moment
        // step's outcome does not affect the returned value.
        NMomentFactory.getInstance().deleteAllMomentByEventId(orm, eventId);
        return deleteEventByIdDirect(orm, eventId, isNewEvent);
    }

    /**
     * Removes only the event row and leaves its moments alone. It is public for callers that have
     * already dealt with the moments.
     */
    public boolean deleteEventByIdDirect(OfflineDataCacheHelperOrm orm, String eventId, boolean isNewEvent) {
        boolean ret = false;
        NEvents event = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            Dao<NEvents, String> dao = helper.getNEventsDao();

            // The row is read before deletion so the delete notification can carry the event's
            // contents. With a null orm this read opens and closes its own helper.
            event = getEventsById(orm, eventId);

            ret = dao.deleteById(eventId) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(orm==null && helper!=null){
                helper.close();
            }
        }

        // Code 1 is posted whenever isNewEvent is set, even if nothing was deleted or an exception
        // occurred. In those cases event may be null.
        if (isNewEvent) {
            EventBus.getDefault().post(new EventDBEvent(1, event));
        }
        return ret;
    }

    @Override
    public boolean deleteAllEventsByBabyId(long babyId) {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            builder.where().eq("baby_id", babyId);
            List<NEvents> models = dao.query(builder.prepare());
            ret = dao.delete(models) > 0;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return ret;
    }

    @Override
    public boolean deleteAllData() {
        boolean ret = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            ret = dao.executeRawNoArgs("DELETE FROM events;") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(helper!=null){
                helper.close();
            }
        }
        return ret;
    }

    /**
     * Rewrites the primary key of a row stored under a client-side uuid to the id the server
     * assigned. Only when a row changes is it re-read under the new id and posted with code 2;
     * otherwise it returns false and posts nothing.
     */
    public boolean convertUUIDToServerId(String uuid, String serverId) {
        boolean isSuccess = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            int count = dao.updateRaw("UPDATE events SET id = ? WHERE id = ?", serverId, uuid);
            if(count > 0) {
                NEvents e = getEventsById(helper, serverId);
                EventBus.getDefault().post(new EventDBEvent(2, e));
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(helper!=null){
                helper.close();
            }
        }
        return isSuccess;
    }

    @Override
    public boolean updateEventCaption(String eventId, String caption) {
        boolean isSuccess = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            int count = dao.updateRaw("UPDATE events SET caption = ? WHERE id = ?", caption, eventId);

            if(count > 0) {
                isSuccess = true;
            }

            EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, eventId)));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return isSuccess;

    }

    @Override
    public boolean updateEventCover(String eventId, String layoutDetailId) {
        boolean isSuccess = false;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            int count = dao.updateRaw("UPDATE events SET layoutDetailIds = ? WHERE id = ?", layoutDetailId, eventId);

            if(count > 0) {
                isSuccess = true;
            }

            EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, eventId)));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return isSuccess;
    }

    /**
     * Numbers are passed as strings because updateRaw takes string arguments. Unlike the other
     * count updaters, this variant posts no EventBus event.
     */
    public boolean updateEventLikesCount(String eventId, int likesCount) {
        OfflineDataCacheHelperOrm helper = null;
        boolean isSuccess = false;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            int count = dao.updateRaw("UPDATE events SET likes_count = ? WHERE id = ?", "" + likesCount, eventId);

            if(count > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return isSuccess;
    }

    /**
     * Same as the four-argument form with notification switched on.
     */
    public boolean updateEventLikesCount(String eventId, int likesCount, boolean isLike) {
        return updateEventLikesCount(eventId, likesCount, isLike, true);
    }

    public boolean updateEventLikesCount(String eventId, int likesCount, boolean isLike, boolean isNewEvent) {
        OfflineDataCacheHelperOrm helper = null;
        boolean isSuccess = false;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            // isLike is stored as "1" or "0" alongside the new count in one statement. A code 2
            // event follows only when isNewEvent is true, whatever the row count.
            int count = dao.updateRaw("UPDATE events SET likes_count = ?, isLike = ? WHERE id = ?", "" + likesCount, (isLike?"1":"0"), eventId);

            if(count > 0) {
                isSuccess = true;
            }

            if(isNewEvent) {
                EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, eventId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return isSuccess;
    }

    /**
     * Posts code 2 after every attempt that does not throw, even when no row matched and the
     * posted event is null.
     */
    public boolean updateEventCmtsCount(String eventId, int commentsCount) {
        OfflineDataCacheHelperOrm helper = null;
        boolean isSuccess = false;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();

            int count = dao.updateRaw("UPDATE events SET comments_count = ? WHERE id = ?", "" + commentsCount, eventId);

            if(count > 0) {
                isSuccess = true;
            }
            EventBus.getDefault().post(new EventDBEvent(2, getEventsById(helper, eventId)));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return isSuccess;
    }

    @Override
    public NEvents getEventsById(OfflineDataCacheHelperOrm orm, String eventId) {
        if(TextUtils.isEmpty(eventId)) return null;

        NEvents evt = null;

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            evt = helper.getNEventsDao().queryForId(eventId);
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        } finally {
            if(orm==null && helper!=null){
                helper.close();
            }
        }

        return evt;
    }

    /**
     * Finds one media event (collection, picture or video) for the baby whose taken_at_gmt falls
     * in the local calendar day that contains time. It returns null when none is found.
     */
    public NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm orm, long time, long baby_id) {
        NEvents evt = null;

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");

            // The hour, minute and second are reset in the default time zone, so 15:30 on some day
            // becomes 00:00:00 of that day. The end bound is start + 86,400,000 ms. between
            // includes both ends.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            where.between("taken_at_gmt", c.getTimeInMillis(), (c.getTimeInMillis() + 24 * 60 * 60 * 1000)).and().eq("baby_id", baby_id)
                    .and().eq("active", true);
            where.and(where, where);

            // There is no orderBy, so which of several matching rows comes first is up to the
            // database.
            evt = dao.queryForFirst(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        } finally {
            if(orm==null && helper!=null){
                helper.close();
            }
        }

        return evt;
    }

    @Override
    public NEvents getEventsAtOneDay(OfflineDataCacheHelperOrm orm, int month, int day, long baby_id) {
        List<NEvents> list = getEventByMD(orm, month, day, baby_id);
        if(list!=null && list.size()>0){
            return list.get(0);
        }else{
            return null;
        }
    }

    @Override
    public List<NEvents> getEventByMD(OfflineDataCacheHelperOrm orm, int month, int day, long baby_id) {
        List<NEvents> evt = null;

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");

            where.eq("days", day).and().eq("months",month).and().eq("baby_id", baby_id).and().eq("active", true);
            where.and(where, where);

            evt = dao.query(builder.prepare());
            // An empty result is reported as null rather than an empty list. The finally block
            // still closes the helper on this early return.
            if(evt==null || evt.size()<=0){
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        } finally {
            if(orm==null && helper!=null){
                helper.close();
            }
        }

        return evt;
    }

    /**
     * Unlike the taken_at_gmt lookup, this filters on created_at. The day comes from DateHelper's
     * year/month/day array; its month is shifted down by one because Calendar months start at 0,
     * so a month of 3 becomes Calendar index 2. The range is half-open: from midnight up to, but
     * not including, the next midnight.
     */
    public List<NEvents> getEventByDate(OfflineDataCacheHelperOrm orm, long time, long baby_id) {
        int[] ymd = DateHelper.getDateByYMDHMS(time);
        Calendar c = Calendar.getInstance();
        c.set(ymd[0], ymd[1] - 1, ymd[2], 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        List<NEvents> evt = null;

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = getDB(orm);
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("layout", "collection").or().eq("layout", "picture").or().eq("layout", "video");
            where.eq("baby_id", baby_id).and().ge("created_at", c.getTime())
                    .and()
                    .lt("created_at", new Date(c.getTimeInMillis() + 24 * 60 * 60 * 1000)).and().eq("active", true);

            where.and(where, where);
            evt = dao.query(builder.prepare());
            if(evt==null || evt.size()<=0){
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        } finally {
            if(orm==null && helper!=null){
                helper.close();
            }
        }

        return evt;
    }

    @Override
    public long getAllEventsCount(long babyId) {
        long count = 0l;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();

            builder.where().eq("baby_id", babyId).and().eq("active", true);
            count = builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0l;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }
        return count;
    }

    @Override
    public long getLatestEventTakenAtGMT(Long babyId) {
        long result = 0l;

        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            Where<NEvents, String> where = builder.where();
            where.ne("layout", "milestone").and().ne("relations", Global.getString(R.string.timehut_team)).and().eq("active", true);
            if(babyId!=null && babyId!=-1) {
                where.and().eq("baby_id", babyId);
            }
            // Sorting descending and limiting to one row makes the database return only the
            // maximum.
            builder.orderBy("taken_at_gmt", false).limit(1l);

            List<NEvents> list = dao.query(builder.prepare());

            if(list.size()>0){
                result = list.get(0).taken_at_gmt;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0l;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return result;
    }

    @Override
    public List<Integer> getAllEventsMonths(long babyId) {
        List<Integer> months = new ArrayList<>();
        OfflineDataCacheHelperOrm helper = null;
        try {
            // deleted_before is multiplied by 1000 to compare it with taken_at_gmt in
            // milliseconds. Rows at or before that moment are left out.
            long deletedBefore = BabyProvider.getInstance().getBabyById(babyId).deleted_before * 1000l;

            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            GenericRawResults<String[]> rawResult = dao.queryRaw("select DISTINCT months from events where baby_id = ? and active = 1 and months != 0 and layout != 'milestone' and taken_at_gmt > ? order by months desc", babyId+"", deletedBefore+"");
            Iterator<String[]> itr = rawResult.getResults().iterator();
            int month;
            while(itr.hasNext()) {
                String[] str = itr.next();
                month = Integer.valueOf(str[0]);
                // The query already drops months equal to 0, so every non-negative value here is
                // at least 1 and becomes 13 or more. Negative months stay as they are. For
                // example, 5 becomes 17 and -1 stays -1.
                if(month>=0) {
                    month+=12;
                    months.add(month);
                }else{
                    months.add(month);
                }
            }
            // Rows with months = 0 are grouped by days instead: day 0 adds key 0 and any positive
            // day adds key 12, each at most once. This query does not exclude milestones. For
            // example, zero-month days {0, 4, 9} after the months {5, -1} give [17, -1, 0, 12].
            rawResult = dao.queryRaw("select DISTINCT days from events where baby_id = ? and active = 1 and months = 0 and taken_at_gmt > ? order by months desc", babyId+"", deletedBefore+"");
            itr = rawResult.getResults().iterator();
            int days;
            while(itr.hasNext()) {
                String[] str = itr.next();
                days = Integer.valueOf(str[0]);
                if(days<0){
                    // negative days are skipped
                }else if(days==0){
                    if(!months.contains(0)) {
                        months.add(0);
                    }
                }else if(days>0){
                    if(!months.contains(12)) {
                        months.add(12);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return months;
    }

    @Override
    public List<NEvents> getAllEventsByBabyId(long babyId) {
        List<NEvents> evts = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();

            Where<NEvents, String> where = builder.where();
            where.and(where.eq("baby_id", babyId),
                    where.eq("active", true));
            // In family-tree mode milestone rows are left out.
            if (Global.isFamilyTree()){
                where.and().notIn("layout", "milestone");
            }

            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            if (baby != null) {
                if (baby.isBaby() || Global.isFamilyTree()) {
                    // For non-VIP accounts with a deletion point, only events taken at or after
                    // deleted_before (seconds, scaled to milliseconds) are kept. Otherwise, for
                    // no-view babies with both VIP dates set, the OR of the two comparisons is
                    // ANDed onto the current clause. That keeps only events taken after the VIP
                    // end or before the VIP start.
                    if (!baby.isVipAccount() && baby.deleted_before > 0) {
                        where.and().ge("taken_at_gmt", baby.deleted_before * 1000);
                    } else if (Global.isNoView(babyId)) {
                        if (baby.vip_start_at != null && baby.vip_end_at != null) {
                            where.and(where, where.or(
                                    where.gt("taken_at_gmt", baby.vip_end_at.getTime()),
                                    where.lt("taken_at_gmt", baby.vip_start_at.getTime())));
                        }
                    }
                } else { // for buddy.
                    where.eq("layout", "collection").or()
                            .eq("layout", "picture").or()
                            .eq("layout", "video").or()
                            .eq("layout", "text").or()
                            .eq("layout", "rich_text");
                    where.and(where, where);
                }
            }

            // The newest events come first. filterBuddyContent relies on this, because it needs
            // each day's events to be contiguous.
            builder.orderBy("taken_at_gmt", false);

            evts = dao.query(builder.prepare());

            // Buddy trimming runs in Java after the query because it groups rows by calendar day.
            if (baby != null && !baby.isBaby() && !Global.isFamilyTree()) {
                evts = filterBuddyContent(baby, evts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            evts = null;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return evts;
    }

    /**
     * Applies the same filters as getAllEventsByBabyId, but the SQL limit is applied first. For
     * buddies, day trimming therefore works only on the first limitCount rows.
     */
    public List<NEvents> getTopEventsByBabyId(long babyId, int limitCount) {
        List<NEvents> evts = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();

            Where<NEvents, String> where = builder.where();
            where.and(where.eq("baby_id", babyId),
                    where.eq("active", true));
            if (Global.isFamilyTree()){
                where.and().notIn("layout", "milestone");
            }

            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            if (baby != null) {
                if (baby.isBaby() || Global.isFamilyTree()) {
                    if (!baby.isVipAccount() && baby.deleted_before > 0) {
                        where.and().ge("taken_at_gmt", baby.deleted_before * 1000);
                    } else if (Global.isNoView(babyId)) {
                        if (baby.vip_start_at != null && baby.vip_end_at != null) {
                            where.and(where, where.or(
                                    where.gt("taken_at_gmt", baby.vip_end_at.getTime()),
                                    where.lt("taken_at_gmt", baby.vip_start_at.getTime())));
                        }
                    }
                } else { // for buddy.
                    where.eq("layout", "collection").or()
                            .eq("layout", "picture").or()
                            .eq("layout", "video").or()
                            .eq("layout", "text").or()
                            .eq("layout", "rich_text");
                    where.and(where, where);
                }
            }
            builder.limit((long)limitCount);
            builder.orderBy("taken_at_gmt", false);

            evts = dao.query(builder.prepare());

            if (baby != null && !baby.isBaby() && !Global.isFamilyTree()) {
                evts = filterBuddyContent(baby, evts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            evts = null;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return evts;
    }

    /**
     * Keeps the events of the first saveNum distinct days in the given order, using
     * timeline_visibility for buddies and friend_visibility otherwise. A negative value returns
     * the list untouched, and 0 returns an empty list.
     */
    private List<NEvents> filterBuddyContent(Baby baby, List<NEvents> evts) {
        int saveNum = baby.isBuddy() ? baby.timeline_visibility : baby.friend_visibility;

        if (saveNum < 0) {
            return evts;
        }
        SparseArray<List<NEvents>> eventMap = new SparseArray<>();
        for (NEvents event : evts) {
            int key = DateHelper.getYearDayKey(event.taken_at_gmt);
            List<NEvents> dayList = eventMap.get(key);
            if (dayList != null) {
                dayList.add(event);
            } else {
                // Reaching a new day once saveNum days are held ends the scan. With saveNum 2 and
                // day keys 30, 30, 29, 28, the scan keeps 30, 30 and 29 and stops at 28.
                if (eventMap.size() == saveNum) {
                    break;
                }
                dayList = new ArrayList<>();
                dayList.add(event);
                eventMap.put(key, dayList);
            }
        }

        List<NEvents> resultList = new ArrayList<>();
        // SparseArray.valueAt walks keys in ascending order, so days come out by ascending key
        // rather than in input order. Within a day the input order is kept. The example above
        // yields 29 then 30, 30.
        for (int i= 0; i < eventMap.size(); i++) {
            resultList.addAll(eventMap.valueAt(i));
        }

        return resultList;
    }

    @Override
    public List<NEvents> getAllMediaEvents(long babyId) {
        List<NEvents> evts = null;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            QueryBuilder<NEvents, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("baby_id", babyId).and().eq("active", true)
                    .and()
                    .in("layout", "collection", "picture", "video");

            evts = dao.query(builder.prepare());

        } catch (Exception e) {
            e.printStackTrace();
            evts = null;
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return evts;
    }

    /**
     * Sums pictures_count and videos_count of the active row with this id. It returns 0 when the
     * row is missing or inactive. If a value fails to parse, the exception is caught and the sum
     * so far is returned.
     */
    public int getEventsIncludeMomentCount(String eventId) {
        int count = 0;
        OfflineDataCacheHelperOrm helper = null;
        try {
            helper = OfflineDataCacheHelperOrm.getHelper();
            Dao<NEvents, String> dao = helper.getNEventsDao();
            GenericRawResults<String[]> rawResult = dao.queryRaw("select pictures_count, videos_count from events where id = ? and active = 1", eventId);
            Iterator<String[]> itr = rawResult.getResults().iterator();
            int picCount;
            int vidCount;
            while(itr.hasNext()) {
                String[] str = itr.next();
                picCount = Integer.valueOf(str[0]);
                vidCount = Integer.valueOf(str[1]);
                count += (picCount + vidCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(helper!=null){
                helper.close();
            }
        }

        return count;
    }
}
