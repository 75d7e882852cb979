/*
 * Draws a handwriting challenge around a square painting area. Four cells with arrow-shaped
 * outlines sit on its sides and hold the question's characters. A small box at its upper right
 * shows the user's written character, crossed out in red when it differs from the answer.
 * onSizeChanged derives every size from the view dimensions and display density and sets
 * paintingViewFrame and inputBounds. It must run before drawAnswer, which dereferences
 * paintingViewFrame with !!. The paint, pen and frame fields not declared here come from
 * HandwritingView.
 */
package jp.co.renmeto.quiz_kit.challenge.mushikui_kanji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet

import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.HandwritingView
import jp.co.renmeto.quiz_kit.model.question.MushikuiKanjiQuestion

import util.QuestionTextParser
import drawing.CanvasTextHelper

class MushikuiKanjiQuestionTegakiUserInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HandwritingView(context, attrs, defStyle) {

    /**
     * When null, drawAnswer returns without drawing any cells.
     */
    var question : MushikuiKanjiQuestion? = null

    private val textPaint = Paint()

    /**
     * Filled in place by onSizeChanged; until then it is an empty Rect.
     */
    private val inputBounds = Rect()

    private var cellSize : Int = 0
    private var gap : Int = 0

    override fun drawUserInput(canvas: Canvas) {
        canvas.drawRect(inputBounds, fillPen)

        // The red X is drawn before the text, so the character appears on top of it.
        if (userInputCharacter != answerCharacter) {
            val xPen = Paint().apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                color = Color.RED
                strokeWidth = 5f
            }

            Path().apply {
                moveTo(inputBounds.left.toFloat(), inputBounds.top.toFloat())
                lineTo(inputBounds.right.toFloat(), inputBounds.bottom.toFloat())
                moveTo(inputBounds.right.toFloat(), inputBounds.top.toFloat())
                lineTo(inputBounds.left.toFloat(), inputBounds.bottom.toFloat())
            }.also { path -> canvas.drawPath(path, xPen) }
        }

        // Text height equals the box width, which is cellSize after onSizeChanged.
        textPaint.textSize = inputBounds.width().toFloat()
        CanvasTextHelper.drawCenteredText(
            canvas,
            userInputCharacter,
            inputBounds,
            textPaint
        )
    }

    override fun drawAnswer(canvas: Canvas) {
        val question = question ?: return

        // cell positions around the painting frame
        val centeredCellLeft = paintingViewFrame!!.centerX() - cellSize / 2
        val centeredCellTop = paintingViewFrame!!.centerY() - cellSize / 2

        val frames = mutableListOf<Rect>().apply {
            // The top and left cells sit fully outside the frame, while the bottom and right cells
            // start gap pixels inside its bottom and right edges.
            this += CanvasTextHelper.makeRect(centeredCellLeft, paintingViewFrame!!.top - cellSize, cellSize, cellSize)
            this += CanvasTextHelper.makeRect(paintingViewFrame!!.left - cellSize, centeredCellTop, cellSize, cellSize)
            this += CanvasTextHelper.makeRect(centeredCellLeft, paintingViewFrame!!.bottom - gap, cellSize, cellSize)
            this += CanvasTextHelper.makeRect(paintingViewFrame!!.right - gap, centeredCellTop, cellSize, cellSize)
        }

        // arrow-shaped outlines pointing toward the painting frame
        val arrowPoints = mutableListOf<Array<Point>>().also { outPoints ->
            outPoints += arrayOf(
                Point(frames[0].left, frames[0].top),
                Point(frames[0].right, frames[0].top),
                Point(frames[0].right, frames[0].bottom),
                Point(paintingViewFrame!!.centerX(), paintingViewFrame!!.top + gap),
                Point(frames[0].left, frames[0].bottom),
            )
            outPoints += arrayOf(
                Point(frames[1].left, frames[1].top),
                Point(frames[1].right, frames[1].top),
                Point(paintingViewFrame!!.left + gap, paintingViewFrame!!.centerY()),
                Point(frames[1].right, frames[1].bottom),
                Point(frames[1].left, frames[1].bottom),
            )
            outPoints += arrayOf(
                Point(frames[2].left, frames[2].top),
                Point(frames[2].left, frames[2].bottom),
                Point(paintingViewFrame!!.centerX(), frames[2].bottom + gap),
                Point(frames[2].right, frames[2].bottom),
                Point(frames[2].right, frames[2].top),
            )
            outPoints += arrayOf(
                Point(frames[3].left, frames[3].top),
                Point(frames[3].left, frames[3].bottom),
                Point(frames[3].right, frames[3].bottom),
                Point(frames[3].right + gap, paintingViewFrame!!.centerY()),
                Point(frames[3].right, frames[3].top),
            )
        }

        // character paint
        textPaint.textSize = cellSize.toFloat()

        (0..<4).forEach { i ->
            // frame
            Path().apply {
                // Each outline is a five-point polygon made of a cell's corners plus one apex. For
                // the top and left cells the apex lies gap pixels inside the painting frame. For
                // the bottom and right cells it lies gap pixels past the cell's outer edge.
                val ps = arrowPoints[i]
                moveTo(ps[0].x.toFloat(), ps[0].y.toFloat())
                for (j in 1..<ps.size) {
                    val p = ps[j]
                    lineTo(p.x.toFloat(), p.y.toFloat())
                }
                // Returning to the first point closes the outline, so the stroke has no open side.
                lineTo(ps[0].x.toFloat(), ps[0].y.toFloat())
            }.also { path ->
                canvas.drawPath(path, fillPen)
                // Stroking after filling keeps the outline from being covered by the fill.
                canvas.drawPath(path, strokePen)
            }
            // Indices 0 to 3 pair with frames in the order top, left, bottom, right.
            val str = question.questionCharAtIndex(i)
            CanvasTextHelper.drawCenteredText(
                canvas,
                str,
                frames[i],
                textPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 35 and 10 density-independent pixels; at density 2.0 that is cellSize 70 and gap 20.
        cellSize = (35 * context.resources.displayMetrics.density).toInt()
        gap = (10 * context.resources.displayMetrics.density).toInt()

        val marginsHorizontal = cellSize * 2
        val marginsVertical = cellSize * 2
        // Leaves one cell of margin on each side; with w 500 and cellSize 70 the square is 360
        // pixels.
        val size = (w - marginsHorizontal)
        // Centers the square plus one cell above and below it; with h 800 this is (800 - 360 -
        // 140) / 2 = 150, putting the frame's top at 220 so the top arrow cell fits above it.
        val topMargin = (h - size - marginsVertical) / 2

        paintingViewFrame = CanvasTextHelper.makeRect(
            cellSize,
            (topMargin  + cellSize),
            size,
            size
        )

        // Places the one-cell input box at the frame's right edge and at topMargin, in the margin
        // row above the frame.
        QuestionTextParser.setRect(
            inputBounds,
            paintingViewFrame!!.right,
            topMargin,
            cellSize,
            cellSize
        )

        // Runs once the new frame and input box have been set.
        drawGuides()

        textPaint.color = Color.BLACK
    }
}
