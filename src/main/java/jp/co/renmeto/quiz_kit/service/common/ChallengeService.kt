/*
 * Judges answers and moves through a Challenge, writing into its userChoices and currentIndex.
 */
package jp.co.renmeto.quiz_kit.service.common

import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.model.question.UserChoice

class ChallengeService(val challenge: Challenge) {
    /** Judges userAnswer against the current question; null means the user gave up. */
    fun answer(userAnswer: String?): UserChoice {
        val question = challenge.currentQuestion
        // Only an exact match counts, so a null give-up is always BATSU.
        val kind = if (userAnswer != null && userAnswer == question.answer) AnswerKind.MARU else AnswerKind.BATSU
        // Every call appends, even a repeat for the same question, so callers must answer once per
        // question; ChallengeActivity ensures this with isShowAnswer.
        return UserChoice(question, userAnswer, kind).also { challenge.userChoices.add(it) }
    }

    /** Moves to the next question; false when the challenge has ended. */
    fun next(): Boolean {
        // With 10 questions at index 9, 10 >= 10, so next returns false and the index stays on the
        // last question.
        if (challenge.currentIndex + 1 >= challenge.questions.size) {
            return false
        }
        challenge.currentIndex += 1
        return true
    }

    fun correctCount(): Int = challenge.userChoices.count { it.answerKind == AnswerKind.MARU }
}
