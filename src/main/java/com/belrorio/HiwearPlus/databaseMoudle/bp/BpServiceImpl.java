package com.belrorio.HiwearPlus.databaseMoudle.bp;

import com.belrorio.HiwearPlus.ble.bean.DevBloodBean;
import com.belrorio.HiwearPlus.databaseMoudle.HealthDbHelper;

import java.util.List;

/**
 * The watch's blood-pressure readings.
 */
public class BpServiceImpl {
    private static final BpServiceImpl instance = new BpServiceImpl();

    public static BpServiceImpl getInstance() {
        return instance;
    }

    public List<DevBloodBean> listAllData() {
        return HealthDbHelper.query("SELECT date, bp_h, bp_l FROM blood_pressure ORDER BY _id", null,
                c -> new DevBloodBean(c.getString(0), c.getInt(1), c.getInt(2)));
    }

    public void deleteAll() {
        HealthDbHelper.db().delete("blood_pressure", null, null);
    }
}
