package com.belrorio.HiwearPlus.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.view.LoadingDialog;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;

/**
 * The frame of every screen: the page root {@link #view} holds the title bar (tb_title) above the
 * screen's own layout. Order at start: beforeContent (the theme), the layout, onCreateMap, the
 * status bar, init.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected View view;
    protected LoadingDialog dialog;
    private boolean disableStatusBar;

    protected abstract int setLayoutId();

    protected abstract void init();

    /** Runs before the layout is inflated. */
    protected void beforeContent() {
    }

    /** Runs once the layout is set, before init. */
    protected void onCreateMap(@Nullable Bundle savedInstanceState) {
    }

    /** The colour resource of the status bar. */
    public int initColor() {
        return R.color.white;
    }

    public boolean isDisableStatusBar() {
        return disableStatusBar;
    }

    /** True leaves the status bar to the screen, which then lays out beneath it. */
    public void setDisableStatusBar(boolean disableStatusBar) {
        this.disableStatusBar = disableStatusBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        beforeContent();
        super.onCreate(savedInstanceState);
        ActivityCollectorUtils.addActivity(this);
        view = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        LayoutInflater.from(this).inflate(setLayoutId(), view.findViewById(R.id.base_content_fl), true);
        setContentView(view);
        dialog = new LoadingDialog(this);
        onCreateMap(savedInstanceState);
        if (isDisableStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, initColor()));
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ActivityCollectorUtils.removeActivity(this);
        super.onDestroy();
    }

    public void showActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Starts the screen with the int under the extra "value". */
    public void showActivity(Class<?> cls, int value) {
        startActivity(new Intent(this, cls).putExtra("value", value));
    }

    /** Starts the screen with the text under the extra "value". */
    public void showActivity(Class<?> cls, String value) {
        startActivity(new Intent(this, cls).putExtra("value", value));
    }

    /** Opens the in-app web page of url under the title. */
    public void showActivityForWebView(String title, String url) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    public void showActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /** Explains why a permission is asked; each button hands its callback the dialog. */
    public void showPermissionDialog(String message, Consumer<DialogInterface> onCancel, Consumer<DialogInterface> onConfirm) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> onCancel.accept(d))
                .setPositiveButton(android.R.string.ok, (d, which) -> onConfirm.accept(d))
                .show();
    }

    /** Whether the watch is linked; a toast says so when it is not. */
    public boolean isConnect() {
        if (!MBleManager.getInstance().isConnect()) {
            ToastTool.showNormalShort(this, R.string.device_unconnect_text);
            return false;
        }
        return true;
    }

    /** Whether the watch is linked, without a word. */
    public boolean isConnectForNull() {
        return MBleManager.getInstance().isConnect();
    }

    /** Whether no sync with the watch runs; a toast says to wait when one does. */
    public boolean isSync() {
        DataType status = NotifyWriteUtils.getInstance().getDataStatus();
        if (status == DataType.SYNCHRONOUS || status == DataType.SYNCHRONOUS_SPORT) {
            ToastTool.showNormalShort(this, R.string.wait_sync_finish_text);
            return false;
        }
        return true;
    }
}
