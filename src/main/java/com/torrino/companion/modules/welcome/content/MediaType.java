/*
 * Lists the media kinds a content item can have and ties each one to a drawable icon; PDF and HTML
 * share the same icon.
 */
package com.torrino.companion.modules.welcome.content;

import com.torrino.companion.R;

public enum MediaType {

    MP4(R.drawable.ic_video),
    PDF(R.drawable.ic_document),
    HTML(R.drawable.ic_document);

    private final int iconResId;

    MediaType(final int iconResId) {
        this.iconResId = iconResId;
    }

    public final int getIconResId() {
        return iconResId;
    }

}
