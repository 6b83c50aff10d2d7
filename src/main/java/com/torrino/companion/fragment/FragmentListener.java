package com.torrino.companion.fragment;

/**
 * Main things that fragment needs to worry about
 */
public interface FragmentListener {
    /**
     * Callbacks a host implements; BaseFragment offers final methods with several of these names.
     */
    void notifyActivity();
    void showToast(String message);
    void onRetry();
    void showErrorDialog(String message);
    void onDismiss();
}
