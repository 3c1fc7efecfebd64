/*
 * Binds a voice item of the rich editor list to a VoicePlayerView and styles the media container
 * once, in the constructor. Each holder registers itself with the default EventBus when it is
 * built. When an OnViewDestroyEvent arrives on the main thread, the holder releases its player and
 * unregisters. onDestroy also releases the player but leaves the subscription in place.
 */
package com.seltanex.timehut.widgets.RichEditor.rv.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.models.event.OnViewDestroyEvent;
import com.seltanex.timehut.widgets.RichEditor.VoicePlayerView;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichVoiceDataModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RichVoiceViewHolder extends RichBaseMediaViewHolder<RichVoiceDataModel> {
    @BindView(R.id.rich_content_divider)
    View divider;
    @BindView(R.id.rich_media_base_root)
    FrameLayout root;

    @BindView(R.id.voicePlayerView)
    VoicePlayerView voicePlayerView;
    @BindView(R.id.layoutMediaContent)
    ViewGroup layoutMediaContent;

    private int dp15 = DeviceUtils.dpToPx(15.0);

    public RichVoiceViewHolder(int type, View itemView) {
        super(itemView);
        // Registration happens once per holder instance, and the only unregister call is in
        // onEvent below.
        EventBus.getDefault().register(this);
        voicePlayerView.setOnClickListener(this);
        // Type 1 drops the root background and gives the divider a half-dp gray line.
        if(type == 1) {
            root.setBackground(null);
            divider.getLayoutParams().height = DeviceUtils.dpToPx(0.5);
            divider.setBackgroundColor(ResourceUtils.getColorResource(R.color.timehut_gray));
        }
        layoutMediaContent.setBackgroundColor(Color.parseColor("#F9F9F9"));
        layoutMediaContent.setPadding(dp15, dp15, dp15, dp15);

        // The divider is hidden for every type, after the type 1 styling above.
        divider.setVisibility(View.GONE);
    }

    @Override
    public void bindData(RichVoiceDataModel o, boolean forceUpdate) {
        super.bindData(o, forceUpdate);
        // The base class binds first, then the player receives the same model.
        voicePlayerView.setData(o);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voicePlayerView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnViewDestroyEvent event) {
        voicePlayerView.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
