package com.brirolor.database.manager.benmanager;

import com.brirolor.database.bean.SleepDataBeanDao;

public class SleepDataBeanManager {
    private final SleepDataBeanDao dao;

    public SleepDataBeanManager(SleepDataBeanDao dao) {
        this.dao = dao;
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /** Deletes the records whose date lies from start to end, both included. */
    public void deleteByDate(String start, String end) {
        dao.queryBuilder().where(SleepDataBeanDao.Properties.Date.between(start, end))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
