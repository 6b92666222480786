/*
 * Binds a list of summary tabs, each named by an Integer code from 0 to 9, to the latest stored
 * reading for heart rate, sleep, sport distance, blood pressure, temperature, blood oxygen, rope
 * skipping, sit-ups, running and cycling. The readings are cached in fields that queryData fills
 * from shared preferences and refreshNoData mostly clears, and both refreshData and refreshNoData
 * end with notifyDataSetChanged so that convert rebinds every row from those fields. For each row,
 * convert first picks colours, icons and backgrounds for the light or dark skin given to the
 * constructor, then lets the item code choose which tab to fill. When a reading is missing, the
 * tab shows dashes or zero placeholders instead of values.
 */
package com.belrorio.HiwearPlus.function.home.fragment.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.utils.SportSpUtils;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.bo.DayBoEntity;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sleep.DaySleepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.sportmode.SportModeEntity;
import com.belrorio.HiwearPlus.databaseMoudle.temp.DayTempEntity;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class HomeBottomTabAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Formats the sport distance with exactly two decimals, so 3.256 shows as "3.26" and 2.0 shows
     * as "2.00".
     */
    private DecimalFormat fnum = new DecimalFormat("0.00");
    /**
     * Chooses kilometres (true) or miles (false) for the sport, run and cycling tabs, and convert
     * overwrites it from the stored unit setting on every bind.
     */
    private boolean isMetric = true;
    /**
     * Fixed at construction, and convert compares it with the light and dark skin values to pick
     * each row's resources.
     */
    private SkinType type;


    /**
     * Each entry in data is a tab code from 0 to 9 that selects a case in convert, and layoutResId
     * is the row layout that must contain every view id convert looks up.
     */
    public HomeBottomTabAdapter(int layoutResId, List<Integer> data, SkinType type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        RelativeLayout relativeLayout = helper.getView(R.id.item_home_tab_rl);
        ImageView imageIconImg = helper.getView(R.id.item_home_tab_icon_img);
        TextView descriptionTv = helper.getView(R.id.item_home_tab_description_tv);
        TextView lastDateTv = helper.getView(R.id.item_home_tab_last_date_tv);
        TextView valueTv = helper.getView(R.id.item_home_tab_value_tv);
        TextView unitTv = helper.getView(R.id.item_home_tab_unit_tv);
        // A stored value of 1 means metric, and the default of 1 makes metric apply when no unit
        // has been saved yet.
        int unitType = (Integer) SpUtils.getData("key_device_unit", 1);
        isMetric = unitType == 1;

        // These stay null unless the dark skin is active, and every use below is guarded by a null
        // check, so the light layout need not contain these views.
        TextView suggestionTv = null;
        ImageView img = null;

        // All resource ids and colours start at 0, and the switch skips any background call whose
        // id is still 0, so each skin only sets the backgrounds it defines.
        int hrTvColor = 0;
        int hrImgBgId = 0;
        int heartIcon = 0;
        int sleepTvColor = 0;
        int sleepImgId = 0;
        int sportTvColor = 0;
        int sportImgId = 0;
        int bloodTvColor = 0;

        int temperatureTvColor = 0;
        int oxygenTvColor = 0;
        int ropeSkippingTvColor = 0;
        int situpTvColor = 0;
        int runTvColor = 0;
        int cyclingTvColor = 0;
        int doCommonTabBgId = 0;
        int doOxygenTabBgId = 0;
        int doBpTabBgId = 0;
        int doSportTabBgId = 0;
        int doSleepTabBgId = 0;

        int oxygenIcon = 0;
        int bpIcon = 0;
        int temperatureIcon = 0;
        int ropeSkippingIcon = 0;
        int situpIcon = 0;
        int runIcon = 0;
        int cyclingIcon = 0;


        int sportValueBgId = 0;
        int bpValueBgId = 0;
        int temperatureValueBgId = 0;
        int oxygenValueBgId = 0;
        int ropeSkippingValueBgId = 0;
        int situpValueBgId = 0;
        int runValueBgId = 0;
        int cyclingValueBgId = 0;
        int hrValueBgId = 0;
        int sleepValueBgId = 0;

        // With the light skin, each tab gets its own row background and no value background,
        // because every value id is left at 0.
        if (type == SkinType.SKIN_LIST_LIGHT) {
            //亮色主题
            hrTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_hr_value_text);
            sleepTvColor =  ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_sleep_value_text);
            sportTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_sport_value_text);
            bloodTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_bp_value_text);
            temperatureTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_temperature_value_text);
            oxygenTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_bo_value_text);
            ropeSkippingTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_rope_skipping_value_text);
            situpTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_situp_value_text);
            runTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_run_value_text);
            cyclingTvColor = ContextCompat.getColor(getContext(), com.brirolor.skin.R.color.color_home_tab_cycling_value_text);

            // every tab shows its value in white
            hrTvColor = ContextCompat.getColor(getContext(), R.color.white);
            sleepTvColor =  hrTvColor;
            sportTvColor = hrTvColor;
            bloodTvColor = hrTvColor;
            temperatureTvColor = hrTvColor;
            oxygenTvColor = hrTvColor;
            ropeSkippingTvColor = hrTvColor;
            situpTvColor = hrTvColor;
            runTvColor = hrTvColor;
            cyclingTvColor = hrTvColor;

            hrImgBgId = R.mipmap.icon_bg_home_tab_hr;
            heartIcon = R.mipmap.icon_home_tab_hr;
            sleepImgId = R.mipmap.icon_home_tab_sleep;
            sportImgId = R.mipmap.icon_home_tab_sport;
            bpIcon = R.mipmap.icon_home_tab_bp;
            temperatureIcon = R.mipmap.icon_home_tab_temperature;
            oxygenIcon = R.mipmap.icon_home_tab_bo;
            ropeSkippingIcon = R.mipmap.icon_home_tab_rope_skipping;
            situpIcon = R.mipmap.icon_home_tab_situp;
            runIcon = R.mipmap.icon_home_tab_run;
            cyclingIcon = R.mipmap.icon_home_tab_cycling;



            doCommonTabBgId = R.mipmap.icon_bg_home_tab_be_current;
            doOxygenTabBgId = R.mipmap.icon_bg_home_tab_bo;
            doBpTabBgId = R.mipmap.icon_bg_home_tab_bp;
            doSportTabBgId = R.mipmap.icon_bg_home_tab_sport;
            doSleepTabBgId = R.mipmap.icon_bg_home_tab_sleep;


            hrValueBgId = 0;
            sleepValueBgId = 0;
            sportValueBgId = 0;
            bpValueBgId = 0;
            temperatureValueBgId = 0;
            oxygenValueBgId = 0;
            ropeSkippingValueBgId = 0;
            situpValueBgId = 0;
            runValueBgId = 0;
            cyclingValueBgId = 0;

        } else if (type == SkinType.SKIN_LIST_DARK) {
            //暗色主题
            hrImgBgId = 0;
            // Only the dark skin looks up the picture and suggestion views, and it leaves every
            // row background id at 0 so that value backgrounds are used instead.
            img = helper.getView(R.id.item_home_tab_img);
            heartIcon = R.mipmap.icon_home_tab_hr_dark;
            sleepImgId = R.mipmap.icon_home_tab_sleep_dark;
            sportImgId = R.mipmap.icon_home_tab_sport_dark;
            suggestionTv = helper.getView(R.id.item_home_tab_suggestion_tv);

            doCommonTabBgId = 0;
            doOxygenTabBgId = 0;
            doBpTabBgId = 0;
            doSportTabBgId = 0;
            doSleepTabBgId = 0;

            oxygenIcon = R.mipmap.icon_home_tab_bo_dark;
            bpIcon = R.mipmap.icon_home_tab_bp_dark;
            temperatureIcon = R.mipmap.icon_home_tab_temperature_dark;
            ropeSkippingIcon = R.mipmap.icon_home_tab_rope_skipping_dark;
            situpIcon = R.mipmap.icon_home_tab_situp_dark;
            runIcon = R.mipmap.icon_home_tab_run_dark;
            cyclingIcon = R.mipmap.icon_home_tab_cycling_dark;

            hrValueBgId = R.mipmap.bg_home_tab_hr_value;
            sleepValueBgId = R.mipmap.bg_home_tab_sleep_value;
            sportValueBgId = R.mipmap.bg_home_tab_sport_value;
            bpValueBgId = R.mipmap.bg_home_tab_bp_value;
            temperatureValueBgId = R.mipmap.bg_home_tab_temperature_value;
            oxygenValueBgId = R.mipmap.bg_home_tab_bo_value;
            ropeSkippingValueBgId = R.mipmap.bg_home_tab_rope_skipping_value;
            situpValueBgId = R.mipmap.bg_home_tab_situp_value;
            runValueBgId = R.mipmap.bg_home_tab_run_value;
            cyclingValueBgId = R.mipmap.bg_home_tab_cycling_value;
        }
        // Codes outside 0 to 9 match no case, so no view in that row is updated.
        switch (item) {
            case 0:
                // Only the heart-rate tab uses hrImgBgId for its row background, and in the dark
                // skin the id is 0, so the background is left unchanged.
                if (hrImgBgId != 0) {
                    relativeLayout.setBackgroundResource(hrImgBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_hr);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_hr_suggestion);
                }
                imageIconImg.setImageResource(heartIcon);
                if (hrValueBgId != 0) {
                    valueTv.setBackgroundResource(hrValueBgId);
                }
                descriptionTv.setText(R.string.home_tab_hr);
                valueTv.setTextColor(hrTvColor);
                unitTv.setText(getContext().getString(R.string.unit_hr));
                if (heartRateBean != null) {
                    // Shows the date after its first hyphen: indexOf finds the first "-" and +1
                    // skips past it, and if there is no hyphen, indexOf returns -1, so the whole
                    // string is shown.
                    lastDateTv.setText(heartRateBean.getDateStr().substring(heartRateBean.getDateStr().indexOf("-") + 1));
                    valueTv.setText(String.valueOf(heartRateBean.getCount()));
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--");
                }
                break;
            case 1:
                if (doSleepTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doSleepTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_sleep);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_sleep_suggestion);
                }
                imageIconImg.setImageResource(sleepImgId);
                if (sleepValueBgId != 0) {
                    valueTv.setBackgroundResource(sleepValueBgId);
                }
                descriptionTv.setText(R.string.home_tab_sleep);
                valueTv.setTextColor(sleepTvColor);
                unitTv.setText("");
                // A sleep time of 0 counts the same as no record and shows "0h0m" with a dash
                // date.
                if (sleepLastBean != null && sleepLastBean.getSleepTime() != 0) {
                    lastDateTv.setText(sleepLastBean.getDateStr().substring(sleepLastBean.getDateStr().indexOf("-") + 1));
                    // The sleep time is treated as minutes, so 450 becomes 450 / 60 = 7 and 450 %
                    // 60 = 30, shown as "7h30m".
                    valueTv.setText(sleepLastBean.getSleepTime() / 60 + "h" + sleepLastBean.getSleepTime() % 60 + "m");
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("0h0m");
                }
                break;
            case 2:
                if (doSportTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doSportTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_sport);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_sport_suggestion);
                }
                imageIconImg.setImageResource(sportImgId);
                if (sportValueBgId != 0) {
                    valueTv.setBackgroundResource(sportValueBgId);
                }
                descriptionTv.setText(R.string.sport_title);
                valueTv.setTextColor(sportTvColor);
                // The unit sits in its own view here, while the run and cycling tabs append their
                // unit to the value text.
                unitTv.setText(getContext().getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile));
                if (sportDataBean != null) {
                    lastDateTv.setText(sportDataBean.getDate().substring(sportDataBean.getDate().indexOf("-") + 1));
                    // The distance is divided by 1000 and, for miles, also multiplied by 0.621, so
                    // 3250 gives "3.25", or 3.25 × 0.621 = 2.018 shown as "2.02".
                    valueTv.setText(fnum.format(isMetric ? sportDataBean.getDistance() / 1000.0 : sportDataBean.getDistance() / 1000.0 * 0.621));
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--");
                }
                break;
            case 3:
                if (doBpTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doBpTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_bp);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_bp_suggestion);
                }
                imageIconImg.setImageResource(bpIcon);
                if (bpValueBgId != 0) {
                    valueTv.setBackgroundResource(bpValueBgId);
                }
                descriptionTv.setText(R.string.home_tab_blood);
                valueTv.setTextColor(bloodTvColor);
                unitTv.setText(getContext().getString(R.string.unit_mmhg));
                if (lastBpBean != null) {
                    lastDateTv.setText(lastBpBean.getDateStr().substring(lastBpBean.getDateStr().indexOf("-") + 1));
                    // The high and low readings are joined with a slash, so 120 and 80 show as
                    // "120/80", and the no-data case keeps the same shape as "--/--".
                    valueTv.setText(lastBpBean.getBpH()+"/"+lastBpBean.getBpL());
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--/--");
                }
                break;
            case 4:
                if (doCommonTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doCommonTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_temperature);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_temperature_suggestion);
                }
                imageIconImg.setImageResource(temperatureIcon);
                if (temperatureValueBgId != 0) {
                    valueTv.setBackgroundResource(temperatureValueBgId);
                }
                descriptionTv.setText(R.string.text_temperature);
                valueTv.setTextColor(temperatureTvColor);
                unitTv.setText("");
                if (lastTemperatureBean != null) {
                    lastDateTv.setText(lastTemperatureBean.getDateStr().substring(lastTemperatureBean.getDateStr().indexOf("-") + 1));
                    // The degree sign is appended to the value itself, which is why unitTv is
                    // cleared above.
                    valueTv.setText(lastTemperatureBean.getCount()+"℃");
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--℃");
                }
                break;
            case 5:
                if (doOxygenTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doOxygenTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_bo);
                }
                if (suggestionTv != null) {
                    suggestionTv.setText(R.string.home_tab_bo_suggestion);
                }
                imageIconImg.setImageResource(oxygenIcon);
                if (oxygenValueBgId != 0) {
                    valueTv.setBackgroundResource(oxygenValueBgId);
                }
                descriptionTv.setText(R.string.ox_text);
                valueTv.setTextColor(oxygenTvColor);
                // The percent sign is appended to the value, so the unit view is cleared.
                unitTv.setText("");
                if (lastBoBean != null) {
                    lastDateTv.setText(lastBoBean.getDateStr().substring(lastBoBean.getDateStr().indexOf("-") + 1));
                    // Appends a percent sign to the oxygen reading, so 98 shows as "98%".
                    valueTv.setText(lastBoBean.getBo()+"%");
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--%");
                }
                break;
            case 6:
                if (doCommonTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doCommonTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_rope_skipping);
                }
                // Unlike tabs 0 to 5, tabs 6 to 9 put no fixed suggestion in the dark-skin
                // suggestion view, and fill it below with the session's start and end time.
                imageIconImg.setImageResource(ropeSkippingIcon);
                if (ropeSkippingValueBgId != 0) {
                    valueTv.setBackgroundResource(ropeSkippingValueBgId);
                }
                descriptionTv.setText(R.string.text_rope_skipping);
                valueTv.setTextColor(ropeSkippingTvColor);
                unitTv.setText("");
                if (ropeSkippingEntity != null) {
                    lastDateTv.setText(ropeSkippingEntity.getDateStr().substring(ropeSkippingEntity.getDateStr().indexOf("-") + 1));
                    // getModeData1 is shown as a count followed by the localized times unit, and
                    // the unit view is left empty.
                    valueTv.setText(ropeSkippingEntity.getModeData1() + getContext().getString(R.string.unit_times));
                    if (suggestionTv != null) {
                        // The start and end values are read as seconds, with hours from / 3600 and
                        // minutes from / 60 % 60, so 27000 shows as "7:30", and the hours are not
                        // wrapped at 24.
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": " + ropeSkippingEntity.getStartTime() / 3600 + ":" + (ropeSkippingEntity.getStartTime() / 60 % 60) + "—" + ropeSkippingEntity.getEndTime() / 3600 + ":" + (ropeSkippingEntity.getEndTime() / 60 % 60));
                    }
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--" + getContext().getString(R.string.unit_times));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": --");
                    }
                }
                break;
            case 7:
                if (doCommonTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doCommonTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_situp);
                }
                imageIconImg.setImageResource(situpIcon);
                if (situpValueBgId != 0) {
                    valueTv.setBackgroundResource(situpValueBgId);
                }
                descriptionTv.setText(R.string.text_situp);
                valueTv.setTextColor(situpTvColor);
                unitTv.setText("");
                if (situpEntity != null) {
                    lastDateTv.setText(situpEntity.getDateStr().substring(situpEntity.getDateStr().indexOf("-") + 1));
                    valueTv.setText(situpEntity.getModeData1() + getContext().getString(R.string.unit_times));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": " + situpEntity.getStartTime() / 3600 + ":" + (situpEntity.getStartTime() / 60 % 60) + "—" + situpEntity.getEndTime() / 3600 + ":" + (situpEntity.getEndTime() / 60 % 60));
                    }
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--" + getContext().getString(R.string.unit_times));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": --");
                    }
                }
                break;
            case 8:
                if (doCommonTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doCommonTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_run);
                }
                imageIconImg.setImageResource(runIcon);
                if (runValueBgId != 0) {
                    valueTv.setBackgroundResource(runValueBgId);
                }
                descriptionTv.setText(R.string.text_run);
                valueTv.setTextColor(runTvColor);
                unitTv.setText("");
                if (runEntity != null) {
                    lastDateTv.setText(runEntity.getDateStr().substring(runEntity.getDateStr().indexOf("-") + 1));
                    // getModeData2 (metres) is shown in kilometres, or times 0.621 in miles, with
                    // two decimals, e.g. 2500 becomes "2.50" km or "1.55" mi. The unit string is
                    // appended after it according to isMetric.
                    valueTv.setText(Utils.getDecimalFormat("0.00").format(runEntity.getModeData2() / 1000f * (isMetric ? 1 : 0.621)) + getContext().getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": " + runEntity.getStartTime() / 3600 + ":" + (runEntity.getStartTime() / 60 % 60) + "—" + runEntity.getEndTime() / 3600 + ":" + (runEntity.getEndTime() / 60 % 60));
                    }
                } else {
                    lastDateTv.setText("--");
                    // The no-data text still carries the current distance unit, so the tab reads
                    // as dashes plus km or mi.
                    valueTv.setText("--" + getContext().getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": --");
                    }
                }
                break;
            case 9:
                if (doCommonTabBgId != 0) {
                    relativeLayout.setBackgroundResource(doCommonTabBgId);
                }
                if (img != null) {
                    img.setImageResource(R.mipmap.img_home_tab_cycling);
                }
                imageIconImg.setImageResource(cyclingIcon);
                if (cyclingValueBgId != 0) {
                    valueTv.setBackgroundResource(cyclingValueBgId);
                }
                descriptionTv.setText(R.string.text_cycling);
                valueTv.setTextColor(cyclingTvColor);
                unitTv.setText("");
                if (cyclingEntity != null) {
                    lastDateTv.setText(cyclingEntity.getDateStr().substring(cyclingEntity.getDateStr().indexOf("-") + 1));
                    // Same layout as the run tab: getModeData2 in kilometres or miles with two
                    // decimals, followed by the unit chosen by isMetric.
                    valueTv.setText(Utils.getDecimalFormat("0.00").format(cyclingEntity.getModeData2() / 1000f * (isMetric ? 1 : 0.621)) + getContext().getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": " + cyclingEntity.getStartTime() / 3600 + ":" + (cyclingEntity.getStartTime() / 60 % 60) + "—" + cyclingEntity.getEndTime() / 3600 + ":" + (cyclingEntity.getEndTime() / 60 % 60));
                    }
                } else {
                    lastDateTv.setText("--");
                    valueTv.setText("--" + getContext().getString(isMetric ? R.string.step_distance_unit_kilometre : R.string.step_distance_unit_mile));
                    if (suggestionTv != null) {
                        suggestionTv.setText(getContext().getString(com.brirolor.sportmodule.R.string.summary_duration) + ": --");
                    }
                }
                break;
        }
    }


    /**
     * The latest reading for each tab, read by convert, where null means no reading, written by
     * queryData and refreshNoData, and only valid after one of them has run.
     */
    private DayHrEntity heartRateBean;
    private DaySleepEntity sleepLastBean;
    private SportDataBean sportDataBean;
    private DevBloodBean lastBpBean;
    private DayBoEntity lastBoBean;
    private DayTempEntity lastTemperatureBean;
    private SportModeEntity ropeSkippingEntity;
    private SportModeEntity situpEntity;
    private SportModeEntity runEntity;
    private SportModeEntity cyclingEntity;

    /**
     * Lets callers check which skin this adapter was built with, since the skin cannot be changed
     * after construction.
     */
    public SkinType getType() {
        return type;
    }

    /**
     * The fields must be reloaded before the notify, because the rebind that follows reads only
     * these fields.
     */
    public void refreshData() {
        queryData();
        notifyDataSetChanged();
    }

    /**
     * Clears every cached reading except the sport data, which is still reloaded from its own
     * store, so the sport tab keeps showing its last distance while all others show placeholders.
     */
    public void refreshNoData() {
        heartRateBean = null;
        sleepLastBean = null;
        sportDataBean = SportSpUtils.getShareData("share_name_last_sport_data", SportDataBean.class);
        lastBpBean = null;
        lastBoBean = null;
        lastTemperatureBean = null;

        runEntity = null;
        ropeSkippingEntity = null;
        situpEntity = null;
        cyclingEntity = null;
        notifyDataSetChanged();
    }

    public boolean isMetric() {
        return isMetric;
    }

    /**
     * Rebinds every row after the unit changes, but convert sets isMetric again from the stored
     * unit setting during that rebind.
     */
    public void setMetric(boolean metric) {
        isMetric = metric;
        notifyDataSetChanged();
    }

    /**
     * Reads each tab's latest reading from shared preferences under its own key, with sport data
     * taken from the separate sport-module store, and convert treats any null result as no
     * reading.
     */
    private void queryData() {

        heartRateBean = SpUtils.getShareData("key_last_heart_rate", DayHrEntity.class);

        sleepLastBean = SpUtils.getShareData("key_last_sleep_data", DaySleepEntity.class);

        sportDataBean = SportSpUtils.getShareData("share_name_last_sport_data", SportDataBean.class);

        lastBpBean = SpUtils.getShareData("key_last_blood_pressure", DevBloodBean.class);

        lastBoBean = SpUtils.getShareData("key_blood_oxygen_today", DayBoEntity.class);

        lastTemperatureBean = SpUtils.getShareData("key_last_temperature_data", DayTempEntity.class);

        runEntity = SpUtils.getShareData("key_last_run_data", SportModeEntity.class);

        ropeSkippingEntity = SpUtils.getShareData("key_last_rope_skipping_data", SportModeEntity.class);
        situpEntity = SpUtils.getShareData("key_last_situp_data", SportModeEntity.class);
        cyclingEntity = SpUtils.getShareData("key_last_cycling_data", SportModeEntity.class);
    }
}
