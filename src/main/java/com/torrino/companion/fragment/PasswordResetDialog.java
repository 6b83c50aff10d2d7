/*
 * Shows a full-screen, untitled dialog telling the user how to reset the password, built from the
 * msg_gb_reset_password_body format string. When the TechSupport preference holds a number, that
 * number fills the format and becomes a tappable span that starts a phone call. Otherwise a
 * generic phone label from resources fills it. The one button dismisses the dialog, and tapping
 * outside does not.
 */
package com.torrino.companion.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import org.apache.commons.lang3.StringUtils;

/**
 * Provide user with info on how to reset their gb password
 */
public final class PasswordResetDialog extends DialogFragment {
    private final String tag = this.getClass().getSimpleName();
    private Button cancelButton = null;
    private TextView messageText = null;
    public PasswordResetListener listener;

    // Methods which need to be available to other classes which implement this listener.
    public interface PasswordResetListener { }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The requestFeature call below has to run before setContentView, since window features
        // cannot be requested once content is added.
        final Dialog dialog = new Dialog(getActivity());

        // tweak windows properties
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.password_reset_fragment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = .3f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        messageText = (TextView) dialog.findViewById(R.id.password_reset_text);
        String message = null;
        // Read from the private pref preferences; null when the key was never written, which
        // isNotEmpty treats the same as an empty string.
        final String phoneNumber = Merlin.getAppContext().getSharedPreferences("pref",Context.MODE_PRIVATE).getString("TechSupport",null);

        // check the tech support phone number, then set a clickable link to highlight it
        if(StringUtils.isNotEmpty(phoneNumber)) {
            message = String.format(getString(R.string.msg_gb_reset_password_body),phoneNumber);
            final SpannableString spannableString = new SpannableString(message);

            ClickableSpan clickableSpan = new ClickableSpan() {
                public final void onClick(View view) {
                    try {
                        // ACTION_CALL dials at once rather than opening the dialer; any exception
                        // thrown here, such as a refused call permission, is caught, and the tap
                        // then does nothing.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // Needed because the activity is started from the application context,
                        // which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        Merlin.getAppContext().startActivity(intent);
                    } catch(Exception ex) {
                    }
                }
            };

            // The span covers the first place the number appears in the formatted text: if it
            // starts at index 10 and is 12 characters long, characters 10 to 21 become clickable,
            // with linkEnd 22 exclusive.
            final int linkStart = spannableString.toString().indexOf(phoneNumber);
            final int linkEnd = linkStart + phoneNumber.length();
            spannableString.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageText.setText(spannableString);
            // LinkMovementMethod routes taps to the ClickableSpan, without which the span draws
            // but does not respond; the transparent highlight hides the tap flash.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setHighlightColor(Color.TRANSPARENT);
        } else {    // couldn't get tech support phone number, so show the generic phone number label
            messageText.setText(String.format(getString(R.string.msg_gb_reset_password_body), getString(R.string.label_gb_phone_number)));
        }

        cancelButton = (Button) dialog.findViewById(R.id.password_reset_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
