/*
 * Holds per-app behaviour read from resources and formats the question number for the index, so
 * currentIndex 0 is shown as question 1.
 */
package config

import android.content.Context
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge

class AppType(val isRequestReviewOnChallengeResult: Boolean) {
    /**
     * Reads the flag from a boolean resource, so it changes with resources rather than with code.
     */
    constructor(context: Context) : this(context.resources.getBoolean(R.bool.qk_request_review_on_challenge_result))

    // 第1問, 第2問, ... counted from the current question.
    fun getChallengeQuestionIndexString(context: Context, challenge: Challenge): String =
        context.getString(R.string.qk_challenge_question_index, challenge.currentIndex + 1)
}
