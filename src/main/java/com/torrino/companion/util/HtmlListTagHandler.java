/*
 * Renders li items as tab-indented bullets, adding a line break first unless the output already
 * ends with one.
 */
package com.torrino.companion.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public final class HtmlListTagHandler implements Html.TagHandler {

    boolean firstItem;

    public HtmlListTagHandler() {
        super();
        this.firstItem = true;
    }

    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (tag.equals("li"))
        {
            // The flag flips on each li callback and ignores the opening argument, so opening tags
            // add bullets and closing tags only reset the flag.
            if (this.firstItem)
            {
                char lastChar = output.length() > 0 ? output.charAt(output.length() - 1) : Character.MIN_VALUE;
                output.append(lastChar == '\n' ? "\t\u2022  " : "\n\t\u2022  ");
                this.firstItem = false;
            }
            else
                this.firstItem = true;
        }
    }
}
