/*
 * Converts HTML text to a styled Spanned in legacy mode; callers share the one companion instance.
 */
package jp.co.renmeto.quiz_kit.view.challenge.html_mc

import android.text.Html
import android.text.Spanned

class HtmlMcHelper {
    fun toHtml(source: String): Spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)

    companion object {
        val instance = HtmlMcHelper()
    }
}
