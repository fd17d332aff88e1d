/*
 * Parses an HTML string into a styled Spanned, separating block elements with blank lines as
 * legacy mode does.
 */
package com.garralin.cloudquery_leader.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {
    public static Spanned fromHtmlComp(String html){
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return spanned;
    }
}
