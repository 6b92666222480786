package com.belrorio.HiwearPlus.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the voice assistant's dialogue list: item type 0 is a question, 1 an answer.
 * todoRemind null hides the answer's to-do button, TRUE offers "add", FALSE "cancel"; id is the
 * stored answer's id (0 while it streams).
 */
public class M2GptBean implements MultiItemEntity {
    private final int itemType;
    private String content;
    private Boolean todoRemind;
    private boolean share;
    private long id;

    public M2GptBean(int itemType, String content) {
        this.itemType = itemType;
        this.content = content;
    }

    public M2GptBean(int itemType, String content, Boolean todoRemind, boolean share, long id) {
        this(itemType, content);
        this.todoRemind = todoRemind;
        this.share = share;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean isTodoRemind() {
        return todoRemind;
    }

    public void setTodoRemind(boolean todoRemind) {
        this.todoRemind = todoRemind;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
