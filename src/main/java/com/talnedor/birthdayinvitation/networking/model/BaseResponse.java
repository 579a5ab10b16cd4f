/*
 * Holds the status fields shared by server replies (a numeric code, a message and a cause), which
 * other response types extend, and lets callers recognise an expired-token reply by comparing the
 * message text.
 */
package com.talnedor.birthdayinvitation.networking.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private final String tokenConst = "Token Expired.";
    private String cause;
    private Integer code;
    private String message;

    public String getCause() {
        return this.cause;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Lowercases both sides with the default locale before comparing, so "token expired." also
     * matches; a null message returns false instead of throwing.
     */
    public boolean isTokenExpire() {
        return this.message != null && "Token Expired.".toLowerCase().equals(this.message.toLowerCase());
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
