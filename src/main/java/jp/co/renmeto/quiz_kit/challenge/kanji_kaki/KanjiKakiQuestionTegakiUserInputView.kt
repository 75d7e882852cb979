/*
 * Sets up the handwriting area for a kanji-writing question as the largest square that fits the
 * view, and keeps a result mark in that square's top-right corner. onSizeChanged must run before
 * drawUserInput has anything to draw, since it builds the frame, the mark rectangle and the cross
 * path, then redraws the guides. drawUserInput fills the mark, adds the red cross when answerKind
 * is BATSU and writes the entered characters into the mark; drawAnswer draws nothing.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import drawing.CanvasTextHelper

class KanjiKakiQuestionTegakiUserInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : HandwritingView(context, attrs, defStyle) {
    private var crossPath: Path = Path()
    private var markRect: Rect? = null
    private val crossPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.RED
        strokeWidth = 5f
    }

    override fun drawUserInput(canvas: Canvas) {
        val rect = markRect ?: return
        canvas.drawRect(rect, fillPen)
        if (this.answerKind == AnswerKind.BATSU) {
            canvas.drawPath(crossPath, crossPaint)
        }
        val paint = Paint().apply {
            color = Color.BLACK
            // The text size shrinks with the number of characters so they share the mark's width;
            // an empty string is treated as one character.
            textSize = rect.width() / userInputCharacter.length.toFloat().coerceAtLeast(1f)
        }
        CanvasTextHelper.drawCenteredText(canvas, userInputCharacter, rect, paint)
    }

    override fun drawAnswer(canvas: Canvas) {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size: Int
        val left: Int
        // Example: a 400 × 300 view gives a 300 px square starting 50 px from the left; a taller
        // view keeps its full width at left 0.
        if (w > h) {
            size = h
            left = (w - h) / 2
        } else {
            size = w
            left = 0
        }
        val frame = CanvasTextHelper.makeRect(left, 0, size, size)
        paintingViewFrame = frame

        // The mark is 35 dp, converted with the screen density (70 px at density 2), and starts
        // markSize left of the frame's right edge at the frame's top.
        val markSize = (35.0f * context.resources.displayMetrics.density).toInt()
        val rect = CanvasTextHelper.makeRect(
            frame.right - markSize, frame.top, markSize, markSize
        )

        crossPath = Path().apply {
            moveTo(rect.left.toFloat(), rect.top.toFloat())
            lineTo(rect.right.toFloat(), rect.bottom.toFloat())
            moveTo(rect.right.toFloat(), rect.top.toFloat())
            lineTo(rect.left.toFloat(), rect.bottom.toFloat())
        }
        markRect = rect

        drawGuides()
    }
}
