package com.brirolor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.bean.MasGptTodoBean;
import com.brirolor.database.dao.MyOpenHelper;
import com.brirolor.database.manager.DaoManager;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.database.manager.benmanager.MasGptDialogueManager;
import com.brirolor.database.manager.benmanager.MasGptTodoManager;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantStoreTest {

    private static MasGptDialogueBean dialogue(long id, int type, String content) {
        MasGptDialogueBean bean = new MasGptDialogueBean();
        bean.setId(id);
        bean.setType(type);
        bean.setContent(content);
        // Starting at true lets the later update to false be seen.
        bean.setTodoRemind(true);
        return bean;
    }

    @Test
    public void dialogueAndTodosComeBackByTheCallersQueriesAndGoWhenDeleted() {
        DaoManager.init(RuntimeEnvironment.getApplication());
        MasGptDialogueManager dialogues = DataManagerFactory.getInstance().getMasGptDialogueManager();
        MasGptTodoManager todos = DataManagerFactory.getInstance().getMasGptTodoManager();

        // Nothing is stored yet, so the lookup for type 0 gives null rather than throwing.
        assertNull(dialogues.getLastMasGptDialogueBean(0));
        dialogues.save(dialogue(1000, 0, "first question"));
        dialogues.save(dialogue(2000, 1, "an answer"));
        dialogues.save(dialogue(3000, 0, "second question"));
        // Of the two type-0 rows, the one with id 3000 is returned.
        assertEquals("second question", dialogues.getLastMasGptDialogueBean(0).getContent());
        MasGptDialogueBean answer = dialogues.getLastMasGptDialogueBean(1);
        assertEquals(2000, answer.getId());
        answer.setTodoRemind(false);
        dialogues.update(answer);
        // Clearing greenDAO's identity scope makes the next query build new objects from the
        // stored rows rather than handing back the cached instance, so the check below proves the
        // update reached the database.
        DaoManager.getInstance().getDaoSession().clear();
        // Boolean.FALSE is used because the getter returns a boxed Boolean.
        assertEquals(Boolean.FALSE, dialogues.getLastMasGptDialogueBean(1).getTodoRemind());
        assertEquals(3, dialogues.queryAll().size());

        MasGptTodoBean todo = new MasGptTodoBean();
        todo.setId(2000);
        todo.setQuestion("first question");
        todo.setAnswer("an answer");
        todo.setTime("2026/12/16 18:30");
        todos.save(todo);
        DaoManager.getInstance().getDaoSession().clear();
        MasGptTodoBean read = todos.query(2000);
        assertEquals("an answer", read.getAnswer());
        assertEquals("2026/12/16 18:30", read.getTime());
        assertEquals(1, todos.queryAll().size());

        todos.delete(read);
        // Looking up a deleted id gives null.
        assertNull(todos.query(2000));
        assertTrue(todos.queryAll().isEmpty());
        dialogues.deleteAll();
        assertTrue(dialogues.queryAll().isEmpty());
    }

    @Test
    public void upgradeKeepsTheRowsOfTheListedTables() {
        // A null path creates an in-memory database that is separate from the DaoManager one.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The old table has no TIME column.
        db.execSQL("CREATE TABLE \"MAS_GPT_TODO_BEAN\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"QUESTION\" TEXT)");
        db.execSQL("INSERT INTO \"MAS_GPT_TODO_BEAN\" VALUES (7, 'kept')");

        // The raw database is wrapped in greenDAO's StandardDatabase to match what onUpgrade
        // takes.
        new MyOpenHelper(RuntimeEnvironment.getApplication(), "upgrade_db").onUpgrade(new StandardDatabase(db), 1, 2);

        Cursor todo = db.rawQuery("SELECT _id, QUESTION, TIME FROM MAS_GPT_TODO_BEAN", null);
        assertTrue(todo.moveToFirst());
        assertEquals(7, todo.getLong(0));
        assertEquals("kept", todo.getString(1));
        // The migrated row has the added TIME column set to null.
        assertTrue(todo.isNull(2));
        todo.close();
        Cursor dialogue = db.rawQuery("SELECT COUNT(*) FROM MAS_GPT_DIALOGUE_BEAN", null);
        assertTrue(dialogue.moveToFirst());
        // The dialogue table exists after the upgrade but holds no rows.
        assertEquals(0, dialogue.getInt(0));
        dialogue.close();
    }
}
