/*
 * Eager singleton holding one SportDataManager, so every caller of getSportDataManager shares the
 * same instance.
 */
package com.brirolor.sportmodule.database.manager;

/**
 * Hands out the sport module's data managers.
 */
public class SportDataManagerFactory {
    private static final SportDataManagerFactory instance = new SportDataManagerFactory();
    private final SportDataManager sportDataManager = new SportDataManager();

    public static SportDataManagerFactory getInstance() {
        return instance;
    }

    public SportDataManager getSportDataManager() {
        return sportDataManager;
    }
}
