/*
 * Subclasses supply indexViewUpdateIndex, and the result of an answer just runs it again for the
 * service's challenge.
 */
package jp.co.renmeto.quiz_kit.view.challenge.button

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.question.UserChoice
import jp.co.renmeto.quiz_kit.service.common.ChallengeService
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionIndexViewInterface

/** The question index shown in the activity's view indexId, inflated from indexLayoutId. */
abstract class ChallengeIndexBase(challengeActivity: ChallengeActivity, indexId: Int, indexLayoutId: Int) :
    QuestionIndexViewInterface {
    val view: View

    init {
        val container = challengeActivity.findViewById<ViewGroup>(indexId)
        // Inflating against the container without attaching gives the root the container's layout
        // params; addView then attaches it once.
        view = LayoutInflater.from(challengeActivity).inflate(indexLayoutId, container, false)
        container.addView(view)
    }

    /**
     * Looks the TextView up on every call, so the index layout must contain
     * qk_challenge_question_index.
     */
    fun indexTextView(): TextView = view.findViewById(R.id.qk_challenge_question_index)

    /**
     * The choice itself is not shown; only the index is refreshed.
     */
    override fun indexViewOnShowQuestionResult(challengeService: ChallengeService, userChoice: UserChoice) {
        indexViewUpdateIndex(challengeService.challenge)
    }
}
