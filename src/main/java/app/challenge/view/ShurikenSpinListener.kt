/*
 * Finishes a shuriken flight. When the animation ends, the listener moves the view for real to the
 * target rect, enables it again and leaves it tilted by a random angle.
 */
package app.challenge.view

import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import util.QuestionTextParser

class ShurikenSpinListener(
    private val view: View,
    private val rect: Rect
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {
        // nop
    }

    override fun onAnimationStart(animation: Animation) {
        // nop
    }

    override fun onAnimationEnd(animation: Animation) {
        QuestionTextParser.setViewRect(view, rect)
        view.isEnabled = true

        // The angle comes from QuestionTextParser.randomInRange(0, 25) and is used as degrees.
        val r = QuestionTextParser.randomInRange(0, 25).toFloat()
        val rot = RotateAnimation(
            0f,
            r,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        // A zero duration with fillAfter applies the tilt at once and keeps it, replacing the
        // flight animation on the view.
        rot.duration = 0
        rot.fillAfter = true
        view.startAnimation(rot)
    }
}
