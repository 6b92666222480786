/*
 * Gives each session its own copy of every DAO config, builds the four DAOs on those copies and
 * registers them by entity class. The per-session identity scopes live in the copied configs, and
 * clear empties them all at once. The getters hand out the DAOs for querying.
 */
package com.brirolor.database.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig daySleepStatisticsBeanDaoConfig;
    private final DaoConfig masGptDialogueBeanDaoConfig;
    private final DaoConfig masGptTodoBeanDaoConfig;
    private final DaoConfig sleepDataBeanDaoConfig;

    private final DaySleepStatisticsBeanDao daySleepStatisticsBeanDao;
    private final MasGptDialogueBeanDao masGptDialogueBeanDao;
    private final MasGptTodoBeanDao masGptTodoBeanDao;
    private final SleepDataBeanDao sleepDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays apart from other sessions
        // built from the same map. get returns null for a DAO class that DaoMaster did not
        // register, so every DAO built here must be registered there.
        daySleepStatisticsBeanDaoConfig = daoConfigMap.get(DaySleepStatisticsBeanDao.class).clone();
        daySleepStatisticsBeanDaoConfig.initIdentityScope(type);

        masGptDialogueBeanDaoConfig = daoConfigMap.get(MasGptDialogueBeanDao.class).clone();
        masGptDialogueBeanDaoConfig.initIdentityScope(type);

        masGptTodoBeanDaoConfig = daoConfigMap.get(MasGptTodoBeanDao.class).clone();
        masGptTodoBeanDaoConfig.initIdentityScope(type);

        sleepDataBeanDaoConfig = daoConfigMap.get(SleepDataBeanDao.class).clone();
        sleepDataBeanDaoConfig.initIdentityScope(type);

        daySleepStatisticsBeanDao = new DaySleepStatisticsBeanDao(daySleepStatisticsBeanDaoConfig, this);
        masGptDialogueBeanDao = new MasGptDialogueBeanDao(masGptDialogueBeanDaoConfig, this);
        masGptTodoBeanDao = new MasGptTodoBeanDao(masGptTodoBeanDaoConfig, this);
        sleepDataBeanDao = new SleepDataBeanDao(sleepDataBeanDaoConfig, this);

        // Registering by entity class lets the session's generic insert, update, delete and load
        // calls find the right DAO from the object passed in.
        registerDao(DaySleepStatisticsBean.class, daySleepStatisticsBeanDao);
        registerDao(MasGptDialogueBean.class, masGptDialogueBeanDao);
        registerDao(MasGptTodoBean.class, masGptTodoBeanDao);
        registerDao(SleepDataBean.class, sleepDataBeanDao);
    }

    public void clear() {
        // After this, loads read fresh rows instead of returning objects cached earlier in the
        // session.
        daySleepStatisticsBeanDaoConfig.clearIdentityScope();
        masGptDialogueBeanDaoConfig.clearIdentityScope();
        masGptTodoBeanDaoConfig.clearIdentityScope();
        sleepDataBeanDaoConfig.clearIdentityScope();
    }

    public DaySleepStatisticsBeanDao getDaySleepStatisticsBeanDao() {
        return daySleepStatisticsBeanDao;
    }

    public MasGptDialogueBeanDao getMasGptDialogueBeanDao() {
        return masGptDialogueBeanDao;
    }

    public MasGptTodoBeanDao getMasGptTodoBeanDao() {
        return masGptTodoBeanDao;
    }

    public SleepDataBeanDao getSleepDataBeanDao() {
        return sleepDataBeanDao;
    }

}
