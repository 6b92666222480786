/*
 * The mode from the intent indexes two parallel arrays, so it must lie between 0 and 3 for both
 * the title and the stored key. The last session is read as a SportModeEntity from shared
 * preferences. Modes 1 and 2 show a count; modes 0 and 3 show a distance in the unit the watch
 * setting chooses. When nothing is stored, the value views keep their layout text.
 */
package com.belrorio.HiwearPlus.function.device;

import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeEntity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;

/**
 * A watch sport mode's screen, the mode in the extra "value" (0 run, 1 rope skipping, 2 sit-ups,
 * 3 cycling): its last session, the count or the distance, and its day.
 */
public class SportModeActivity extends BaseActivity {
    /**
     * Same order as TITLES and as the mode numbers; adding a mode means adding to both arrays at
     * the same index.
     */
    private static final String[] KEYS = {"key_last_run_data", "key_last_rope_skipping_data", "key_last_situp_data", "key_last_cycling_data"};
    private static final int[] TITLES = {R.string.text_run, R.string.text_rope_skipping, R.string.text_situp, R.string.text_cycling};

    @Override
    protected int setLayoutId() {
        return R.layout.activity_value;
    }

    @Override
    protected void init() {
        // Defaults to 0 (run) when the extra is absent.
        int mode = getIntent().getIntExtra("value", 0);
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(TITLES[mode]));
        titleBar.setLeftImage(R.mipmap.icon_back);
        SportModeEntity last = SpUtils.getShareData(KEYS[mode], SportModeEntity.class);
        if (last != null) {
            String value;
            // Counts come from modeData1, distances from modeData2.
            if (mode == 1 || mode == 2) {
                value = last.getModeData1() + getString(R.string.unit_times);
            } else if ((int) SpUtils.getData("key_device_unit", 1) == 1) {
                // modeData2 is divided by 1000 for kilometres: 5230 gives "5.23".
                value = Utils.getDecimalFormat("0.00").format(last.getModeData2() / 1000f) + " " + getString(R.string.step_distance_unit_kilometre);
            } else {
                // Kilometres times 0.621 give miles: 5230 becomes 5.23 * 0.621 = 3.24783, shown as
                // "3.25".
                value = Utils.getDecimalFormat("0.00").format(last.getModeData2() / 1000f * 0.621) + " " + getString(R.string.step_distance_unit_mile);
            }
            ((TextView) findViewById(R.id.value_tv)).setText(value);
            ((TextView) findViewById(R.id.value_date_tv)).setText(last.getDateStr());
        }
    }
}
