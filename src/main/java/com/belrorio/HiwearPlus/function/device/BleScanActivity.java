/*
 * Scanning starts in init with this screen as the scan listener. Each new address appends a
 * peripheral and a name/address row at the same position, so a tap maps straight back to its
 * peripheral. A tap stops the scan, remembers the peripheral in chosen and asks MBleManager to
 * connect by address. Link failures only change the state text. Completion waits for the bind
 * event on EventBus, and onDestroy undoes both registrations made in init.
 */
package com.belrorio.HiwearPlus.function.device;

import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.listener.BleScanListener;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.welie.blessed.BluetoothPeripheral;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a watch: lists the watches found by name and address, and links to the one tapped. Once the
 * watch has acked the bind (which the link's sync sends), it is kept as the bound watch, the app
 * hears "bandle_success" and the screen closes.
 */
public class BleScanActivity extends BaseActivity implements BleScanListener, BleStateListener {
    /**
     * Parallel to rows: index i of one is index i of the other, and both only grow.
     */
    private final List<BluetoothPeripheral> watches = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private TextView stateTv;
    private BluetoothPeripheral chosen;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ble_scan;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.scan_device_text));
        titleBar.setLeftImage(R.mipmap.icon_back);
        stateTv = findViewById(R.id.ble_scan_state_tv);
        ListView listView = findViewById(R.id.ble_scan_lv);
        // SimpleAdapter puts each row's "name" and "address" entries into the two text views of
        // the item.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "address"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> connect(watches.get(position)));
        EventBus.getDefault().register(this);
        MBleManager.getInstance().addConnectStateListener(this);
        MBleManager.getInstance().startScan(this);
    }

    private void connect(BluetoothPeripheral watch) {
        // Set before connecting, so a bind event is acted on only once a watch has been tapped; a
        // second tap replaces it.
        chosen = watch;
        MBleManager.getInstance().stopScan();
        stateTv.setText(R.string.connectting_text);
        MBleManager.getInstance().connect(watch.getAddress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Other string events on the bus are ignored, as is a bind event that arrives before any
        // tap.
        if ("event_device_bind_success".equals(event) && chosen != null) {
            SharePreferenceDevice.saveShareDevice(this, new DeviceBean(chosen.getAddress(), chosen.getName(), true));
            SpUtils.saveData("key_device_name", chosen.getName());
            sendBroadcast(new Intent("com.belrorio.HiwearPlus.bandle_success"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MBleManager.getInstance().removeConnectStateListener(this);
        // connect() has already stopped the scan, so it is stopped here only when no watch was
        // tapped.
        if (chosen == null) {
            MBleManager.getInstance().stopScan();
        }
        super.onDestroy();
    }

    @Override
    public void onScanStart() {
        stateTv.setText(R.string.scan_device_searching);
    }

    @Override
    public void onDiscoverDevice(BluetoothPeripheral peripheral, ScanResult result) {
        // A scan reports the same watch many times; this linear check on the address keeps one row
        // per watch.
        for (BluetoothPeripheral watch : watches) {
            if (watch.getAddress().equals(peripheral.getAddress())) {
                return;
            }
        }
        watches.add(peripheral);
        Map<String, String> row = new HashMap<>();
        row.put("name", peripheral.getName());
        row.put("address", peripheral.getAddress());
        rows.add(row);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void onScanFail() {
        stateTv.setText(R.string.connect_fail_text);
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnectSuccess() {
    }

    @Override
    public void onConnectFail(String mac) {
        // Only the text changes; chosen is kept, so a later bind event still saves that watch.
        stateTv.setText(R.string.connect_fail_text);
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
}
