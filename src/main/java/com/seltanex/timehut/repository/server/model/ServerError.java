package com.seltanex.timehut.repository.server.model;

/**
 * The JSON body of a failed reply, e.g. {"code":1082,"error":"Wrong verification code"}. code is
 * the server's own error code, not the HTTP status; error is the text shown to the user.
 */
public class ServerError {
    public int code;
    public String error;

    @Override
    public String toString() {
        return code + ":" + error;
    }
}
