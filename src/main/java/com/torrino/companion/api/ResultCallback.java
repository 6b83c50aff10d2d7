package com.torrino.companion.api;

/**
 * Outcome hooks for a server request, called on the main thread: onStart just before the result
 * of a 200; onResult with the result (the parsed body, or a ServerMessage on a 500); onError with
 * an error text; onFailure when the session is gone (a 401 that a token refresh did not cure, or
 * an expired certificate).
 */
public interface ResultCallback<T> {
    void onStart();

    void onResult(T result);

    void onError(String message);

    void onFailure();
}
