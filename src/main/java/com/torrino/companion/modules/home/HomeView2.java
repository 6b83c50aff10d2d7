package com.torrino.companion.modules.home;

/**
 * Display states a home view can be switched to; showError carries the text to show.
 */
public interface HomeView2 {
    public void showEmpty();

    public void showContent();

    public void showError(String text);
}
