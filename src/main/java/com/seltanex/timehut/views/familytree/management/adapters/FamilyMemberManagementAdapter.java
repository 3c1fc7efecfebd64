/*
 * Lays out the family management list as a flat sequence of rows rebuilt from four data lists. The
 * first row is a header of add and invite buttons; then each non-empty list adds a title row
 * followed by one row per item. Each setter replaces one list, treating null as empty, then
 * rebuilds all rows and refreshes the whole list. Taps on header buttons open the matching add or
 * invite screens. Accept and ignore taps on invitation and recommendation rows go to the
 * presenter, and do nothing until one is set. Members and followers share one row type and layout.
 */
package com.seltanex.timehut.views.familytree.management.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.timehut.views.familytree.create.views.AddBabyNewActivity;
import com.seltanex.timehut.views.familytree.create.views.MemberAddActivity;
import com.seltanex.timehut.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollow;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.timehut.views.familytree.invite.AddPetActivity;
import com.seltanex.timehut.views.familytree.invite.MyQRCodeActivity;
import com.seltanex.timehut.views.familytree.management.FindChildrenActivity;
import com.seltanex.timehut.views.familytree.management.presenters.FamilyMemberManagementPresenter;
import com.seltanex.timehut.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.invite.dialogs.FamilyPermissionDialog;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The family management page: the ways to add or invite someone, then the invitations waiting
 * for the user, the people recommended to the user, the family members and the followers, each
 * list under its title and shown only when it has rows.
 */
public class FamilyMemberManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Members and followers both use TYPE_MEMBER, so they share MemberVH and only their title rows
     * tell them apart.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_INVITATION = 2;
    private static final int TYPE_RECOMMEND = 3;
    private static final int TYPE_MEMBER = 4;

    /** addType: 1 the ways to add a member, 2 the ways to invite, 3 both. */
    private String from;
    /**
     * Starts at 3, so every header button shows until setFromWhere says otherwise.
     */
    private int addType = 3;
    private FamilyMemberManagementPresenter mPresenter;
    /**
     * Each list starts empty rather than null, so rebuild can call isEmpty before any data
     * arrives.
     */
    private List<InvitationForFamiHouse.Invitation> invitations = new ArrayList<>();
    private List<UserRelation> recommends = new ArrayList<>();
    private List<IMember> members = new ArrayList<>();
    private List<IMember> fans = new ArrayList<>();
    /**
     * One entry per list row. Index 0 is the view type as a boxed int; index 1 is the row's data:
     * the title string, the item, or null for the header.
     */
    private final List<Object[]> rows = new ArrayList<>();

    /**
     * Builds the header row at once, so the buttons show before any data has loaded.
     */
    public FamilyMemberManagementAdapter() {
        rebuild();
    }

    /**
     * from is passed on to the invite screens. Rebuilding rebinds the header so the new addType
     * takes effect.
     */
    public void setFromWhere(String from, int addType) {
        this.from = from;
        this.addType = addType;
        rebuild();
    }

    /**
     * No rebuild is needed: row listeners read mPresenter when tapped, not when bound, so rows
     * bound earlier pick up the new presenter.
     */
    public void setPresenter(FamilyMemberManagementPresenter presenter) {
        mPresenter = presenter;
    }

    public void setApplyMembers(InvitationForFamiHouse result) {
        // A missing result or list leaves the invitations section out rather than failing.
        invitations = result != null && result.family_invitations != null ? result.family_invitations : new ArrayList<>();
        rebuild();
    }

    public void setRecommendMembers(UserRelationsServerModel result) {
        recommends = result != null && result.list != null ? result.list : new ArrayList<>();
        rebuild();
    }

    public void setAllMembers(List<IMember> result) {
        members = result != null ? result : new ArrayList<>();
        rebuild();
    }

    /**
     * Keeps only follows whose user is set, so a follow without a user adds no row. The rows hold
     * the users themselves.
     */
    public void setFans(UserFollowServerModel result) {
        fans = new ArrayList<>();
        if (result != null && result.list != null) {
            for (UserFollow follow : result.list) {
                if (follow.user != null)
                    fans.add(follow.user);
            }
        }
        rebuild();
    }

    /**
     * Recomputes every row from scratch on each setter call. For example, with 2 invitations, no
     * recommendations, 3 members and no followers the rows are header, title, 2 invitations,
     * title, 3 members: 8 rows, with the members at positions 5 to 7.
     */
    private void rebuild() {
        rows.clear();
        rows.add(new Object[]{TYPE_HEADER, null});
        addSection(R.string.family_manage_invitations, TYPE_INVITATION, invitations);
        addSection(R.string.family_manage_recommends, TYPE_RECOMMEND, recommends);
        addSection(R.string.family_manage_members, TYPE_MEMBER, members);
        addSection(R.string.family_manage_followers, TYPE_MEMBER, fans);
        // A full refresh, since the position of every row after the header may shift.
        notifyDataSetChanged();
    }

    /**
     * An empty list contributes no rows at all, not even its title.
     */
    private void addSection(int titleRes, int type, List<?> data) {
        if (data.isEmpty())
            return;
        rows.add(new Object[]{TYPE_TITLE, Global.getString(titleRes)});
        for (Object item : data) {
            rows.add(new Object[]{type, item});
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the type stored at index 0 of the row.
        return (int) rows.get(position)[0];
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderVH(inflater.inflate(R.layout.family_member_management_header, parent, false));
            case TYPE_TITLE:
                return new TitleVH(inflater.inflate(R.layout.family_member_management_section_item, parent, false));
            case TYPE_INVITATION:
            case TYPE_RECOMMEND:
                return new InviteVH(inflater.inflate(R.layout.family_member_management_invite_item, parent, false));
            // TYPE_MEMBER and any other type fall through to the member layout.
            default:
                return new MemberVH(inflater.inflate(R.layout.family_member_management_normal_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below match the row's view type because rebuild stores each list's items under
        // that list's type.
        Object data = rows.get(position)[1];
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((HeaderVH) holder).bind();
                break;
            case TYPE_TITLE:
                ((TitleVH) holder).title.setText((String) data);
                break;
            case TYPE_INVITATION:
                ((InviteVH) holder).bindInvitation((InvitationForFamiHouse.Invitation) data);
                break;
            case TYPE_RECOMMEND:
                ((InviteVH) holder).bindRecommend((UserRelation) data);
                break;
            default:
                ((MemberVH) holder).bind((IMember) data);
                break;
        }
    }

    /**
     * The item view's context must be an AppCompatActivity, since the dialogs are shown through
     * its support fragment manager. Any other context makes this cast throw.
     */
    private static FragmentManager fm(View v) {
        return ((AppCompatActivity) v.getContext()).getSupportFragmentManager();
    }

    /**
     * Joins the names from getMName with ", ": entities named A and B give "A, B", and a null or
     * empty list gives an empty string.
     */
    private static String names(List<UserEntity> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (UserEntity e : list) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(e.getMName());
            }
        }
        return sb.toString();
    }

    /**
     * Asks what the person is to the user (or to the child), in the list of relations for the
     * person's gender, with "relative" last.
     */
    private static void chooseRelation(View v, IMember who, String whos, String defaultRelation, NewSelectRelationDialog.OnRelationSelectedListener listener) {
        // whos is the one the relation is measured against. It fills the title, prompt and input
        // hint together with the person's name, and defaultRelation may be null.
        String name = who.getMDisplayName();
        NewSelectRelationDialog.showDialog(fm(v),
                Global.getString(R.string.who_is_whos, name, whos),
                Global.getString(R.string.dlg_choose_relation, name, whos),
                Global.getString(R.string.input_relation_between, name, whos),
                who.getMGender(), defaultRelation, true, listener);
    }

    class HeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        HeaderVH(View itemView) {
            super(itemView);
            // One listener serves all seven buttons, and onClick tells them apart by id. Each id
            // must exist in the header layout, or findViewById returns null and this line throws.
            for (int id : new int[]{R.id.btnAddMember, R.id.btnAddChild, R.id.btnAddPet, R.id.btnInviteFamily,
                    R.id.btnInviteFriend, R.id.btnFindChild, R.id.btnMyQRCode}) {
                itemView.findViewById(id).setOnClickListener(this);
            }
        }

        /**
         * addType 1 hides the invite buttons and 2 hides the add buttons. Any other value,
         * including the default 3, shows all seven.
         */
        void bind() {
            int add = addType == 2 ? View.GONE : View.VISIBLE;
            int invite = addType == 1 ? View.GONE : View.VISIBLE;
            itemView.findViewById(R.id.btnAddMember).setVisibility(add);
            itemView.findViewById(R.id.btnAddChild).setVisibility(add);
            itemView.findViewById(R.id.btnAddPet).setVisibility(add);
            itemView.findViewById(R.id.btnInviteFamily).setVisibility(invite);
            itemView.findViewById(R.id.btnInviteFriend).setVisibility(invite);
            itemView.findViewById(R.id.btnFindChild).setVisibility(invite);
            itemView.findViewById(R.id.btnMyQRCode).setVisibility(invite);
        }

        @Override
        public void onClick(View v) {
            // AntiShakeUtils rejects a click it judges too close to the previous one, so a double
            // tap opens one screen.
            if (AntiShakeUtils.isInvalidClick(v))
                return;
            Context context = v.getContext();
            switch (v.getId()) {
                case R.id.btnAddMember:
                    // The chosen relation picks the screen. "child" opens the add-child screen,
                    // "pet" the add-pet screen with that value, and any other relation the generic
                    // add-member screen with the current user's id as a string.
                    NewSelectRelationDialog.showDialog(fm(v), false, false,
                            Global.getString(R.string.family_manage_add_member), null,
                            Global.getString(R.string.family_manage_add_member), null, relation -> {
                                if ("child".equals(relation)) {
                                    AddBabyNewActivity.launchActivity(context);
                                } else if ("pet".equals(relation)) {
                                    AddPetActivity.launchActivity(context, relation);
                                } else {
                                    MemberAddActivity.launchActivity(context, UserProvider.getUserId() + "", relation, false);
                                }
                            });
                    break;
                case R.id.btnAddChild:
                    AddBabyNewActivity.launchActivity(context);
                    break;
                case R.id.btnAddPet:
                    AddPetActivity.launchActivity(context, "pet");
                    break;
                case R.id.btnInviteFamily:
                    // Differs from the friend button only in the boolean passed. from tells the
                    // invite screen where this page was opened from.
                    AddFamilyOrFriendsActivity.launchActivity(context, false, from);
                    break;
                case R.id.btnInviteFriend:
                    AddFamilyOrFriendsActivity.launchActivity(context, true, from);
                    break;
                case R.id.btnFindChild:
                    FindChildrenActivity.launchActivity(context);
                    break;
                case R.id.btnMyQRCode:
                    MyQRCodeActivity.launchActivity(context);
                    break;
            }
        }
    }

    static class TitleVH extends RecyclerView.ViewHolder {
        final TextView title;

        TitleVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.family_manage_section_title_tv);
        }
    }

    /**
     * Serves both invitation and recommendation rows, which share one layout. The bind method
     * chosen by row type sets all texts and both listeners.
     */
    class InviteVH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView desc;
        final TextView acceptBtn;
        final TextView ignoreBtn;

        InviteVH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.family_manage_invite_avatar_iv);
            name = itemView.findViewById(R.id.family_manage_invite_name_tv);
            desc = itemView.findViewById(R.id.family_manage_invite_desc_tv);
            acceptBtn = itemView.findViewById(R.id.family_manage_invite_accept_btn);
            ignoreBtn = itemView.findViewById(R.id.family_manage_invite_ignore_btn);
        }

        /**
         * An invitation is accepted at once. A request to join a child's family first asks what
         * the one asking is to the child and what they may do with the album.
         */
        void bindInvitation(InvitationForFamiHouse.Invitation invitation) {
            invitation.user.showMemberAvatar(avatar);
            name.setText(invitation.user.getMName());
            desc.setText(Global.getString(invitation.apply ? R.string.family_manage_apply_desc : R.string.family_manage_invite_desc,
                    names(invitation.babies)));
            // Listeners are set again on every bind because holders are reused across rows. The
            // new lambdas capture this row's invitation.
            acceptBtn.setOnClickListener(v -> {
                // The presenter is read at tap time; without one the tap does nothing.
                if (AntiShakeUtils.isInvalidClick(v) || mPresenter == null)
                    return;
                // A plain invitation is accepted with no relation or permission.
                if (!invitation.apply) {
                    mPresenter.acceptInvitation(invitation, null, null);
                    return;
                }
                String child = names(invitation.babies);
                // The relation is asked with respect to the children's joined names. Only after a
                // relation is chosen does the permission dialog open, and both answers go to the
                // presenter together.
                chooseRelation(v, invitation.user, child, invitation.relation, relation ->
                        FamilyPermissionDialog.show(fm(v), permission ->
                                mPresenter.acceptInvitation(invitation, relation, permission)));
            });
            // Ignoring goes straight to the presenter, without the anti-shake check used by the
            // accept button.
            ignoreBtn.setOnClickListener(v -> {
                if (mPresenter != null)
                    mPresenter.refuseInvitation(invitation);
            });
        }

        void bindRecommend(UserRelation recommend) {
            recommend.showMemberAvatar(avatar);
            name.setText(recommend.getMName());
            // Looks up the locally known member whose id is the recommendation's user_id. When
            // none is found, the description gets an empty name.
            IMember through = MemberProvider.getInstance().getMemberById(String.valueOf(recommend.user_id));
            desc.setText(Global.getString(R.string.family_manage_recommend_desc,
                    through != null ? through.getMDisplayName() : "", recommend.getDisplayRelation(true)));
            acceptBtn.setOnClickListener(v -> {
                if (AntiShakeUtils.isInvalidClick(v) || mPresenter == null)
                    return;
                // The relation asked for is to the current user, with no default. Ignoring sends
                // no relation.
                chooseRelation(v, recommend, Global.getString(R.string.relation_me), null,
                        relation -> mPresenter.answerRecommend(recommend, relation, true));
            });
            ignoreBtn.setOnClickListener(v -> {
                if (mPresenter != null)
                    mPresenter.answerRecommend(recommend, null, false);
            });
        }
    }

    static class MemberVH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView relation;
        final TextView rightDesc;

        MemberVH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.family_management_normal_avatar_iv);
            name = itemView.findViewById(R.id.family_management_normal_name_single_tv);
            relation = itemView.findViewById(R.id.family_management_normal_detail_tv);
            rightDesc = itemView.findViewById(R.id.tvRightDesc);
            // The shared normal item layout has parts this page doesn't use. They are hidden once
            // here, since bind never shows them again.
            itemView.findViewById(R.id.family_management_normal_name_tv).setVisibility(View.GONE);
            itemView.findViewById(R.id.family_management_normal_title_root).setVisibility(View.GONE);
            itemView.findViewById(R.id.topDivideView).setVisibility(View.GONE);
            itemView.findViewById(R.id.family_management_normal_bottom_white).setVisibility(View.GONE);
        }

        void bind(IMember member) {
            member.showMemberAvatar(avatar);
            name.setText(member.getMDisplayName());
            String rel = member.getDisplayRelation(true);
            relation.setText(rel);
            // An empty or null relation hides its line instead of leaving a blank gap.
            relation.setVisibility(TextUtils.isEmpty(rel) ? View.GONE : View.VISIBLE);
            rightDesc.setText(R.string.role_manager_str);
            // The manager label shows only when the permission is exactly "can_manage"; a null
            // permission hides it.
            rightDesc.setVisibility("can_manage".equals(member.getPermission()) ? View.VISIBLE : View.GONE);
            // Passes the current user's own member record, looked up by user id, together with the
            // tapped member.
            itemView.setOnClickListener(v -> FamilyDetailActivity.launchActivity(v.getContext(),
                    MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""), member, true));
        }
    }
}
