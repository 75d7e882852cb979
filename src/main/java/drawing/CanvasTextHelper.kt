/*
 * Pixel and text helpers for custom drawing: dp values are converted with the system display
 * density, and text is centred by its measured width and its bounds' height.
 */
package drawing

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

object CanvasTextHelper {
    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /** Draws text centred horizontally and vertically in rect. */
    fun drawCenteredText(canvas: Canvas, text: String, rect: Rect, paint: Paint) {
        // The advance width from measureText centres the text horizontally, and the glyph bounds'
        // height centres it vertically: a 100 px tall rect at top 0 with text 40 px high puts the
        // baseline at y 70.
        val bounds = TextBounds(paint, text)
        val x = rect.left + (rect.width() - paint.measureText(text)) / 2f
        val y = rect.top + (rect.height() + bounds.height) / 2f
        canvas.drawText(text, x, y, paint)
    }

    fun dpToPx(dp: Float): Float = dp * density

    /**
     * The result is truncated toward zero: 9 dp at density 1.5 is 13.5, which becomes 13 px.
     */
    fun dpToPxInt(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

    fun makeRect(left: Int, top: Int, width: Int, height: Int): Rect = Rect(left, top, left + width, top + height)

    fun strokeWidth(): Float = dpToPx(2f)

    /** Scales a pixel text size by the user's font scale. */
    fun scaleTextSize(size: Int): Int = (size * Resources.getSystem().configuration.fontScale).toInt()
}
