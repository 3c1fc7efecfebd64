/*
 * Maps subscriber classes to the event handlers EventBus should wire for them, so that registering
 * an object can read its handlers from a table instead of scanning its class by reflection. A
 * static initializer fills one shared HashMap through putIndex, keyed by subscriber class, with
 * one SimpleSubscriberInfo per class that lists method name, event type and thread mode for each
 * handler. The map is written only during class initialization and only read afterwards. When
 * EventBus is built with this index, it calls getSubscriberInfo for each class in a subscriber's
 * hierarchy and turns the rows it gets back into live subscriptions, so every row must match an
 * onEvent method that the named class really declares.
 */
package com.seltanex.timehut.eventbus;

import com.seltanex.timehut.models.event.BabyDeleteEvent;
import com.seltanex.timehut.models.event.BabyEditEvent;
import com.seltanex.timehut.models.event.BabySwitchEvent;
import com.seltanex.timehut.models.event.EventDBEvent;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.timehut.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.timehut.models.event.MomentDBEvent;
import com.seltanex.timehut.models.event.OnViewDestroyEvent;
import com.seltanex.timehut.models.event.THSystemDialogEvent;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.models.event.VideoFinishActivityEvent;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.event.FutureLetterClickMoreEvent;
import com.seltanex.timehut.views.FutureLetter.presenters.FutureLetterWritePresenter;
import com.seltanex.timehut.views.FutureLetter.views.FamilyLetterCollectionActivity;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.timehut.views.ImageTag.certificate.CertificateHelper;
import com.seltanex.timehut.views.ImageTag.certificate.event.UploadInCertificateEvent;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagDetails.events.TagDetailInsertTagsEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.AddHeightAndWeightEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightAndWeightFamilyRecordActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightAndWeightFamilyRecordAdapter;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightChangeEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.SwitchUnitEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightRecordFragment;
import com.seltanex.timehut.views.ImageTag.taglist.Pig2019TagListFragment;
import com.seltanex.timehut.views.ImageTag.tagmanager.AddPhotoForTagActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagOperateHelper;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.TagPrivacyChangeEvent;
import com.seltanex.timehut.views.ImageTag.upload.AddTagActivity;
import com.seltanex.timehut.views.ImageTag.upload.AddTagHelper;
import com.seltanex.timehut.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.timehut.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.UploadEditActivity;
import com.seltanex.timehut.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ImageUploadInTagEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.MemberReselectEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.SingleEventEditEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.timehut.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.timehut.views.MyInfo.event.UserRatedEvent;
import com.seltanex.timehut.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter;
import com.seltanex.timehut.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.timehut.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.album.event.ScrollToLoadEvent;
import com.seltanex.timehut.views.album.event.ShowNAlbumBigPhotoEvent;
import com.seltanex.timehut.views.album.feed.FeedAlbumSocialActivity;
import com.seltanex.timehut.views.album.feed.FeedAlbumSocialAdapterRefreshEvent;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.auth.login.ClearActivityTaskEvent;
import com.seltanex.timehut.views.auth.login.LoginActivity;
import com.seltanex.timehut.views.baby.circle.facedetection.FaceDetectionResultActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialFragment;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialPresenter;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.timehut.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.timehut.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.timehut.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.views.diary.events.ClickCmtsEvent;
import com.seltanex.timehut.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.timehut.views.diary.events.DiaryUploadedEvent;
import com.seltanex.timehut.views.diary.events.ReplyCmtsEvent;
import com.seltanex.timehut.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.timehut.views.familytree.contact.FamilyContactActivity;
import com.seltanex.timehut.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.events.AccountTurnOverEvent;
import com.seltanex.timehut.views.familytree.events.ChatMemberResortEvent;
import com.seltanex.timehut.views.familytree.events.FamilyMemberManageRefreshEvent;
import com.seltanex.timehut.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.familytree.events.MemberListClickEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.timehut.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.timehut.views.familytree.followlist.FollowCollectionActivity;
import com.seltanex.timehut.views.familytree.followlist.FollowListFragment;
import com.seltanex.timehut.views.familytree.followlist.event.FreshFollowRelationEvent;
import com.seltanex.timehut.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.familytree.management.presenters.FamilyMemberManagementPresenter;
import com.seltanex.timehut.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberListActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberTimelinePersenter;
import com.seltanex.timehut.views.familytree.register.GuideForAddFamilyActivity;
import com.seltanex.timehut.views.familytree.register.event.HasInviteEvent;
import com.seltanex.timehut.views.familytree.relation.edit.EditRelationActivity;
import com.seltanex.timehut.views.familytree.relation.invite.InviteRelationActivity;
import com.seltanex.timehut.views.familytree.relation.invite.event.RelationSelectedEvent;
import com.seltanex.timehut.views.familytree.views.MemberDetailActivity;
import com.seltanex.timehut.views.familytree.views.MemberEditActivity;
import com.seltanex.timehut.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.timehut.views.home.MainHome.event.HomeListDiaryGuideFocusGetEvent;
import com.seltanex.timehut.views.home.MainHome.event.RebuildNavBarData;
import com.seltanex.timehut.views.home.MainHome.event.RemoveRecommendUploadEvent;
import com.seltanex.timehut.views.home.MainHome.event.ShowDeleteDialogEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyCloseDrawerEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabySearchActivity;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.home.MainHome.presenter.NewMainHomeEventHandler;
import com.seltanex.timehut.views.home.event.HomepageRefreshBabyListEvent;
import com.seltanex.timehut.views.home.event.ScrollToTopEvent;
import com.seltanex.timehut.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.timehut.views.home.list.beans.eventbus.UploadBirthdayPhotosEvent;
import com.seltanex.timehut.views.im.bar.expression.ChatExpressionCustomAdapter;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.ChatBaseActivity;
import com.seltanex.timehut.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.IMExceptionEvent;
import com.seltanex.timehut.views.im.event.LocationPermissionEvent;
import com.seltanex.timehut.views.im.event.LocationServiceEvent;
import com.seltanex.timehut.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.timehut.views.im.event.MsgDeleteEvent;
import com.seltanex.timehut.views.im.event.MsgReceiptEvent;
import com.seltanex.timehut.views.im.event.MsgReceivedEvent;
import com.seltanex.timehut.views.im.event.MsgSendingEvent;
import com.seltanex.timehut.views.im.event.MsgStatusEvent;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.NotificationPermissionEvent;
import com.seltanex.timehut.views.im.event.UnreadChangedEvent;
import com.seltanex.timehut.views.im.market.StrangerListChangeEvent;
import com.seltanex.timehut.views.im.market.list.MarketChatFragment;
import com.seltanex.timehut.views.im.views.map.ChatLocationActivity;
import com.seltanex.timehut.views.im.views.map.MultiShareLocationActivity;
import com.seltanex.timehut.views.im.views.map.skin.MapSkinSelectView;
import com.seltanex.timehut.views.im.views.map.skin.event.MapSkinSelectEvent;
import com.seltanex.timehut.views.invite.event.InvitationDealEvent;
import com.seltanex.timehut.views.letter.consignee.LetterConsigneeSettingActivity;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeChoseEvent;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeSavedEvent;
import com.seltanex.timehut.views.letter.consignee.event.LetterSettingFinishEvent;
import com.seltanex.timehut.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.timehut.views.letter.time.event.LetterTimeUpdatedEvent;
import com.seltanex.timehut.views.letter.upload.LetterInsuranceUploadActivity;
import com.seltanex.timehut.views.milestone.TagDetailHelper;
import com.seltanex.timehut.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchEditMomentsDateInTagEvent;
import com.seltanex.timehut.views.milestone.event.BatchUpdateMomentsInTagEvent;
import com.seltanex.timehut.views.milestone.event.ChangeTagEvent;
import com.seltanex.timehut.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.timehut.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.timehut.views.pig2019.chat.Pig2019ChatFragment;
import com.seltanex.timehut.views.pig2019.events.ChatBadgeEvent;
import com.seltanex.timehut.views.pig2019.events.MapMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.timehut.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.timehut.views.pig2019.events.THUploadHintNotifyEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineAICloseEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.timehut.views.pig2019.home.presenters.Pig2019MainPresenter;
import com.seltanex.timehut.views.pig2019.map.Pig2019MapFragment;
import com.seltanex.timehut.views.pig2019.map.SimpleMapFragment;
import com.seltanex.timehut.views.pig2019.map.event.PoiListRefreshEvent;
import com.seltanex.timehut.views.pig2019.map.event.RefreshMapBadgeEvent;
import com.seltanex.timehut.views.pig2019.map.event.RefreshMapMomentEvent;
import com.seltanex.timehut.views.pig2019.map.event.UpdateMapMomentEvent;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumFragment;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.views.search.SearchResultActivity;
import com.seltanex.timehut.views.shop.bookshelf.MyBookShelfActivity;
import com.seltanex.timehut.views.shop.calendar.CalendarPreviewActivity;
import com.seltanex.timehut.views.shop.calendar.event.FinishCalendarPreviewActivityEvent;
import com.seltanex.timehut.views.shop.manga.event.PayGoShopMainEvent;
import com.seltanex.timehut.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.timehut.views.shop.order.manage.ManageOrdersFragment;
import com.seltanex.timehut.views.shop.order.manage.event.OrderStateChangedEvent;
import com.seltanex.timehut.views.shop.photocard.PhotoCardPreviewActivity;
import com.seltanex.timehut.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.timehut.views.upload.queue.AVAudioFragment;
import com.seltanex.timehut.views.upload.queue.AVUploadActivity;
import com.seltanex.timehut.views.upload.queue.AVVideoBaseFragment;
import com.seltanex.timehut.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.timehut.views.upload.queue.event.AVUploadingEvent;
import com.seltanex.timehut.views.upload.queue.event.AVVideoSwitchCameraEvent;
import com.seltanex.timehut.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the one lookup method of SubscriberInfoIndex. Instances hold no state of their own,
 * so any number of them read the same static table and answer alike.
 */
public class SimpleBusIndex implements SubscriberInfoIndex {
    /**
     * The key is the exact subscriber Class and the value is its handler list. Lookups use Class
     * equality, so a subclass or an anonymous subclass of a listed type finds no entry of its own
     * here, even though its parent has one. Java class initialization publishes the finished map
     * to every thread that later calls getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap with default capacity grows while the entries below are added, a cost
        // paid once at class load. Its iteration order never matters, because the map is only ever
        // queried by key.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each SimpleSubscriberInfo takes the subscriber class, true for the library's
        // shouldCheckSuperclass flag, and the handler rows. When an instance registers, EventBus
        // resolves every row with getDeclaredMethod("onEvent", eventType) on this exact class and
        // throws an EventBusException if no such method exists. Renaming a handler or changing its
        // parameter type must therefore be copied here. PostTimeCapsuleEvent also goes to
        // LetterTimeSettingActivity, so one post reaches both while both are registered.
        putIndex(new SimpleSubscriberInfo(FutureLetterWriteActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN on every row runs each handler on the Android main thread: directly if
        // the post came from there, otherwise queued to it. Handlers may touch views but must stay
        // short. UploadTaskFinishEvent is also routed to Pig2019TagListFragment,
        // NewMainHomeEventHandler, MemberTimelinePersenter, NTagDetailActivity,
        // Pig2019MapFragment, Pig2019MainPresenter and SimpleMapFragment. No row sets a priority,
        // so all of these run at priority 0, in the order their subscribers registered.
        putIndex(new SimpleSubscriberInfo(Pig2019AlbumFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AlbumEventsChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UpdateMomentContentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DiaryUploadedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", THServerHintNotifyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UserRatedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", GetSTSTokenEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineReloadDataFromDBEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineMemberResortEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SwitchTimelineEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineMemberChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ADHomeListGetEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineAICloseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabyDateJumpDialog.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabyScrollToEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ScrollToTopEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HomeListJumpToEvent.class, ThreadMode.MAIN),
        }));

        // Rows are told apart only by event type, so FutureLetterReadActivity needs two onEvent
        // overloads, one taking SaveTimeCapsuleEvent and one taking FutureLetterClickMoreEvent.
        // SaveTimeCapsuleEvent is also routed to FamilyLetterCollectionActivity.
        putIndex(new SimpleSubscriberInfo(FutureLetterReadActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SaveTimeCapsuleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FutureLetterClickMoreEvent.class, ThreadMode.MAIN),
        }));

        // Shares PostTimeCapsuleEvent with FutureLetterWriteActivity. Both handlers are MAIN at
        // default priority, so when both are live, the one that registered first is called first.
        putIndex(new SimpleSubscriberInfo(LetterTimeSettingActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", LetterSettingFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PostTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // Even a single-row entry needs onEvent(SaveTimeCapsuleEvent) declared on
        // FamilyLetterCollectionActivity itself. A method it only inherits would not be found by
        // the getDeclaredMethod lookup that resolves these rows.
        putIndex(new SimpleSubscriberInfo(FamilyLetterCollectionActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SaveTimeCapsuleEvent.class, ThreadMode.MAIN),
        }));

        // MarketChatFragment is the only subscriber in this table for StrangerListChangeEvent. If
        // that event is posted while no subscriber is registered, EventBus by default logs it and
        // posts a NoSubscriberEvent in its place.
        putIndex(new SimpleSubscriberInfo(MarketChatFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", StrangerListChangeEvent.class, ThreadMode.MAIN),
        }));

        // FinishPhotoGridEvent is also handled by Pig2019AlbumFragment, SinglePhotoSelectActivity
        // and AddTagActivity, so a single post reaches every one of those that is registered at
        // the time. The other three rows are indexed for this activity alone.
        putIndex(new SimpleSubscriberInfo(SimplePhotoLocalGridActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SimplePhotoLocalGridSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ScrollPhotoGridEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MediaPerviewEvent.class, ThreadMode.MAIN),
        }));

        // RelationSelectedEvent is routed to both EditRelationActivity and InviteRelationActivity.
        // If both are registered at once, each receives the same event object, so neither handler
        // should change it in a way the other would notice.
        putIndex(new SimpleSubscriberInfo(EditRelationActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RelationSelectedEvent.class, ThreadMode.MAIN),
        }));

        // Because lookup uses the exact class, this entry applies only when an object whose
        // runtime class is AddTagHelper registers. ListExpandEvent, ListCollapsEvent and
        // SingleEventEditEvent are indexed for no other class here.
        putIndex(new SimpleSubscriberInfo(AddTagHelper.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ListExpandEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ListCollapsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SingleEventEditEvent.class, ThreadMode.MAIN),
        }));

        // ClearActivityTaskEvent is also routed to LoadingActivity, so one post reaches whichever
        // of the two are registered at that moment.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ClearActivityTaskEvent.class, ThreadMode.MAIN),
        }));

        // These four location events are shared: CustomLocationUpdateEvent also goes to
        // Pig2019MapFragment, ChatActivity and ChatLocationActivity, and the permission and
        // service events also go to Pig2019MapFragment and ChatLocationActivity. All rows are
        // MAIN, so a location update posted from a worker thread is handed to the main thread
        // before these handlers see it.
        putIndex(new SimpleSubscriberInfo(MultiShareLocationActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", CustomLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MyLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationPermissionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationServiceEvent.class, ThreadMode.MAIN),
        }));

        // Mixes member and timeline events with tag, upload, purchase and height-and-weight
        // events, all on MAIN. AddHeightAndWeightEvent, HeightOrWeightChangeEvent and
        // SwitchUnitEvent are also handled by HeightRecordFragment. DelAllMomentInTagEvent also
        // reaches TagDetailHelper, TagOperateHelper and AlbumSocialPresenter.
        putIndex(new SimpleSubscriberInfo(Pig2019TagListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TimelineMemberResortEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SwitchTimelineEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineMemberChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ScrollToTopEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AddNewTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChangeTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SwitchUnitEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AddHeightAndWeightEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HeightOrWeightChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", THUploadHintNotifyEvent.class, ThreadMode.MAIN),
        }));

        // AVUploadActionEvent is delivered here, to AVUploadActivity and to AVAudioFragment.
        // AVVideoSwitchCameraEvent has AVVideoBaseFragment as its only indexed subscriber.
        putIndex(new SimpleSubscriberInfo(AVVideoBaseFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AVVideoSwitchCameraEvent.class, ThreadMode.MAIN),
        }));

        // BabyDeleteEvent is the one BACKGROUND row here. Posted from the main thread, it runs on
        // EventBus's background poster, which handles its queue one event at a time. Posted from
        // any other thread, it runs inline on that thread. Either way that handler is off the main
        // thread and must not touch views, unlike its MAIN siblings. PurchaseEvent,
        // UploadTaskFinishEvent, ToBabySearchActivity and ShowDeleteDialogEvent are shared with
        // other subscribers in this table.
        putIndex(new SimpleSubscriberInfo(NewMainHomeEventHandler.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", BabySwitchEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BabyEditEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HomepageRefreshBabyListEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BabyDeleteEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onEvent", ToBabySearchActivity.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RebuildNavBarData.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadBirthdayPhotosEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ShowDeleteDialogEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RemoveRecommendUploadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HomeListDiaryGuideFocusGetEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PurchaseEvent.class, ThreadMode.MAIN),
        }));

        // EventDBEvent reaches this presenter on MAIN and NEventsFactory on BACKGROUND. After a
        // main-thread post, this handler runs inline while the other is queued, so neither may
        // rely on the other having finished. ToBabySearchActivity, ToBabyDateJumpDialog and
        // THSystemDialogEvent are shared with the home handlers.
        putIndex(new SimpleSubscriberInfo(MemberTimelinePersenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventDBEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AlbumEventsChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ADHomeListGetEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabySearchActivity.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabyDateJumpDialog.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AccountTurnOverEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabyCloseDrawerEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ToBabyScrollToEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", THSystemDialogEvent.class, ThreadMode.MAIN),
        }));

        // AlbumSocialFragment is the only indexed subscriber for AlbumSocialRefreshSortTypeEvent,
        // and its entry has just this row.
        putIndex(new SimpleSubscriberInfo(AlbumSocialFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AlbumSocialRefreshSortTypeEvent.class, ThreadMode.MAIN),
        }));

        // The event type is a class nested in FaceDetectionResultActivity. EventBus matches on the
        // Class object, so a nested type works like any other, and the activity must declare an
        // onEvent that takes exactly that nested type.
        putIndex(new SimpleSubscriberInfo(FaceDetectionResultActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FaceDetectionResultActivity.FaceDetectionClickEvent.class, ThreadMode.MAIN),
        }));

        // FutureLetterWriteShowDateEvent is shared with FutureLetterWritePresenter, and
        // DiaryUploadedEvent with Pig2019AlbumFragment. ClickCmtsEvent,
        // FeedOrTimelineLikeAndCmtRefreshEvent, ReplyCmtsEvent and DiarySocialLoadedEvent are
        // indexed only for DiaryActivity.
        putIndex(new SimpleSubscriberInfo(DiaryActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ClickCmtsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FeedOrTimelineLikeAndCmtRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ReplyCmtsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DiaryUploadedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DiarySocialLoadedEvent.class, ThreadMode.MAIN),
        }));

        // SendSelectedTagEvent is routed here, to TagOperateHelper and to NAlbumBigPhotoActivity,
        // all on MAIN, so one post is handled by each of them that is registered.
        putIndex(new SimpleSubscriberInfo(SearchImageTagForFamilyTreeActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
        }));

        // HasInviteEvent has FamilyContactActivity as its only indexed subscriber.
        putIndex(new SimpleSubscriberInfo(FamilyContactActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", HasInviteEvent.class, ThreadMode.MAIN),
        }));

        // MemberUpdateEvent is routed to many subscribers in this table, among them the timeline,
        // map and chat screens, the member lists and both management classes. Any change to that
        // event's fields affects every onEvent overload that takes it.
        putIndex(new SimpleSubscriberInfo(FamilyMemberManagementActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Another MemberUpdateEvent subscriber. Like the other single-row entries, its onEvent
        // must be declared on MemberEditActivity itself, not only inherited.
        putIndex(new SimpleSubscriberInfo(MemberEditActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // PayGoShopMainEvent is also routed to MyBookShelfActivity, so one post reaches both if
        // both are registered.
        putIndex(new SimpleSubscriberInfo(ManageOrderActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // UpdateMomentContentEvent runs here on MAIN but on BACKGROUND in NAlbumBigPhotoActivity,
        // so one post can run its handlers on different threads.
        putIndex(new SimpleSubscriberInfo(SearchResultActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", UpdateMomentContentEvent.class, ThreadMode.MAIN),
        }));

        // CommentCountChangeEvent is MAIN here and in TagDetailHelper but BACKGROUND in
        // NAlbumBigPhotoActivity. ImageUploadInTagEvent is shared with TagDetailHelper and
        // AddPhotoForTagActivity. TagDetailInsertTagsEvent and BatchUpdateMomentsInTagEvent are
        // indexed only here.
        putIndex(new SimpleSubscriberInfo(NTagDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", TagDetailInsertTagsEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ImageUploadInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchUpdateMomentsInTagEvent.class, ThreadMode.MAIN),
        }));

        // MemberAddEvent and MemberInviteEvent are listed together here and for
        // LetterConsigneeSettingActivity, GuideForAddFamilyActivity, LetterInsuranceUploadActivity
        // and FamilyMemberManagementPresenter. ConsigneeChoseEvent, LetterTimeUpdatedEvent,
        // UserInfoUpdatedEvent and BindPhoneEvent are indexed only for this presenter.
        putIndex(new SimpleSubscriberInfo(FutureLetterWritePresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FutureLetterWriteShowDateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ConsigneeChoseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LetterTimeUpdatedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UserInfoUpdatedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BindPhoneEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
        }));

        // BatchEditMomentsDateInTagEvent and TagPrivacyChangeEvent are indexed only for
        // TagDetailHelper. Its other tag rows overlap with NTagDetailActivity,
        // Pig2019TagListFragment, TagOperateHelper and CertificateHelper, so a single tag change
        // can update all of them in turn.
        putIndex(new SimpleSubscriberInfo(TagDetailHelper.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ImageUploadInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelOneDayMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchEditMomentsDateInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AddNewTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TagPrivacyChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChangeTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // One of three subscribers to ImageUploadInTagEvent, together with NTagDetailActivity and
        // TagDetailHelper.
        putIndex(new SimpleSubscriberInfo(AddPhotoForTagActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ImageUploadInTagEvent.class, ThreadMode.MAIN),
        }));

        // Lookup uses the exact class, so a subclass of RichVoiceViewHolder gets no entry here.
        // EventBus would scan that subclass by reflection and then reach this entry when it moves
        // up to the superclass. OnViewDestroyEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(RichVoiceViewHolder.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", OnViewDestroyEvent.class, ThreadMode.MAIN),
        }));

        // NewFollowEvent and MemberDeleteEvent are shared with FollowCollectionActivity.
        // FreshFollowRelationEvent is indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(FollowListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", NewFollowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FreshFollowRelationEvent.class, ThreadMode.MAIN),
        }));

        // EditMomentEvent is also routed to AddTagActivity. MemberReselectEvent is indexed only
        // here.
        putIndex(new SimpleSubscriberInfo(UploadEditActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberReselectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", EditMomentEvent.class, ThreadMode.MAIN),
        }));

        // MemberDetailActivity, like FamilyDetailActivity, FamilyMemberManagementActivity and
        // MemberEditActivity, takes MemberUpdateEvent and nothing else.
        putIndex(new SimpleSubscriberInfo(MemberDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Shares FinishPhotoGridEvent with SimplePhotoLocalGridActivity, AddTagActivity and
        // Pig2019AlbumFragment.
        putIndex(new SimpleSubscriberInfo(SinglePhotoSelectActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

        // Both event types are shared. SendSelectedTagEvent also goes to the tag search activity
        // and the big-photo activity. DelAllMomentInTagEvent also goes to Pig2019TagListFragment,
        // TagDetailHelper and AlbumSocialPresenter.
        putIndex(new SimpleSubscriberInfo(TagOperateHelper.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
        }));

        // InvitationDealEvent, NodeRefreshEvent, ChatMemberResortEvent and
        // FamilyMemberManageRefreshEvent are indexed only here. IMNotifyToRefreshInviteStateEvent
        // also reaches ChatActivity, Pig2019ChatFragment and MemberListActivity.
        putIndex(new SimpleSubscriberInfo(FamilyMemberManagementPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", InvitationDealEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", NodeRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChatMemberResortEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FamilyMemberManageRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // Mixed thread modes. CommentCountChangeEvent and UpdateMomentContentEvent use BACKGROUND,
        // so those two overloads must hand any view work back to the main thread; the other five
        // rows run on MAIN. BACKGROUND handlers reached from a main-thread post share one
        // sequential poster, so a slow handler here delays the BACKGROUND rows of NEventsFactory,
        // NewMainHomeEventHandler and SimpleMapFragment.
        putIndex(new SimpleSubscriberInfo(NAlbumBigPhotoActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ShowNAlbumBigPhotoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", CommentCountChangeEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onEvent", SendSelectedTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UpdateMomentContentEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onEvent", BigPhotoClickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BigPhotoLongClickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", VideoFinishActivityEvent.class, ThreadMode.MAIN),
        }));

        // FinishPhotoCardPreviewActivityEvent is indexed only here. CalendarPreviewActivity uses
        // its own separate event type, so a post of one type never reaches the other.
        putIndex(new SimpleSubscriberInfo(PhotoCardPreviewActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FinishPhotoCardPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // Location, map, skin, upload and member rows, all on MAIN. MapSkinSelectView.CloseEvent
        // is a nested type matched by its exact Class. UpdateMapMomentEvent and
        // UploadTaskFinishEvent also reach SimpleMapFragment, which has no location rows.
        // MapMemberChangeEvent, PoiListRefreshEvent and MapMomentsUpdateEvent are indexed only
        // here.
        putIndex(new SimpleSubscriberInfo(Pig2019MapFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", CustomLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MyLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationPermissionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationServiceEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UpdateMapMomentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MapMomentsUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MapSkinSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MapSkinSelectView.CloseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PoiListRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", TimelineMemberResortEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MapMemberChangeEvent.class, ThreadMode.MAIN),
        }));

        // When a registered class inherits from another indexed class, EventBus queries this index
        // once for each class in the chain and merges the rows it finds. The rows here therefore
        // need onEvent declared on ChatActivity itself. UploadPostEvent is indexed only for this
        // activity.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FamilyRelationRefreshSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UnreadChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", CustomLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadPostEvent.class, ThreadMode.MAIN),
        }));

        // FinishAddBabyForRegisterActivityEvent has only this subscriber in the table.
        putIndex(new SimpleSubscriberInfo(AddBabyForRegisterActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FinishAddBabyForRegisterActivityEvent.class, ThreadMode.MAIN),
        }));

        // Shares EditMomentEvent with UploadEditActivity and FinishPhotoGridEvent with the photo
        // grid screens and Pig2019AlbumFragment.
        putIndex(new SimpleSubscriberInfo(AddTagActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EditMomentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", FinishPhotoGridEvent.class, ThreadMode.MAIN),
        }));

        // Both event types are nested classes, one inside the adapter and one inside this
        // activity. Each needs an onEvent overload that takes exactly that nested type, or
        // registration throws.
        putIndex(new SimpleSubscriberInfo(HeightAndWeightFamilyRecordActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", HeightAndWeightFamilyRecordAdapter.ClickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HeightAndWeightFamilyRecordActivity.SelectPhotosResult.class, ThreadMode.MAIN),
        }));

        // FeedAlbumSocialAdapterRefreshEvent is indexed only for FeedAlbumSocialActivity.
        putIndex(new SimpleSubscriberInfo(FeedAlbumSocialActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FeedAlbumSocialAdapterRefreshEvent.class, ThreadMode.MAIN),
        }));

        // Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent is nested and also goes to
        // Pig2019ChatFragment. UploadTaskFinishEvent, THSystemDialogEvent and
        // ShowDeleteDialogEvent are shared with other entries. RefreshMainBadgeEvent,
        // ChatBadgeEvent, RefreshMapBadgeEvent and RefreshAlbumNavEvent are indexed only here. The
        // blank lines inside the array have no effect.
        putIndex(new SimpleSubscriberInfo(Pig2019MainPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", THSystemDialogEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ShowDeleteDialogEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RefreshMainBadgeEvent.class, ThreadMode.MAIN),

                new SubscriberMethodInfo("onEvent", Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChatBadgeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RefreshMapBadgeEvent.class, ThreadMode.MAIN),

                new SubscriberMethodInfo("onEvent", RefreshAlbumNavEvent.class, ThreadMode.MAIN),
        }));

        // Takes three location events but not MyLocationUpdateEvent, which only
        // MultiShareLocationActivity and Pig2019MapFragment receive in this table.
        putIndex(new SimpleSubscriberInfo(ChatLocationActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", CustomLocationUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationPermissionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", LocationServiceEvent.class, ThreadMode.MAIN),
        }));

        // ConsigneeSavedEvent is indexed only here. MemberAddEvent and MemberInviteEvent are
        // shared with the other letter and family entries.
        putIndex(new SimpleSubscriberInfo(LetterConsigneeSettingActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ConsigneeSavedEvent.class, ThreadMode.MAIN),
        }));

        // Takes only MemberUpdateEvent, on MAIN.
        putIndex(new SimpleSubscriberInfo(FamilyDetailActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Shares ClearActivityTaskEvent with LoginActivity, so one post reaches both when both are
        // registered.
        putIndex(new SimpleSubscriberInfo(LoadingActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ClearActivityTaskEvent.class, ThreadMode.MAIN),
        }));

        // Pairs with EditRelationActivity on RelationSelectedEvent; both receive the same event
        // object.
        putIndex(new SimpleSubscriberInfo(InviteRelationActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", RelationSelectedEvent.class, ThreadMode.MAIN),
        }));

        // IMExceptionEvent and NotificationPermissionEvent are indexed only for
        // Pig2019ChatFragment. The member, unread and invite rows overlap with ChatActivity,
        // MemberListActivity and Pig2019MainPresenter.
        putIndex(new SimpleSubscriberInfo(Pig2019ChatFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberCacheRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UnreadChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", IMExceptionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", NotificationPermissionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent.class, ThreadMode.MAIN),
        }));

        // AVUploadingEvent is indexed only here. AVUploadActionEvent is shared with both AV
        // fragments.
        putIndex(new SimpleSubscriberInfo(AVUploadActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AVUploadingEvent.class, ThreadMode.MAIN),
        }));

        // MomentDBEvent runs here on MAIN and in NEventsFactory on BACKGROUND.
        // ChangeMomentTakenAtGMTEvent and AlbumSocialContentRefreshFromeServerEvent are indexed
        // only for this presenter.
        putIndex(new SimpleSubscriberInfo(AlbumSocialPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ChangeMomentTakenAtGMTEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AlbumSocialContentRefreshFromeServerEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", DelAllMomentInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MomentDBEvent.class, ThreadMode.MAIN),
        }));

        // FinishCalendarPreviewActivityEvent is indexed only for CalendarPreviewActivity.
        putIndex(new SimpleSubscriberInfo(CalendarPreviewActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", FinishCalendarPreviewActivityEvent.class, ThreadMode.MAIN),
        }));

        // Shares NewFollowEvent and MemberDeleteEvent with FollowListFragment.
        putIndex(new SimpleSubscriberInfo(FollowCollectionActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", NewFollowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
        }));

        // The PurchaseEvent row uses the two-argument SubscriberMethodInfo constructor, which
        // defaults to ThreadMode.POSTING with priority 0 and no sticky delivery. That handler runs
        // inline on whatever thread posted, unlike the MAIN PurchaseEvent handlers of
        // Pig2019AlbumFragment, Pig2019TagListFragment and NewMainHomeEventHandler. After a post
        // from a worker thread it must not touch views. VIPM2YAutoFixEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(VIP_PolicyV2_DetailPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", VIPM2YAutoFixEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", PurchaseEvent.class),
        }));

        // The two-argument constructor again gives POSTING mode: OrderStateChangedEvent runs
        // inline on the posting thread, and that thread's post call does not return until this
        // handler finishes.
        putIndex(new SimpleSubscriberInfo(ManageOrdersFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", OrderStateChangedEvent.class),
        }));

        // MemberListClickEvent is indexed only here. The delete, update and invite-state rows are
        // shared with the chat and management entries.
        putIndex(new SimpleSubscriberInfo(MemberListActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberListClickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", IMNotifyToRefreshInviteStateEvent.class, ThreadMode.MAIN),
        }));

        // Takes only MemberAddEvent, on MAIN.
        putIndex(new SimpleSubscriberInfo(VIPSelectBabyActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
        }));

        // MemberAddEvent and MemberInviteEvent, the same pair listed for the letter and management
        // entries.
        putIndex(new SimpleSubscriberInfo(GuideForAddFamilyActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
        }));

        // The same MemberAddEvent and MemberInviteEvent pair, each needing its own onEvent
        // overload on LetterInsuranceUploadActivity.
        putIndex(new SimpleSubscriberInfo(LetterInsuranceUploadActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MemberAddEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MemberInviteEvent.class, ThreadMode.MAIN),
        }));

        // Both rows are BACKGROUND. A MomentDBEvent or EventDBEvent posted from the main thread is
        // queued to EventBus's background poster and handled there one after another; posted from
        // a worker thread, it runs inline on that thread. The MAIN subscribers of these events,
        // AlbumSocialPresenter and MemberTimelinePersenter, run independently, so no order between
        // the two sides holds.
        putIndex(new SimpleSubscriberInfo(NEventsFactory.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MomentDBEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onEvent", EventDBEvent.class, ThreadMode.BACKGROUND),
        }));

        // The message, expression and photo-select rows are indexed only for ChatBaseActivity, and
        // ChatExpressionCustomAdapter.ExpressionSelectEvent is a nested type. A class that
        // inherits from ChatBaseActivity and registers gets these rows through EventBus's
        // per-class walk up the hierarchy.
        putIndex(new SimpleSubscriberInfo(ChatBaseActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MsgSendingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MsgReceivedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MsgReceiptEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MsgStatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", MsgDeleteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChatExpressionCustomAdapter.ExpressionSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", ChatSelectPhotoEvent.class, ThreadMode.MAIN),
        }));

        // ScrollToLoadEvent is indexed only for AlbumSocialActivity.
        putIndex(new SimpleSubscriberInfo(AlbumSocialActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ScrollToLoadEvent.class, ThreadMode.MAIN),
        }));

        // The same three height-and-weight rows as Pig2019TagListFragment, so one post updates
        // both when both are registered.
        putIndex(new SimpleSubscriberInfo(HeightRecordFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AddHeightAndWeightEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HeightOrWeightChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", SwitchUnitEvent.class, ThreadMode.MAIN),
        }));

        // Shares PayGoShopMainEvent with ManageOrderActivity.
        putIndex(new SimpleSubscriberInfo(MyBookShelfActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", PayGoShopMainEvent.class, ThreadMode.MAIN),
        }));

        // The third subscriber to AVUploadActionEvent, after AVVideoBaseFragment and
        // AVUploadActivity.
        putIndex(new SimpleSubscriberInfo(AVAudioFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AVUploadActionEvent.class, ThreadMode.MAIN),
        }));

        // UploadInCertificateEvent is indexed only here. AddNewTagEvent,
        // BatchDelMomentsInTagEvent, AlbumEventsChangeEvent and AddRemoteMomentsToTagEvent are
        // shared with the tag and timeline entries.
        putIndex(new SimpleSubscriberInfo(CertificateHelper.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AddNewTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", BatchDelMomentsInTagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AlbumEventsChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UploadInCertificateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AddRemoteMomentsToTagEvent.class, ThreadMode.MAIN),
        }));

        // RefreshMapMomentEvent is the only BACKGROUND row in this entry, so its handler runs off
        // the main thread and must pass any view updates back to it. A new subscriber needs its
        // own putIndex call in this static block, the only place the map is filled.
        putIndex(new SimpleSubscriberInfo(SimpleMapFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", UploadTaskFinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", UpdateMapMomentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RefreshMapMomentEvent.class, ThreadMode.BACKGROUND),
        }));

    }

    /**
     * Keys each entry by info.getSubscriberClass(), which for SimpleSubscriberInfo is the class
     * passed to its constructor. HashMap.put overwrites, so listing one class twice would keep
     * only the later rows and silently drop the earlier handlers. Each class therefore needs
     * exactly one call that carries all its rows.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus's method finder calls this during register for each class in the subscriber's
     * hierarchy and caches the result per subscriber class. Indexes are asked in the order they
     * were added to the builder, and the first non-null answer wins. On null, the finder scans
     * that class by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // HashMap.get returns null for any class not listed. A null argument also gives null,
        // because no null key is ever stored.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the looked-up value, so the result is exactly what get returned.
        // Null means "not indexed" to EventBus, not an error.
        if (info != null) {
            return info;
        } else {
            // Returning null instead of throwing lets EventBus try its other indexes and then
            // reflection. Throwing here would break registration of every subscriber this table
            // does not list.
            return null;
        }
    }
}
