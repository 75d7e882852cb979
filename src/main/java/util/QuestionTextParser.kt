/*
 * Stateless helpers: text is split by code point, so a surrogate pair stays one entry, and views
 * are placed from a Rect.
 */
package util

import android.graphics.Rect
import android.view.View
import kotlin.random.Random

object QuestionTextParser {
    /** One entry per character (code point) of text. */
    fun parse(text: String): MutableList<String> =
        text.codePoints().toArray().mapTo(mutableListOf()) { String(Character.toChars(it)) }

    /** Places view at rect; its parent does not lay it out again. */
    fun setViewRect(view: View, rect: Rect) {
        view.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    /** A random number from min to max, both included. */
    fun randomInRange(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    fun setRect(rect: Rect, left: Int, top: Int, width: Int, height: Int) {
        // Width and height become right and bottom: left 10, top 20, width 30, height 40 gives
        // right 40, bottom 60.
        rect.set(left, top, left + width, top + height)
    }
}
