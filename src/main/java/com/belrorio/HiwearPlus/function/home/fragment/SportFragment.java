/*
 * Shows the week's distance for one selected sport mode and launches sport sessions, history and
 * settings from that screen. init wires the views, registers the fragment with SportEndHelper,
 * EventBus and UnitChangeHelper, and draws the first total. The selected mode index (0 walking, 1
 * running, 2 cycling, 3 indoor) is shared by the indicator row, the distance sum, and the extras
 * passed to SportActivity and ModeRecordActivity. setDataShow rebuilds the total from the sport
 * database whenever a session ends, the unit or mode changes, or the fragment is shown after the
 * stored week start is stale. onDestroy undoes the three registrations made in init.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.sportmodule.SportActivity;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.brirolor.sportmodule.observer.SportEndHelper;
import com.brirolor.sportmodule.utils.SportUtils;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.event.UnitChangeEvent;
import com.belrorio.HiwearPlus.function.sport.ModeRecordActivity;
import com.belrorio.HiwearPlus.function.sport.SportSettingActivity;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.TypefaceUtils;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.ys.module.log.LogUtils;
import com.ys.module.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for finished sessions and unit changes so the displayed weekly total never lags behind
 * stored data or the chosen unit.
 */
public class SportFragment extends BaseFragment implements SportEndHelper.SportEndListener, UnitChangeHelper.UnitChangeListener {

    /**
     * Always renders two decimals, so 10000 m shows as "10.00" in kilometres.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * The three view lists share one index order: 0 walking, 1 running, 2 cycling, 3 indoor, which
     * must match the sportMode values used in setDataShow and onViewClicked.
     */
    private List<LinearLayout> indicatorList = new ArrayList<>();
    private List<TextView> textList = new ArrayList<>();
    private List<ImageView> imageList = new ArrayList<>();
    /**
     * Currently selected mode, starting at walking; read by the start and history buttons and by
     * setDataShow.
     */
    private int sportMode = 0;
    private TextView walkingTitleTv;
    private TextView runTitleTv;
    private TextView cyclingTitleTv;
    private TextView indoorTitleTv;
    private LinearLayout walkingTitleLl;
    private LinearLayout runTitleLl;
    private LinearLayout cyclingTitleLl;
    private LinearLayout indoorTitleLl;
    private ImageView runningIconIv;
    private ImageView walkingIconIv;
    private ImageView cyclingIconIv;
    private ImageView indoorIconIv;
    private ImageView startImg;
    private ImageView historyImg;
    private ImageView settingImg;
    /**
     * After setDataShow runs, this holds the first day (Monday) of the week that was summed, and
     * the non-forced path compares against it.
     */
    private Calendar mCalendar;
    private TextView distanceTv;
    private TextView weekTotalTv;
    /**
     * True when the stored unit preference is 1; switches both the label text and the km-to-miles
     * factor.
     */
    private boolean isMetric = true;
    private View mFragmentSportWalkingLl;
    private View mFragmentSportRunningLl;
    private View mFragmentSportCyclingLl;
    private View mFragmentSportIndoorLl;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_sport;
    }

    @Override
    protected void init() {
        // Must run first, because every later step touches views that initViewIds looks up.
        initViewIds(mView);
        TencentMapInitializer.setAgreePrivacy(true);
        SportEndHelper.getInstance().registerListener(this);
        // EventBus registration needs at least one @Subscribe method on this class;
        // receiveUnitChange provides it, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        UnitChangeHelper.getInstance().registerListener(this);
        TypefaceUtils.setPingFangBold(new TextView[]{walkingTitleTv, runTitleTv, cyclingTitleTv, indoorTitleTv});

        // A missing preference defaults to 1, so a fresh install starts in metric.
        int currentType = (int) SpUtils.getData("key_device_unit", 1);
        isMetric = currentType == 1;
        weekTotalTv.setText(getString(isMetric ? R.string.sport_total_km_value_text : R.string.sport_total_miles_value_text));

        // Adding order fixes the index-to-mode mapping that changeIndicator relies on.
        indicatorList.add(walkingTitleLl);
        indicatorList.add(runTitleLl);
        indicatorList.add(cyclingTitleLl);
        indicatorList.add(indoorTitleLl);
        textList.add(walkingTitleTv);
        textList.add(runTitleTv);
        textList.add(cyclingTitleTv);
        textList.add(indoorTitleTv);
        imageList.add(walkingIconIv);
        imageList.add(runningIconIv);
        imageList.add(cyclingIconIv);
        imageList.add(indoorIconIv);

        // Starting goes through the permission check instead of opening SportActivity directly.
        startImg.setOnClickListener(view -> {
            permissionStartSport();
        });
        // Passes the current mode so the history screen opens on the same sport type.
        historyImg.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, ModeRecordActivity.class);
            intent.putExtra("sportMode", sportMode);
            startActivity(intent);
        });

        settingImg.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, SportSettingActivity.class);
            startActivity(intent);
        });

        // Forced, because mCalendar is still null and the first total must always be computed.
        setDataShow(true);
    }

    /**
     * Opens a session only after the needed permissions are held, explaining them first in a
     * bottom dialog when they are not.
     */
    private void permissionStartSport() {
        String permissionMsg = getResources().getString(R.string.dialog_msg_permission_sport);
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // ACTIVITY_RECOGNITION became a runtime permission on Android 10, so it is requested only
        // there and above, with a message that mentions both permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.ACTIVITY_RECOGNITION);
            permissionMsg = getResources().getString(R.string.permission_request_sport_msg);
        }
        // When everything is already granted, the dialog is skipped and startSport runs at once.
        if (!PermissionsMG.isHasPermission(mActivity, permissionList)) {
            new MsgBottomDialog.Builder(mActivity)
                    .setTitle(getResources().getString(R.string.dialog_title_permission))
                    .setMsg(permissionMsg)
                    .setDes(getResources().getString(R.string.dialog_des_permission))
                    .setOnCancelClickListener(getResources().getString(R.string.text_deny), null)
                    .setOnConfirmClickListener(getResources().getString(R.string.text_allow), dialog -> {
                        dialog.dismiss();
                        // The system request starts only after the user confirms the explanatory
                        // dialog.
                        PermissionsMG.with(mActivity)
                                .permission(permissionList)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        // A partial grant starts nothing; the user must tap start
                                        // again.
                                        if (isAll) {
                                            startSport();
                                        }
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean quick) {
                                        // When the callback flags the denial as quick, the app's
                                        // system settings page opens so the permission can be
                                        // granted by hand.
                                        if (quick) {
                                            Intent intent = new Intent();
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                            intent.setData(uri);
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });
                    })
                    .build().show();
        } else {
            startSport();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the three registrations in init so the singletons and EventBus stop calling
        // back into a destroyed fragment.
        SportEndHelper.getInstance().unRegisterListener(this);
        EventBus.getDefault().unregister(this);
        UnitChangeHelper.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * 开始运动
     */
    private void startSport() {
        // Even with permissions granted, a session opens only if location is on; otherwise a
        // dialog offers the system location settings.
        if (SportUtils.isLocationOn(mActivity)) {
            Intent intent = new Intent(mActivity, SportActivity.class);
            intent.putExtra("sportMode", sportMode);
            startActivity(intent);
        } else {
            QMUIDialog mDialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                    .setTitle(getString(R.string.sport_open_gps_title))
                    .setMessage(getString(R.string.sport_open_gps_msg))
                    .addAction(getString(R.string.cancenl), (dialog, index) -> {
                        dialog.dismiss();
                    })
                    .addAction(getString(R.string.go_set), (dialog, index) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    })
                    .create();
            // Not cancelable, so the dialog closes only through one of its two actions.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Sums distances for the current calendar week, Monday through today, for the selected mode
     * and writes the result to distanceTv.
     */
    public void setDataShow(boolean isForce) {
        // Without force, only recompute once the stored week start is more than 6 days old
        if (mCalendar != null && !isForce) {
            Calendar lastWeekCalendar = Calendar.getInstance();
            lastWeekCalendar.add(Calendar.DAY_OF_MONTH, -6);
            if (!lastWeekCalendar.getTime().after(mCalendar.getTime())) {
                return;
            }
        }
        // Any recomputation restarts from the current moment, replacing the old week anchor.
        mCalendar = Calendar.getInstance();
        // Converts Calendar's Sunday-first numbering into a Monday-first day count: Wednesday (4)
        // gives 3 days, Sunday (1) gives 0, which is then set to 7.
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }

        List<SportDataBean> dataList = new ArrayList<>();
        // The first pass queries today and each later pass steps back one day, so on Wednesday it
        // queries Wednesday, Tuesday and Monday, and mCalendar ends on Monday.
        for (int i = 0; i < dayOfWeek; i++) {
            if (i != 0) {
                mCalendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Each day is looked up by its formatted date string; a null result is skipped rather
            // than added.
            List<SportDataBean> currentDayDataList = SportDataManagerFactory.getInstance().getSportDataManager().queryByDate(DateUtils.YYYY_MM_DD_DATA.format(mCalendar.getTime()));
            if (currentDayDataList != null) {
                dataList.addAll(currentDayDataList);
            }
        }
        double walkingDistance = 0;
        double runningDistance = 0;
        double cyclingDistance = 0;
        double indoorDistance = 0;
        if (dataList.size() > 0) {
            for (SportDataBean sportDataBean : dataList) {
                // Records with a mode other than 0 to 3 are counted in no total.
                switch (sportDataBean.getSportMode()) {
                    case 0:
                        walkingDistance += sportDataBean.getDistance();
                        break;
                    case 1:
                        runningDistance += sportDataBean.getDistance();
                        break;
                    case 2:
                        cyclingDistance += sportDataBean.getDistance();
                        break;
                    case 3:
                        indoorDistance += sportDataBean.getDistance();
                        break;
                }
            }
        }

        // Distances are stored in metres; miles are derived from kilometres
        switch (sportMode) {
            case 0:
                // Imperial example: 10000 m becomes 10000 / 1000 * 0.621 = 6.21 miles, shown as
                // "6.21".
                distanceTv.setText(decimalFormat.format(isMetric ? walkingDistance / 1000.0 : walkingDistance / 1000.0 * 0.621));
                break;
            case 1:
                distanceTv.setText(decimalFormat.format(isMetric ? runningDistance / 1000.0 : runningDistance / 1000.0 * 0.621));
                break;
            case 2:
                distanceTv.setText(decimalFormat.format(isMetric ? cyclingDistance / 1000.0 : cyclingDistance / 1000.0 * 0.621));
                break;
            case 3:
                distanceTv.setText(decimalFormat.format(isMetric ? indoorDistance / 1000.0 : indoorDistance / 1000.0 * 0.621));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshing on show is not forced, so the database is only read again when the stored
        // week start is old enough.
        if (!hidden) {
            setDataShow(false);
        }
    }

    /**
     * Stores the new mode, resets all four tabs to their unselected background and icon, then sets
     * the selected background for the chosen one.
     */
    private void changeIndicator(int position) {
        sportMode = position;
        indicatorList.get(0).setBackgroundResource(R.mipmap.icon_sport_navigator_walk_bg_unclick);
        imageList.get(0).setImageResource(R.mipmap.icon_sport_navigator_walk_unclick);
        indicatorList.get(1).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_unclick);
        imageList.get(1).setImageResource(R.mipmap.icon_sport_navigator_run_unclick);
        indicatorList.get(2).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_unclick);
        imageList.get(2).setImageResource(R.mipmap.icon_sport_navigator_cycle_unclick);
        indicatorList.get(3).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_unclick);
        imageList.get(3).setImageResource(R.mipmap.icon_sport_navigator_indoor_run_unclick);
        // Positions outside 0 to 3 leave every tab unselected while sportMode still takes the
        // value.
        switch (position) {
            case 0:
                indicatorList.get(0).setBackgroundResource(R.mipmap.icon_sport_navigator_walk_bg_click);
                imageList.get(0).setImageResource(R.mipmap.icon_sport_navigator_walk_unclick);
                break;
            case 1:
                indicatorList.get(1).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_click);
                imageList.get(1).setImageResource(R.mipmap.icon_sport_navigator_run_unclick);
                break;
            case 2:
                indicatorList.get(2).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_click);
                imageList.get(2).setImageResource(R.mipmap.icon_sport_navigator_cycle_unclick);
                break;
            case 3:
                indicatorList.get(3).setBackgroundResource(R.mipmap.icon_sport_navigator_bg_click);
                imageList.get(3).setImageResource(R.mipmap.icon_sport_navigator_indoor_run_unclick);
                break;
        }
    }

    /**
     * Maps a tapped tab to its mode index, updates the indicator, and forces a recomputation for
     * the new mode.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        int position = 0;
        // Walking has no case of its own; its id falls to the default and keeps position 0.
        switch (id) {
            case R.id.fragment_sport_cycling_ll:
                position = 2;
                break;
            case R.id.fragment_sport_indoor_ll:
                position = 3;
                break;
            case R.id.fragment_sport_running_ll:
                position = 1;
                break;
            default:
                break;
        }
        // The indicator must change first, because setDataShow reads the sportMode that
        // changeIndicator sets.
        changeIndicator(position);
        //刷新数据
        setDataShow(true);
    }

    @Override
    public void onSportEnd() {
        LogUtils.w("onSportEnd----------onSportEnd");
        setDataShow(true);
        // The AppConfig task entry "6" is updated to "1" only when isTaskReceive reports it;
        // otherwise only the total is refreshed.
        if (AppConfig.getInstance().isTaskReceive("6")) {
            AppConfig.getInstance().setTask("6", "1");
        }
    }

    /**
     * Runs on the main thread because setDataShow writes to a TextView; unlike onUnitChange, it
     * does not reread the unit preference or the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUnitChange(UnitChangeEvent unitChangeEvent) {
        setDataShow(true);
    }

    @Override
    public void onUnitChange() {
        // Rereads the same preference as init so both the label and the conversion follow the new
        // unit before the forced refresh.
        int currentType = (int) SpUtils.getData("key_device_unit", 1);
        isMetric = currentType == 1;
        weekTotalTv.setText(getString(isMetric ? R.string.sport_total_km_value_text : R.string.sport_total_miles_value_text));
        setDataShow(true);
    }

    /**
     * Looks up every view from the inflated layout and attaches the tab click handlers.
     */
    private void initViewIds(View rootView) {
        walkingTitleTv = rootView.findViewById(R.id.fragment_sport_walking_title_tv);
        runTitleTv = rootView.findViewById(R.id.fragment_sport_run_title_tv);
        cyclingTitleTv = rootView.findViewById(R.id.fragment_sport_cycling_title_tv);
        indoorTitleTv = rootView.findViewById(R.id.fragment_sport_indoor_title_tv);
        walkingTitleLl = rootView.findViewById(R.id.fragment_sport_walking_ll);
        runTitleLl = rootView.findViewById(R.id.fragment_sport_running_ll);
        cyclingTitleLl = rootView.findViewById(R.id.fragment_sport_cycling_ll);
        indoorTitleLl = rootView.findViewById(R.id.fragment_sport_indoor_ll);
        walkingIconIv = rootView.findViewById(R.id.fragment_sport_walking_icon_iv);
        runningIconIv = rootView.findViewById(R.id.fragment_sport_running_icon_iv);
        cyclingIconIv = rootView.findViewById(R.id.fragment_sport_cycling_icon_iv);
        indoorIconIv = rootView.findViewById(R.id.fragment_sport_indoor_icon_iv);
        startImg = rootView.findViewById(R.id.fragment_sport_start_img);
        historyImg = rootView.findViewById(R.id.fragment_sport_history_img);
        settingImg = rootView.findViewById(R.id.fragment_sport_setting_img);
        distanceTv = rootView.findViewById(R.id.fragment_sport_distance_tv);
        weekTotalTv = rootView.findViewById(R.id.fragment_sport_week_total_tv);
        // These look up the same ids as walkingTitleLl through indoorTitleLl, so they resolve to
        // the same four tab layouts.
        mFragmentSportWalkingLl = rootView.findViewById(R.id.fragment_sport_walking_ll);
        mFragmentSportRunningLl = rootView.findViewById(R.id.fragment_sport_running_ll);
        mFragmentSportCyclingLl = rootView.findViewById(R.id.fragment_sport_cycling_ll);
        mFragmentSportIndoorLl = rootView.findViewById(R.id.fragment_sport_indoor_ll);
        // All four tabs share one handler that tells them apart by view id.
        mFragmentSportWalkingLl.setOnClickListener(view -> onViewClicked(view));
        mFragmentSportRunningLl.setOnClickListener(view -> onViewClicked(view));
        mFragmentSportCyclingLl.setOnClickListener(view -> onViewClicked(view));
        mFragmentSportIndoorLl.setOnClickListener(view -> onViewClicked(view));
    }
}
