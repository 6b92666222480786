package com.belrorio.HiwearPlus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TimePicker;

import com.belrorio.HiwearPlus.ble.utils.DateShowUtils;

import java.util.List;

/**
 * Chooser dialogs that report the choice as a Message to the caller's Handler.
 */
public class ChooserUtils {

    /**
     * A list with one choice, preselecting the item equal to current. A tap sends
     * Message{what, obj = Integer index of the item} and closes the dialog.
     */
    public static void showSingleDialog(Context context, String title, int what, Handler handler, String current, List<String> items) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), items.indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage(what, which));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A time picker set to initial, with an am/pm clock when is12Hour. OK sends
     * Message{what, obj = TimeSelectBean} with the hour in 0-23.
     */
    public static void showDialog(Context context, String title, int what, Handler handler, TimeSelectBean initial, boolean is12Hour) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(!is12Hour);
        picker.setHour(initial.getHour());
        picker.setMinute(initial.getMinutes());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int hour = picker.getHour();
                    int amPm = is12Hour && hour >= 12 ? 1 : 0;
                    handler.sendMessage(handler.obtainMessage(what, new TimeSelectBean(amPm, hour, picker.getMinute())));
                })
                .show();
    }

    /**
     * The days of the week, Monday first, ticked as the mask repeat holds them (bit 0 Monday). OK
     * sends Message{what, obj = Integer mask of the ticked days}.
     */
    public static void showDaysDialog(Context context, String title, int what, Handler handler, int repeat) {
        boolean[] ticked = new boolean[7];
        for (int i = 0; i < 7; i++) {
            ticked[i] = (repeat >> i & 1) == 1;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(DateShowUtils.weekDays(), ticked, (dialog, which, isChecked) -> ticked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int mask = 0;
                    for (int i = 0; i < 7; i++) {
                        mask |= ticked[i] ? 1 << i : 0;
                    }
                    handler.sendMessage(handler.obtainMessage(what, mask));
                })
                .show();
    }
}
