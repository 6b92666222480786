/*
 * Checks that picking a unit on SetUnitActivity stores it and tells both kinds of observer. One is
 * a UnitChangeHelper listener that records "unit" and the other is an EventBus subscriber that
 * records the event's isMetric flag, so heard shows the order in which they fire. With the watch
 * linked, the choice goes to the watch and comes back from its settings; without the watch, it is
 * stored straight away. setUp registers both observers on their singletons and tearDown removes
 * them, so later tests add nothing to this instance's list.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import static com.belrorio.HiwearPlus.function.device.LinkedWatch.run;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.event.UnitChangeEvent;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class SetUnitActivityTest {
    /**
     * Holds one entry per notice, in arrival order; each test starts with an empty list because
     * JUnit makes a new instance for every test method.
     */
    private final List<Object> heard = new ArrayList<>();
    private final UnitChangeHelper.UnitChangeListener listener = () -> heard.add("unit");

    @Subscribe
    public void onUnit(UnitChangeEvent event) {
        heard.add(event.isMetric());
    }

    @Before
    public void setUp() {
        UnitChangeHelper.getInstance().registerListener(listener);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        UnitChangeHelper.getInstance().unRegisterListener(listener);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void imperialIsWrittenToTheWatchThenKeptAndTold() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // what MainActivity does once the watch's UART notifies
        MBleManager.getInstance().addConnectStateListener(new BleStateListener() {
            public void onStartConnect() { }
            public void onConnectSuccess() { }
            public void onConnectFail(String mac) { }
            public void onNotifySuccess(String uuid) {
                NotifyWriteUtils.getInstance().restAll();
            }
            public void onNotifyFail(String uuid) { }
            public void onDisConnected(String mac) { }
        });
        MBleManager.getInstance().connect(Watch.get().getAddress());
        run(3000);
        SetUnitActivity activity = Robolectric.buildActivity(SetUnitActivity.class).setup().get();

        activity.findViewById(R.id.set_unit_imperial_rb).performClick();
        run(500);
        // The default of 1 differs from the expected 2, so this passes only if the imperial choice
        // was really stored.
        assertEquals(2, SpUtils.getData("key_device_unit", 1));
        assertEquals(List.of("unit", false), heard);

        // the watch holds it: its settings bring it back
        SpUtils.saveData("key_device_unit", 1);
        // The stored value was overwritten with 1 just before, so reading 2 afterwards proves it
        // came back in the watch's settings reply, not from the earlier write.
        NotifyWriteUtils.getInstance().write(GeneralUtils.requsetSettingInfo());
        run(500);
        assertEquals(2, SpUtils.getData("key_device_unit", 1));
    }

    @Test
    public void withoutTheWatchTheUnitIsKeptAtOnce() {
        MBleManager.getInstance().setReconnect(false);
        MBleManager.getInstance().disconnect();
        // Storing 2 first and reading with a default of 2 means the expected 1 can only come from
        // the metric click; no run is needed because the value is kept at once.
        SpUtils.saveData("key_device_unit", 2);
        SetUnitActivity activity = Robolectric.buildActivity(SetUnitActivity.class).setup().get();
        activity.findViewById(R.id.set_unit_metric_rb).performClick();
        assertEquals(1, SpUtils.getData("key_device_unit", 2));
        assertEquals(List.of("unit", true), heard);
    }
}
