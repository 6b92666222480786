package com.belrorio.HiwearPlus.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.appstatus.AppStatusHelper;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.utils.AppUpdateUtils;

/**
 * The main screen's base: it shows activity_main without the title bar, links again to the bound
 * watch at start and whenever the app comes to the foreground, and registers the screen for the
 * link's state and, when it takes them, the watch's callbacks.
 */
public abstract class BaseReconnectBlueActivity extends BaseActivity implements BleStateListener, AppStatusHelper.AppStatusListener {
    /** Whether the app is in the foreground, where the watch's live data and controls are used. */
    public static boolean isNeedSync;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected AppUpdateUtils appUpdateUtils;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateMap(@Nullable Bundle savedInstanceState) {
        super.onCreateMap(savedInstanceState);
        findViewById(R.id.tb_title).setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        isNeedSync = true;
        MBleManager.getInstance().addConnectStateListener(this);
        if (this instanceof BleInfoCallback) {
            BleDataUtils.addCallBack((BleInfoCallback) this);
        }
        reconnect();
    }

    @Override
    public void onAppStatusChange(boolean appHasForeground) {
        statusChange(appHasForeground);
    }

    protected void statusChange(boolean appHasForeground) {
        isNeedSync = appHasForeground;
        if (appHasForeground) {
            reconnect();
        }
    }

    /** Links to the bound watch when it is not linked. */
    private void reconnect() {
        DeviceBean bean = SharePreferenceDevice.readShareDevice(this);
        MBleManager manager = MBleManager.getInstance();
        if (bean != null && bean.isBandle() && !manager.isConnect() && !manager.isConnecting()) {
            manager.setReconnect(true);
            manager.connect(bean.getmMac());
        }
    }

    /** The prompt that ends the watch's search for the phone. */
    protected void showFindPhone() {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFail(String mac) {
    }

    @Override
    public void onNotifySuccess(String uuid) {
    }

    @Override
    public void onNotifyFail(String uuid) {
    }

    @Override
    public void onDisConnected(String mac) {
    }

    @Override
    protected void onDestroy() {
        MBleManager.getInstance().removeConnectStateListener(this);
        if (this instanceof BleInfoCallback) {
            BleDataUtils.removeCallBack((BleInfoCallback) this);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
