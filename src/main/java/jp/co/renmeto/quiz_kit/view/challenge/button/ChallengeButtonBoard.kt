/*
 * With onLayout empty, the FrameLayout never positions or sizes its children, so each button's
 * place comes only from the holder.
 */
package jp.co.renmeto.quiz_kit.view.challenge.button

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the buttons of a button question where ChallengeButtonHolder places them. */
class ChallengeButtonBoard(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The buttons keep the places given by QuestionTextParser.setViewRect.
    }
}
