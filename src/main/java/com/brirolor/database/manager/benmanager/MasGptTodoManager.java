package com.brirolor.database.manager.benmanager;

import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.bean.MasGptTodoBeanDao;

import java.util.List;

public class MasGptTodoManager {
    private final MasGptTodoBeanDao dao;

    public MasGptTodoManager(MasGptTodoBeanDao dao) {
        this.dao = dao;
    }

    /** Inserts the to-do, or replaces the one with the same id. */
    public void save(MasGptTodoBean bean) {
        dao.insertOrReplace(bean);
    }

    public List<MasGptTodoBean> queryAll() {
        return dao.loadAll();
    }

    /** The to-do with the id, or null. */
    public MasGptTodoBean query(long id) {
        return dao.load(id);
    }

    public void delete(MasGptTodoBean bean) {
        dao.delete(bean);
    }

    public void deleteAll() {
        dao.deleteAll();
    }
}
