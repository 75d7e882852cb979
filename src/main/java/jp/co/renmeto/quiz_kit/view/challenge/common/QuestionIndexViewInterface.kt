/*
 * ChallengeActivity calls these on the question view's own index if it has one, and otherwise on
 * the shared one.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common

import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.model.question.UserChoice
import jp.co.renmeto.quiz_kit.service.common.ChallengeService

/** Shows which question of the challenge is on screen. */
interface QuestionIndexViewInterface {
    /**
     * Called each time a question is shown, after setQuestion.
     */
    fun indexViewUpdateIndex(challenge: Challenge)

    /**
     * Called once for each recorded answer.
     */
    fun indexViewOnShowQuestionResult(challengeService: ChallengeService, userChoice: UserChoice)
}
