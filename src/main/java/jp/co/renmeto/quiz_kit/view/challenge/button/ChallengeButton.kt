/*
 * Draws a gray frame and a centred title sized to half of its height. The holder moves the button
 * between its own rect and an output slot's rect, and a change of title redraws it.
 */
package jp.co.renmeto.quiz_kit.view.challenge.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import drawing.CanvasTextHelper
import jp.co.renmeto.quiz_kit.R
import util.QuestionTextParser

/**
 * A button of a button question. rect is its home place; an input placed in an answer slot has
 * that slot as outputButton.
 */
open class ChallengeButton(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * Set by the holder before the button is added. onSpin reads it, and so does returnToOutput
     * for whichever input names this button as its slot.
     */
    var rect = Rect()
    var buttonTitle: String = ""
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Null while an input is at home; the holder sets and clears it together with the slot's
     * title.
     */
    var outputButton: ChallengeButton? = null
    var owner: ChallengeButtonHolder? = null
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint().apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = CanvasTextHelper.strokeWidth()
    }

    /**
     * Subclasses can supply their own sounds; the holder plays these when an input is placed or
     * sent back.
     */
    open fun getInputSoundResourceID(): Int = R.raw.qk_app_button

    open fun getCancelSoundResourceID(): Int = R.raw.qk_app_button

    /** Moves to the answer slot that outputButton names. */
    open fun returnToOutput() {
        // Does nothing when outputButton is null.
        outputButton?.let { QuestionTextParser.setViewRect(this, it.rect) }
    }

    /** Goes back home, to rect. */
    open fun onSpin() {
        QuestionTextParser.setViewRect(this, rect)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(1f, 1f, width - 1f, height - 1f, framePaint)
        if (buttonTitle.isNotEmpty()) {
            // A 112 px tall button draws its title at 56 px. An empty title, as on an open slot,
            // draws only the frame.
            paint.textSize = height * 0.5f
            CanvasTextHelper.drawCenteredText(canvas, buttonTitle, Rect(0, 0, width, height), paint)
        }
    }
}
