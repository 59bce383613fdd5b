/*
 * Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
 * hands the HTML on to android.text.Html and, as the library does by default, drops the
 * trailing white space (the blank lines Html leaves after the last paragraph).
 */
package org.sufficientlysecure.htmltextview;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

public class HtmlFormatter {

    private HtmlFormatter() {
    }

    public static Spanned formatHtml(HtmlFormatterBuilder builder) {
        String html = builder.html == null ? "" : builder.html;
        Spanned spanned = Html.fromHtml(html, builder.imageGetter, null);
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        return new SpannableStringBuilder(spanned, 0, end);
    }
}
