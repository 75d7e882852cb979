/*
 * Draws a challenge answer button as a shuriken image with its title centred on it, in text half
 * as tall as the view is wide. returnToOutput flies the button to its output button's rect while
 * it spins two turns. ShurikenSpinListener then places the button at that rect, re-enables it and
 * tilts it. onSpin snaps the button to its own rect and gives it one quick turn. The bitmap and
 * its source rect are held in the companion, so the first instance decodes them once for every
 * later button.
 */
package app.challenge.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.view.challenge.button.ChallengeButton
import util.QuestionTextParser
import drawing.CanvasTextHelper

open class ShurikenInputButton(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ChallengeButton(context, attrs, defStyleAttr) {

    private val inputSoundId = R.raw.qk_challenge_user_io_button_input
    private val cancelSoundId = R.raw.qk_challenge_user_io_button_cancel

    /**
     * Reused by every onDraw to avoid a new allocation per frame; it is reset to the view's full
     * size before each draw.
     */
    var drawRect = Rect(0, 0, 0, 0)

    init {
        // Runs only while the shared bitmap is still null, so later buttons skip the decode.
        if (sBitmap == null) {
            sBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.qk_challenge_shuriken_user_input_button_used
            )
            // The source rect covers the whole bitmap, or is 0×0 if decoding returned null.
            sBitmapRect = Rect(0, 0, sBitmap?.getWidth() ?: 0, sBitmap?.getHeight() ?: 0)

            paint.setStyle(Paint.Style.FILL)
            paint.color = Color.BLACK
        }
    }

    override fun getCancelSoundResourceID(): Int {
        return cancelSoundId
    }

    override fun getInputSoundResourceID(): Int {
        return inputSoundId
    }

    ////////////////////////////////////////////////////////////////
    // 選択肢から回答欄に戻す処理
    override fun returnToOutput() {
        // Does nothing when there is no output button or it has no rect.
        outputButton?.rect?.let {
            this.animateToRect(this, it, 200)
        }
    }

    ////////////////////////////////////////////////////////////////

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // nop
    }

    ////////////////////////////////////////////////////////////////

    protected fun animateToRect(target: View, rect: Rect, duration: Int) {
        // A view that is already animating ignores the request, so repeated calls do not stack
        // flights.
        if (target.animation != null) {
            return
        }

        // Stays disabled during the flight; ShurikenSpinListener enables it again when the
        // animation ends.
        target.isEnabled = false

        // The offsets are absolute pixels from the view's current position to the target. For
        // example, left 40 and rect.left 100 move it 60 px right. Only the drawing moves; the
        // listener sets the real position.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, (rect.left - target.left).toFloat(),
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.ABSOLUTE, (rect.top - target.top).toFloat()
        )

        // Two full turns about the view's centre during the flight.
        val rotateAnimation =
            RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        // Passing true makes both animations share one interpolator, and the set's duration
        // applies to both.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.duration = duration.toLong()
        animationSet.setAnimationListener(
            ShurikenSpinListener(
                target,
                rect
            )
        )
        target.startAnimation(animationSet)
    }

    ////////////////////////////////////////////////////////////////

    override fun onSpin() {
        // Cancels any running flight or tilt so the new turn starts from the plain placement.
        if (animation != null) {
            clearAnimation()
        }

        // Moves the view straight to its rect with no travel animation.
        QuestionTextParser.setViewRect(this, rect)

        // 問題コンテンツを再描画
        owner?.owner?.view?.invalidate()

        // One turn in 200 ms; without fillAfter, the view ends unrotated.
        val rot = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rot.duration = 200
        startAnimation(rot)
    }

    ////////////////////////////////////////////////////////////////

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val title = buttonTitle
        // With an empty title only the base drawing appears, with no shuriken or text.
        if (title.isEmpty()) {
            return
        }

        drawRect.set(0, 0, getWidth(), getHeight())

        // Requires the decode in init to have produced a bitmap; a null bitmap throws here.
        canvas.drawBitmap(
            sBitmap!!,
            sBitmapRect,
            drawRect,
            null
        )

        // For example, an 80 px wide button draws 40 px text.
        paint.textSize = (getWidth() * 0.5).toFloat()
        CanvasTextHelper.drawCenteredText(canvas, title, drawRect, paint)
    }

    companion object {
        /**
         * Companion fields are shared by all instances and outlive any single one.
         */
        private var sBitmap: Bitmap? = null
        private var sBitmapRect: Rect? = null
    }
}
