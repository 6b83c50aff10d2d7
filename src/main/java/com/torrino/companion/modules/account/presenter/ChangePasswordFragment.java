/*
 * Screen that lets the signed-in user change their password. onViewCreated looks up the form's
 * views, hides the activity's account radio group, retitles the action bar and builds a
 * PasswordChangeController with this fragment as its view. Pressing save hides the keyboard,
 * disables the button and hands the three typed strings to the controller, which later calls back
 * into the show methods and setSaveEnabled; the button stays disabled until one of those callbacks
 * turns it back on. Most errors appear in the inline error section, while an invalid new password
 * and a lockout appear in a dialog. Views are bound only in onViewCreated, so no
 * PasswordChangeView method may be called before it has run.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.PasswordResetDialog;
import com.torrino.companion.fragment.PasswordRulesDialog;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a change password view.
 */
public final class ChangePasswordFragment extends BaseFragment implements PasswordChangeView
{
    private final String tag = getClass().getSimpleName();

    /**
     * Taken from the inflated view in onViewCreated; used for string lookups and passed along with
     * each change request.
     */
    Context context;

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    PasswordChanger presenter;

    private TextView title, errorText, forgotLoginView, ruleText;

    private LinearLayout formLayout, errorSection;

    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    private Button saveButton;

    /**
     * The radio group to be hidden when account settings is displayed.
     */
    private RadioGroup radioGroup = null;

    /**
     * Sets the save button state.
     *
     * @param enabled - set to true to enable the button.
     */
    @Override
    public void setSaveEnabled(boolean enabled)
    {
        // Called with false just before each submit and with true by the controller's error
        // callbacks, so the user can retry after a rejected attempt.
        saveButton.setEnabled(enabled);
    }

    /**
     * Inflates the change password layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.account_profile_change_pw_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action-bar up button: the keyboard is hidden first so it does not stay open over the
        // previous screen, then this fragment is popped; returning true marks the event as
        // handled.
        if (item.getItemId() == android.R.id.home)
        {
            KeyboardUtils.hideKeyboard(getActivity());
            getFragmentManager().popBackStack();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Required for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
        context = view.getContext();

        // The title and radio group live in the host activity's layout, not in this fragment's
        // view, so the activity must contain both ids.
        title = getActivity().findViewById(R.id.action_bar_title);
        radioGroup = getActivity().findViewById(R.id.account_radio_group);

        formLayout = view.findViewById(R.id.account_profile_changepw_linear_Layout);
        errorSection = view.findViewById(R.id.account_profile_changepw_error_section_linear_layout);
        errorText = view.findViewById(R.id.account_profile_changepw_error_section_text_view);
        forgotLoginView = view.findViewById(R.id.account_profile_changepw_forgotlogin_textview);

        oldPasswordInput = view.findViewById(R.id.account_profile_changepw_oldpw_edit_text);
        newPasswordInput = view.findViewById(R.id.account_profile_changepw_newpw_edit_text);
        confirmPasswordInput = view.findViewById(R.id.account_profile_changepw_confirmpw_edit_text);

        ruleText = view.findViewById(R.id.account_profile_changepw_pw_rule_text_view);

        saveButton = view.findViewById(R.id.account_profile_changepw_save_button);

        presenter = new PasswordChangeController(this);

        radioGroup.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.label_gb_change_password));

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyboardUtils.hideKeyboard(getActivity());

                // Disabled before the request so a second tap cannot send a second change while
                // the first is pending.
                ChangePasswordFragment.this.setSaveEnabled(false);
                ChangePasswordFragment.this.presenter.changePassword(context,
                                                                     oldPasswordInput.getText().toString(),
                                                                     newPasswordInput.getText().toString(),
                                                                     confirmPasswordInput.getText().toString());
            }
        });

        forgotLoginView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PasswordResetDialog dialog = new PasswordResetDialog();
                dialog.listener = new PasswordResetDialog.PasswordResetListener()
                {
                };
                dialog.show(getFragmentManager(), "");
            }
        });

        ruleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PasswordRulesDialog rulesDialog = new PasswordRulesDialog();
                rulesDialog.listener = new PasswordRulesDialog.PasswordRulesListener()
                {
                };
                rulesDialog.show(getFragmentManager(), "");
            }
        });

        hideKeyboardOnTouch(formLayout);
    }

    @Override
    public void showPasswordSaved()
    {

    }

    @Override
    public void showSaveFailed()
    {

    }

    @Override
    public void showOldPasswordInvalid()
    {
        // All inline errors share one text view, so each show method replaces whatever message the
        // previous failure left there.
        errorSection.setVisibility(View.VISIBLE);
        String invalidOldPassword = String.format(context.getString(R.string.msg_gb_old_password_invalid), "5");
        errorText.setText(invalidOldPassword);
    }

    @Override
    public void showPasswordsDiffer()
    {
        errorSection.setVisibility(View.VISIBLE);
        errorText.setText(context.getString(R.string.msg_gb_passwords_different));
    }

    @Override
    public void showPasswordsSame()
    {
        errorSection.setVisibility(View.VISIBLE);
        String message = context.getString(R.string.msg_gb_passwords_same);
        errorText.setText(message);
    }

    @Override
    public void showEmptyFields()
    {
        errorSection.setVisibility(View.VISIBLE);
        String message = getString(R.string.msg_gb_empty_field);
        errorText.setText(message);

        // Besides the shared message, each input that is blank (empty or only whitespace) gets its
        // own field error, so the user sees which fields to fill.
        if (StringUtils.isBlank(oldPasswordInput.getText().toString()))
            oldPasswordInput.setError(getString(R.string.msg_gb_empty_field));

        if (StringUtils.isBlank(newPasswordInput.getText().toString()))
            newPasswordInput.setError(getString(R.string.msg_gb_empty_field));

        if (StringUtils.isBlank(confirmPasswordInput.getText().toString()))
            confirmPasswordInput.setError(getString(R.string.msg_gb_empty_field));
    }

    @Override
    public void showInvalidPassword()
    {
        // Unlike the inline errors above, these two server outcomes go to a dialog through
        // showErrorDialog.
        String message = getString(R.string.msg_gb_invalid_password);
        showErrorDialog(message);
    }

    @Override
    public void showLockedOut()
    {
        String message = getString(R.string.msg_gb_invalid_login_lockout);
        showErrorDialog(message);
    }
}
