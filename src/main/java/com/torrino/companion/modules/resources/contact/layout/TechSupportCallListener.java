/*
 * Click listener that places a phone call to a stored number, starting the call activity from the
 * context of the tech-support row it was created with.
 */
package com.torrino.companion.modules.resources.contact.layout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class TechSupportCallListener implements View.OnClickListener {

    final TechSupportContactItemLayout layout;

    final String phoneNumber;

    public TechSupportCallListener(TechSupportContactItemLayout layout, String phone) {
        this.layout = layout;
        this.phoneNumber = phone;
    }


    @Override
    public final void onClick(View view) {

        try {

            // Builds the same call intent as the contact row: a direct call, the new-task flag,
            // and a tel: URI made from the stored number.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            layout.getContext().startActivity(callIntent);
        } catch (Exception e) {
        }
    }
}
