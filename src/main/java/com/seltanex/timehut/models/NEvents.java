/*
 * Keeps one timeline event both as a row of the ORMLite "events" table and as the server model
 * Gson fills in; an event groups moments, which are the pictures, videos or texts in it. init()
 * turns a fresh server copy into local form: it converts the time to milliseconds, works out
 * months and days from a birthday, copies the counts, and records the ids of its detail moments
 * while passing each moment to NMomentFactory. The caption, the cover bean and the tags are each
 * built lazily and kept in instance fields. Slow lookups run on RxJava computation or io threads,
 * and their results come back on the main thread. change() merges a newer copy into this instance
 * but keeps its cover data when the newer copy has none.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.base.Role;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.model.BasicModel;
import com.seltanex.timehut.repository.server.model.LikesModel;
import com.seltanex.timehut.repository.server.model.NEventsCountModel;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.timehut.views.home.list.beans.MainAlbumBean;
import com.seltanex.timehut.views.milestone.bean.GrowthEvent;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "events")
public class NEvents extends BasicModel implements Comparable<NEvents> {
	/**
	 * Called either at once on the caller's thread or later on the main thread, with the event id
	 * and the caption.
	 */
	public interface GetCaptionListener {
		void getEventCaption(String event_id, String caption);
	}

	public @DatabaseField(id = true) String id; //主键
	public @DatabaseField long baby_id;
	/**
	 * The server sends seconds; init() multiplies by 1000, so after init this holds milliseconds,
	 * which compareTo and the age maths rely on.
	 */
	public @DatabaseField long taken_at_gmt;
	public @DatabaseField int months;
	public @DatabaseField int days;
	public @DatabaseField String layout; //Moment的layout如果是“text”,“video”,“picture”
	public List<NMoment> layout_detail;
	public @DatabaseField String caption;
	public @DatabaseField String relations;
	public @DatabaseField int texts_count;
	public @DatabaseField int pictures_count;
	public @DatabaseField int videos_count;
	public @DatabaseField int audios_count;
	public @DatabaseField int comments_count;
	public @DatabaseField int stars_count;
	public @DatabaseField int likes_count;
	public @DatabaseField int red_likes_count;
	public @DatabaseField boolean active = true;
	public @DatabaseField Date created_at;
	public @DatabaseField Date updated_at;
	public @DatabaseField boolean isLocal;
	public @DatabaseField boolean red_like;
	public @SerializedName("like") @DatabaseField boolean isLike;
	public NEventsCountModel counts;
	public List<NMoment> moments;
	public List<LikesModel> likes;
	public List<CommentModel> comments;
	public String event_sort;
	public Double updated_at_in_ts;

	public int indexInTimeline;

	/**
	 * Comma-separated moment ids with no trailing comma, such as "a,b", rebuilt by init() from
	 * layout_detail.
	 */
	public @DatabaseField String layoutDetailIds;

	public ShopEnterBean shop_entry;
	@Deprecated
	public GrowthEvent growthEvent;

	public FamilyFeedsServerBean.FamilyFeedsBaby uploader;
	public FamilyFeedsServerBean.FamilyFeedsBaby user_list[];
	public String uploader_id;
	public String user_upload_id;
	public boolean isFakeMoments;

	/**
	 * Caption already handed to a listener; once set, including to "", getCaption answers from it
	 * without further lookups.
	 */
	private String memoryCaption;

	private int loadAllState = 0;
	public void setLoadAllState(int loadAllState) {
		this.loadAllState = loadAllState;
	}
	public int getLoadAllState() {
		return loadAllState;
	}

	/**
	 * Tags keyed by name, so two tags with the same name keep only the last one seen.
	 */
	private HashMap<String, TagEntity> tagsCache;

	/**
	 * Guards init() so it runs once; a second run would multiply taken_at_gmt by 1000 again.
	 */
	private boolean inited = false;

	/**
	 * True once a cover load has started, so later calls return the current bean instead of
	 * loading again.
	 */
	private boolean isInitedMainAlbumBean = false;

	public boolean forceUpdateData = false;

	/**
	 * Must run after deserialization and before counts, ages or cover ids are read.
	 */
	@Override
	public void init() {
		if(inited)
			return;
		inited = true;

		// For example 1500000000 seconds becomes 1500000000000 ms; this must happen before
		// resetMAD compares it with a birthday in milliseconds.
		taken_at_gmt *= 1000;
		resetMAD(baby_id);

		// Per-type counts arrive nested in counts and are flattened into the stored columns.
		if(counts != null) {
			texts_count = counts.texts;
			pictures_count = counts.pictures;
			videos_count = counts.videos;
			audios_count = counts.audios;
			comments_count = counts.comments;
			stars_count = counts.stars;
			likes_count = counts.likes;
			red_likes_count = counts.red_likes;
		}

		//Serialized Event的具体内容
		if(layout_detail != null) {
			// Cleared so the id string is rebuilt only from the current layout_detail.
			layoutDetailIds = null;

			// Each moment gets this event's baby and id when it lacks them. It is sent to
			// NMomentFactory unless this event id is in GlobalData.feedIdCache.
			for (NMoment moment : layout_detail) {
				if(moment.baby_id == 0)
					moment.baby_id = baby_id;
				moment.init();
				if(TextUtils.isEmpty(moment.event_id))
					moment.event_id = id;
				if(moment.user_id == 0L && !TextUtils.isEmpty(getUserId()))
					moment.user_id = Long.valueOf(getUserId());

				// Appends "id," for each moment; ids a and b give "a,b,", trimmed below to "a,b".
				layoutDetailIds = (TextUtils.isEmpty(layoutDetailIds) ? "" : layoutDetailIds) + moment.id +",";
				//如果是从一个FamilyFeeds更新进来的就没必要在单独更新一下Moment了
				if(!(GlobalData.feedIdCache!=null&&GlobalData.feedIdCache.contains(id)))
					NMomentFactory.getInstance().updateMomentFromServer(null, moment, false, taken_at_gmt);
			}
			if(!TextUtils.isEmpty(layoutDetailIds)&&layoutDetailIds.length()>0) {
				layoutDetailIds = layoutDetailIds.substring(0, layoutDetailIds.length() - 1);
			}
		}
		if(moments != null) {
			for (NMoment moment : moments) {
				moment.init();
			}
			// Moments are sent to the factory on the computation scheduler with a taken time of 0,
			// so init() returns before these updates finish.
			Observable.from(moments)
					.observeOn(Schedulers.computation())
					.subscribe(new BaseRxSubscriber<NMoment>() {
						@Override
						public void onNext(NMoment moment) {
							NMomentFactory.getInstance().updateMomentFromServer(null, moment, false, 0);
						}
					});
		}
	}

	public boolean getIsLike() {
		return isLike;
	}
	
	/**
	 * The ++ or -- is overwritten at the end by the size of likes, so the count follows the list.
	 * A like adds the current user's entry built from their member record; an unlike removes only
	 * the first entry with the current user id.
	 */
	public void setIsLike(boolean is) {
		this.isLike = is;
		if(isLike)
			likes_count++;
		else
			likes_count--;

		if(likes == null)
			likes = new ArrayList<>();
		if(is) {
			LikesModel likesModel = new LikesModel();
			likesModel.user_id = UserProvider.getUserId();
			likesModel.display_name = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId()).getMDisplayName();
			likesModel.profile_picture = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId()).getMAvatar();
			likesModel.created_at = new Date();
			likesModel.collection_id = id;
			likesModel.event_id = id;

			likes.add(likesModel);
		} else {
			for(int i=0; i<likes.size(); i++) {
				LikesModel model = likes.get(i);
				if(model.user_id == UserProvider.getUserId()) {
					likes.remove(i);
					break;
				}
			}
		}

		if(likes != null)
			likes_count = likes.size();
	}

	/**
	 * Splits on commas, so "mom,dad" gives [mom, dad]. A null value gives a new empty list;
	 * otherwise the result is a fixed-size list from Arrays.asList.
	 */
	public List<String> getRelations() {
		if(relations == null) {
			return new ArrayList<String>();
		}
		else {
			String[] relaArray = relations.split("\\,");
			return relaArray!=null? Arrays.asList(relaArray) : null;
		}
	}

	/**
	 * Returns seconds. updated_at_in_ts wins; otherwise updated_at in ms is divided by 1000, so
	 * 1500000000123 becomes about 1500000000.123. With neither, it returns 0.
	 */
	public double getEventsUpdateSince() {
		if(updated_at_in_ts != null)
			return updated_at_in_ts;
		else if(updated_at != null)
			return (double)updated_at.getTime()/1000.0f;
		else
			return 0.0;
	}

	public void setLayout(String l) {
		layout = l;
	}
	public String getLayout() {
		return layout;
	}

	@Deprecated
	public String getUserId() { return null; }
	
	/**
	 * An album is any event whose layout is collection, picture or video.
	 */
	public boolean isAlbum() {
		return isCollection() || isSinglePicture() || isSingleVideo();
	}
	public boolean isCollection() {
		return "collection".equals(getLayout());
	}
	public boolean isSinglePicture() {
		return "picture".equals(getLayout());
	}
	public boolean isSingleVideo() {
		return "video".equals(getLayout());
	}
	public boolean isDiary() {
		return "rich_text".equals(getLayout()) || "text".equals(getLayout());
	}
	/**
	 * A diary whose relations equal the team name string, ignoring case.
	 */
	public boolean isDiaryGuide() {
		return isDiary() && Global.getString(R.string.timehut_team).equalsIgnoreCase(relations);
	}
	public boolean isMilestone() {
		return "milestone".equals(getLayout());
	}

	/**
	 * Cache for getAlbumAgeDate; it is never cleared, so a later birthday or time change does not
	 * update it.
	 */
	String mBirthdayAge;

	//计算相对birthday的月（岁）和天数
	public void resetMAD(long baby_id) {
		Date birthday = null;
		if(baby_id == 0||baby_id==-1) {
			IMember member = MemberProvider.getInstance().getMemberById(getUserId());
			if(member != null && member.getMBirthday() != null)
				birthday = new Date(member.getMBirthday());
		} else {
			Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
			if(baby != null)
				birthday = baby.getBirthday();
		}

		if(birthday == null&&user_list!=null&&user_list.length>0&&!TextUtils.isEmpty(user_list[0].birthday)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				birthday = formatter.parse(user_list[0].birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if(birthday != null) {
			int[] md;
			if(isMilestone()) {
				// A milestone taken exactly at the birthday is moved forward by 172800000 ms (two
				// days), and this shifted value stays in taken_at_gmt. Days are then forced to 0,
				// so milestones count whole months only.
				if(birthday.getTime() == taken_at_gmt) {
					taken_at_gmt += 1000*60*60*24*2;
				}
				md = DateHelper.getMD(birthday, new Date(taken_at_gmt));
				md[1] = 0;
			}
			else
				md = DateHelper.getMD(birthday, new Date(taken_at_gmt));

			months = md[0];
			days = md[1];
		}
	}

	/**
	 * Orders events by taken time, earliest first; equal times compare as 0.
	 */
	@Override
	public int compareTo(NEvents another) {
		if(taken_at_gmt > another.taken_at_gmt)
			return 1;
		else if(taken_at_gmt == another.taken_at_gmt)
			return 0;
		else return -1;
	}

	/**
	 * Sources in order: a pending caption in GlobalData for this id, the cached memoryCaption, the
	 * caption field, and for a single picture or video the first moment's content. A single
	 * picture or video with no moments but with detail moments is looked up by event id in the
	 * background. All other events get "".
	 */
	public void getCaption(final GetCaptionListener listener) {
		if(listener == null)
			return;

		// The global pending caption is used once: it is cleared after this event takes it, so
		// other instances with the same id do not see it.
		if(GlobalData.updateEventsCaptionCache!=null&&GlobalData.updateEventsCaptionCache.first.equals(id)) {
			memoryCaption = GlobalData.updateEventsCaptionCache.second;
			GlobalData.updateEventsCaptionCache= null;
		}

		if(memoryCaption!=null) {
			listener.getEventCaption(id, memoryCaption);
		}
		else if(!TextUtils.isEmpty(caption)) {
			memoryCaption = caption;
			listener.getEventCaption(id, memoryCaption);
		}
		else if(isSinglePicture()||isSingleVideo()) {
			if(moments!=null&&!moments.isEmpty()) {
				memoryCaption = moments.get(0).content;
				listener.getEventCaption(id, memoryCaption);
			}
			else {
				// Set to "" before the background lookup, so repeat calls answer "" at once. If
				// layout_detail is also empty, the listener is not called on this path.
				memoryCaption = "";
				if(layout_detail!=null&&!layout_detail.isEmpty()) {
					Single.just(id)
							.map(new Func1<String, String>() {
								@Override
								public String call(String s) {
									List<NMoment> data = NMomentFactory.getInstance().getSubMomentByEventId(s, false);
									if (data != null && !data.isEmpty())
										return data.get(0).content;
									return "";
								}
							})
							.subscribeOn(Schedulers.computation())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseRxSubscriber<String>() {
								@Override
								public void onNext(String s) {
									memoryCaption = s;
									if(listener != null)
										listener.getEventCaption(id, memoryCaption);
								}
							});
				}
			}
		}
		else {
			memoryCaption = "";
			listener.getEventCaption(id, memoryCaption);
		}
	}
	
	/**
	 * Prefers the baby in the first user_list entry over the stored baby_id.
	 */
	public long getBabyId() {
		return (user_list!=null&&user_list.length>0) ? user_list[0].baby_id : baby_id;
	}

	/**
	 * Always returns a new list: ids from layout_detail when it has any, otherwise split from
	 * layoutDetailIds, or empty when both are absent.
	 */
	public List<String> getLayoutDetails() {
		if(layout_detail != null && layout_detail.size() > 0) {
			List<String> cache = new ArrayList<>();
			for(NMoment moment : layout_detail) {
				cache.add(moment.id);
			}
			return cache;
		}
		else {
			List<String> cache = new ArrayList<>();
			if(!TextUtils.isEmpty(layoutDetailIds)) {
				cache.addAll(Arrays.asList(layoutDetailIds.split("\\,")));
			}
			return cache;
		}
	}

	/**
	 * In family-tree mode the member's permission decides, when that member exists. Otherwise the
	 * baby's manager flag decides, and false is returned when the baby is not found.
	 */
	public boolean isUserManager() {
		if(Global.isFamilyTree() && MemberProvider.getInstance().getMemberByBabyId(baby_id)!=null)
			return Role.isManager(MemberProvider.getInstance().getMemberByBabyId(baby_id).getPermissionTo());
		else {
			Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
			return (baby!=null&&baby.isManager());
		}
	}


	private String mHomeListRelationsShowStr;
	/**
	 * Joins the visible names of at most three relations with "&". The counter reaches 3 on the
	 * third item and breaks, so "a,b,c,d" gives "A&B&C". The result is cached and not rebuilt if
	 * relations changes.
	 */
	public String getHomeListRelationShowStr() {
		if (mHomeListRelationsShowStr == null) {
			StringBuilder builder = new StringBuilder();
			List<String> relationsList = getRelations();
			if (null != relationsList) {
				int relationCount = 0;
				for (String relationItem : relationsList) {
					builder.append(StringHelper.getRelationVisibleByKey(relationItem)).append("&");
					relationCount++;
					if (relationCount > 2) {
						break;
					}
				}
				if (builder.length() > 1) {
					builder.deleteCharAt(builder.length() - 1);
				}
				mHomeListRelationsShowStr = builder.toString();
			}
		}
		return mHomeListRelationsShowStr;
	}

	/**
	 * 根据服务器数据和本地未上传的Moments重新计算图片、视频数量及layout
	 */
	public void recalculatedNEventsCountModel() {
		if(!isAlbum())
			return;

		pictures_count = 0;
		videos_count = 0;

		//从服务器重新获取一次，避免旧的缓存
		NEvents serverData = NEventsFactory.getInstance().getEventFromServer(id);
		if(serverData!=null&&serverData.active) {
			pictures_count = serverData.pictures_count;
			videos_count = serverData.videos_count;
		}
		//服务器数据+本地未上传的数据，就是最新的数据
		List<NMoment> unuploadMoments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
		if(unuploadMoments!=null) {
			int pTmp = 0;
			int vTmp = 0;
			for (NMoment moment : unuploadMoments) {
				if (moment.isVideo())
					vTmp++;
				else if (moment.isPicture())
					pTmp++;
			}
			pictures_count += pTmp;
			videos_count += vTmp;
		}

		//给一个Default的Layout，避免是旧的layout
		if(pictures_count+videos_count>1) {
			setLayout("collection");
		} else if(pictures_count>0) {
			setLayout("picture");
		}
		else if(videos_count>0) {
			setLayout("video");
		}
		else
		{
			//empty,delet if
			this.active=false;
		}
	}

	private MainAlbumBean mMainAlbumBean;
	/**
	 * A cached bean is delivered at once. The bean is then rebuilt on the computation thread, and
	 * the callback fires a second time only if the new albumKey differs from the cached one.
	 */
	public void familyVersionGetCoverBean(final THDataCallback<MainAlbumBean> dataCallback) {
		if(dataCallback==null)
			return;
		if (mMainAlbumBean!=null) {
			dataCallback.dataLoadSuccess(0,mMainAlbumBean);
		}

		Single.just(id)
				.map(new Func1<String, MainAlbumBean>() {
					@Override
					public MainAlbumBean call(String s) {
						MainAlbumBean bean = new MainAlbumBean(s);
						List<NMoment> mainDatas = getCoverMoments();
						StringBuffer buffer = new StringBuffer();
						if (mainDatas != null && !mainDatas.isEmpty()) {
							for (int i = 0; i < mainDatas.size(); i++) {
								if (i < 3) {
									buffer.append(mainDatas.get(i).id);
									buffer.append(",");
								}
							}
							// The key is the cover ids joined by commas; ids x and y give "x,y,"
							// and then "x,y".
							bean.albumKey = buffer.substring(0, buffer.length() - 1);
						} else {
							bean.albumKey = null;
						}
						bean.setData(mainDatas,null);
						return bean;
					}
				})
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<MainAlbumBean>() {
					@Override
					public void onNext(MainAlbumBean albumBean) {
						if (mMainAlbumBean != null && mMainAlbumBean.albumKey != null && mMainAlbumBean.albumKey.equals(albumBean.albumKey)) {
							return;
						} else {
							mMainAlbumBean = albumBean;
							if (dataCallback != null) {
								dataCallback.dataLoadSuccess(0,albumBean);
							}
						}
					}
				});
	}

	/**
	 * Local moments not yet uploaded are fetched only while this baby has an upload task. Cover
	 * sources in order: layout_detail, then the ids in layoutDetailIds, then a cover query by
	 * event id. Local moments are merged in and sorted by NMoment's own order. The result holds at
	 * most three moments.
	 */
	public List<NMoment> getCoverMoments() {
		List<NMoment> all = new ArrayList<>();
		List<NMoment> unUploadedMoments = null;

		//新添加的时候是有可能不会展开正在上传的moment，做防御处理
		if(THUploadTaskManager.getInstance().hasBabyUploadingTask(baby_id)) {
			unUploadedMoments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
		}
		//优先使用服务器返回的数据
		if(layout_detail == null || layout_detail.isEmpty()) {
			if(!TextUtils.isEmpty(layoutDetailIds)) {
				for (String moment_id : layoutDetailIds.split(",")) {
					NMoment moment;
					// Ids in UUID form are looked up as client ids and the rest as server ids;
					// missing or inactive moments are dropped.
					if(StringHelper.isUUID(moment_id))
						moment = NMomentFactory.getInstance().getDataByClientId(moment_id, false);
					else
						moment = NMomentFactory.getInstance().getMomentById(moment_id);
					if (moment != null && moment.active)
						all.add(moment);
				}

				if(unUploadedMoments!=null&&!unUploadedMoments.isEmpty()) {
					all.addAll(unUploadedMoments);
					Collections.sort(all);
				}
			}
			else
				all = NMomentFactory.getInstance().getEventsCoverByEventId(null, id, null);
		}
		else
		{
			all.addAll(layout_detail);
			if(unUploadedMoments!=null&&!unUploadedMoments.isEmpty()) {
				all.addAll(unUploadedMoments);
				Collections.sort(all);
			}
		}
		// subList is a view over the longer list, not a copy.
		if(all!=null&&all.size()>3)
			all = all.subList(0,3);
		return all;
	}

	/**
	 * When GlobalData names this event as having a changed cover, a reload is forced and the
	 * global is cleared. Non-albums get null. A cached or already started load returns the current
	 * bean, which may still be null.
	 */
	public void getMainAlbumBean(boolean needRefresh, final THDataCallback<MainAlbumBean> dataCallback) {
		//判断是否需要强制刷新数据
		if(GlobalData.gChangeEventsCoverId!=null&&GlobalData.gChangeEventsCoverId.equals(id)) {
			forceUpdateData = true;
			GlobalData.gChangeEventsCoverId=null;
		}

		if(!isAlbum()) {
			if(dataCallback!=null)
				dataCallback.dataLoadSuccess(0,null);
		}
		else if(!forceUpdateData&&(mMainAlbumBean!=null||isInitedMainAlbumBean)) {
			if(dataCallback!=null)
				dataCallback.dataLoadSuccess(0, mMainAlbumBean);
		}
		else {
			// Set before the background work, so calls made while it runs do not start a second
			// load.
			isInitedMainAlbumBean = true;

			Single.just(needRefresh)
					.map(new Func1<Boolean, MainAlbumBean>() {
						@Override
						public MainAlbumBean call(Boolean refresh) {
							// The same bean instance is reused and refilled, so holders of the old
							// reference see the new cover moments.
							if(mMainAlbumBean == null)
								mMainAlbumBean = new MainAlbumBean(id);
							mMainAlbumBean.setData(getCoverMoments(),null);
							return mMainAlbumBean;
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseRxSubscriber<MainAlbumBean>() {
						@Override
						public void onNext(MainAlbumBean mainAlbumBean) {
							if(dataCallback!=null)
								dataCallback.dataLoadSuccess(0, mainAlbumBean);

							//没有拿到封面数据时允许下次重新加载
							if (mainAlbumBean==null||
									mainAlbumBean.getData()==null|| mainAlbumBean.getData().size()<1) {
								// An empty cover clears the flag, so the next call tries to load
								// again.
								isInitedMainAlbumBean = false;
							}
						}
					});
		}
	}

	/**
	 * Drops both local cover sources and the cached bean, then asks the factory to store an empty
	 * cover for this event.
	 */
	public void resetCover()
	{
	   this.layout_detail=null;
	   this.layoutDetailIds=null;
	   mMainAlbumBean=null;
	   NEventsFactory.getInstance().updateEventCover(this.id,"");
	}

	/**
	 * Tags found on any moment count, as do tags added only to the cache.
	 */
	public boolean hasTags() {
		if(moments != null) {
			for(NMoment moment : moments) {
				if(moment.hasTags())
					return true;
			}
		}

		if(tagsCache != null && !tagsCache.isEmpty()) {
			return true;
		}
		return false;
	}
	/**
	 * The cache is built from moments only on first use; after that, tags added to moments are not
	 * picked up. Returns null when there are no moments and no cache, and otherwise a live view of
	 * the cache.
	 */
	public Collection<TagEntity> getTags() {
		if(tagsCache == null && moments != null) {
			tagsCache = new HashMap<>();
			for(NMoment moment : moments) {
				List<TagEntity> tags = moment.getTags();
				if(tags!=null) {
					for (TagEntity tag : tags) {
						tagsCache.put(tag.getName(), tag);
					}
				}
			}
		}

		return tagsCache==null ? null : tagsCache.values();
	}
	/**
	 * A new tag replaces any cached tag with the same name.
	 */
	public void addTags(List<TagEntity> newTags) {
		if(newTags==null)
			return;
		if(tagsCache == null)
			tagsCache = new HashMap<>();
		for(TagEntity tagEntity : newTags) {
			tagsCache.put(tagEntity.getName(), tagEntity);
		}
	}
	public void removeTags(String deleteTagId) {
		if(tagsCache == null ||TextUtils.isEmpty(deleteTagId))
			return;
		// The loop stops right after the removal because the key set iterator cannot continue once
		// the map has been changed.
		for(String key : tagsCache.keySet()) {
			TagEntity tag = tagsCache.get(key);
			if(deleteTagId.equals(tag.tag_id)) {
				tagsCache.remove(key);
				break;
			}
		}
	}

	/**
	 * Computed once per instance; it stays "" when the baby or its birthday is not found.
	 */
	public String getAlbumAgeDate(){
		if(mBirthdayAge != null)
			return mBirthdayAge;
		mBirthdayAge = "";
		Date birthday = null;
		Baby albumBaby = BabyProvider.getInstance().getBabyById(baby_id);
		if(albumBaby != null) {
			birthday = albumBaby.getBirthday();
		}

		if(birthday != null)
			mBirthdayAge = DateHelper.ymddayFromBirthday(birthday, new Date(taken_at_gmt));

		return mBirthdayAge;
	}

	/**
	 * Copies the fields listed. Among the per-type counts, only stars_count and red_likes_count
	 * are copied; the rest stay, and counts is copied for a later init. layout_detail, likes and
	 * comments are not copied.
	 */
	public void change(NEvents source) {
		id = source.id;
		baby_id  = source.baby_id;

		taken_at_gmt = source.taken_at_gmt;
		months = source.months;
		days = source.days;

		layout = source.layout;
		moments = source.moments;

		caption = source.caption;
		relations  = source.relations;
		stars_count = source.stars_count;
		active = source.active;
		created_at = source.created_at;
		updated_at = source.updated_at;
		isLocal = source.isLocal;
		isLike = source.isLike;
		red_like = source.red_like;
		red_likes_count = source.red_likes_count;
		counts = source.counts;
		event_sort = source.event_sort;
		growthEvent = source.growthEvent;
		forceUpdateData = source.forceUpdateData;
		// Reset to false whatever either copy held.
		isFakeMoments = false;//可能会覆盖

		//如果新的数据为空，而且旧的有数据则不能覆盖mMainAlbumBean
		if((TextUtils.isEmpty(source.layoutDetailIds)&&!TextUtils.isEmpty(layoutDetailIds))
				||(source.layoutDetailIds==null&&mMainAlbumBean!=null)) {

		}
		else if(!TextUtils.isEmpty(source.layoutDetailIds)&&(source.moments==null||source.moments.isEmpty())&&!TextUtils.isEmpty(layoutDetailIds)) {

		}
		else {
			// Reached only when none of the keep cases hold. The keep cases are: the source has no
			// ids but this event has some; the source ids are null while a bean is cached; or the
			// source has ids but no moments while this event has ids. Otherwise the source's ids
			// and bean are taken and the cover may load again.
			layoutDetailIds = source.layoutDetailIds;
			mMainAlbumBean = source.mMainAlbumBean;
			isInitedMainAlbumBean = false;
		}
	}

	public boolean isDescSortType() {
		// Only an event_sort of "desc" counts as descending; null or empty returns false.
		if(TextUtils.isEmpty(event_sort))
			return false;
		if("desc".equals(event_sort))
			return true;
		return false;
	}
}
