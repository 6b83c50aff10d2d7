/*
 * Shows a full-screen, untitled dialog with the password rules from the password_rules_fragment
 * layout, closed by its close button since taps outside are ignored.
 */
package com.torrino.companion.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torrino.companion.R;

/**
 * Shows the password rules to the user
 */
public final class PasswordRulesDialog extends DialogFragment {
    private Button closeButton = null;
    private TextView rulesText = null;
    public PasswordRulesListener listener;

    // Methods which need to be available to other classes which need to implement this listener.
    public interface PasswordRulesListener { }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The requestFeature call below has to run before setContentView, since window features
        // cannot be changed once content is set.
        final Dialog dialog = new Dialog(getActivity());

        // tweak window properties
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.password_rules_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only touches outside are blocked; setCancelable is not called, so the Back key still
        // cancels the dialog as usual.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, the screen behind is dimmed by 0.3 on a scale where 0
        // is none and 1 is black.
        lp.dimAmount = .3f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        rulesText = (TextView) dialog.findViewById(R.id.password_rules_text);
        closeButton = (Button) dialog.findViewById(R.id.password_rules_cancel_button);

        // dismiss removes the DialogFragment together with its dialog, rather than only hiding the
        // Dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }
}
