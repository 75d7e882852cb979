/*
 * A tap disables the button and reports a null answer through owner's challengeActivity; it stays
 * disabled until onSetQuestion enables it for the next question.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common

import android.view.View

/** The answer button: a tap gives the question up, and the activity shows the answer. */
class RewardAnswerButtonHolder(owner: QuestionView, buttonId: Int) {
    private val button: View = owner.view.findViewById(buttonId)

    init {
        button.setOnClickListener {
            button.isEnabled = false
            owner.challengeActivity.onUserAnswer(null)
        }
    }

    fun onSetQuestion() {
        button.isEnabled = true
    }
}
