/*
 * Lazily builds and caches one manager per entity type, each wrapping the matching DAO from the
 * shared DaoSession, and offers bulk delete helpers on top of them. Every getter needs
 * DaoManager.init to have run first, or DaoManager.getInstance() is null and the call throws
 * NullPointerException. Getters are synchronized on this factory so each manager is built once.
 */
package com.brirolor.database.manager;

import com.brirolor.database.manager.benmanager.DaySleepStatisticsBeanManager;
import com.brirolor.database.manager.benmanager.MasGptDialogueManager;
import com.brirolor.database.manager.benmanager.MasGptTodoManager;
import com.brirolor.database.manager.benmanager.SleepDataBeanManager;

public class DataManagerFactory {
    private static DataManagerFactory mInstance = null;
    private SleepDataBeanManager sleepManager;
    private DaySleepStatisticsBeanManager daySleepStatisticsBeanManager;

    public static DataManagerFactory getInstance() {
        if (mInstance == null) {
            synchronized (DataManagerFactory.class) {
                if (mInstance == null) {
                    mInstance = new DataManagerFactory();
                }
            }
        }
        return mInstance;
    }

    public synchronized SleepDataBeanManager getSleepManager() {
        if (sleepManager == null) {
            // The DAO is fetched only on first call; a manager built before closeConnection keeps
            // its old DAO, and one built after it fails because getDaoSession returns null.
            sleepManager = new SleepDataBeanManager(DaoManager.getInstance().getDaoSession().getSleepDataBeanDao());
        }
        return sleepManager;
    }

    public synchronized DaySleepStatisticsBeanManager getDaySleepStatisticsBeanManager() {
        if (daySleepStatisticsBeanManager == null) {
            daySleepStatisticsBeanManager = new DaySleepStatisticsBeanManager(DaoManager.getInstance().getDaoSession().getDaySleepStatisticsBeanDao());
        }
        return daySleepStatisticsBeanManager;
    }


    private MasGptTodoManager masGptTodoManager;
    public synchronized MasGptTodoManager getMasGptTodoManager() {
        if(masGptTodoManager == null){
           masGptTodoManager =  new MasGptTodoManager(DaoManager.getInstance().getDaoSession().getMasGptTodoBeanDao());
        }
        return masGptTodoManager;
    }

    private MasGptDialogueManager masGptDialogueManager;
    public synchronized MasGptDialogueManager getMasGptDialogueManager() {
        if(masGptDialogueManager == null){
            masGptDialogueManager =  new MasGptDialogueManager(DaoManager.getInstance().getDaoSession().getMasGptDialogueBeanDao());
        }
        return masGptDialogueManager;
    }

    /**
     * Deletes only sleep records, the same as clearDeviceData; statistics, to-do and dialogue data
     * stay.
     */
    public void clearAllData() {
        getSleepManager().deleteAll();
    }

    public void clearDeviceData() {
        getSleepManager().deleteAll();
    }

    public void clearTodayDeviceData(String startTime, String endTime) {
        // The same start and end strings are passed to both managers, sleep records first, then
        // daily statistics.
        getSleepManager().deleteByDate(startTime,endTime);
        getDaySleepStatisticsBeanManager().deleteByDate(startTime,endTime);
    }

}
