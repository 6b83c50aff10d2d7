/*
 * A caller picks one of three display states for the view. Only the error state takes data, which
 * is its message text.
 */
package com.torrino.companion.modules.home;

/**
 * Display states a view is switched to around a sync; showError carries the text to show.
 */
public interface SyncStateView {
    public void showEmpty();

    public void showContent();

    public void showError(String text);
}
