// Stand-in for the maker's library com.ys.module: a confirm dialog with cancel and OK buttons.
package com.ys.module.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class ConfigDialogUtils {

    public interface RightCallBack {
        // rightViewId is the id of the clicked OK button.
        void rightBtn(int rightViewId);
    }

    private final Context context;
    private int titleRes;
    private int contentRes;
    private RightCallBack rightCallBack;

    public ConfigDialogUtils(Context context) {
        this.context = context;
    }

    public ConfigDialogUtils builder() {
        return this;
    }

    public ConfigDialogUtils setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public ConfigDialogUtils setContent(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public ConfigDialogUtils setRightBack(RightCallBack rightCallBack) {
        this.rightCallBack = rightCallBack;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(contentRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rightCallBack.rightBtn(android.R.id.button1))
                .show();
    }
}
