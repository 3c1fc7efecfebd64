/*
 * Places one member on a map as two markers, an avatar and a direction arrow, with the real marker
 * type left to subclasses through the abstract marker operations at the end. init must run first:
 * it stores the markers and builds a MemberMarkerView, which renders the member and hands each
 * finished bitmap to setMarkerIcon for the avatar. updatePosition sets the logical center from a
 * location fix and decides which markers show. adjustPosition and resetPosition move the drawn
 * markers without touching center. setVisible and the stick-top pair change visibility and
 * stacking, and remove releases the markers.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.im.map.widget.symbol.MemberMarkerView;
import com.seltanex.timehut.views.im.model.CustomLocation;

public abstract class THMemberMarker<Marker> extends THMapSymbol {

    static final String KEY = "member";

    protected Context context;
    protected Marker arrow;
    protected Marker avatar;
    public IMember member;
    public boolean ignoreCamera;

    private boolean showTime;// 显示时间
    private boolean showArrow;// 显示箭头

    /**
     * Where the markers are actually drawn; it differs from center after adjustPosition and is
     * null after an invalid fix.
     */
    private THLatLng showAt;// 实际显示坐标
    public boolean myself;

    private MemberMarkerView mmv;

    void init(Context context, IMember member, Marker arrow, Marker avatar, int zIndex) {
        this.context = context;
        this.member = member;
        this.arrow = arrow;
        this.avatar = avatar;
        this.zIndex = zIndex;

        mmv = new MemberMarkerView(context);
        // The listener captures the avatar parameter, so every bitmap the view produces after a
        // refresh becomes the avatar marker's icon.
        mmv.setOnReadyListener(bitmap-> setMarkerIcon(avatar, bitmap));
        mmv.setMember(member);

        myself = member.isMyself();
        // With showArrow false, updatePosition and setVisible both keep the arrow hidden.
        showTime = true;
        showArrow = false;
    }

    public void updateOrientation(float orientation) {
        rotateMarker(arrow, orientation);
    }

    public THLatLng getPosition() {
        return this.center;
    }

    public THLatLng getShowPosition() {
        return this.showAt;
    }

    /**
     * A valid fix replaces center but moves no marker; the markers stay where they are until
     * adjustPosition or resetPosition is called. Markers are shown only while visible, so a hidden
     * symbol stays hidden. A null or invalid fix hides both markers and clears center and showAt.
     * mmv is dereferenced here, so this must not be called after remove.
     */
    public void updatePosition(CustomLocation location, boolean rotate) {
        if (location != null && location.isValid()) {
            center = new THLatLng(location);
            if (showArrow) {
                if (visible) showMarker(arrow);
                // The bearing is negated before it is handed to rotateMarker.
                if (rotate) rotateMarker(arrow, -location.bearing);
            } else {
                hideMarker(arrow);
            }
            if (visible) showMarker(avatar);
            // When time display is off, the view gets null instead of the location; refresh then
            // re-renders and the ready listener updates the avatar icon.
            if (showTime) {
                mmv.setInfo(location);
            } else {
                mmv.setInfo(null);
            }
            mmv.refresh();
        } else {
            hideMarker(arrow);
            hideMarker(avatar);
            center = null;
            showAt = null;
        }
    }

    public void adjustPosition(THLatLng latLng) {
        moveMarker(arrow, latLng);
        moveMarker(avatar, latLng);
        this.showAt = latLng;
    }

    /**
     * center can be null after an invalid fix, and that null is passed to moveMarker as is.
     */
    public void resetPosition() {
        moveMarker(arrow, center);
        moveMarker(avatar, center);
        this.showAt = center;
    }

    /**
     * Fixed values lift this member above the others, with the arrow kept over its own avatar.
     */
    public void stickTop() {
        setMarkerZIndex(avatar, 99.5F);
        setMarkerZIndex(arrow, 100);
    }

    /**
     * Restores the base order with the arrow half a step above the avatar, for example zIndex 3
     * gives avatar 3 and arrow 3.5.
     */
    public void cancelStickTop() {
        setMarkerZIndex(avatar, zIndex);
        setMarkerZIndex(arrow, zIndex + 0.5F);
    }

    @Override
    public void setVisible(boolean visible) {
        // Acts only on a change of state. Showing needs a center, so a member without a fix stays
        // hidden even though visible becomes true.
        if (visible != this.visible) {
            if (visible) {
                if (center != null) {
                    showMarker(avatar);
                    if (showArrow) showMarker(arrow);
                }
            } else {
                hideMarker(avatar);
                hideMarker(arrow);
            }
            this.visible = visible;
        }
    }

    @Override
    public void remove() {
        removeMarker(avatar);
        removeMarker(arrow);
        // context and mmv are dropped here, so the symbol cannot be reused without a new init.
        context = null;
        mmv = null;
    }

    /**
     * The marker operations a subclass implements for its map's marker type.
     */
    protected abstract void hideMarker(Marker marker);

    protected abstract void moveMarker(Marker marker, THLatLng latLon);

    protected abstract void removeMarker(Marker marker);

    protected abstract void rotateMarker(Marker marker, float rotation);

    protected abstract void setMarkerIcon(Marker marker, Bitmap bitmap);

    protected abstract void setMarkerZIndex(Marker marker, float zIndex);

    protected abstract void showMarker(Marker marker);
}
