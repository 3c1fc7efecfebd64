/*
 * Shows a baby's height or weight records as a line drawn over WHO reference curves: a median line
 * and a shaded band between a low and a high curve, in cm or inches for height and kg or pounds
 * for weight. The mode comes from setTagEntity or setMode and should be set before setBaby,
 * because setBaby reads the stored unit and initChart picks the height or weight path from those
 * flags. setBaby styles the chart and builds the three WHO data sets on an io thread.
 * refreshChartData then adds the user line, and a refresh that arrives before the WHO sets exist
 * is remembered through isNotInit and replayed when they are ready. The unit spinner flips the
 * unit flags, converts the WHO entries in place and redraws, and the empty-state add button opens
 * a tag dialog whose result is sent to the server; EventBus events announce both kinds of change.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance.height;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.views.ImageTag.tagInstance.AddHeightAndWeightEvent;
import com.seltanex.timehut.views.ImageTag.tagInstance.HeightOrWeightDetailBaseActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.SwitchUnitEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.UnitSpinner;
import com.seltanex.timehut.views.baby.HeightAndWeight.HeightAndWeightBean;
import com.seltanex.timehut.views.baby.HeightAndWeight.WHO_Height_Helper;
import com.seltanex.timehut.views.baby.HeightAndWeight.WHO_Weight_Helper;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Listens for clicks itself so the empty-state add button, wired in initView, can open the tag
 * dialog without a separate listener object.
 */
public class HeightAndWeightChartView extends LinearLayout implements View.OnClickListener {

    private LineChart mChart;
    /**
     * True while height is shown in inches; set from TagUtil in setBaby and flipped by the unit
     * spinner, and every WHO height entry is converted to match it.
     */
    boolean unitIsIn = false;
    /**
     * Y-range bounds gathered by switchUnit and by the user points; they are handed to the chart
     * only after a unit switch.
     */
    float max, min;
    boolean unitIsLb = false;
    /**
     * Set together with isWeightMode by setHeightMode and setWeightMode, so exactly one is true
     * once a mode is chosen; both are false before that.
     */
    boolean isHegihtMode;
    boolean isWeightMode = false;
    private String tagId;
    private HeightOrWeightDetailBaseActivity mActivity;
    /**
     * Built on a background thread by the bind methods and later converted in place by switchUnit,
     * so the same objects stay in chartDataSets across unit changes.
     */
    private LineDataSet WHOSet, WHOHighSet, WHOLowSet;
    /**
     * Rebuilt by each bind and reused unchanged by every LineData made in refreshChartData, so the
     * user points share the WHO x-axis.
     */
    private ArrayList<String> xVals;
    /**
     * Whole age from Baby.getAge, or 0 when that is null; any value under 2 selects the fixed
     * 770-point layout.
     */
    private int babyAge;
    private Date birthdayDay;
    /**
     * Set when a refresh comes in before chartDataSets exists; the bind's onNext checks it and
     * replays refreshChartData with mList.
     */
    boolean isNotInit = false;
    /**
     * Last list handed to the public refreshChartData; reused by the unit switch and by the
     * deferred replay, and may be null.
     */
    private List<HeightAndWeightBean> mList;
    /**
     * Stays null until a bind builds it, and that null check is what defers early refreshes. It
     * holds median, low and high WHO sets, then the user set if any.
     */
    private ArrayList<LineDataSet> chartDataSets;
    private UnitSpinner unitSpinner;
    Baby mBaby;

    private LinearLayout emptyView;
    private TextView emptyTv, emptyAddTv, titleTv;
    private TagEntity tagEntity;

    private ImageView avatarIv;
    private TextView nameTv;

    /**
     * Both constructors inflate the layout at once, so every view reference is ready before any
     * setter runs.
     */
    public HeightAndWeightChartView(Context context) {
        super(context);
        initView();
    }

    public HeightAndWeightChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setTagId(String id){
        this.tagId = id;
    }

    /**
     * A null entity is stored but leaves the mode as it was; otherwise TagUtil.isHeightTagId
     * decides between height and weight mode. The entity is reused as the template in onClick.
     */
    public void setTagEntity(TagEntity entity){
        this.tagEntity = entity;
        if(tagEntity == null)
            return;

        if(TagUtil.isHeightTagId(tagEntity.tag_id))
            setHeightMode();
        else
            setWeightMode();
    }

    /**
     * Inflates into this layout, looks up the chart, header and empty-state views, and wires the
     * spinner and the add button.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.height_weight_record_header, this);

        mChart = (LineChart) view.findViewById(R.id.hrtfh_chart);

        avatarIv = (ImageView) view.findViewById(R.id.iv_baby_avatar);
        nameTv = (TextView) view.findViewById(R.id.tv_baby_name);
        titleTv = (TextView) view.findViewById(R.id.hrtfh_tableNameTV);
        // The context must be a HeightOrWeightDetailBaseActivity, or this cast throws
        // ClassCastException during construction; the activity supplies the fragment manager and
        // the progress dialog.
        mActivity = (HeightOrWeightDetailBaseActivity)getContext();
        unitSpinner = (UnitSpinner) view.findViewById(R.id.ll_unit_family);
        unitSpinner.setOnUnitSelectListener(new UnitSpinner.OnUnitSelectListener() {
            @Override
            public void onUnitSelected(String unitText) {
                // The flag is flipped rather than derived from unitText, so it stays in step only
                // if each callback marks a real change of unit.
                if (isWeightMode) {
                    unitIsLb = !unitIsLb;
                    TagUtil.saveWeightUnit(unitText);
                }
                else {
                    unitIsIn = !unitIsIn;
                    TagUtil.saveHeightUnit(unitText);
                }
                // freshUnit must run before the refresh so the spinner and chart unit already show
                // the new flag when switchUnit converts the entries.
                freshUnit();
                // Passing true makes the refresh convert the WHO sets; with a null mList the
                // refresh still returns the converted WHO sets so they are redrawn.
                refreshChartData(mList, true);
                EventBus.getDefault().post(new SwitchUnitEvent());
            }
        });
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyTv = (TextView) view.findViewById(R.id.tv_empty_tips);
        emptyAddTv = (TextView) view.findViewById(R.id.tv_empty_add);
        emptyAddTv.setOnClickListener(this);
    }

    /**
     * Needs a mode set first: the unit branch below and the chart build both read the mode flags,
     * and with no mode the height unit would be read while weight units are shown.
     */
    public void setBaby(Baby baby){
        this.mBaby = baby;
        // get the baby's birthday
        birthdayDay = baby.getBirthday();
        // A null age becomes 0, which falls into the under-2 chart layout.
        babyAge = baby.getAge() == null ? 0 : baby.getAge().intValue();

        if (isWeightMode) unitIsLb = TagUtil.isLB();
        else unitIsIn = TagUtil.isINCH();

        // Order matters: freshUnit sets the spinner index, and initChart then styles the chart,
        // where drawChart writes its own unit string, and starts the async WHO build.
        freshUnit();
        initChart();

        // Only when the view already has layout params, it is resized through ViewUtils.setViewWH
        // to full width and content height.
        if(getLayoutParams() != null){
            ViewUtils.setViewWH(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        nameTv.setText(baby.getDisplayName());
        ViewHelper.showBabyCircleAvatar(baby, avatarIv);
    }

    /**
     * Toggles the empty state and fills its text. In family-tree mode a fixed message is shown and
     * the add button is hidden; otherwise the tag name for the current mode is put into both
     * strings.
     */
    public void showEmpty(boolean isShow){
        emptyView.setVisibility(isShow ? VISIBLE : GONE);
        if(Global.isFamilyTree()) {
            emptyTv.setText(R.string.height_and_weight_is_china_wto);
            emptyAddTv.setVisibility(GONE);
        }else {
            // isHegihtMode false covers weight mode and also the case where no mode was set yet.
            String tag_name = isHegihtMode ? Global.getString(R.string.myHeight) : Global.getString(R.string.myWeight);
            emptyTv.setText(Global.getString(R.string.add_tag_tips_special, tag_name, tag_name));
            emptyAddTv.setText(Global.getString(R.string.add_special_tag, tag_name));
        }
    }

    /**
     * Spinner index 1 means inches or pounds and 0 means cm or kg; the chart unit label comes from
     * TagUtil, not from the local flags.
     */
    private void freshUnit(){
        if (isHegihtMode) {
            unitSpinner.setHeightMode(unitIsIn ? 1 : 0);
            mChart.setUnit(TagUtil.getHeightUnit());
        } else {
            unitSpinner.setWeightMode(unitIsLb ? 1 : 0);
            mChart.setUnit(TagUtil.getWeightUnit());
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add || id == R.id.tv_empty_add) {
            if(tagEntity != null){
                // Clearing the shared entity first keeps values from an earlier entry out of the
                // new dialog.
                tagEntity.reset();
                ImageTagDialog.showDialog(mActivity.getSupportFragmentManager(), true, tagEntity, System.currentTimeMillis(), new ImageTagDialog.OnResultListener() {
                    @Override
                    public void saveClick(TagEntity entity) {
                        addNewTag(entity);
                    }
                });
            }
        }
    }

    /**
     * Posts one new tag to the server with a blocking progress dialog; the chart is not changed
     * here, only an AddHeightAndWeightEvent is posted on success.
     */
    private void addNewTag(TagEntity tagEntity){
        mActivity.showDataLoadProgressDialog();
        List<AddTagForServerBean> beans = new ArrayList<>();
        List<TagEntity> e = new ArrayList<>();
        e.add(tagEntity);
        // The tag is wrapped in a single bean with a null first argument and 0L, holding only this
        // entity.
        AddTagForServerBean moment = new AddTagForServerBean(null, 0L, e, null);
        beans.add(moment);
        // Logs ids that parse below 10000; a non-numeric id throws inside Long.valueOf and is
        // caught, so this check can never stop the upload.
        try{
            if(moment.moment_id != null && Long.valueOf(moment.moment_id) < 10000) LogForServer.e("TAG_MOMENT_ERROR", "ID-3:"+moment.moment_id);
        }catch (Throwable throwable){throwable.printStackTrace();}

        // Runs the request on an io thread and delivers the result on the main thread, where the
        // dialog and toast calls must run.
        ImageTagServiceFactory.addTagToMoments(new AddTagForServer(mBaby.getId(), beans))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AddTagRspForServer>(){
                    @Override
                    public void onError(Throwable e) {
                        // Failure shows a toast and hides the progress dialog so the screen is not
                        // left blocked.
                        super.onError(e);
                        THToast.show(R.string.prompt_add_fail);
                        mActivity.hideProgressDialog();
                    }

                    @Override
                    public void onNext(AddTagRspForServer addTagRspForServer) {
                        super.onNext(addTagRspForServer);
                        // Success hides the dialog before posting the event, so listeners see a
                        // free screen.
                        mActivity.hideProgressDialog();
                        EventBus.getDefault().post(new AddHeightAndWeightEvent());
                    }
                });
    }

    /**
     * Styling comes first so the chart is configured before the background build sets its data.
     */
    private void initChart() {
        drawChart();
        bindDateForChart();
    }

    /**
     * Same height or weight choice as setTagEntity, but decided from a parent id and tag id pair
     * through TagUtil.isHeightTag.
     */
    public void setMode(String parentId, String tagId){
        if(TagUtil.isHeightTag(parentId, tagId)){
            setHeightMode();
        }else{
            setWeightMode();
        }
    }

    private void setHeightMode(){
        isHegihtMode = true;
        isWeightMode = false;
        titleTv.setText(R.string.baby_height);
    }

    private void setWeightMode(){
        isHegihtMode = false;
        isWeightMode = true;
        titleTv.setText(R.string.baby_weight);
    }
    
    /**
     * Sets static chart styling: zero-based y-axis, no value labels, left-inside y labels, bottom
     * x labels, grid colors, no legend or description.
     */
    private void drawChart() {
        mChart.setStartAtZero(true);

        mChart.setDrawYValues(false);
        // Writes a literal unit from the flags; this replaces the TagUtil unit that freshUnit set
        // just before in setBaby.
        if (isHegihtMode) {
            mChart.setUnit(unitIsIn ? "in" : "cm");
        } else {
            mChart.setUnit(unitIsLb ? "lb" : "kg");
        }

        YLabels yl = mChart.getYLabels();
        yl.setPosition(YLabels.YLabelPosition.LEFT_INSIDE);

        XLabels xl = mChart.getXLabels();
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTextColor(Color.parseColor("#575757"));
        yl.setTextColor(Color.parseColor("#b5b5b5"));

        int gray = Color.parseColor("#efefef");
        // Custom mode together with setCustomXColor gives the x-axis the th_blue color and a light
        // gray second color.
        mChart.setCustomMode();
        mChart.setCustomXColor(ResourceUtils.getColorResource(R.color.th_blue),gray);
        mChart.setDrawVerticalGrid(true);
        mChart.setGridColor(gray);

        mChart.setDrawLegend(false);

        mChart.setDescription("");
        // 向图表中没有添加数据时显示
        mChart.setNoDataText("");
        mChart.setHighlightEnabled(true);
        // Touch is off, so the highlight enabled on the line above cannot be triggered by the
        // user.
        mChart.setTouchEnabled(false);
        mChart.setDrawBorder(false);
    }

    private void bindDateForChart(){
        if(isHegihtMode){
            bindHeightDataForChart();
        }else {
            bindWeightDataForChart();
        }
    }

    /**
     * Builds the height reference sets off the main thread: picks the boy or girl WHO lists for
     * babyAge, builds the x labels, converts to inches if needed and returns a LineData, or null
     * when any list is missing.
     */
    private void bindHeightDataForChart() {
        Single.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, LineData>() {
            @Override
            public LineData call(Integer integer) {
                // to list to draw
                ArrayList<Float> WHOUtil;
                ArrayList<Float> WHO_Low_Util;
                ArrayList<Float> WHO_High_Util;
                // Three separate checks pick the median, low and high lists from the same gender
                // branch; all three must be non-null or no data is drawn.
                if (mBaby.isBoy()) {
                    WHOUtil = WHO_Height_Helper.getBoysWHOHeightList(babyAge);
                } else {
                    WHOUtil = WHO_Height_Helper.getGirlsWHOHeightList(babyAge);
                }
                if (mBaby.isBoy()) {
                    WHO_Low_Util = WHO_Height_Helper.getBoysWHOHeightLowList(babyAge);
                } else {
                    WHO_Low_Util = WHO_Height_Helper.getGirlsWHOHeightLowList(babyAge);
                }
                if (mBaby.isBoy()) {
                    WHO_High_Util = WHO_Height_Helper.getBoysWHOHeightHighList(babyAge);
                } else {
                    WHO_High_Util = WHO_Height_Helper.getGirlsWHOHeightHighList(babyAge);
                }
                if (WHOUtil == null || WHO_Low_Util == null || WHO_High_Util == null) {
                    return null;
                }
                // the count point to show on the chart
                int count;
                int countx;
                // Under 2 the axis length is fixed at 770 points; from age 2 it grows with the age
                // in steps of 12.
                if (babyAge < 2) {
                    count = 770;
                    countx = 0;
                }else {
                    // Worked example for babyAge 3: count = 12 + 36 = 48, countx = 48 / 18 = 2,
                    // count becomes 50, so the axis runs two points past the last labeled tick.
                    count = 12+12*babyAge;
                    countx = count / 18;
                    count += countx;
                }
                // x-axis labels: birth, then fixed or evenly spaced ages
                xVals = new ArrayList<>();
                // Under 2, nine fixed labels from birth to 2 years are followed by count - 6 empty
                // strings.
                if (babyAge < 2) {
                    xVals.add(Global.getString(R.string.born));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 3, 3));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 6, 6));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 9, 9));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, 1, 1));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 15, 15));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 18, 18));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 21, 21));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, 2, 2));
                    for (int i = 0; i < count - 6; i++) {
                        xVals.add("");
                    }
                } else {
                    // countS is 12 * (babyAge + 1), so xi = countS / 6 = 2 * (babyAge + 1) is
                    // always even and splits the axis into six equal ticks.
                    int countS = count - countx;
                    xVals.add(Global.getString(R.string.born));
                    // Each tick is written as whole years, as years/months like 1/04, or as months
                    // below a year. For babyAge 3, xi is 8 and the ticks read 8 months, 1/04, 2
                    // years, 2/08, 3/04 and 4 years.
                    int xi = countS / 6;
                    int parti = xi % 12;
                    String xPartMin = parti < 10 ? "0" : "";
                    if (parti == 0) {
                        int yearInt = xi / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, yearInt, yearInt));
                    } else {
                        int mounthInt = xi / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + xPartMin + parti);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, xi, xi));
                        }
                    }
                    // The second tick is 2 * xi; a leftover of months below 10 gets a leading zero
                    // so the label reads like 1/04.
                    parti = xi * 2;
                    int partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            String h = mounthInt + "/" + (partI < 10 ? "0" : "") + partI;
                            xVals.add(h);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    // 3 * xi equals 6 * (babyAge + 1), so its remainder by 12 is either 0 or 6,
                    // and a fixed "/06" suffix is enough here.
                    parti = xi * 3;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        xVals.add(parti / 12 + "/06");
                    }
                    parti = xi * 4;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    parti = xi * 5;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    // countS is a multiple of 12, so this last tick always lands in the
                    // whole-years branch and reads babyAge + 1 years.
                    partI = countS % 12;
                    if (partI == 0) {
                        partI = countS / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = countS / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, countS, countS));
                        }
                    }
                    // The trailing empty labels give the later x indexes text so every entry index
                    // has a label slot.
                    for (int i = 0; i < count - 6; i++) {
                        xVals.add("");
                    }
                }
                // Only the median list's length caps the loops, so the low and high lists must be
                // at least as long up to count, or get(i) throws.
                int conut = WHOUtil.size();
                // initialize the local Entry objects
                ArrayList<Entry> vals = new ArrayList<>();
                float f;
                // Entries take the list index as x, capped by both count and the WHO list length.
                for (int i = 0; i < count && i < conut; i++) {
                    // cm to inch
                    f = WHOUtil.get(i);
                    if (unitIsIn) {
                        // Centimetres to inches: 50 cm becomes 50 / 2.54 ≈ 19.69 in.
                        f = f / 2.54f;
                    }
                    vals.add(new Entry(f, i));
                }
                // create a dataset and give it a type
                WHOSet = new LineDataSet(vals, "WHO Height Line");
                WHOSet.setDrawCubic(true);
                int purple = ResourceUtils.getColorResource(R.color.chart_purple);
                WHOSet.setColor(purple);
                WHOSet.setLineWidth(1f);
                WHOSet.setDrawCircles(false);
                // create a dataset and give it a type
                ArrayList<Entry> vals2 = new ArrayList<>();
                for (int i = 0; i < count && i < conut; i++) {
                    // cm to inch
                    f = WHO_Low_Util.get(i);
                    if (unitIsIn) {
                        f = f / 2.54f;
                    }
                    vals2.add(new Entry(f, i));
                }
                WHOLowSet = new LineDataSet(vals2, "WHO Height Low Line");
                WHOLowSet.setDrawCubic(true);
                int tag_red = ResourceUtils.getColorResource(R.color.colorPrimaryDefault);
                // Color 0 is fully transparent and width 0 hides the low curve; it only serves as
                // the lower edge of the band.
                WHOLowSet.setColor(0);
                WHOLowSet.setLineWidth(0f);
                WHOLowSet.setDrawCircles(false);
                // create a dataset and give it a type
                ArrayList<Entry> vals3 = new ArrayList<>();
                for (int i = 0; i < count && i < conut; i++) {
                    // cm to inch
                    f = WHO_High_Util.get(i);
                    if (unitIsIn) {
                        f = f / 2.54f;
                    }
                    vals3.add(new Entry(f, i));
                }
                WHOHighSet = new LineDataSet(vals3, "WHO Height High Line");
                WHOHighSet.setDrawCubic(true);
                // The high curve is hidden the same way, so only its fill toward the low entries
                // is seen.
                WHOHighSet.setColor(0);
                WHOHighSet.setLineWidth(0f);
                WHOHighSet.setDrawCircles(false);
                // fill the band down to the low line
                WHOHighSet.setH3cEntries(vals2);
                // if drawn as filled
                WHOHighSet.setFillAlpha(51);
                WHOHighSet.setFillColor(ResourceUtils.getColorResource(R.color.chart_blue));
                WHOHighSet.setDrawFilled(true);
                // Recolors the chart paint kept at index 10 to chart_orange, the same color used
                // for the user line, and stores it back.
                Paint paint = mChart.getPaint(10);
                paint.setColor(ResourceUtils.getColorResource(R.color.chart_orange));
                mChart.setPaint(paint, 10);

                // A fresh list is made on each bind, which also clears the deferred-refresh null
                // check.
                chartDataSets = new ArrayList<>();
                // add the datasets
                chartDataSets.add(WHOSet);
                chartDataSets.add(WHOLowSet);
                chartDataSets.add(WHOHighSet);
                // create a data object with the datasets
                return new LineData(xVals, chartDataSets);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<LineData>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LineData lineData) {
                // A refresh requested before this point is replayed with mList, which builds the
                // WHO plus user data on the new sets; this LineData is then not used directly.
                if (isNotInit) {
                    refreshChartData(mList);
                    return;
                }
                // Missing WHO lists give null, and the chart keeps whatever it showed before.
                if(lineData == null) return;
                mChart.setData(lineData);
                mChart.invalidate();
            }
        });
    }

    /**
     * Same flow as the height build but with WHO weight lists, kg to pound conversion and a null
     * check on the baby; here the labels are built before the lists are fetched.
     */
    private void bindWeightDataForChart() {
        Single.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, LineData>() {
            @Override
            public LineData call(Integer integer) {
                // Returning null lets onNext replay a pending refresh or skip drawing, so the
                // chart stays unchanged.
                if(mBaby == null) return null;
                // the count point to show on the chart
                int count;
                int countx;
                if (babyAge < 2) {
                    count = 770;
                    countx = 0;
                } else {
                    // Same axis length rule as the height chart, for example 50 points for babyAge
                    // 3.
                    count = 12+12*babyAge;
                    countx = count / 18;
                    count += countx;
                }
                // x-axis labels: birth, then fixed or evenly spaced ages
                xVals = new ArrayList<>();
                if (babyAge < 2) {
                    xVals.add(Global.getString(R.string.born));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 3, 3));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 6, 6));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 9, 9));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, 1, 1));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 15, 15));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 18, 18));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, 21, 21));
                    xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, 2, 2));
                    for (int i = 0; i < count - 6; i++) {
                        xVals.add("");
                    }
                } else {
                    int countS = count - countx;
                    xVals.add(Global.getString(R.string.born));
                    // 得到6份
                    int xi = countS / 6;
                    int parti = xi % 12;
                    String xPartMin = parti < 10 ? "0" : "";
                    if (parti == 0) {
                        int yearInt = xi / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, yearInt, yearInt));
                    } else {
                        int mounthInt = xi / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + xPartMin + parti);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, xi, xi));
                        }
                    }
                    // xi 得到1/6
                    parti = xi * 2;
                    int partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            String h = mounthInt + "/" + (partI < 10 ? "0" : "") + partI;
                            xVals.add(h);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    parti = xi * 3;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        // 3 * xi is 6 * (babyAge + 1), so a non-zero remainder is always 6 months.
                        xVals.add(parti / 12 + "/06");
                    }
                    parti = xi * 4;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    parti = xi * 5;
                    partI = parti % 12;
                    if (partI == 0) {
                        partI = parti / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = parti / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, parti, parti));
                        }
                    }
                    // countS is a multiple of 12, so the last tick reads babyAge + 1 years.
                    partI = countS % 12;
                    if (partI == 0) {
                        partI = countS / 12;
                        xVals.add(Global.getQuantityString(R.plurals.height_and_weight_years, partI, partI));
                    } else {
                        int mounthInt = countS / 12;
                        if (mounthInt > 0) {
                            xVals.add(mounthInt + "/" + (partI < 10 ? "0" : "") + partI);
                        } else {
                            xVals.add(Global.getQuantityString(R.plurals.height_and_weight_month, countS, countS));
                        }
                    }
                    for (int i = 0; i < count - 6; i++) {
                        xVals.add("");
                    }
                }

                ArrayList<Float> WHOUtil, WHO_Low_Util, WHO_High_Util;
                if (mBaby.isBoy()) {
                    WHOUtil = WHO_Weight_Helper.getBoysWHOWeightList(babyAge);
                } else {
                    WHOUtil = WHO_Weight_Helper.getGirlsWHOWeightList(babyAge);
                }
                if (mBaby.isBoy()) {
                    WHO_Low_Util = WHO_Weight_Helper.getBoysWHOWeightLowList(babyAge);
                } else {
                    WHO_Low_Util = WHO_Weight_Helper.getGirlsWHOWeightLowList(babyAge);
                }
                if (mBaby.isBoy()) {
                    WHO_High_Util = WHO_Weight_Helper.getBoysWHOWeightHighList(babyAge);
                } else {
                    WHO_High_Util = WHO_Weight_Helper.getGirlsWHOWeightHighList(babyAge);
                }

                // Any missing list means no WHO data; onNext then returns without drawing.
                if (WHOUtil == null || WHO_Low_Util == null || WHO_High_Util == null) {
                    return null;
                }

                int conut = WHOUtil.size();
                // initialize the local Entry objects
                ArrayList<Entry> vals = new ArrayList<>();
                float f;
                // Kilograms to pounds: 3.5 kg becomes 3.5 * 2.2046225 ≈ 7.72 lb.
                for (int i = 0; i < count && i < conut; i++) {
                    f = WHOUtil.get(i);
                    if (unitIsLb) {
                        // 1 kg = 2.2046225 lb
                        f *= 2.2046225f;
                    }
                    vals.add(new Entry(f, i));
                }
                // create a dataset and give it a type
                WHOSet = new LineDataSet(vals, "WHO Weight Line");
                WHOSet.setDrawCubic(true);
                int purple = ResourceUtils.getColorResource(R.color.chart_purple);
                WHOSet.setColor(purple);
                WHOSet.setLineWidth(1f);
                WHOSet.setDrawCircles(false);
                // create a dataset and give it a type
                ArrayList<Entry> vals2 = new ArrayList<>();
                for (int i = 0; i < count && i < conut; i++) {
                    f = WHO_Low_Util.get(i);
                    if (unitIsLb) {
                        // 1 kg = 2.2046225 lb
                        f *= 2.2046225f;
                    }
                    vals2.add(new Entry(f, i));
                }
                // create a dataset and give it a type
                WHOLowSet = new LineDataSet(vals2, "WHO Weight Low Line");
                WHOLowSet.setDrawCubic(true);
                // Transparent color hides the low curve even at width 2; it only bounds the filled
                // band.
                WHOLowSet.setColor(0);
                WHOLowSet.setLineWidth(2f);
                WHOLowSet.setDrawCircles(false);
                // create a dataset and give it a type
                ArrayList<Entry> vals3 = new ArrayList<>();
                for (int i = 0; i < count && i < conut; i++) {
                    f = WHO_High_Util.get(i);
                    if (unitIsLb) {
                        // 1 kg = 2.2046225 lb
                        f = f * 2.2046225f;
                    }
                    vals3.add(new Entry(f, i));
                }
                // create a dataset and give it a type
                WHOHighSet = new LineDataSet(vals3, "WHO Weight High Line");
                WHOHighSet.setDrawCubic(true);
                // Transparent as well, so only the fill between high and low is visible.
                WHOHighSet.setColor(0);
                WHOHighSet.setLineWidth(2f);
                WHOHighSet.setDrawCircles(false);
                // if drawn as filled
                WHOHighSet.setFillAlpha(51);
                WHOHighSet.setFillColor(ResourceUtils.getColorResource(R.color.chart_blue));
                // fill the band down to the low line
                WHOHighSet.setH3cEntries(vals2);
                WHOHighSet.setDrawFilled(true);
                Paint paint = mChart.getPaint(10);
                paint.setColor(ResourceUtils.getColorResource(R.color.chart_orange));
                mChart.setPaint(paint, 10);


                chartDataSets = new ArrayList<>();
                // add the datasets
                chartDataSets.add(WHOSet);
                // Order is median, low, high, matching the height chart so switchUnit and
                // refreshChartData rebuild the list the same way.
                chartDataSets.add(WHOLowSet);
                chartDataSets.add(WHOHighSet);

                // create a data object with the datasets
                return new LineData(xVals, chartDataSets);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<LineData>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LineData lineData) {
                // A deferred refresh takes over drawing, so the user line appears as soon as the
                // WHO sets exist.
                if(isNotInit) {
                    refreshChartData(mList);
                    return;
                }
                if(lineData == null) return;
                mChart.setData(lineData);
                mChart.invalidate();
            }
        });
    }

    /**
     * Remembers the list for later unit switches and deferred replays, then refreshes without
     * converting units.
     */
    public void refreshChartData(List<HeightAndWeightBean> list){
        this.mList = list;
        refreshChartData(list, false);
    }

    /**
     * Builds the user line on the main thread. The three WHO sets are always listed first and the
     * user set last, and the user set is added only when it has at least one point. Unit
     * conversion happens here only when isSwitchUnit is true.
     */
    private void refreshChartData(final List<HeightAndWeightBean> list, final boolean isSwitchUnit) {
        // Before the first bind has built the WHO sets, the request is only flagged; the bind's
        // onNext replays it with mList.
        if(chartDataSets == null){
            isNotInit = true;
            return;
        }
        // Runs the map on the main thread because it edits the WHO entries and chartDataSets that
        // the chart is drawing from.
        Single.just(0).subscribeOn(AndroidSchedulers.mainThread()).map(new Func1<Integer, LineData>() {
            @Override
            public LineData call(Integer integer) {
                // switchUnit converts the existing WHO entries; it must run before the user values
                // are converted so min and max start from the WHO range.
                if(isSwitchUnit){
                    switchUnit();
                }
                // With no list, chartDataSets is put back to the three WHO sets. The map returns
                // them only after a unit switch, so that the converted curves are redrawn.
                if(list == null){
                    chartDataSets.clear();
                    chartDataSets.add(WHOSet);
                    chartDataSets.add(WHOLowSet);
                    chartDataSets.add(WHOHighSet);
                    return isSwitchUnit ? new LineData(xVals, chartDataSets) : null;
                }
                // Works on a copy so the caller's list is only read.
                ArrayList<HeightAndWeightBean> beans = new ArrayList<>();
                beans.addAll(list);
                // SparseArray keys the points by x index, so each index holds one value and
                // iteration comes out in ascending x order.
                SparseArray<Float> dataArray = new SparseArray<>();
                if (babyAge < 2) {
                    // Walking from the end means a later put wins, so when two records share an x
                    // index the one nearer the start of the list is kept.
                    for (int i = beans.size() - 1; i >= 0; i--) {
                        HeightAndWeightBean bean = beans.get(i);
                        // Under 2 the x index is DateHelper.getGapCount from the birthday to the
                        // record date, on the same axis as the 770-point layout.
                        int xIndex = DateHelper.getGapCount(birthdayDay, bean.getRecordDate());
                        float val = isHegihtMode ? bean.height : bean.weight;
                        // Zero or negative values are skipped, so a record holding only the other
                        // measure adds no point here.
                        if (val > 0) {
                            dataArray.put(xIndex, val);
                        }

                    }
                } else {
                    for (int i = beans.size() - 1; i >= 0; i--) {
                        HeightAndWeightBean bean = beans.get(i);
                        // From age 2 the x index is the first element returned by DateHelper.getMD
                        // for the birthday and record date.
                        int xIndex = DateHelper.getMD(birthdayDay, bean.getRecordDate())[0];
                        float val = isHegihtMode ? bean.height : bean.weight;
                        if (val > 0) {
                            dataArray.put(xIndex, val);
                        }

                    }
                }
                // initialize the local Entry objects
                ArrayList<Entry> vals = new ArrayList<>();
                // User values are stored raw, so they are converted on every call from the current
                // unit flag, for example 80 cm to about 31.5 in.
                for (int i = 0; i < dataArray.size(); i++) {
                    int key = dataArray.keyAt(i);
                    float val = dataArray.valueAt(i);
                    // unit conversion
                    if (isHegihtMode) {
                        if (unitIsIn) {
                            val = val / 2.54f;
                        }
                    } else {
                        if (unitIsLb) {
                            val = val * 2.2046225f;
                        }
                    }
                    // These widen the range switchUnit computed; without a switch the updated
                    // bounds are kept but not applied to the chart.
                    if (val < min) {
                        min = val;
                    }
                    if (val > max) {
                        max = val;
                    }
                    vals.add(new Entry(val, key));
                }
                // create a dataset and give it a type
                LineDataSet userSet = new LineDataSet(vals, "User Height Line");
                // set cubic intensity
                userSet.setCubicIntensity(0.1f);
                userSet.setDrawCubic(true);
                int dark_green = ResourceUtils.getColorResource(R.color.chart_orange);
                userSet.setColor(dark_green);
                userSet.setLineWidth(1f);
                userSet.setCircleSize(2f);
                userSet.setCircleColor(dark_green);

                chartDataSets.clear();
                // add the datasets
                chartDataSets.add(WHOSet);
                chartDataSets.add(WHOLowSet);
                chartDataSets.add(WHOHighSet);
                // The user set is added only with at least one point, so an empty record list
                // shows just the WHO curves.
                if (vals.size() > 0) {
                    chartDataSets.add(userSet);
                }
                // refresh chart
                return new LineData(xVals, chartDataSets);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<LineData>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LineData lineData) {
                // A null result, from a null list without a unit switch, leaves the chart as it
                // was.
                if(lineData != null) {
                    if (isSwitchUnit) {
                        // The y-range is set only after a switch, when the WHO values changed
                        // scale; otherwise the chart keeps its own range.
                        mChart.setYRange(min, max, false);
                    }
                    mChart.setData(lineData);
                    mChart.invalidate();
                }
            }
        });
    }

    /**
     * Converts the three WHO sets in place to the unit the flags now hold; the flags are already
     * flipped, so inches means the values were cm. Example: 50 cm becomes 19.69 in, and switching
     * back multiplies by 2.54 to give 50 cm again.
     */
    private void switchUnit() {
        // The range restarts from the extremes so it reflects only the converted values;
        // Float.MIN_VALUE is the smallest positive float.
        min = Float.MAX_VALUE;
        max = Float.MIN_VALUE;

        // The entries are the objects the chart already holds, so setVal updates them directly;
        // setEntries then hands the same list back.
        ArrayList<Entry> vals = WHOSet.getYVals();
        for (int vIndex = 0; vIndex < vals.size(); vIndex++) {
            Entry valBean = vals.get(vIndex);
            float val = valBean.getVal();
            // Weight flips the same way: pounds means the values were kg and get multiplied by
            // 2.2046225, otherwise divided.
            if (isHegihtMode) {
                if (unitIsIn) {
                    val = val / 2.54f;
                } else {
                    val = val * 2.54f;
                }
            } else {
                if (unitIsLb) {
                    val = val * 2.2046225f;
                } else {
                    val = val / 2.2046225f;
                }
            }

            // The median curve updates both bounds.
            if (val < min) {
                min = val;
            }
            if (val > max) {
                max = val;
            }

            valBean.setVal(val);
            vals.set(vIndex, valBean);
        }
        WHOSet.setEntries(vals);

        // The low curve is the lowest reference line, so only min is tracked here.
        ArrayList<Entry> valsLow = WHOLowSet.getYVals();
        for (int vIndex = 0; vIndex < valsLow.size(); vIndex++) {
            Entry valBean = valsLow.get(vIndex);
            float val = valBean.getVal();
            if (isHegihtMode) {
                if (unitIsIn) {
                    val = val / 2.54f;
                } else {
                    val = val * 2.54f;
                }
            } else {
                if (unitIsLb) {
                    val = val * 2.2046225f;
                } else {
                    val = val / 2.2046225f;
                }
            }

            if (val < min) {
                min = val;
            }

            valBean.setVal(val);
            valsLow.set(vIndex, valBean);
        }
        WHOLowSet.setEntries(valsLow);

        // The high curve is the highest reference line, so only max is tracked here.
        ArrayList<Entry> valsHigh = WHOHighSet.getYVals();
        for (int vIndex = 0; vIndex < valsHigh.size(); vIndex++) {
            Entry valBean = valsHigh.get(vIndex);
            float val = valBean.getVal();
            if (isHegihtMode) {
                if (unitIsIn) {
                    val = val / 2.54f;
                } else {
                    val = val * 2.54f;
                }
            } else {
                if (unitIsLb) {
                    val = val * 2.2046225f;
                } else {
                    val = val / 2.2046225f;
                }
            }

            if (val > max) {
                max = val;
            }

            valBean.setVal(val);
            valsHigh.set(vIndex, valBean);
        }
        WHOHighSet.setEntries(valsHigh);
        // fill the band down to the low line
        WHOHighSet.setH3cEntries(valsLow);

        // Restores the three WHO sets in their fixed order; refreshChartData adds the user set
        // after this.
        chartDataSets.clear();
        // add the datasets
        chartDataSets.add(WHOSet);
        chartDataSets.add(WHOLowSet);
        chartDataSets.add(WHOHighSet);
    }
}
