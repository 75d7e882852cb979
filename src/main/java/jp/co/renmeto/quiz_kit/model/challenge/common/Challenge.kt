/*
 * The state of one run through questions: currentIndex, settable only inside the module, picks
 * currentQuestion, and userChoices collects each judged answer.
 */
package jp.co.renmeto.quiz_kit.model.challenge.common

import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.model.question.UserChoice

class Challenge(val questions: List<Question>) {
    var currentIndex: Int = 0
        internal set

    val currentQuestion: Question
        get() = questions[currentIndex]

    val userChoices: MutableList<UserChoice> = ArrayList()
}
