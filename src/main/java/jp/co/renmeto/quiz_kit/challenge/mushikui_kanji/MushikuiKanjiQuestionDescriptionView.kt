/*
 * Draws a cross of five cells, a column three cells tall crossed by a row three cells wide. It
 * fills the cross white, outlines it in black, then writes the question's four characters into the
 * top, left, bottom and right cells. The shared middle cell stays empty until isShowAnswer is set,
 * when the question's description is drawn there in gray. Every position comes from cellSize and
 * imageTop, so the drawing rescales with the canvas.
 */
package jp.co.renmeto.quiz_kit.challenge.mushikui_kanji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.question.MushikuiKanjiQuestion
import jp.co.renmeto.quiz_kit.view.challenge.common.DrawableQuestionDescriptionView

import drawing.CanvasTextHelper

class MushikuiKanjiQuestionDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DrawableQuestionDescriptionView(context, attrs, defStyle) {
    private val backgroundResId = R.drawable.qk_bg_mushikui_kanji_description

    override fun getBackgroundDrawableResourceIDForDrawImage(): Int {
        return backgroundResId
    }

    override fun onDraw(canvas: Canvas) {
        drawContent(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun drawContent(canvas: Canvas) {
        val question = this.question as? MushikuiKanjiQuestion ?: return

        // calculate regions
        val marginHorizontalPx = 10
        // Integer division: a 325-pixel-wide canvas gives (325 - 20) / 3 = 101, leaving 2 pixels
        // unused on the right.
        val cellSize = (canvas.width - marginHorizontalPx * 2) / 3
        // Centers the three-cell-tall cross vertically; with cellSize 100 on a 400-pixel-tall
        // canvas it starts at (400 - 300) / 2 = 50.
        val imageTop = (canvas.height - (cellSize * 3)) / 2
        val frames = mutableListOf<Rect>().apply {
            this += CanvasTextHelper.makeRect(marginHorizontalPx + cellSize,  imageTop, cellSize, cellSize * 3)
            this += CanvasTextHelper.makeRect(marginHorizontalPx            ,  imageTop + cellSize, cellSize * 3, cellSize)
        }

        // draw frames
        val fillPen = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        (0..<frames.size).forEach { i -> canvas.drawRect(frames[i], fillPen) }

        // Only the middle cell, used below as the area for the answer description.
        val borderFrame = CanvasTextHelper.makeRect(marginHorizontalPx + cellSize, imageTop + cellSize, cellSize, cellSize)
        val strokePen = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        (0..<frames.size).forEach { i -> canvas.drawRect(frames[i], strokePen) }


        // prepare character bounds
        val textBounds = mutableListOf<Rect>().apply {
            // The list order, top, left, bottom, right, is the order in which
            // questionCharAtIndex(0) to (3) are placed, so reordering it moves the characters.
            this += CanvasTextHelper.makeRect(marginHorizontalPx + cellSize,  imageTop, cellSize,  cellSize)
            this += CanvasTextHelper.makeRect(marginHorizontalPx            ,  imageTop + cellSize, cellSize,  cellSize)
            this += CanvasTextHelper.makeRect(marginHorizontalPx + cellSize,  imageTop + cellSize * 2, cellSize,  cellSize)
            this += CanvasTextHelper.makeRect(marginHorizontalPx + cellSize * 2,  imageTop + cellSize, cellSize,  cellSize)
        }

        val textPen = Paint().apply {
            color = Color.BLACK
            // Slightly smaller than a cell, leaving room inside the outline.
            textSize = (cellSize - 5f)
        }
        (0..<4).forEach { i ->
            val label = question.questionCharAtIndex(i)
            CanvasTextHelper.drawCenteredText(canvas, label, textBounds[i], textPen)
        }

        // draw explain text
        if (isShowAnswer) {
            // Reuses textPen, so the description keeps the same text size as the four characters.
            textPen.color = Color.GRAY
            CanvasTextHelper.drawCenteredText(canvas, question.description, borderFrame, textPen)
        }
    }
}
