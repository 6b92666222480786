/*
 * Wraps MasGptDialogueBeanDao to store, update, list and clear dialogue entries, and to find the
 * newest entry of a type.
 */
package com.brirolor.database.manager.benmanager;

import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptDialogueBeanDao;

import java.util.List;

public class MasGptDialogueManager {
    private final MasGptDialogueBeanDao dao;

    public MasGptDialogueManager(MasGptDialogueBeanDao dao) {
        this.dao = dao;
    }

    /** Inserts the entry, or replaces the one with the same id. */
    public void save(MasGptDialogueBean bean) {
        dao.insertOrReplace(bean);
    }

    /**
     * Matches the row by the bean's key, so the bean must already be stored.
     */
    public void update(MasGptDialogueBean bean) {
        dao.update(bean);
    }

    public List<MasGptDialogueBean> queryAll() {
        return dao.loadAll();
    }

    /** The newest entry of the type (0 question, 1 answer), or null. */
    public MasGptDialogueBean getLastMasGptDialogueBean(int type) {
        // Newest means the highest id: rows are sorted by id, descending, and only the first is
        // fetched, so this relies on ids growing with each insert.
        List<MasGptDialogueBean> list = dao.queryBuilder()
                .where(MasGptDialogueBeanDao.Properties.Type.eq(type))
                .orderDesc(MasGptDialogueBeanDao.Properties.Id)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteAll() {
        dao.deleteAll();
    }
}
