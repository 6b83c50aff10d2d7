/*
 * Shows one contact as a list row and turns taps on it into a phone call or an edit screen. After
 * XML inflation, onFinishInflate looks up the child views. bind then stores the contact, joins
 * city and state or province into a second address line, and passes everything to populate, which
 * fills each view, shows or hides it, and installs the click listeners. Every bind must come after
 * inflation, because the view fields stay null until then.
 */
package com.torrino.companion.modules.resources.contact.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrino.companion.R;
import com.torrino.companion.modules.resources.contact.ContactCrudFragment;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;

import org.apache.commons.lang3.StringUtils;

public class ContactItemLayout extends LinearLayout {

    private final String tag = getClass().getSimpleName();

    /**
     * Last contact given to bind. The edit listener reads this field when it is tapped, so it
     * serialises the most recently bound contact.
     */
    private ContactDetails details;

    /**
     * Copied from the bound contact in populate and read back through getContactId.
     */
    private long contactId;

    private TextView nameView;
    private TextView addressView1;
    private TextView addressView2;
    private TextView phoneView;
    private ImageView editImageView;
    private FrameLayout callFrameLayout;
    private Button callButton;

    public ContactItemLayout(Context context) {
        super(context);
    }

    public ContactItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Address, phone and call views are set to GONE here when their text is empty, and back to
     * VISIBLE when a later bind gives them text.
     */
    private void populate(final long contactId, String name, String address1, String address2, final String phoneNumber,
                          boolean editable) {

        setContactId(contactId);
        nameView.setText(name);

        if (StringUtils.isNotEmpty(address1)) {
            addressView1.setText(address1);
            addressView1.setVisibility(VISIBLE);
        } else addressView1.setVisibility(GONE);
        if (StringUtils.isNotEmpty(address2)) {
            addressView2.setText(address2);
            addressView2.setVisibility(VISIBLE);
        } else addressView2.setVisibility(GONE);

        // The same number labels the call button and is captured by the listener below. A later
        // bind with a number replaces that listener, since a view keeps only one click listener.
        if (StringUtils.isNotEmpty(phoneNumber)) {
            phoneView.setText(phoneNumber);
            callButton.setText(phoneNumber);
            phoneView.setVisibility(VISIBLE);
            callFrameLayout.setVisibility(VISIBLE);
            callFrameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // ACTION_CALL places the call directly rather than opening the dialer. The
                        // new-task flag lets startActivity work even when the context is not an
                        // Activity.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callIntent.setData(Uri.parse("tel:" + phoneNumber));
                        getContext().startActivity(callIntent);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            phoneView.setVisibility(GONE);
            callFrameLayout.setVisibility(GONE);
        }

        if (editable) {
            editImageView.setVisibility(VISIBLE);
            editImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    ContactCrudFragment contactCrudFragment = new ContactCrudFragment();
                    Bundle bundle = new Bundle();
                    // The contact reaches the edit fragment as Gson JSON under this argument key,
                    // so this key and the one the fragment reads have to match.
                    bundle.putString("arg_resources_contact_fragment", new Gson().toJson(details, ContactDetails
                            .class));
                    contactCrudFragment.setArguments(bundle);
                    // getContext() must be an instance of FragmentActivity, otherwise this cast
                    // throws ClassCastException.
                    FragmentActivity activity = (FragmentActivity) getContext();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // The edit fragment replaces whatever is in resources_fragment_container, so
                    // the host activity's layout has to contain that id. Adding the transaction to
                    // the back stack lets Back bring the list content back.
                    transaction.replace(R.id.resources_fragment_container, contactCrudFragment,
                            "RESOURCES_CONTACT_CRUS_FRAG");
                    transaction.addToBackStack("ACCOUNT_PROFLE_FRAG");
                    transaction.commit();
                }
            });
        } else {
            editImageView.setVisibility(GONE);
        }
    }

    private void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * contact must be non-null, as its fields are read without a check. Example: city Austin and
     * state Texas give the second line "Austin, Texas"; with both null the builder stays empty and
     * populate hides that line.
     */
    public final void bind(ContactDetails contact, boolean editable) {
        this.details = contact;
        StringBuilder addressBuilder = new StringBuilder();
        if (contact.city != null) {
            addressBuilder.append(contact.city).append(", ");
        }
        if (contact.stateProvince != null) {
            addressBuilder.append(contact.stateProvince);
        }
        populate(contact.contactId, contact.contactName, contact.streetAddress, addressBuilder.toString(),
                contact.phoneNumber, editable);
    }

    public long getContactId() {
        return contactId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout. findViewById returns null for a missing one,
        // and the first bind that touches it then throws.
        nameView = (TextView) findViewById(R.id.resources_contact_item_name_text_view);
        addressView1 = (TextView) findViewById(R.id.resources_contact_item_address1_text_view);
        addressView2 = (TextView) findViewById(R.id.resources_contact_item_address2_text_view);
        phoneView = (TextView) findViewById(R.id.resources_contact_item_phone_text_view);
        editImageView = (ImageView) findViewById(R.id.resources_contact_item_edit_image_view);
        callFrameLayout = (FrameLayout) findViewById(R.id.resources_contact_item_call_contact_frame_layout);
        callButton = (Button) findViewById(R.id.resources_contact_item_call_contact_button);
    }
}
