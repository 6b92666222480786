/*
 * Holds one stored to-do as greenDAO maps it: a primitive long key plus three text fields, read
 * and written through these getters and setters by MasGptTodoBeanDao.
 */
package com.brirolor.database.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A to-do made from an answer of the assistant; time is "yyyy/MM/dd HH:mm".
 */
@Entity
public class MasGptTodoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The key is a primitive long, so it is never null. A bean made with the no-argument
     * constructor carries 0, and the DAO writes the row id back through setId after an insert.
     */
    @Id
    private long id;
    private String question;
    private String answer;
    private String time;

    public MasGptTodoBean(long id, String question, String answer, String time) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.time = time;
    }

    public MasGptTodoBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
