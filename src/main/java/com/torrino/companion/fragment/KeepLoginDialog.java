/*
 * Shows a full-screen, untitled disclaimer asking whether to keep the login session. Either button
 * stores the answer as the KeepLogin boolean in the private pref preferences, then tells listener,
 * then dismisses, so listener must be assigned before a button is tapped. Tapping outside does not
 * close it.
 */
package com.torrino.companion.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torrino.companion.R;

/**
 * Display disclaimer for keeping the login session alive
 */
public final class KeepLoginDialog extends DialogFragment {
    private Button cancelButton = null, acceptButton = null;
    public KeepLoginListener listener;

    // Methods which need to be available to classes which implement this listener.
    public interface KeepLoginListener {
        void onDeclined();
        void onAccepted();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The requestFeature call below has to come before setContentView, since window features
        // cannot be requested once content is added.
        final Dialog dialog = new Dialog(getActivity());

        // tweak window properties
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.keep_login_disclaimer_fragment);
        // The transparent background drops the default window frame, so only the inflated layout
        // draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, the activity behind is dimmed by 0.3, where 0 is no
        // dim and 1 is fully dark.
        lp.dimAmount = .3f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        cancelButton = (Button) dialog.findViewById(R.id.keep_login_disclaimer_cancel_button);
        acceptButton = (Button) dialog.findViewById(R.id.keep_login_disclaimer_accept_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putBoolean("KeepLogin", false);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so onDeclined already reads false.
                editor.apply();
                listener.onDeclined();
                dismiss();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putBoolean("KeepLogin", true);
                editor.apply();
                // Same order as cancel: true is stored first, so onAccepted already reads it.
                listener.onAccepted();
                dismiss();
            }
        });
        return dialog;
    }
}
