package com.belrorio.HiwearPlus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TimePicker;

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
}
