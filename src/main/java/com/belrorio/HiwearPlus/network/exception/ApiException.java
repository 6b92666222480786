package com.belrorio.HiwearPlus.network.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the server's code and message, "1002" when the server could not be reached.
 */
public class ApiException extends Exception {
    public static final String NETWORK_ERROR = "1002";
    public static final String UNKNOWN = "1000";
    /** The server's code for a missing or expired login token. */
    public static final String NO_LOGIN = "401";

    private final String code;
    private final String displayMessage;

    public ApiException(String code, String displayMessage) {
        super(code + " " + displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public static ApiException from(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            return new ApiException(String.valueOf(((HttpException) throwable).code()), throwable.getMessage());
        }
        return new ApiException(throwable instanceof IOException ? NETWORK_ERROR : UNKNOWN, String.valueOf(throwable.getMessage()));
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
