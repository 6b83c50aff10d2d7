/*
 * Row view for a tech-support contact. It looks up its phone text, call frame and call button once
 * inflation finishes, and holds a contact item and an info string set from outside. Nothing here
 * fills the views or wires the button; callers do that through the public view fields, which stay
 * null until onFinishInflate has run.
 */
package com.torrino.companion.modules.resources.contact.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

public class TechSupportContactItemLayout
        extends LinearLayout {

    private  final String simpleName = getClass().getSimpleName();
    /**
     * Held only for callers. Setting it, like setting contactInfo, changes no view.
     */
    private TechSupportContact techSupportItem;
    private String contactInfo;

    public TextView phoneView;
    public FrameLayout callFrameLayout;
    public Button callButton;

    public TechSupportContactItemLayout(Context context) {
        super(context);
    }

    public TechSupportContactItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public TechSupportContact getTechSupportItem() {
        return techSupportItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phoneView = (TextView) findViewById(R.id.resources_tech_support_item_phone_text_view);
        callFrameLayout = (FrameLayout) findViewById(R.id.resources_tech_support_item_call_frame_layout);
        callButton = (Button) findViewById(R.id.resources_tech_support_item_call_button);
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setTechSupportItem(TechSupportContact techSupportItem) {
        this.techSupportItem = techSupportItem;
    }

}
