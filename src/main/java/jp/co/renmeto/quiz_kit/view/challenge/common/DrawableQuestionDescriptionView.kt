/*
 * Caches one decoded bitmap, keyed by the question's imagePath and reloaded only when the path
 * changes, and draws it fitted into a rect that the subclass gives.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

/** A description view that can draw the question's image, a file under assets. */
abstract class DrawableQuestionDescriptionView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : QuestionDescriptionView(context, attrs, defStyleAttr) {
    private var imagePath: String? = null
    private var image: Bitmap? = null

    /** The background used while the description is drawn with an image; 0 keeps the layout's. */
    open fun getBackgroundDrawableResourceIDForDrawImage(): Int = 0

    fun drawImage(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        val path = question?.imagePath ?: return
        // Decoding happens during drawing, but only for a new path. A missing asset throws from
        // assets.open, and an undecodable one leaves image null, so nothing is drawn.
        if (path != imagePath) {
            imagePath = path
            image = context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        }
        val bitmap = image ?: return
        // Fitted into the rect, keeping its aspect ratio, centred.
        val scale = minOf((right - left).toFloat() / bitmap.width, (bottom - top).toFloat() / bitmap.height)
        val w = (bitmap.width * scale).toInt()
        val h = (bitmap.height * scale).toInt()
        val x = left + (right - left - w) / 2
        val y = top + (bottom - top - h) / 2
        canvas.drawBitmap(bitmap, null, Rect(x, y, x + w, y + h), null)
    }
}
