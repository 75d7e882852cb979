/*
 * Builds a button board for each question through ChallengeButtonHolder, which sends the completed
 * order of characters to ChallengeActivity. The answer button holder is told of every new
 * question.
 */
package jp.co.renmeto.quiz_kit.view.challenge.button

import android.widget.TextView
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionView
import jp.co.renmeto.quiz_kit.view.challenge.common.RewardAnswerButtonHolder

/** A question answered by putting the answer's characters in order with buttons. */
class ButtonQuestionView(challengeActivity: ChallengeActivity) :
    QuestionView(challengeActivity, R.layout.qk_challenge_button_question_content) {
    private val descriptionText: TextView = view.findViewById(R.id.qk_challenge_button_question_text)
    val buttonHolder = ChallengeButtonHolder(this, view.findViewById(R.id.qk_challenge_button_board))
    private val answerButtonHolder = RewardAnswerButtonHolder(this, R.id.qk_challenge_question_answer_button)

    /**
     * Rebuilds the buttons from scratch, because the same view serves every button question.
     */
    override fun afterSetQuestion(question: Question) {
        descriptionText.text = question.description
        buttonHolder.setAnswer(question.answer)
        answerButtonHolder.onSetQuestion()
    }

    /**
     * The filled slots already show what was entered, so nothing more is drawn here.
     */
    override fun onUserAnswer(userAnswer: String?) {
    }

    override var isShowAnswer: Boolean
        get() = super.isShowAnswer
        set(value) {
            super.isShowAnswer = value
            // Only showing rewrites the text. Hiding needs nothing, because afterSetQuestion sets
            // the description again after beforeSetQuestion clears the flag.
            if (value) {
                descriptionText.text = challengeActivity.getString(R.string.qk_challenge_answer, question?.description, question?.answer)
            }
        }
}
