package com.belrorio.HiwearPlus.function.home.gpt;

/**
 * A question ("last_m2gpt_question") or answer ("last_m2gpt_answer") of the voice assistant that
 * came through the watch, posted on EventBus for the dialogue screen.
 */
public class MasgptBleEvent {
    private final String type;
    private final String content;
    private final long timeStamp;

    public MasgptBleEvent(String type, String content, long timeStamp) {
        this.type = type;
        this.content = content;
        this.timeStamp = timeStamp;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
