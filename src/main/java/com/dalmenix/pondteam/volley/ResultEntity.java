package com.dalmenix.pondteam.volley;

/**
 * The result of one request as the screens receive it: the server code (0 = success), its message,
 * the parsed data, and the labels the presenter writes on before notifying its observers.
 * The event type is stored as given, so observers can compare it with == against the presenter's
 * constant.
 */
public class ResultEntity {

    private int code;
    private String msg;
    private Object data;
    /** Which request this is (the presenter's constant for it). */
    private String eventType;
    /** The outcome the presenter reports: its "success" or "error" tag. */
    private String eventTag;

    public ResultEntity(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    /** Any code other than 0 is a failure. */
    public boolean hasError() {
        return code != 0;
    }
}
