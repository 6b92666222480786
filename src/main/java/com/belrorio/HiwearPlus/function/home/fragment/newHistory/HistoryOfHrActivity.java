/*
 * Shows one day of heart-rate history with a summary, a line chart and a swipe-to-delete list. The
 * day comes from the text in tvDate combined with dateIndex. Arrow taps, calendar picks and
 * confirmed deletions set dateIndex and call updateDate. updateDate reads the summary and records
 * for that day from HrServiceImpl and fills the three summary labels. It also sets the chart, in
 * reversed order, and the list, in the service's order. canNext stops the right arrow from moving
 * past today.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory;

import static com.ys.module.utils.DateUtils.YYYY_MM_DD_DATA;
import static com.ys.module.utils.DateUtils.YYYY_MM_DD_SHOW;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.HrServiceImpl;
import com.belrorio.HiwearPlus.databaseMoudle.hr.MaxAvgMinBean;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.adapter.HrItmeAdapter;
import com.belrorio.HiwearPlus.view.calendar.MyCalendarView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ys.module.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoryOfHrActivity extends BaseActivity implements MyCalendarView.OnDateSelectListener {

    private TitleBar tb_title;
    private TextView tvMaxHr, tvAvgHr, tvMinHr;
    private TextView tvDate;
    private ImageView right_data_iv;
    private SwipeMenuRecyclerView hrRecyclerView;
    /**
     * Singleton service that supplies the day's max/avg/min summary and its record list, and
     * deletes records by data id.
     */
    private HrServiceImpl hrService = HrServiceImpl.getInstance();
    private HrItmeAdapter hrItmeAdapter = null;
    private LineChart hrLineChart;
    /**
     * Day offset used by the next updateDate. It starts as the intent's dayIndex, the arrows set
     * it to -1 or 1, and a calendar pick or deletion sets it to 0 to reload the shown day. It is
     * never reset after use, but each arrow tap sets it again first.
     */
    private int dateIndex = 0;
    /**
     * False only when the shown date formats the same as today, which blocks the right arrow.
     */
    private boolean canNext = false;
    /**
     * List handed to the adapter. updateDate clears it and refills it with the day's records, and
     * a confirmed delete removes the swiped index from it.
     */
    private List<DayHrEntity> devHrBeanList = new ArrayList<>();
    private MyCalendarView mCalendarView;
    private View mLeftDataIv, mRightDataIv, mShowDateTimeTv;

    /**
     * Opens the confirmation dialog for the tapped row's adapter position, then closes the swipe
     * menu without waiting for the dialog's answer.
     */
    private SwipeMenuItemClickListener listener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition();
            sureDelete(adapterPosition);
            hrRecyclerView.smoothCloseMenu();
        }
    };
    /**
     * Gives each row a single right-side delete button, red with white text, 70dp wide and as tall
     * as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem deleteItem = new SwipeMenuItem(HistoryOfHrActivity.this)
                    .setBackgroundColor(Color.parseColor("#FF555B"))
                    .setText(com.ys.module.R.string.text_delete) // 设置显示的文字
                    .setTextColor(Color.parseColor("#FFFFFF")) // 设置文字字体颜色
                    .setWidth(QMUIDisplayHelper.dp2px(HistoryOfHrActivity.this, 70))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度与Item相同
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧
        }
    };

    /**
     * The light skin gets AppTheme_Light; every other skin type gets AppTheme_Dark.
     */
    @Override
    protected void beforeContent() {
        super.beforeContent();
        SkinType curType = SkinManager.getInstance().getCurSkinType();
        if (curType == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }

    @Override
    protected void init() {
        initViewIds();
        tb_title.setTitle(R.string.home_tab_hr, ContextCompat.getColor(this, R.color.white));
        tb_title.setLeftImage(R.mipmap.icon_back);
        tb_title.setTitleBg(com.ys.module.R.color.trans);
        SkinType curType = SkinManager.getInstance().getCurSkinType();
        // view comes from BaseActivity; its background follows the same light/other split as the
        // theme.
        view.setBackgroundColor(ContextCompat.getColor(this, curType == SkinType.SKIN_LIST_LIGHT ? R.color.white : com.brirolor.skin.R.color.color_bg_home_data_top_dark));
        hrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hrRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        hrRecyclerView.setSwipeMenuItemClickListener(listener);
        hrItmeAdapter = new HrItmeAdapter(this);
        hrRecyclerView.setAdapter(hrItmeAdapter);
        // The chart is configured here once; updateDate only sets or clears its data.
        initChart();
        dateIndex = getIntent().getIntExtra("dayIndex", 0);
        // tvDate must hold a date before updateDate, which parses it. The first screen shows today
        // combined with the dayIndex extra, or today alone when the extra is absent.
        tvDate.setText(YYYY_MM_DD_SHOW.format(new Date()));
        updateDate();
        mCalendarView.setOnDateSelectListener(this);
    }


    /**
     * Makes a static chart: no touch, legend, description or right axis. The left axis has exactly
     * three labels and white grid lines, and the bottom x-axis takes five labels from the entries.
     */
    private void initChart() {
        hrLineChart.setNoDataText(getString(R.string.no_hr_data));
        hrLineChart.setNoDataTextColor(Color.BLACK);
        hrLineChart.getDescription().setEnabled(false);
        hrLineChart.setTouchEnabled(false);
        hrLineChart.getLegend().setEnabled(false);
        XAxis xAxis = hrLineChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.mAxisMinimum = 0f;
        xAxis.setLabelCount(5, true);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only whole x values that index an existing entry get a label, which is that
                // entry's time string from updateDate. With 3 entries, 1.0 shows entry 1's time,
                // while 2.5, 3.0 and negative values show nothing.
                if (value < 0)
                    return "";
                if (value % 1 == 0) {
                    if (value >= hrLineChart.getData().getDataSets().get(0).getEntryCount()) {
                        return "";
                    }
                    Entry entry = hrLineChart.getData().getDataSets().get(0).getEntryForIndex((int) value);
                    return (String) entry.getData();
                } else {
                    return "";
                }
            }
        });
        YAxis leftYAxis = hrLineChart.getAxisLeft();
        leftYAxis.setLabelCount(3, true);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setTextColor(Color.BLACK);
        leftYAxis.setGridColor(ContextCompat.getColor(this, R.color.white));
        leftYAxis.setDrawAxisLine(false);
        hrLineChart.getAxisRight().setEnabled(false);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_history_of_hr;
    }

    /**
     * The left arrow steps back on every tap, the right arrow steps forward only while canNext is
     * true, and the date text opens the calendar.
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.left_data_iv:
                dateIndex = -1;
                updateDate();
                break;
            case R.id.right_data_iv:
                if (canNext) {
                    dateIndex = 1;
                    updateDate();
                }
                break;
            case R.id.show_date_time_tv:
                mCalendarView.showView();
                break;
            default:
                break;
        }
    }
    /**
     * Parses the start date from tvDate and passes it with dateIndex to
     * DateUtils.getTheDayAfterDate. It writes the result back to tvDate and uses its
     * YYYY_MM_DD_DATA form as the key for both the summary and the records.
     */
    private void updateDate() {
        long dataTime = 0;
        try {
            dataTime = YYYY_MM_DD_SHOW.parse(tvDate.getText().toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date;
        if (dataTime != 0) {
            date = DateUtils.getTheDayAfterDate(new Date(dataTime), dateIndex);
        } else {
            date = DateUtils.getTheDayAfterDate(new Date(), dateIndex);
        }
        String showDateTime = YYYY_MM_DD_SHOW.format(date);
        tvDate.setText(showDateTime);
        canNext = !showDateTime.equals(YYYY_MM_DD_SHOW.format(new Date()));
        MaxAvgMinBean maxAvgMin = hrService.getMaxAvgMin(YYYY_MM_DD_DATA.format(date));
        // A missing summary or a max of 0 counts as no data, and all three labels show --.
        if (maxAvgMin == null || maxAvgMin.getMax() == 0) {
            tvMaxHr.setText("--");
            tvAvgHr.setText("--");
            tvMinHr.setText("--");
        } else {
            tvMaxHr.setText(maxAvgMin.getMax() + "");
            tvAvgHr.setText(maxAvgMin.getAvg() + "");
            tvMinHr.setText(maxAvgMin.getMin() + "");
        }
        devHrBeanList.clear();
        List<DayHrEntity> daytHrEntities = hrService.listHrListByDesc(YYYY_MM_DD_DATA.format(date));
        // The chart gets a reversed copy while the adapter keeps the service's order; reversing
        // the original would reorder the rows too.
        List<DayHrEntity> hrEntitiesLine = new ArrayList<>(daytHrEntities);
        Collections.reverse(hrEntitiesLine);
        // With no records the rows are hidden and the chart cleared, so it shows its no-data text.
        // The adapter is not re-bound.
        if (daytHrEntities.size() < 1) {
            hrRecyclerView.setVisibility(View.GONE);
            hrLineChart.clear();
        } else {
            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0; i < hrEntitiesLine.size(); i++) {
                // Characters 11 to 15 of each record time must read hh:mm, so the string needs at
                // least 16 characters. In 12-hour mode, 14:05 goes to show12Time with hour 14,
                // minute 5 and flag 1; 09:30 gets flag 0.
                String currentTime = hrEntitiesLine.get(i).getTime().substring(11, 16);
                String[] currentTimes = currentTime.split(":");
                String showHmTime = currentTime;
                if (!BleDataUtils.isHour24)
                    showHmTime = DateShowUtils.show12Time(this, Integer.parseInt(currentTimes[0]), Integer.parseInt(currentTimes[1]), Integer.parseInt(currentTimes[0]) >= 12 ? 1 : 0);
                // x is the position in the reversed list and y the record's count. The time label
                // rides along as entry data for the x-axis formatter.
                Entry entry = new Entry(i, hrEntitiesLine.get(i).getCount(), showHmTime);
                values.add(entry);
            }
            LineDataSet set = new LineDataSet(values, "");
            set.setDrawCircles(true);
            set.setDrawCircleHole(false);
            set.setDrawFilled(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.shape_history_line_fill));
            set.setLineWidth(2f);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setCircleColor(ContextCompat.getColor(this, R.color.white));
            set.setColor(ContextCompat.getColor(this, R.color.white));
            LineData lineData = new LineData(set);
            // Point values are hidden; only the line and its solid circles are drawn, animated
            // along x over 500 ms.
            lineData.setDrawValues(false);
            hrLineChart.setData(lineData);
            hrLineChart.animateX(500);
            hrRecyclerView.setVisibility(View.VISIBLE);
            // Rows use the unreversed list, so their positions match the index that sureDelete
            // removes.
            devHrBeanList.addAll(daytHrEntities);
            hrItmeAdapter.setList(devHrBeanList);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm deletes the record by the data id of the adapter's
     * item at position, removes that index from devHrBeanList and refreshes the rows. It then
     * reloads the same day so the summary and chart match.
     */
    private void sureDelete(final int position) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(getString(R.string.sure_delete_this_data))
                .addAction(getString(R.string.cancenl), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.text_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // The id is read before the row is removed, while position still points at
                        // the tapped record.
                        hrService.delete(hrItmeAdapter.getList().get(position).getDataId());
                        devHrBeanList.remove(position);
                        hrItmeAdapter.notifyDataSetChanged();
                        // reload the day that is shown, without moving to another day
                        dateIndex = 0;
                        updateDate();
                    }
                }).create(R.style.DialogTheme).show();
    }


    @Override
    public void onDateSelect(String date) {
        tvDate.setText(date);
        dateIndex = 0;
        updateDate();
    }

    /**
     * right_data_iv and mRightDataIv are the same view, as are tvDate and mShowDateTimeTv. All
     * three header views send their taps to click.
     */
    private void initViewIds() {
        right_data_iv = findViewById(R.id.right_data_iv);
        tb_title = findViewById(R.id.tb_title);
        tvDate = findViewById(R.id.show_date_time_tv);
        hrRecyclerView = findViewById(R.id.hr_history_ecyclerView);
        tvMaxHr = findViewById(R.id.max_hr_tv);
        tvAvgHr = findViewById(R.id.avg_hr_tv);
        tvMinHr = findViewById(R.id.min_hr_tv);
        mCalendarView = findViewById(R.id.hr_calendar_view);
        hrLineChart = findViewById(R.id.history_hr_line_chart);
        mLeftDataIv = findViewById(R.id.left_data_iv);
        mRightDataIv = findViewById(R.id.right_data_iv);
        mShowDateTimeTv = findViewById(R.id.show_date_time_tv);
        mLeftDataIv.setOnClickListener(v -> click(v));
        mRightDataIv.setOnClickListener(v -> click(v));
        mShowDateTimeTv.setOnClickListener(v -> click(v));
    }
}
