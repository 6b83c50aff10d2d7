package com.torrino.companion.api;

/**
 * Outcome hooks for a server request, called on the main thread: onCancelled just before the
 * result of a 200; onFailure with the result (the parsed body, or a ServerMessage on a 500);
 * onSuccess with an error text; onComplete when the session is gone (a 401 that a token refresh
 * did not cure, or an expired certificate).
 */
public interface ResultCallback<T> {
    void onCancelled();

    void onFailure(T result);

    void onSuccess(String message);

    void onComplete();
}
