/*
 * Shows the signed-in account: name, email, role and phone, rows for team members, and buttons to
 * log out, edit the profile or change the password. onViewCreated binds the views, creates an
 * AccountPresenter and asks it to check the account type. The presenter answers through the
 * AccountView callbacks here, such as onAccountLoaded, showAccountItem and showTeamMembers. The
 * profile shown last is kept so that the edit button can pass it on as JSON. The edit and password
 * screens replace this one in account_fragment_container and go on the back stack, so pressing
 * back returns here and rebuilds this view.
 */
package com.torrino.companion.modules.account.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.account.model.CodeEntry;
import com.torrino.companion.modules.login.token.TokenType;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public final class ProfileFragment extends BaseFragment implements AccountView {

    private final String tag = this.getClass().getSimpleName();
    /**
     * Created in onViewCreated. onAttach uses it only once context has been set by an earlier
     * view.
     */
    private AccountActions presenter;

    private TextView titleView = null;
    private RadioGroup radioGroup = null;
    private LinearLayout teamMembersLayout = null;
    private ProgressBar progressBar = null;
    private Context context = null;
    private Button logoutButton = null;
    private TextView nameText = null;
    private TextView emailText = null;
    private TextView roleText = null;
    private TextView phoneText = null;
    private TextView editButton = null;
    private TextView passwordResetText = null;
    private RadioButton preferenceRadio = null;

    Dialog logoutDialog = null;

    /**
     * The profile last passed to showAccountItem, and null until then. The edit button serialises
     * whatever it holds.
     */
    CodeEntry profile = null;

    /**
     * Reloads the account item and refreshes it. Tech support is fetched only when the
     * "TechSupport" entry in "pref" is missing or empty, so a stored number avoids the request.
     */
    @Override
    public void onAccountLoaded() {
        presenter.loadAccountItem(context);
        presenter.refresh(context);
        final SharedPreferences preferences = context.
                getSharedPreferences("pref", Context.MODE_PRIVATE);
        String techNumber = preferences.getString("TechSupport", null);
        if (StringUtils.isEmpty(techNumber)) {
            presenter.loadTechSupport(context);
        }
    }

    /**
     * context is set only in onViewCreated, so the first attach does nothing here. A later attach,
     * after the fragment has had a view, reloads the account item.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(context != null) {
            presenter.loadAccountItem(context);
        }

    }

    @Override
    public void showAccountItem(CodeEntry profile) {
        this.profile = profile;
        nameText.setText(profile.code);
        emailText.setText(profile.description);
        // The role line is the role label and the role name joined by one space. For type "PAT"
        // the second part is the patient-or-caregiver string.
        roleText.setText(String.format("%s %s",
                getResources().getString(R.string.label_gb_role), getRoleLabel(profile.type)));
        phoneText.setText(profile.status);
    }

    @Override
    public void setPreferencesVisible(Boolean preferencesVisible) {
        // preferencesVisible is a Boolean, so a null value would fail when unboxed here.
        if(preferencesVisible) {
            preferenceRadio.setVisibility(View.VISIBLE);
        } else {
            preferenceRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from scratch on each call. Before onViewCreated has found the layout,
     * teamMembersLayout is null and nothing happens.
     */
    @Override
    public void showTeamMembers(List<CodeEntry> teamMembers) {
        if (teamMembersLayout != null) {
            if (teamMembersLayout.getChildCount() > 0) {
                teamMembersLayout.removeAllViews();
            }
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (CodeEntry item : teamMembers) {
                // Rows are inflated detached and then added one by one, in the order of teamMembers.
                View view = layoutInflater.inflate(
                        R.layout.account_profile_team_member_item,
                        teamMembersLayout, false);
                TextView nameText = (TextView)
                        view.findViewById(R.id.account_profile_team_member_name_text_view);
                TextView emailText = (TextView)
                        view.findViewById(R.id.account_profile_team_member_email_text_view);
                TextView roleText = (TextView)
                        view.findViewById(R.id.account_profile_team_member_role_text_view);
                TextView phoneText = (TextView)
                        view.findViewById(R.id.account_profile_team_member_phone_text_view);
                nameText.setText(item.code );
                emailText.setText(item.description);
                roleText.setText(String.format("%s %s",
                        Merlin.getAppContext().getString(R.string.label_gb_role), getRoleLabel(item.type)));
                phoneText.setText(item.status);
                teamMembersLayout.addView(view);
            }
        }
    }

    @Override
    public void onRetry() {
        // onRetry shows the progress bar and onDismiss hides it. Both need onViewCreated to have
        // run first.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * TokenType.valueOf throws IllegalArgumentException for a name that matches no constant and
     * NullPointerException for null. Any TokenType other than PAT or OTH gives an empty label.
     */
    private String getRoleLabel(String role) {
        String roleName = "";
        TokenType type = TokenType.valueOf(role);
        switch (type) {
            case PAT:
                roleName = context.getResources().getString(R.string.label_gb_pat_or_caregiver);
                break;
            case OTH:
                roleName = context.getResources().getString(R.string.label_gb_other);
                break;
        }
        return roleName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();
        // The title, the radio group and the preference radio come from the activity layout. The
        // edit screen hides the radio group, so it is made visible again each time this view is
        // rebuilt.
        titleView = (TextView)
                getActivity().findViewById(R.id.action_bar_title);
        radioGroup = (RadioGroup)
                getActivity().findViewById(R.id.account_radio_group);
        preferenceRadio = (RadioButton)
                getActivity().findViewById(R.id.account_preference_radio_button);
        editButton = (TextView)
                view.findViewById(R.id.account_profile_edit_text_view);
        nameText = (TextView)
                view.findViewById(R.id.account_profile_user_name_text_view);
        emailText = (TextView)
                view.findViewById(R.id.account_profile_user_email_text_view);
        roleText = (TextView)
                view.findViewById(R.id.account_profile_user_role_text_view);
        phoneText = (TextView)
                view.findViewById(R.id.account_profile_user_phone_text_view);
        passwordResetText = (TextView)
                view.findViewById(R.id.account_profile_password_reset_text_view);
        teamMembersLayout = (LinearLayout)
                view.findViewById(R.id.account_profile_team_members_linear_layout);
        progressBar = (ProgressBar)
                view.findViewById(R.id.account_profile_team_member_progress_bar);
        logoutButton = (Button)
                view.findViewById(R.id.account_profile_log_out_button);

        // Created before any listener can fire. checkAccountType, the last call of this method,
        // starts the presenter's loading.
        presenter = new AccountPresenter(this);

        //title
        titleView.setText(
                getResources().getString(R.string.label_gb_account));
        radioGroup.setVisibility(View.VISIBLE);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a full-screen dialog with no title, a transparent background and a 0.3
                // dim behind it. Touching outside does not close it. requestFeature has to come
                // before setContentView, because Android throws if a feature is requested after
                // content is added.
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.account_profile_logout_fragment);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
                winParams.dimAmount = 0.3f;
                dialog.getWindow().setAttributes(winParams);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                final Button buttonNo = (Button) dialog.findViewById(R.id.account_profile_log_out_cancel_buttom);
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                final Button buttonYes = (Button) dialog.findViewById(R.id.account_profile_log_out_yes_button);
                buttonYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Yes passes the logout on through notifyActivity, while No only dismisses
                        // the dialog.
                        notifyActivity();
                    }
                });
                dialog.show();
                logoutDialog = dialog;
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountProfileEditFragment profileEdit =
                        new AccountProfileEditFragment();
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                // The key must match the one AccountProfileEditFragment reads in onAttach.
                String profileJson = gson.toJson(profile, CodeEntry.class);
                bundle.putString("arg_account_profile_fragment", profileJson);
                profileEdit.setArguments(bundle);
                FragmentTransaction fragTransaction =
                        getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.account_fragment_container, profileEdit,
                        "ACCOUNT_PROFILE_EDIT_FRAG");
                // The edit and password transactions both use the back stack name
                // ACCOUNT_PROFILE_FRAG, so popping either one returns to this fragment.
                fragTransaction.addToBackStack("ACCOUNT_PROFILE_FRAG");
                fragTransaction.commit();
            }
        });
        passwordResetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordFragment changePasswordFragment =
                        new ChangePasswordFragment();
                FragmentTransaction fragTransaction =
                        getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.account_fragment_container, changePasswordFragment,
                        "ACCOUNT_PROFILE_CHANGE_PW_FRAG");
                fragTransaction.addToBackStack("ACCOUNT_PROFILE_FRAG");
                fragTransaction.commit();
            }
        });

        presenter.checkAccountType(context);
    }

}
