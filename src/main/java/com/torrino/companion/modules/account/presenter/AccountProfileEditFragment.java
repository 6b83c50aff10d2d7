/*
 * Shows an editable copy of the account profile, received as JSON, and hands the edited values to
 * a ProfileEditPresenter for saving. onAttach decodes the profile. onViewCreated binds the
 * widgets, fills them from that profile and wires the done button. The done button checks the
 * keep-login switch before saveProfile builds a fresh CodeEntry from the fields. The presenter
 * calls back into the ProfileEditView methods here to re-enable the button, mark bad fields or pop
 * the screen, and the "KeepLogin" flag in the "pref" preferences both sets the switch and picks
 * the save path.
 */
package com.torrino.companion.modules.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.KeepLoginDialog;
import com.torrino.companion.modules.account.model.CodeEntry;
import com.torrino.companion.modules.login.token.TokenType;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

public final class AccountProfileEditFragment extends BaseFragment
        implements ProfileEditView {

    private final String tag = this.getClass().getSimpleName();
    /**
     * Created in onViewCreated, so saveProfile must not run before the view exists.
     */
    private ProfileSaveAction presenter;
    /**
     * The "pref" store, read for the "KeepLogin" flag at view creation and again on each click of
     * done.
     */
    SharedPreferences preferences = null;
    private Context context = null;

    private LinearLayout crudView = null;
    private TextView titleView = null;

    /**
     * Decoded in onAttach. Gson returns null for a null JSON string, and in that case the fields
     * start empty.
     */
    private CodeEntry profile = null;
    private EditText userNameEdit = null;
    private EditText emailEdit = null;
    private EditText phoneEdit = null;
    private RadioButton patientRadio = null;
    private RadioButton otherRadio = null;
    private Button doneButton = null;
    private RadioGroup radioGroup = null;
    /**
     * Starts from the stored KeepLogin flag. Turning it on while the flag is off means the
     * KeepLoginDialog must be accepted before the save goes ahead.
     */
    Switch keepLoginSwitch = null;

    /**
     * Turned off on each click of done and turned back on by the presenter after a validation or
     * server error. After a successful save it stays off, because the screen is popped instead.
     */
    @Override
    public void setDoneButtonEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    /**
     * Called by the presenter after a successful save. It does nothing once the fragment is
     * detached and getActivity returns null.
     */
    @Override
    public void popBackStack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Builds a new CodeEntry from the current field text instead of changing profile, mapping name
     * to code, email to description and phone to status. Empty fields are passed on as empty
     * strings and left to the saver to validate.
     */
    final void saveProfile() {
        CodeEntry editedProfile = new CodeEntry();
        editedProfile.code = userNameEdit.getText().toString();
        editedProfile.description = emailEdit.getText().toString();
        editedProfile.status = phoneEdit.getText().toString();
        // Any state other than patient checked, including neither radio checked, saves OTH.
        editedProfile.type = patientRadio.isChecked() ?
                TokenType.PAT.toString() : TokenType.OTH.toString();
        presenter.saveProfile(context, editedProfile);
    }

    @Override
    public void showMissingFieldsError() {
        // The saver reports a missing field only when the name is empty, so the name field is the
        // one marked.
        userNameEdit.setError(getString(R.string.msg_gb_correct_fields));
        showErrorDialog(getString(R.string.msg_gb_correct_fields));
    }

    @Override
    public void showInvalidPhoneError() {
        phoneEdit.setError(getString(R.string.msg_gb_invalid_phone));
        showErrorDialog(getString(R.string.msg_gb_correct_fields));
    }

    /**
     * Reads the JSON that ProfileFragment stores under the same key. This must run before
     * onViewCreated, which fills the fields from profile.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        String profileJson = getArguments().
                getString("arg_account_profile_fragment");
        Gson gson = new Gson();
        profile = gson.fromJson(profileJson, CodeEntry.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_profile_edit_fragment,
                container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button hides the keyboard and leaves without saving anything.
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(getActivity());
                this.getFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        context = view.getContext();
        preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The title and the radio group come from the activity layout, not this fragment's view,
        // so the activity must contain them. The radio group is hidden while editing.
        titleView = (TextView)
                getActivity().findViewById(R.id.action_bar_title);
        radioGroup = (RadioGroup)
                getActivity().findViewById(R.id.account_radio_group);
        crudView = (LinearLayout)
                view.findViewById(R.id.account_profile_crud_view);
        userNameEdit = (EditText)
                view.findViewById(R.id.account_profile_edit_user_name_edit_text);
        emailEdit = (EditText)
                view.findViewById(R.id.account_profile_edit_email_edit_text);
        phoneEdit = (EditText)
                view.findViewById(R.id.account_profile_edit_phone_edit_text);
        patientRadio = (RadioButton)
                view.findViewById(R.id.account_profile_edit_role_patient_radio_button);
        otherRadio = (RadioButton)
                view.findViewById(R.id.account_profile_edit_role_other_radio_button);
        doneButton = (Button)
                view.findViewById(R.id.account_profile_edit_done_button);
        keepLoginSwitch = (Switch)
                view.findViewById(R.id.account_profile_keep_login_switch);

        presenter = new ProfileEditPresenter(this);

        radioGroup.setVisibility(View.GONE);
        titleView.setText(
                getResources().getString(R.string.label_gb_edit_account));
        titleView.setTextColor(getResources().getColor(R.color.app_blue_dark));

        // A null or empty status shows as an empty phone. A type that is neither PAT nor OTH
        // leaves both radios unchecked.
        if (profile != null) {
            userNameEdit.setText(profile.code);
            emailEdit.setText(profile.description);
            String phoneNumberString = StringUtils.isEmpty(profile.status) ? "" : profile.status;
            phoneEdit.setText(phoneNumberString);
            if (profile.type.equals(TokenType.PAT.toString())) {
                patientRadio.setChecked(true);
            } else if (profile.type.equals(TokenType.OTH.toString())) {
                otherRadio.setChecked(true);
            }
        }

        // Three paths. If KeepLogin is already on, an unchecked switch clears the flag and the
        // save runs. If the flag is off and the switch is on, the dialog must be accepted first,
        // and declining turns done back on and the switch off. Otherwise the save runs at once.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(AccountProfileEditFragment.this.getActivity());
                // Turned off before any path is taken, so repeated taps cannot start a second save
                // while one is pending.
                setDoneButtonEnabled(false);
                if (preferences.getBoolean("KeepLogin", false)) {
                    if (!keepLoginSwitch.isChecked()) {
                        SharedPreferences preferences = getActivity().
                                getApplicationContext().
                                getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("KeepLogin", false);
                        editor.apply();
                    }
                    saveProfile();
                } else if (keepLoginSwitch.isChecked()) {
                    KeepLoginDialog dialog = new KeepLoginDialog();
                    dialog.listener = new KeepLoginDialog.KeepLoginListener() {
                        @Override
                        public void onDeclined() {
                            setDoneButtonEnabled(true);
                            keepLoginSwitch.setChecked(false);
                        }

                        @Override
                        public void onAccepted() {
                            saveProfile();
                        }
                    };
                    dialog.show(getFragmentManager(), "");
                } else {
                    saveProfile();
                }

            }
        });

        // The click handler reads the flag again when clicked, so this value only sets the
        // switch's starting position.
        boolean isKeepLogin = preferences.getBoolean("KeepLogin", false);
        keepLoginSwitch.setChecked(isKeepLogin);

        hideKeyboardOnTouch(crudView);
    }

}
