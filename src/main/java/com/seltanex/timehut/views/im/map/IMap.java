/*
 * Declares what a member map offers its screens, whichever SDK draws it. Screens get tap,
 * camera-idle and screenshot callbacks through the nested listener interfaces. Other methods load
 * and move members' markers, switch between members and moment clusters, show or hide a photo
 * recommendation, steer the camera, and take the host's lifecycle calls for the SDK view.
 */
package com.seltanex.timehut.views.im.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.im.model.CustomLocation;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkin;

import java.util.HashMap;
import java.util.List;

/**
 * What a member map offers its screens, whichever map SDK draws it: members' markers, moment
 * clusters, the camera, and the SDK view's lifecycle.
 */
public interface IMap {

    interface OnActionListener {
        void onFinish();
    }

    interface OnMapClickListener {
        void OnMapClick(THLatLng latLng);
    }

    /** sessionId is the chat account of the member whose marker was tapped. */
    interface OnMemberMarkerClickListener {
        void OnMemberMarkerClick(String sessionId);
    }

    /** cType is the key of the moment cluster whose cover was tapped. */
    interface OnMomentsCoverClickListener {
        void OnMomentsCoverClick(String cType);
    }

    interface OnPhotoRecommendClickListener {
        void OnPhotoRecommendClick(String cType);
    }

    interface OnCameraIdleListener {
        void onCameraIdle(THLatLng center, float zoom);
    }

    interface OnScreenShotListener {
        void onScreenShot(Bitmap bitmap);
    }

    HashMap<String, Rect> getMembersRect();

    void setBounds(int left, int right, int top, int bottom);

    void setFocusMember(String sessionId);

    void setFocusMemberShowOnly(String sessionId);

    void loadMembers(IMember member, List<IMember> memberList);

    /**
     * The two-argument form passes no animation choice, so whether the marker moves smoothly is up
     * to the implementation.
     */
    void updateMember(String imId, CustomLocation cl);

    void updateMember(String imId, CustomLocation cl, boolean animaMove);

    void updateMember(String imId, float newDegree);

    void resetCamera();

    void resetCamera(OnActionListener listener);

    void resumeMemberMarkers();

    void enableMemberMarkers(boolean isEnable);

    void switchToMembers();

    void switchToMoments();

    void calculateMomentClusters();

    void showPhotoRecommend(THLatLng center, List<Photo> photos);

    void hidePhotoRecommend();

    void setMapSkin(MapSkin mapSkin);

    void reloadAll();

    boolean visibleRegionContains(THLatLng latLng);

    float getScalePerPixel();

    void onCreateMap(Bundle savedInstanceState, OnActionListener listener);

    void setUserVisibleHint(boolean isVisibleToUser);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onLowMemory();

    /**
     * The bitmap comes through the listener rather than a return value, so a caller must be ready
     * for it to arrive after this call has returned.
     */
    void getScreenShot(OnScreenShotListener listener);
}
