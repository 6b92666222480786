/*
 * Feeds a list of sport records in which each row shows one workout, and the first row of each
 * month also shows a header with that month's workout count and total distance. updateData
 * replaces the records and the per-month summaries together, then refreshes the list. getView
 * decides whether a row carries the header by scanning for the first record whose date contains
 * the row's month key. Distances and speeds are kept in metric units and converted to miles
 * whenever the unit flag is off. The flag is read from preferences once in the constructor and can
 * later be changed through setMetric.
 */
package com.belrorio.HiwearPlus.function.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.utils.SportUtils;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;
import com.belrorio.HiwearPlus.function.sport.bean.SportMonthDataBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.utils.TypefaceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Records in display order. A month header appears only above the first index that
     * getPositionForSection finds for that month, so records of one month show under a single
     * header only when they sit next to each other.
     */
    private List<SportDataBean> dataList = new ArrayList<SportDataBean>();
    /**
     * Per-month summaries, keyed by the same string getView builds: a record's date with its last
     * three characters removed.
     */
    private Map<String, SportMonthDataBean> monthMap = new HashMap<>();
    /**
     * Always two decimals; for example 1234 m becomes 1.234 km and shows as "1.23".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private boolean isMetric = true;
    public ModeRecordAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

        // A stored unit of 1 means metric, and the default is also 1 when nothing is saved. Any
        // other value switches every distance and speed on this list to miles.
        int unit = (int) SpUtils.getData("key_device_unit", 1);
        isMetric = unit == 1;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once for each
        // inflated row.
        if (null == convertView) {
            view = inflater.inflate(R.layout.item_mode_record, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        SportDataBean bean = dataList.get(position);

        /*month title*/
        String dateMonth = bean.getDate().substring(0, bean.getDate().length() - 3);
        // The header shows only when this row is the first record whose date contains the month
        // key; every later row of the same month hides it.
        if (position == getPositionForSection(dateMonth)) {
            viewHolder.monthHeaderRl.setVisibility(View.VISIBLE);
            viewHolder.monthTitleTv.setText(dateMonth);
            viewHolder.monthTimesTv.setText(monthMap.get(dateMonth).getTimes() + " " +
                    mContext.getString(R.string.text_exercise_times));

            // Metres are divided by 1000 for kilometres, and the result is multiplied by a further
            // 0.621 for miles; for example 10000 m shows "10.00" km or "6.21" mi.
            String monthDisString = decimalFormat.format(isMetric ? monthMap.get(dateMonth).getDistance() / 1000.0 :
                    monthMap.get(dateMonth).getDistance() / 1000.0 * 0.621);
            viewHolder.monthDistanceTv.setText(monthDisString + " " +
                    mContext.getString(isMetric ? R.string.text_units_kilometer : R.string.step_distance_unit_mile));
        } else {
            viewHolder.monthHeaderRl.setVisibility(View.GONE);
        }
        // The start time is formatted with the shared pattern, then split at the space into the
        // date part and the hour and minute pieces that the 12-hour branch parses.
        String dateTime = StringUtils.yyyy_MM_ddHHmm.format(bean.getStartTime());
        String timeStr = dateTime.split(" ")[0];
        String[] split = dateTime.split(" ")[1].split(":");

        // In 12-hour mode the row shows the date plus show12Time of hour and minute, whose last
        // argument is 1 for the hours from 12 (PM). In 24-hour mode it shows the formatted string
        // unchanged.
        if(!BleDataUtils.isHour24){
            timeStr =
                    timeStr+" "+
                            DateShowUtils.show12Time(mContext, Integer.parseInt(split[0]),
                                    Integer.parseInt(split[1]), Integer.parseInt(split[0])>=12?1:0);
        }else {
            timeStr = dateTime;
        }
        viewHolder.dateTv.setText(timeStr);
        // The same km-to-mile conversion is applied to the single record's distance.
        viewHolder.recordDistanceTv.setText(decimalFormat.format(isMetric ? bean.getDistance() / 1000.0 :
                bean.getDistance() / 1000.0 * 0.621));
        viewHolder.recordDistanceUnitTv.setText(isMetric ? R.string.text_units_kilometer : R.string.step_distance_unit_mile);
        viewHolder.durationTv.setText(SportUtils.formatDuration(bean.getDuration()));
        viewHolder.calorieTv.setText(bean.getCalorie() + "");
        // Speed is not divided by 1000 because it is already in the metric speed unit; only the
        // 0.621 factor is applied for imperial units.
        viewHolder.speedTv.setText(decimalFormat.format(isMetric ? bean.getSpeed() : bean.getSpeed() * 0.621) +
                mContext.getString((isMetric ? R.string.device_distance_unit_metric : R.string.device_distance_unit_british)));
        // Only modes 0 to 3 set an icon and title. Any other mode leaves whatever icon and title a
        // recycled row showed last.
        switch (bean.getSportMode()) {
            case 0:
                viewHolder.modeIv.setImageResource(R.mipmap.icon_sport_record_walk);
                viewHolder.titleTv.setText(R.string.sport_mode_walk);
                break;
            case 1:
                viewHolder.modeIv.setImageResource(R.mipmap.icon_sport_record_running);
                viewHolder.titleTv.setText(R.string.sport_mode_run);
                break;
            case 2:
                viewHolder.modeIv.setImageResource(R.mipmap.icon_sport_record_cycle);
                viewHolder.titleTv.setText(R.string.sport_mode_ride);
                break;
            case 3:
                viewHolder.modeIv.setImageResource(R.mipmap.icon_sport_record_indoor_run);
                viewHolder.titleTv.setText(R.string.sport_mode_indoor_run);
                break;

        }

        return view;
    }

    /**
     * The caller's contents are copied into the adapter's own list and map, so later edits to the
     * arguments are not seen until the next call.
     */
    public void updateData(List<SportDataBean> dataList, Map<String, SportMonthDataBean> monthMap) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.monthMap.clear();
        this.monthMap.putAll(monthMap);
        notifyDataSetChanged();
    }


    static class ViewHolder {
        RelativeLayout monthHeaderRl;
        TextView monthTitleTv;
        TextView monthTimesTv;
        TextView monthDistanceTv;
        TextView dateTv;
        TextView recordDistanceTv;
        TextView recordDistanceUnitTv;
        TextView durationTv;
        TextView calorieTv;
        TextView speedTv;
        ImageView modeIv;
        TextView titleTv;
        public ViewHolder(View convertView) {
            monthHeaderRl = convertView.findViewById(R.id.item_mode_record_month_header_rl);
            monthTitleTv = convertView.findViewById(R.id.item_mode_record_month_title_tv);
            monthDistanceTv = convertView.findViewById(R.id.item_mode_record_month_distance_tv);
            monthTimesTv = convertView.findViewById(R.id.item_mode_record_month_times_tv);
            dateTv = convertView.findViewById(R.id.item_mode_record_date_tv);
            recordDistanceTv = convertView.findViewById(R.id.item_mode_record_distance_tv);
            recordDistanceUnitTv = convertView.findViewById(R.id.item_mode_record_distance_unit_tv);
            durationTv = convertView.findViewById(R.id.item_mode_record_duration_tv);
            calorieTv = convertView.findViewById(R.id.item_mode_record_calorie_tv);
            speedTv = convertView.findViewById(R.id.item_mode_record_speed_tv);
            modeIv = convertView.findViewById(R.id.item_record_mode_iv);
            titleTv = convertView.findViewById(R.id.item_mode_record_title_tv);

            // Only the record distance gets the numeric typeface; the other text views keep the
            // layout's font.
            TypefaceUtils.setNumTypeface(recordDistanceTv);
        }
    }

    /**
     * A linear scan from the top on every call, so the cost of each getView grows with the list
     * length. Returns -1 when no record date contains the month.
     */
    private int getPositionForSection(String month) {
        for (int i = 0; i < getCount(); i++) {
            if (dataList.get(i).getDate().contains(month)) return i;
        }
        return -1;
    }

    public boolean isMetric() {
        return isMetric;
    }

    /**
     * Redraws every row in the new unit. The preference is not written back, so a new adapter
     * reads the stored unit again.
     */
    public void setMetric(boolean metric) {
        isMetric = metric;
        notifyDataSetChanged();
    }
}
