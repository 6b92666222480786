package com.belrorio.HiwearPlus.network.bean;

/**
 * The server's answer to every call: code "200" with the data, or another code with a message.
 */
public class BaseResponse<T> {
    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
