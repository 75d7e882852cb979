/*
 * Measures text's tight pixel bounds with paint once, at construction, and keeps only their width
 * and height.
 */
package drawing

import android.graphics.Paint
import android.graphics.Rect

/** The size of text's bounds as drawn with paint. */
class TextBounds(paint: Paint, text: String) {
    val width: Int
    val height: Int

    init {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        width = bounds.width()
        height = bounds.height()
    }
}
