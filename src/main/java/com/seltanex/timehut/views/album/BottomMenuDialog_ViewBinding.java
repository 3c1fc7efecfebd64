/*
 * Connects BottomMenuDialog to its layout. The constructor fills the dialog's root and list fields
 * and routes clicks on the cancel button and the space view to close(). unbind() clears these
 * links and may run only once.
 */
package com.seltanex.timehut.views.album;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity_ViewBinding;

public class BottomMenuDialog_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private BottomMenuDialog target;

  private View view7f0901ee;

  private View view7f0901f4;

  public BottomMenuDialog_ViewBinding(BottomMenuDialog target) {
    // Looks up every view below inside the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BottomMenuDialog_ViewBinding(final BottomMenuDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, with the named field or
    // method in the message.
    target.root = Utils.findRequiredViewAsType(source, R.id.bottom_menu_root, "field 'root'", LinearLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.bottom_menu_rv, "field 'mRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bottom_menu_cancelBtn, "method 'close'");
    view7f0901ee = view;
    // A second click arriving before the main thread's next pass is dropped, so a fast double tap
    // reaches close() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_space, "method 'close'");
    view7f0901f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BottomMenuDialog target = this.target;
    // Calling unbind again throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mRV = null;

    // Detaching the listeners and nulling the fields lets the views and the activity be released.
    view7f0901ee.setOnClickListener(null);
    view7f0901ee = null;
    view7f0901f4.setOnClickListener(null);
    view7f0901f4 = null;

    super.unbind();
  }
}
