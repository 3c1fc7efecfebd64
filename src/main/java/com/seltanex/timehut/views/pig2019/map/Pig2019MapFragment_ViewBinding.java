/*
 * Binds the views of Pig2019MapFragment's layout to the fragment's fields and sends taps on ten of
 * them to the fragment's single onClick method. The constructor runs the base binding first, then
 * looks up each view by id in source. Every tappable view goes through click, which sets the
 * listener and also records the view. unbind undoes this in reverse: it nulls the fields, detaches
 * the recorded listeners, and only then lets the base class clear its own bindings.
 */
package com.seltanex.timehut.views.pig2019.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.timehut.views.im.map.widget.THMapSwitcher;
import com.seltanex.timehut.views.im.views.map.skin.MapSkinSelectView;
import com.seltanex.timehut.views.im.widget.MapUploadTipView;
import com.seltanex.timehut.views.notification.view.NotificationHintView;
import com.seltanex.timehut.views.pig2019.widgets.MapLoadingView;

import java.util.ArrayList;
import java.util.List;

public class Pig2019MapFragment_ViewBinding extends FragmentBase_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind. A null value means the bindings were already
   * cleared, which is how a second unbind is caught.
   */
  private Pig2019MapFragment target;

  /**
   * Every view that got a click listener, kept so unbind can detach each one. The layoutMapScale
   * view is reachable only through this list.
   */
  private final List<View> clickViews = new ArrayList<>();

  public Pig2019MapFragment_ViewBinding(final Pig2019MapFragment target, View source) {
    // The base binding runs first. unbind mirrors this order by calling the base class last.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws at once, naming the field, when the id is missing from source or
    // the view has another type. A layout that drops one of these ids therefore fails here instead
    // of leaving a null field.
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.mapSwitcher = Utils.findRequiredViewAsType(source, R.id.mapSwitcher, "field 'mapSwitcher'", THMapSwitcher.class);
    // Views that are both fields and click targets are first found untyped, so the same View can
    // be cast into the field and then passed to click.
    view = Utils.findRequiredView(source, R.id.vMapUploading, "field 'vMapUploading' and method 'onClick'");
    target.vMapUploading = Utils.castView(view, R.id.vMapUploading, "field 'vMapUploading'", NotificationHintView.class);
    click(view);
    view = Utils.findRequiredView(source, R.id.img_invite, "field 'imgInvite' and method 'onClick'");
    // Fields declared as plain View take the found view without a cast.
    target.imgInvite = view;
    click(view);
    target.vMapLoading = Utils.findRequiredViewAsType(source, R.id.pig_2019_map_loading_view, "field 'vMapLoading'", MapLoadingView.class);
    view = Utils.findRequiredView(source, R.id.btnQuitSingle, "field 'btnQuitSingle' and method 'onClick'");
    target.btnQuitSingle = view;
    click(view);
    view = Utils.findRequiredView(source, R.id.btnScale2, "field 'btnScale2' and method 'onClick'");
    target.btnScale2 = view;
    click(view);
    target.layoutAdd = Utils.findRequiredView(source, R.id.layoutAdd, "field 'layoutAdd'");
    view = Utils.findRequiredView(source, R.id.fabUpload, "field 'fabUpload' and method 'onClick'");
    target.fabUpload = view;
    click(view);
    target.tvPoiList = Utils.findRequiredViewAsType(source, R.id.tvPoiList, "field 'tvPoiList'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutMapSkin, "field 'layoutMapSkin' and method 'onClick'");
    target.layoutMapSkin = view;
    click(view);
    view = Utils.findRequiredView(source, R.id.btnAddDevice, "field 'btnAddDevice' and method 'onClick'");
    target.btnAddDevice = view;
    click(view);
    target.imgAddDevice = Utils.findRequiredViewAsType(source, R.id.imgAddDevice, "field 'imgAddDevice'", ImageView.class);
    target.tvAddDevice = Utils.findRequiredViewAsType(source, R.id.tvAddDevice, "field 'tvAddDevice'", TextView.class);
    target.glStatus = Utils.findRequiredViewAsType(source, R.id.pig_2019_map_member_bar_gl, "field 'glStatus'", Guideline.class);
    target.layoutNoPermissionBg = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_bg, "field 'layoutNoPermissionBg'", ConstraintLayout.class);
    target.layoutNoPermissionGuide = Utils.findRequiredViewAsType(source, R.id.layout_on_location_permission_guide, "field 'layoutNoPermissionGuide'", ConstraintLayout.class);
    target.mapSkinSelectView = Utils.findRequiredViewAsType(source, R.id.mapSkinSelectView, "field 'mapSkinSelectView'", MapSkinSelectView.class);
    view = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onClick'");
    target.btnChat = view;
    click(view);
    view = Utils.findRequiredView(source, R.id.vMapUploadTip, "field 'vMapUploadTip' and method 'onClick'");
    target.vMapUploadTip = Utils.castView(view, R.id.vMapUploadTip, "field 'vMapUploadTip'", MapUploadTipView.class);
    click(view);
    target.tvAlbumModeTip = Utils.findRequiredView(source, R.id.tvAlbumModeTip, "field 'tvAlbumModeTip'");
    target.tvMapEmpty = Utils.findRequiredViewAsType(source, R.id.tvMapEmpty, "field 'tvMapEmpty'", TextView.class);
    target.photoEmptyView = Utils.findRequiredView(source, R.id.pig_2019_map_empty_view, "field 'photoEmptyView'");
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.pig_2019_map_member_bar, "field 'rvMember'", RecyclerView.class);
    target.badgeUpload = Utils.findRequiredView(source, R.id.badgeUpload, "field 'badgeUpload'");
    target.tvBiuGuide = Utils.findRequiredViewAsType(source, R.id.tv_biu_guide, "field 'tvBiuGuide'", TextView.class);
    // This view only forwards taps to onClick; no field of the fragment holds it.
    click(Utils.findRequiredView(source, R.id.layoutMapScale, "method 'onClick'"));
  }

  /**
   * Shared by all ten click targets. It records the view and attaches a listener that passes the
   * tapped view to the fragment's one onClick, which has to tell the views apart by id.
   */
  private void click(View view) {
    clickViews.add(view);
    // The debouncing listener drops a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Reads the target field when the tap happens, not when the binding is made. After unbind
        // that field is null, which is why unbind detaches every recorded listener.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019MapFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mapContainer = null;
    target.mapSwitcher = null;
    target.vMapUploading = null;
    target.imgInvite = null;
    target.vMapLoading = null;
    target.btnQuitSingle = null;
    target.btnScale2 = null;
    target.layoutAdd = null;
    target.fabUpload = null;
    target.tvPoiList = null;
    target.layoutMapSkin = null;
    target.btnAddDevice = null;
    target.imgAddDevice = null;
    target.tvAddDevice = null;
    target.glStatus = null;
    target.layoutNoPermissionBg = null;
    target.layoutNoPermissionGuide = null;
    target.mapSkinSelectView = null;
    target.btnChat = null;
    target.vMapUploadTip = null;
    target.tvAlbumModeTip = null;
    target.tvMapEmpty = null;
    target.photoEmptyView = null;
    target.rvMember = null;
    target.badgeUpload = null;
    target.tvBiuGuide = null;

    // Detaching the listeners keeps a late tap from reaching the nulled target. Clearing the list
    // means the binding holds no views afterwards.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();

    // The base class clears its own bindings only after this class's fields are gone.
    super.unbind();
  }
}
