/*
 * Gates the review request on the challenge's choices, then leaves the stored yes flag to
 * ReviewDialogs.showReview.
 */
package review

import androidx.fragment.app.FragmentActivity
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.model.question.AnswerKind

object ReviewRequester {
    /** Asks for a review when every answer of the finished challenge was right. */
    fun requestReview(activity: FragmentActivity, challenge: Challenge) {
        // all is true on an empty list, hence the isNotEmpty check.
        if (challenge.userChoices.isNotEmpty() && challenge.userChoices.all { it.answerKind == AnswerKind.MARU }) {
            ReviewDialogs.showReview(activity)
        }
    }
}
