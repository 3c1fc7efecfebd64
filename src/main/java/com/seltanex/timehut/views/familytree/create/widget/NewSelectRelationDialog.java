/*
 * Shows a full-screen sheet that lists relation keys and reports the one the user picks. A caller
 * fills the fields through one of the static showDialog factories, which choose one of three
 * modes: edit mode (list chosen by gender), child mode, or the user's own relations. initView
 * builds the list and its click handling. processData picks the key array, fills the adapter and
 * maps the incoming default relation onto an entry to highlight. Picking "custom" opens an
 * InputDialog instead, and its typed text is reported through the same listener.
 */
package com.seltanex.timehut.views.familytree.create.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.babybook.circle.widget.InputDialog;
import com.seltanex.timehut.views.familytree.create.adapter.SimpleRelationAdapter;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSelectRelationDialog extends BaseDialog {

    /**
     * Configuration set by the setters below and read by processData, the item click handler and
     * showInputDialog.
     */
    String title;
    String subTitle;
    String inputTitle;
    boolean isChild;
    boolean isChildCreate;
    boolean editRelation;
    boolean showRelative;
    String defaultRelation;
    String editGender;
    OnRelationSelectedListener listener;
    FragmentManager fm;
    SimpleRelationAdapter mAdapter;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.subtitle_tv)
    TextView subTitleTv;
    @BindView(R.id.relation_rv)
    RecyclerView relationRv ;

    List<String> relationList ;

    private String[] childRelationEN = {"dad", "mom", "grandpa", "grandma", "custom"};
    private String[] childCreateRelationEN = {"grandpa", "grandma", "custom"};
    /**
     * Field initializers run when the dialog is created, so the two in-law entries follow whether
     * the current user is female at that moment. With no user, the second key of each pair is
     * used.
     */
    private String[] myRelation = {"child", "pet", "partner", "dad", "mom", "brother", "sister",
            UserProvider.getUser()!=null?(UserProvider.getUser().isFemale()?"dad_law_gonggong":"dad_law_yuefu"):"dad_law_yuefu",
            UserProvider.getUser()!=null?(UserProvider.getUser().isFemale()?"mom_law_popo":"mom_law_yuemu"):"mom_law_yuemu",
            "daughter_law", "son_law", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};
    /**
     * Edit-mode lists for a male, female or unknown gender. Every list ends with "custom", which
     * the click handler treats as a request for free text.
     */
    private String[] edit_relation_male_en = {"son", "grandson", "brother", "partner", "dad", "grandpa", "custom"};
    private String[] edit_relation_female_en = {"daughter", "granddaughter", "sister", "partner", "mom", "grandma", "custom"};
    private String[] edit_relation_no_gender = {"child", "partner", "dad", "mom", "brother", "sister",
            UserProvider.getUser()!=null?(UserProvider.getUser().isFemale()?"dad_law_gonggong":"dad_law_yuefu"):"dad_law_yuefu",
            UserProvider.getUser()!=null?(UserProvider.getUser().isFemale()?"mom_law_popo":"mom_law_yuemu"):"mom_law_yuemu",
            "daughter_law", "son_law", "grandpa", "grandma", "grandpa_law", "grandma_law", "custom"};

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        setFullScreen(true);
        getDialog().getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        mAdapter = new SimpleRelationAdapter() ;
        relationRv.setItemAnimator(new DefaultItemAnimator());
        relationRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        relationRv.setAdapter(mAdapter);

        // The handler receives the tapped key string, not a display label.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item) {
                // "custom" keeps this dialog open and opens the text input. Every other key is
                // highlighted, reported and closes the dialog.
                if ("custom".equals(item)) {
                    showInputDialog();
                } else {
                    mAdapter.setDefaultRelation(item);
                    if(listener != null){
                        listener.onSelected(item);
                    }
                    dismiss();
                }
                // Runs in both branches so the highlight redraws.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void processData() {
        titleTv.setText(title);
        subTitleTv.setText(subTitle);

        // Set first so the adapter has a default even if no list is chosen below. The mapping
        // further down may replace it.
        mAdapter.setDefaultRelation(defaultRelation);
        if (editRelation) {
            // A value outside these three cases leaves relationList null, and the null check below
            // then skips filling the adapter.
            switch (editGender) {
                case "male":
                    relationList = Arrays.asList(edit_relation_male_en);
                    break;
                case "female":
                    relationList = Arrays.asList(edit_relation_female_en);
                    break;
                case "unknown":
                    relationList = Arrays.asList(edit_relation_no_gender);
                    break;
            }
        } else if (isChild) {
            // Child mode offers only grandparents plus custom when creating, for example 3 entries
            // instead of 5.
            relationList = Arrays.asList(isChildCreate ? childCreateRelationEN : childRelationEN);
        } else {
            relationList = Arrays.asList(myRelation);
        }

        if (relationList != null) {
            if (showRelative) {
                // Arrays.asList returns a fixed-size list, so "relative" is appended to a copy.
                // Calling add on the original would throw UnsupportedOperationException.
                List<String> list = new ArrayList<>(relationList);
                list.add("relative");
                relationList = list;
            }

            mAdapter.setData(relationList);

            // Gendered or age-specific keys are folded into the generic entry the lists contain.
            // For example "Wife" maps to "partner" and "elder_sister" to "sister", ignoring case.
            if (!TextUtils.isEmpty(defaultRelation)) {
                if (defaultRelation.equalsIgnoreCase("husband") ||
                        defaultRelation.equalsIgnoreCase("wife")) {
                    mAdapter.setDefaultRelation("partner");
                } else if (defaultRelation.equalsIgnoreCase("younger_brother") ||
                        defaultRelation.equalsIgnoreCase("elder_brother")) {
                    mAdapter.setDefaultRelation("brother");
                } else if (defaultRelation.equalsIgnoreCase("younger_sister") ||
                        defaultRelation.equalsIgnoreCase("elder_sister")) {
                    mAdapter.setDefaultRelation("sister");
                } else {
                    // contains is case-sensitive. A default such as "aunt", which is in no list,
                    // highlights "custom" and passes "aunt" on as the custom text. A default
                    // already in the list keeps the value set above.
                    if (!relationList.contains(defaultRelation)){
                        mAdapter.setDefaultRelation("custom");
                        mAdapter.setCustomRelation(defaultRelation);
                    }
                }
            }
        }
    }

    @OnClick(R.id.close_btn)
    void closeClick(){
        dismiss();
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setInputTitle(String inputTitle) {
        this.inputTitle = inputTitle;
    }

    public void setListener(OnRelationSelectedListener listener) {
        this.listener = listener;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setChildCreate(boolean childCreate) {
        isChildCreate = childCreate;
    }

    public void setEditRelation(boolean editRelation) {
        this.editRelation = editRelation;
    }

    public void setDefaultRelation(String defaultRelation) {
        this.defaultRelation = defaultRelation;
    }

    /**
     * A null or empty gender falls back to "female", so edit mode then shows the female list.
     */
    public void setEditGender(String editGender) {
        this.editGender = editGender;
        if (TextUtils.isEmpty(editGender)){
            this.editGender = "female";
        }
    }

    public void setShowRelative(boolean showRelative) {
        this.showRelative = showRelative;
    }

    /**
     * Needs fm to have been set, which every factory does. The typed text is reported exactly as
     * entered and this dialog then closes. Any exception thrown while showing the input is only
     * printed.
     */
    private void showInputDialog(){
        try {
            InputDialog.showDialog(fm, inputTitle, null, new InputDialog.OnInputListener() {
                @Override
                public void onInputFinish(String relation) {
                    if(listener != null){
                        listener.onSelected(relation);
                    }
                    NewSelectRelationDialog.this.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_select_relation_new ;
    }

    public interface OnRelationSelectedListener{
        void onSelected(String relation);
    }

    /**
     * Edit-mode factory: the list comes from editGender, and "relative" is not added.
     */
    public static void showDialog(FragmentManager fm,
                                  String title, String subTitle, String inputTitle,
                                  String editGender, String defaultRelation,
                                  OnRelationSelectedListener listener){
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(editGender);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Same as the edit-mode factory above, but can append "relative" to the list.
     */
    public static void showDialog(FragmentManager fm,
                                  String title, String subTitle, String inputTitle,
                                  String editGender, String defaultRelation,
                                  boolean showRelative,
                                  OnRelationSelectedListener listener){
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setEditRelation(true);
        dialog.setEditGender(editGender);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setShowRelative(showRelative);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    /**
     * Non-edit factory: isChild picks the child lists and isChildCreate shortens them. With
     * isChild false, the full own-relation list is used.
     */
    public static void showDialog(FragmentManager fm,
                                  boolean isChild, boolean isChildCreate,
                                  String title, String subTitle, String inputTitle,
                                  String defaultRelation,
                                  OnRelationSelectedListener listener){
        NewSelectRelationDialog dialog = new NewSelectRelationDialog();
        dialog.setFm(fm);
        dialog.setTitle(title);
        dialog.setSubTitle(subTitle);
        dialog.setInputTitle(inputTitle);
        dialog.setChildCreate(isChildCreate);
        dialog.setChild(isChild);
        dialog.setDefaultRelation(defaultRelation);
        dialog.setListener(listener);
        dialog.show(fm);
    }
}
