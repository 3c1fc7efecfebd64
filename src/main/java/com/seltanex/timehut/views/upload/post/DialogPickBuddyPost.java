/*
 * Lists the given babies, one row each, showing the baby's display name and, when a member exists
 * for that baby, its avatar. The caller's OnItemClickListener is attached to the list as is, so it
 * receives the tapped position and the row id. The dialog itself never dismisses on a tap; that is
 * up to the listener.
 */
package com.seltanex.timehut.views.upload.post;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.util.List;

/**
 * Asks which child a photo shared from another app is for: one row per child, a tap answers.
 */
public class DialogPickBuddyPost extends Dialog {
    private final AdapterView.OnItemClickListener mListener;
    /**
     * The caller's list is used by reference; getCount and getView read it on each call.
     */
    private final List<Baby> mBabies;

    public DialogPickBuddyPost(Context context, AdapterView.OnItemClickListener listener, List<Baby> babies) {
        super(context);
        mListener = listener;
        mBabies = babies;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_buddy_post);
        // A touch outside the dialog does not close it, so the user has to pick a row.
        setCanceledOnTouchOutside(false);
        ListView list = findViewById(R.id.dialog_pick_buddy_post_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mBabies.size();
            }

            @Override
            public Object getItem(int position) {
                return mBabies.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is the baby id, so the listener's id argument identifies the baby
                // directly.
                return mBabies.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, so every view inside it must be set again below.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_pick_buddy_post_item, parent, false);
                Baby baby = mBabies.get(position);
                ((TextView) view.findViewById(R.id.dialog_pick_buddy_post_item_name)).setText(baby.getDisplayName());
                IMember member = MemberProvider.getInstance().getMemberByBabyId(baby.getId());
                if (member != null) {
                    // When no member is found, the avatar is cleared so a recycled row does not
                    // keep the previous baby's picture.
                    member.showMemberAvatar((ImageView) view.findViewById(R.id.dialog_pick_buddy_post_item_avatar));
                } else {
                    ((ImageView) view.findViewById(R.id.dialog_pick_buddy_post_item_avatar)).setImageDrawable(null);
                }
                return view;
            }
        });
        list.setOnItemClickListener(mListener);
    }
}
