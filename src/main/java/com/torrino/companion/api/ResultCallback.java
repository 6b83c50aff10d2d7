package com.torrino.companion.api;

/**
 * Outcome hooks for a server request; onResult receives a T.
 */
public interface ResultCallback<T> {
    void onStart();

    void onResult(T result);

    void onError(String message);

    void onFailure();
}
