package com.seltanex.timehut.network;

import com.seltanex.timehut.repository.server.model.ServerError;

/**
 * Result of a server request, delivered on the main thread. code is the HTTP status (0 when no
 * reply came); error is the parsed error body, or null when there is none (e.g. no network).
 */
public abstract class THDataCallback<T> {
    public abstract void dataLoadSuccess(int code, T data);

    public abstract void dataLoadFail(int code, ServerError error);
}
