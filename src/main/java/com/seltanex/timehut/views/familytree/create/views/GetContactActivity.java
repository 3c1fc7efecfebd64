/*
 * Lists the device contacts, loaded off the main thread, and filters them as the search text
 * changes. Tapping a row calls pick, which works in one of two modes depending on how the screen
 * was opened. launchActivityForResult makes pick return the contact's name and digits-only phone
 * to the caller. launchForInvite posts a sticky InviteEnterBean, which switches pick to sending a
 * server invitation into the member's family. allContacts keeps the full load, and the adapter
 * holds only the filtered copy that filter builds.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.base.activity.sns.ContactGetTask;
import com.seltanex.timehut.models.ContactInfo;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.widgets.SimpleTextWatcher;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The phone contacts, searchable by name or number. Picking one either returns its "name" and
 * "phone", or, when opened to invite, invites that phone into the member's family.
 */
public class GetContactActivity extends BaseActivityV2 {
    /** Carries the member to invite into through a sticky event. */
    public static class InviteEnterBean {
        IMember member;
        boolean isFamily;

        InviteEnterBean(IMember member, boolean isFamily) {
            this.member = member;
            this.isFamily = isFamily;
        }
    }

    /**
     * Null in result mode. It is set only when a bean from launchForInvite was waiting when the
     * screen read its data.
     */
    private InviteEnterBean invite;
    /**
     * The full contact list. filter never changes it; it builds a separate list for the adapter.
     */
    private final List<ContactInfo> allContacts = new ArrayList<>();
    private final ContactAdapter mAdapter = new ContactAdapter();

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means it is read once. A later plain launch finds nothing here
        // and stays in result mode.
        invite = EventBus.getDefault().removeStickyEvent(InviteEnterBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_get_contact;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.family_contacts_title);
        RecyclerView rv = findViewById(R.id.get_contact_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        EditText searchEt = findViewById(R.id.get_contact_search_et);
        searchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        showDataLoadProgressDialog();
        // Reading the contacts runs on an io thread inside map. The result is handled on the main
        // thread, where views may be touched.
        Single.just(0)
                .map(i -> new ContactGetTask(this, false).doInBackground())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<ArrayList<ContactInfo>>() {
                    @Override
                    public void onNext(ArrayList<ContactInfo> contacts) {
                        hideProgressDialog();
                        // Clearing before addAll replaces any earlier load instead of adding to
                        // it.
                        allContacts.clear();
                        allContacts.addAll(contacts);
                        // A null key keeps every contact and also updates the empty message.
                        filter(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list stays as it was and only the progress dialog is
                        // closed.
                        super.onError(e);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Matching is a case-sensitive substring test on the name or the number, and an empty or null
     * key keeps everything. Names may be null and are checked; numbers are used directly. For
     * example, key "13" matches "138 0000", but "1380" does not, because of the space.
     */
    private void filter(String key) {
        List<ContactInfo> shown = new ArrayList<>();
        for (ContactInfo contact : allContacts) {
            if (TextUtils.isEmpty(key)
                    || (contact.getContactName() != null && contact.getContactName().contains(key))
                    || contact.getUserNumber().contains(key)) {
                shown.add(contact);
            }
        }
        // The adapter gets a new list each time, so row clicks bind to contacts from the current
        // filter.
        mAdapter.data = shown;
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.get_contact_empty_tv).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(ContactInfo contact) {
        // Everything but digits is removed. For example, "+86 138-0000" becomes "861380000".
        String phone = contact.getUserNumber().replaceAll("[^0-9]", "");
        if (invite == null) {
            Intent data = new Intent();
            data.putExtra("name", contact.getContactName());
            data.putExtra("phone", phone);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        User user = UserProvider.getUser();
        // The phone code comes from the user in UserProvider, falling back to 86 when there is no
        // user or the code is empty.
        String phoneCode = user != null && !TextUtils.isEmpty(user.phone_code) ? user.phone_code : "86";
        showWaitingUncancelDialog();
        // The phone is invited into the member's family; family or friend decides the album
        // permission the invitee gets.
        FamilyServerFactory.invite(invite.member.getMId(), phone, phoneCode, null, "contact", null, invite.isFamily, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean invitation) {
                hideProgressDialog();
                THToast.show(R.string.request_sent);
                // MemberInviteEvent tells other screens about the invitation. The screen then
                // closes without setting a result.
                EventBus.getDefault().post(new MemberInviteEvent());
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure only the dialog closes, so the user can pick again.
                hideProgressDialog();
            }
        });
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.VH> {
        List<ContactInfo> data = new ArrayList<>();

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ContactInfo contact = data.get(position);
            holder.name.setText(contact.getContactName());
            holder.phone.setText(contact.getUserNumber());
            // The listener captures this row's contact, and rebinding a recycled holder replaces
            // it.
            holder.itemView.setOnClickListener(v -> pick(contact));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView phone;

            VH(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.item_get_contact_name_tv);
                phone = itemView.findViewById(R.id.item_get_contact_phone_tv);
            }
        }
    }

    public static void launchActivityForResult(Activity activity, int requestCode) {
        // Posts no bean, so invite stays null and pick returns the contact as a result.
        activity.startActivityForResult(new Intent(activity, GetContactActivity.class), requestCode);
    }

    /**
     * An invitation by phone carries family or friend only; the album permission follows from it
     * on the server.
     */
    public static void launchForInvite(Activity activity, IMember member, boolean isFamily, InviteBabyPermissionBean permission) {
        // The bean is posted before the screen starts so getIntentDataInActivityBase finds it.
        // Only member and isFamily travel in it.
        EventBus.getDefault().postSticky(new InviteEnterBean(member, isFamily));
        activity.startActivity(new Intent(activity, GetContactActivity.class));
    }
}
