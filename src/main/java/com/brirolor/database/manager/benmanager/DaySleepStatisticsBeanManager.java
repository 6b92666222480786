/*
 * Deletes DaySleepStatisticsBean rows through the given DAO, either all of them or those in a date
 * range.
 */
package com.brirolor.database.manager.benmanager;

import com.brirolor.database.bean.DaySleepStatisticsBeanDao;

public class DaySleepStatisticsBeanManager {
    private final DaySleepStatisticsBeanDao dao;

    public DaySleepStatisticsBeanManager(DaySleepStatisticsBeanDao dao) {
        this.dao = dao;
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /** Deletes the records whose date lies from start to end, both included. */
    public void deleteByDate(String start, String end) {
        // Dates compare as text, so they need one shared zero-padded format.
        dao.queryBuilder().where(DaySleepStatisticsBeanDao.Properties.Date.between(start, end))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses the DAO's cache, and clearing the cache keeps deleted beans
        // from being returned later.
        dao.detachAll();
    }
}
