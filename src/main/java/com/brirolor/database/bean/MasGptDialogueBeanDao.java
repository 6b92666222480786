package com.brirolor.database.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAS_GPT_DIALOGUE_BEAN", in the form greenDAO's generator gives.
 */
public class MasGptDialogueBeanDao extends AbstractDao<MasGptDialogueBean, Long> {

    public static final String TABLENAME = "MAS_GPT_DIALOGUE_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property TodoRemind = new Property(3, Boolean.class, "todoRemind", false, "TODO_REMIND");
    }

    public MasGptDialogueBeanDao(DaoConfig config) {
        super(config);
    }

    public MasGptDialogueBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id and TYPE are NOT NULL to match their primitive fields; a second row with an id that
        // is already stored breaks the primary key on a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"MAS_GPT_DIALOGUE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"CONTENT\" TEXT," +
                "\"TODO_REMIND\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAS_GPT_DIALOGUE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MasGptDialogueBean entity) {
        stmt.clearBindings();
        // The id is bound as given, even 0, so SQLite never picks the key; the row key is whatever
        // the caller set.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        Boolean todoRemind = entity.getTodoRemind();
        if (todoRemind != null) {
            // Booleans are stored as 1 or 0; a null flag stays unbound and so is stored as NULL.
            stmt.bindLong(4, todoRemind ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MasGptDialogueBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        Boolean todoRemind = entity.getTodoRemind();
        if (todoRemind != null) {
            stmt.bindLong(4, todoRemind ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MasGptDialogueBean readEntity(Cursor cursor, int offset) {
        MasGptDialogueBean entity = new MasGptDialogueBean( //
                cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // todoRemind
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MasGptDialogueBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTodoRemind(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MasGptDialogueBean entity, long rowId) {
        // The id was bound explicitly, so for an INTEGER PRIMARY KEY rowId equals it: 42 goes in
        // and 42 comes back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MasGptDialogueBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MasGptDialogueBean entity) {
        // A primitive id has no not-inserted-yet state to test, so any base-class call that needs
        // hasKey throws for this entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
