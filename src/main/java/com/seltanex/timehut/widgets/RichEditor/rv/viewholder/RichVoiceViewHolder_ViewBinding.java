/*
 * Fills the voice row's divider, root, player and media container fields with views found by id
 * under the given source view. The lookups are required ones, so they fail when an id is missing
 * or a view has the wrong type. unbind nulls all four fields and the target, so calling it a
 * second time throws IllegalStateException.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.RichEditor.VoicePlayerView;

/**
 * ButterKnife binding of the voice row; unbind clears the fields again.
 */
public class RichVoiceViewHolder_ViewBinding implements Unbinder {
  private RichVoiceViewHolder target;

  public RichVoiceViewHolder_ViewBinding(RichVoiceViewHolder target, View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.rich_content_divider, "field 'divider'");
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_media_base_root, "field 'root'", FrameLayout.class);
    target.voicePlayerView = Utils.findRequiredViewAsType(source, R.id.voicePlayerView, "field 'voicePlayerView'", VoicePlayerView.class);
    target.layoutMediaContent = Utils.findRequiredViewAsType(source, R.id.layoutMediaContent, "field 'layoutMediaContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RichVoiceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the null check above rejects any
    // repeat call.
    this.target = null;

    target.divider = null;
    target.root = null;
    target.voicePlayerView = null;
    target.layoutMediaContent = null;
  }
}
