/*
 * A popup panel that lists map skins side by side. The base constructor calls initView, which
 * creates the list and the adapter. Every popup then asks the server for skins; on success the
 * list is replaced, and on failure it is left as it was. A row is marked current when its id
 * equals the style id stored in user preferences under USER_AMAP_STYLE_ID. A tap posts
 * MapSkinSelectEvent and redraws every row, and the close button posts CloseEvent, leaving the
 * hiding to whoever subscribes.
 */
package com.seltanex.timehut.views.im.views.map.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.im.views.THMapPopupView;
import com.seltanex.timehut.views.im.views.map.skin.event.MapSkinSelectEvent;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkin;
import com.seltanex.timehut.views.im.views.map.skin.model.MapSkinsServerModel;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The panel that slides up over the photo map to pick its look. The skins come from the server
 * each time it opens; picking one posts MapSkinSelectEvent, closing posts CloseEvent.
 */
public class MapSkinSelectView extends THMapPopupView {

    /** The panel asks its host to close it. */
    public static class CloseEvent {
    }

    /**
     * initView reads mRV, so the binding must already have filled it when the base constructor
     * calls initView.
     */
    @BindView(R.id.map_skin_rv)
    RecyclerView mRV;

    // Set in initView, which the super constructor calls, so they have no initializers here (those
    // would run after it and reset them).
    private List<MapSkin> skins;
    private SkinAdapter adapter;

    public MapSkinSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_map_skin_select;
    }

    @Override
    protected void initView() {
        skins = new ArrayList<>();
        adapter = new SkinAdapter();
        mRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRV.setAdapter(adapter);
    }

    @Override
    protected void onPopup() {
        // The skins are fetched again on every popup; while the call runs, the previous list stays
        // on screen.
        UserServerFactory.getMapSkins(new THDataCallback<MapSkinsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, MapSkinsServerModel data) {
                // The list is cleared only on success. A reply with no themes, or a null body,
                // leaves the panel empty.
                skins.clear();
                if (data != null && data.themes != null) {
                    skins.addAll(data.themes);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    @OnClick(R.id.map_skin_close_btn)
    void onClickClose() {
        EventBus.getDefault().post(new CloseEvent());
    }

    /** The skin in use is the one whose id THMemberMapView.setMapSkin stored last. */
    private static boolean isCurrent(MapSkin skin) {
        // The preference is read on each call, and a bind calls this twice per row. With nothing
        // stored, the default null matches no skin, and a skin with a null id is never current.
        String current = SharedPreferenceProvider.getInstance().getUserSPString("USER_AMAP_STYLE_ID", null);
        return skin.id != null && skin.id.equals(current);
    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinVH> {
        @NonNull
        @Override
        public SkinVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkinVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_skin, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkinVH holder, int position) {
            MapSkin skin = skins.get(position);
            holder.tvName.setText(skin.name);
            ImageLoaderHelper.getInstance().show(skin.cover, holder.ivCover);
            // The selected state and the check mark come from the same test, so they always agree
            // for a row.
            holder.itemView.setSelected(isCurrent(skin));
            holder.vSelected.setVisibility(isCurrent(skin) ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(v -> {
                // The panel stores nothing itself; the skin object from the list is handed to the
                // event's subscriber.
                EventBus.getDefault().post(new MapSkinSelectEvent(skin));
                // Every row is rebound, so each re-reads the stored id for its mark.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // No null check is needed, because initView created skins before any layout could ask
            // for the count.
            return skins.size();
        }
    }

    private static class SkinVH extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final View vSelected;

        SkinVH(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.map_skin_cover_iv);
            tvName = itemView.findViewById(R.id.map_skin_name_tv);
            vSelected = itemView.findViewById(R.id.map_skin_selected_iv);
        }
    }
}
