/*
 * Fills GetCountryCodeActivity's search, list and index views from its layout and nulls them on
 * unbind, on top of the toolbar binding of ExtraToolbarBoundActivity_ViewBinding. unbind may run
 * only once.
 */
package com.seltanex.timehut.views.auth.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.timehut.views.auth.login.area.SideBar;

/**
 * Binds the search field, list, side bar and letter overlay of GetCountryCodeActivity.
 */
public class GetCountryCodeActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private GetCountryCodeActivity target;

  @UiThread
  public GetCountryCodeActivity_ViewBinding(GetCountryCodeActivity target) {
    // Without an explicit root, views are searched for in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetCountryCodeActivity_ViewBinding(GetCountryCodeActivity target, View source) {
    // The parent binding runs first, so its views are set before these.
    super(target, source);

    this.target = target;

    // Every view is required: a missing id, or a view of another type, throws here with the field
    // named in the message.
    target.clearIV = Utils.findRequiredViewAsType(source, R.id.country_iv_cleartext, "field 'clearIV'", ImageView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'sideBar'", SideBar.class);
    target.floatTV = Utils.findRequiredViewAsType(source, R.id.country_dialog, "field 'floatTV'", TextView.class);
    target.searchET = Utils.findRequiredViewAsType(source, R.id.country_et_search, "field 'searchET'", EditText.class);
    target.countryRV = Utils.findRequiredViewAsType(source, R.id.country_rv, "field 'countryRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GetCountryCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail on the check above.
    this.target = null;

    target.clearIV = null;
    target.sideBar = null;
    target.floatTV = null;
    target.searchET = null;
    target.countryRV = null;

    // The base class's views are released after this class's own views.
    super.unbind();
  }
}
