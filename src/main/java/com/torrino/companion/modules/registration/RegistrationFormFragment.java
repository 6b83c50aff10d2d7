/*
 * Second registration step, where the user enters name, email, phone, role and password for the
 * device and birth date found in the lookup step. The fragment is the view for a
 * RegistrationFormPresenterImpl. Next submits everything through submitRegistration, and the
 * presenter answers with showProgress, then with an error method, showRegistrationComplete, or
 * navigateToLogin after a registration error. The device and date of birth arrive in the arguments
 * bundle. The context field is set in onViewCreated and must exist before any method that builds a
 * dialog, intent or task stack runs.
 */
package com.torrino.companion.modules.registration;

import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.fragment.KeepLoginDialog;
import com.torrino.companion.fragment.PasswordRulesDialog;
import com.torrino.companion.modules.login.LoginActivity;
import com.torrino.companion.modules.video.VideoActivity;
import com.torrino.companion.service.GcmRegistrar;
import com.torrino.companion.util.KeyboardUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * User registration form activity handling
 */
public final class RegistrationFormFragment extends BaseFragment implements View.OnClickListener,
        RegistrationFormView {

    Context context;
    private final String logTag = this.getClass().getSimpleName();
    RegistrationFormPresenter presenter;
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText phoneEditText;
    private RadioGroup roleGroup;
    RadioButton otherButton;
    RadioButton patientOrPrimaryButton;
    private EditText passwordEditText;
    private TextView passwordCriteriaText;
    private TextView videoLinkText;
    /**
     * Holds the dialog between showProgress and hideProgress, and is null while none is shown.
     */
    private ProgressDialog progressDialog;
    private String device;
    private String dob;
    private Switch keepLoginSwitch = null;
    private TextView actionBarTitle;

    /**
     * Collects the form values, reads the saved registration id and sends them all to the
     * presenter with the fixed type Android. It runs directly from Next, or only after the
     * keep-login dialog is accepted.
     */
    private void submitRegistration() {

        final String regId = getRegId(getActivity());

        // The first radio button's state fills both primaryPatient and managesMedication, and the
        // second button fills other.
        presenter.registerUser(
                getActivity(),
                nameEditText.getText().toString(),
                emailEditText.getText().toString(),
                phoneEditText.getText().toString(),
                patientOrPrimaryButton.isChecked(),
                patientOrPrimaryButton.isChecked(),
                otherButton.isChecked(),
                passwordEditText.getText().toString(),
                device,
                dob,
                regId,
                "Android"
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        context = view.getContext();
        actionBarTitle = (TextView) getActivity().findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getResources().getString(R.string.label_gb_register));
        presenter = new RegistrationFormPresenterImpl(this);
        GcmRegistrar.ensureRegistered(context);
        // These arguments come from PatientLookupFragment.showRegisterUserForm, which sets both
        // keys from the texts of its two fields.
        final Bundle args = getArguments();
        dob = args.getString("PATIENT_DOB");
        device = args.getString("PATIENT_DEVICE");
        nameEditText = (EditText) view.findViewById(R.id.register_form_fragment_edit_text_user_name);
        emailEditText = (EditText) view.findViewById(R.id.register_form_fragment_edit_text_user_email);
        phoneEditText = (EditText) view.findViewById(R.id.register_form_fragment_edit_text_user_phone);
        roleGroup = (RadioGroup) view.findViewById(R.id.register_form_fragment_radio_group_main);
        patientOrPrimaryButton = (RadioButton) view.findViewById(R.id.register_form_fragment_radio_button_patient_or_primary);
        otherButton = (RadioButton) view.findViewById(R.id.register_form_fragment_radio_button_other);
        passwordEditText = (EditText) view.findViewById(R.id.register_form_fragment_edit_text_user_password);
        passwordCriteriaText = (TextView) view.findViewById(R.id.register_form_password_criteria_text_view);
        keepLoginSwitch = (Switch) view.findViewById(R.id.register_form_keep_login_switch);
        videoLinkText = (TextView) view.findViewById(R.id.register_form_fragment_video_link_text_view);
        // Picking either role clears the errors that showFormErrors puts on both buttons when no
        // role was chosen.
        patientOrPrimaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patientOrPrimaryButton.setError(null);
                otherButton.setError(null);
            }
        });
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patientOrPrimaryButton.setError(null);
                otherButton.setError(null);
            }
        });
        passwordCriteriaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordRulesDialog dialog = new PasswordRulesDialog();
                dialog.listener = new PasswordRulesDialog.PasswordRulesListener() {

                };
                dialog.show(getFragmentManager(), "");
            }
        });
        // The presenter loads the terms and, on success, calls openVideo with the id it got back.
        videoLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openVideoLink(context);
            }
        });
        view.findViewById(R.id.register_form_fragment_button_next).setOnClickListener(this);
        hideKeyboardOnTouch(view);
    }

    @Override
    public void openVideo(long id) {

        Intent i = new Intent(context, VideoActivity.class);
        // VideoActivity receives the id as a long under video_id.
        i.putExtra("video_id", id);
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.register_form_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(getActivity());
            getFragmentManager().popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {

        // With keep-login on, registration waits for the dialog. Declining turns the switch off
        // and submits nothing, so the user must press Next again; accepting submits.
        if (keepLoginSwitch.isChecked()) {
            KeepLoginDialog dialog = new KeepLoginDialog();
            dialog.listener = new KeepLoginDialog.KeepLoginListener() {
                @Override
                public void onDeclined() {
                    keepLoginSwitch.setChecked(false);
                }

                @Override
                public void onAccepted() {
                    submitRegistration();
                }
            };
            dialog.show(getFragmentManager(), "");
        } else {
            submitRegistration();
        }
    }

    private static String getRegId(Context context) {

        // Reads the private pref file; getString returns null when REG_ID has never been stored.
        final SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString("REG_ID", null);
    }

    @Override
    public void showProgress() {

        // Each call makes a new non-cancelable, indeterminate dialog, so the user cannot dismiss
        // it and must wait for hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {

        // The null check and reset make extra hide calls harmless, since several presenter
        // callbacks call hideProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRetry() {
        // Retry shows the progress dialog again, and dismiss hides it.
        showProgress();
    }

    @Override
    public void onDismiss() {
        hideProgress();
    }

    @Override
    public void showError(String error) {

        showErrorDialog(error);
    }

    @Override
    public void showFormErrors() {

        // The toast text starts as the general message and switches to the role message when
        // neither role is picked. For example, a blank name with no role marks the name field and
        // both buttons, and toasts the role message.
        String message = getString(R.string.msg_gb_correct_fields);
        if (!patientOrPrimaryButton.isChecked() && !otherButton.isChecked()) {
            message = getString(R.string.msg_gb_correct_role);
            patientOrPrimaryButton.setError(getString(R.string.msg_gb_correct_role));
            otherButton.setError(getString(R.string.msg_gb_correct_role));
        }
        if (StringUtils.isBlank(nameEditText.getText().toString())) {
            nameEditText.setError(getString(R.string.msg_gb_correct_fields));
        }
        if (StringUtils.isBlank(emailEditText.getText().toString())) {
            emailEditText.setError(getString(R.string.msg_gb_correct_fields));
        }
        if (StringUtils.isBlank(passwordEditText.getText().toString())) {
            passwordEditText.setError(getString(R.string.msg_gb_correct_fields));
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * No service handling
     */
    @Override
    public void showNoService() {

        showToast(getString(R.string.msg_gb_no_service));
    }

    /**
     * Treat invalid email as form error
     */
    @Override
    public void showInvalidEmail() {

        // Invalid email, invalid phone and no service report through showToast. Invalid password,
        // email in use and patient role exists use the error dialog.
        showToast(getString(R.string.msg_gb_correct_fields));
        emailEditText.setError(getString(R.string.msg_gb_invalid_email));
    }

    /**
     * Show password error dialog
     */
    @Override
    public void showInvalidPassword() {

        // The inline error stays on the password field after the dialog closes, until the field's
        // error is cleared.
        showErrorDialog(getString(R.string.msg_gb_invalid_password));
        passwordEditText.setError(getString(R.string.msg_gb_invalid_password));
    }

    /**
     * Treat invalid phone number format as form error
     */
    @Override
    public void showInvalidPhone() {

        showToast(getString(R.string.msg_gb_correct_fields));
        phoneEditText.setError(getString(R.string.msg_gb_invalid_phone));
    }

    /**
     * Show email in use error dialog
     */
    @Override
    public void showEmailInUse() {

        showErrorDialog(getString(R.string.msg_gb_email_already_in_use));
    }

    /**
     * Show patient role exists error dialog
     */
    @Override
    public void showPatientRoleExists() {

        showErrorDialog(getString(R.string.msg_gb_patient_role_exists));
    }

    /**
     * Show registration complete fragment
     */
    @Override
    public void showRegistrationComplete() {

        final RegisterCompleteFragment completeFragment = new RegisterCompleteFragment();
        final Bundle bundle = new Bundle();
        // The email text at the moment of completion is handed to the complete screen under
        // REGISTERED_USER_EMAIL.
        bundle.putString("REGISTERED_USER_EMAIL", emailEditText.getText().toString());
        completeFragment.setArguments(bundle);
        // This replace is not added to the back stack, unlike the move from lookup to form.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.register_fragment_container,
                completeFragment, "REGISTRATION_COMPLETE_FRAG"
        );
        ft.commit();
    }

    @Override
    public void navigateToLogin() {

        // Puts LoginActivity's declared parent activities beneath it and starts that stack. It
        // then finishes this activity, so registration is closed behind the login screen.
        final Intent intent = new Intent(context, LoginActivity.class);
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(LoginActivity.class);
        taskStackBuilder.addNextIntent(intent);
        taskStackBuilder.startActivities();
        getActivity().finish();
    }
}
