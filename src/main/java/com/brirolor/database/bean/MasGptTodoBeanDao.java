/*
 * Maps MasGptTodoBean to the MAS_GPT_TODO_BEAN table for greenDAO's AbstractDao, which calls these
 * overrides when it writes and reads rows. Properties gives each column's index, type, field name,
 * key flag and column name. The bind methods fill parameters 1 to 4 in that same order, and
 * readEntity reads cursor columns from offset in that order, so all three must stay aligned. The
 * _id column is always bound, because the bean's key is a primitive long.
 */
package com.brirolor.database.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAS_GPT_TODO_BEAN", in the form greenDAO's generator gives.
 */
public class MasGptTodoBeanDao extends AbstractDao<MasGptTodoBean, Long> {

    public static final String TABLENAME = "MAS_GPT_TODO_BEAN";

    public static class Properties {
        /**
         * Index 0 marks the primary key. Its column is "_id", while each other column takes its
         * field name in upper case.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Answer = new Property(2, String.class, "answer", false, "ANSWER");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
    }

    public MasGptTodoBeanDao(DaoConfig config) {
        super(config);
    }

    public MasGptTodoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has no AUTOINCREMENT, so the id that the bean carries is written as the row key. A
        // NULL TEXT column reads back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_GPT_TODO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"QUESTION\" TEXT," +
                "\"ANSWER\" TEXT," +
                "\"TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_GPT_TODO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasGptTodoBean entity) {
        // Clearing first matters because a null string is skipped, not bound. It then goes in as
        // SQL NULL instead of a value left over from the previous entity on a reused statement.
        stmt.clearBindings();
        // The id is bound unconditionally, so an insert stores the bean's own id (0 for a new
        // bean) instead of letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasGptTodoBean entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform statement
        // type, so a change to one must be made to both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasGptTodoBean readEntity(Cursor cursor, int offset) {
        MasGptTodoBean entity = new MasGptTodoBean( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answer
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasGptTodoBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MasGptTodoBean entity, long rowId) {
        // Copies the row id that SQLite reports back into the bean, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasGptTodoBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasGptTodoBean entity) {
        // Throws for every entity, so nothing may ask this DAO whether a bean has a key. A
        // primitive key cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
