/*
 * Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
 * what HtmlFormatter is to turn into styled text - the HTML and the getter for its images.
 */
package org.sufficientlysecure.htmltextview;

import android.text.Html;

public class HtmlFormatterBuilder {

    String html;
    Html.ImageGetter imageGetter;

    public HtmlFormatterBuilder setHtml(String html) {
        this.html = html;
        return this;
    }

    public HtmlFormatterBuilder setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }
}
