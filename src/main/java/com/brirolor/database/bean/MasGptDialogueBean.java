package com.brirolor.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One line of the assistant's dialogue: type 0 a question, 1 an answer; the id is the time in ms.
 */
@Entity
public class MasGptDialogueBean {
    /**
     * The id is primitive and not autoincrement, so the caller must set a unique id before
     * inserting; an id never set is 0.
     */
    @Id
    private long id;
    private int type;
    private String content;
    /**
     * Boxed so the row can store NULL as well as true and false.
     */
    private Boolean todoRemind;

    public MasGptDialogueBean(long id, int type, String content, Boolean todoRemind) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.todoRemind = todoRemind;
    }

    public MasGptDialogueBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getTodoRemind() {
        return this.todoRemind;
    }

    public void setTodoRemind(Boolean todoRemind) {
        this.todoRemind = todoRemind;
    }
}
