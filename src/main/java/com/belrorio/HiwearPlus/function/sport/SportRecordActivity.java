/*
 * Builds a two-line row for every stored sport record: date and mode title on the first line, then
 * distance in the user's unit and duration. Rows go into a SimpleAdapter, and an empty view shows
 * when there are no records.
 */
package com.belrorio.HiwearPlus.function.sport;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sport records of every mode, newest first: day and mode, distance and duration.
 */
public class SportRecordActivity extends BaseActivity {
    /**
     * Mode titles indexed by the record's sport mode, 0 to 3.
     */
    private static final int[] MODES = {R.string.sport_mode_walk, R.string.sport_mode_run, R.string.sport_mode_ride, R.string.sport_mode_indoor_run};

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sport_record;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.sport_record_title));
        titleBar.setLeftImage(R.mipmap.icon_back);
        // The value 1, which is also the default, means kilometres; any other value shows miles.
        boolean isMetric = (int) SpUtils.getData("key_device_unit", 1) == 1;
        List<Map<String, String>> rows = new ArrayList<>();
        for (SportDataBean record : SportDataManagerFactory.getInstance().getSportDataManager().queryAll()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", record.getDate() + "  " + getString(MODES[record.getSportMode()]));
            // Distance is stored in metres, so 10000 metres gives 10 km.
            double km = record.getDistance() / 1000;
            // Miles use the factor 0.621, so 10 km shows as "6.21" miles. The duration is divided
            // by 60 and labelled "min".
            row.put("figures", Utils.getDecimalFormat("0.00").format(isMetric ? km : km * 0.621) + " "
                    + getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile)
                    + "  " + record.getDuration() / 60 + " min");
            // Each row is put at the front, so the list shows the records in the reverse of the
            // query's order.
            rows.add(0, row);
        }
        ListView listView = findViewById(R.id.sport_record_lv);
        listView.setEmptyView(findViewById(R.id.sport_record_empty_tv));
        // The keys "title" and "figures" map to text1 and text2 of the platform's two-line item.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "figures"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
