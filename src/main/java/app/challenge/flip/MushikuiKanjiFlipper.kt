/*
 * Shows a fill-in-the-blank kanji question as a ViewFlipper that starts on the description image
 * and flips to the handwriting answer input when the description is tapped or 5 seconds after the
 * question starts. One autoAdvanceTask Runnable is posted to the inherited handler in
 * onStartQuestion. It is removed in flipToNext and in beforeSetQuestion, so a timer left over from
 * one question cannot flip the next. afterSetQuestion gives the question to the input view,
 * returns the flipper to its first child and refreshes the answer button. Typed text passed to
 * onAnswerText is ignored.
 */
package app.challenge.flip

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import jp.co.renmeto.quiz_kit.ad.R
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.KanjiKakiQuestionView
import jp.co.renmeto.quiz_kit.challenge.mushikui_kanji.MushikuiKanjiQuestionTegakiUserInputView
import jp.co.renmeto.quiz_kit.model.question.MushikuiKanjiQuestion
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.common.RewardAnswerButtonHolder

// 虫食い漢字問題回答入力のフリッパー
class MushikuiKanjiFlipper(
    challengeActivity: ChallengeActivity
) : KanjiKakiQuestionView(
    challengeActivity,
    R.layout.qk_challenge_ecard_mushikui_advisor_question_content,
    R.id.qk_challenge_question_description,
    R.id.qk_challenge_question_user_input
) {

    /**
     * The same Runnable instance is kept so that removeCallbacks can match and cancel exactly the
     * delay that was posted.
     */
    private val autoAdvanceTask = Runnable { onAutoAdvance(this@MushikuiKanjiFlipper) }

    /**
     * The inherited root view must be a ViewFlipper, or construction throws ClassCastException.
     */
    private val flipper: ViewFlipper = view as ViewFlipper

    // 画像上の回答入力
    private val userInputView: MushikuiKanjiQuestionTegakiUserInputView =
        userInputView() as MushikuiKanjiQuestionTegakiUserInputView

    /**
     * Being a val, it must be assigned exactly once, which happens in init.
     */
    private val answerButtonHolder: RewardAnswerButtonHolder

    init {
        // Tapping the description skips the rest of the 5-second wait and flips at once.
        questionDescriptionView.setOnClickListener {
            onDescriptionClicked(
                this@MushikuiKanjiFlipper,
                it
            )
        }

        // The holder is built after the click listener is set and before anything else in the
        // class uses it.
        this.answerButtonHolder = RewardAnswerButtonHolder(
            this,
            R.id.qk_challenge_question_answer_button
        )

        // shareButton may be null, in which case nothing is hidden; INVISIBLE keeps the space it
        // takes in the layout.
        shareButton?.visibility = View.INVISIBLE
    }

    // 画像を消し、入力欄の表示に切り替える

    private fun flipToNext() {
        // Cancels the pending auto-advance so the timer cannot call showNext again after a tap,
        // since ViewAnimator wraps from the last child back to the first.
        handler.removeCallbacks(autoAdvanceTask)

        val out = AnimationUtils.loadAnimation(challengeActivity, android.R.anim.fade_out)
        // The image fades out over 500 ms as the next child appears.
        out.setDuration(500)
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                // nop
            }

            override fun onAnimationStart(animation: Animation?) {
                // nop
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the out animation once it ends keeps later child changes, such as the
                // reset to child 0 in afterSetQuestion, from fading too.
                flipper.outAnimation = null
            }
        })

        flipper.outAnimation = out
        flipper.showNext()
    }

    ////////////////////////////////////////////////////////////////
    // 問題のクリア
    override fun beforeSetQuestion(question: Question) {
        // Drops a flip still pending from the previous question before the base class clears it.
        handler.removeCallbacks(autoAdvanceTask)
        super.beforeSetQuestion(question)
    }

    ////////////////////////////////////////////////////////////////
    override fun onAnswerText(text: String) {
    }

    ////////////////////////////////////////////////////////////////
    // 問題のセット
    override fun afterSetQuestion(question: Question) {
        super.afterSetQuestion(question)
        // The safe cast hands null to the input view when the question is not a
        // MushikuiKanjiQuestion.
        userInputView.question = question as? MushikuiKanjiQuestion
        // 最初の子ビューを表示
        flipper.displayedChild = 0
        // Called after the displayed child is reset, so the button state matches a fresh question.
        answerButtonHolder.onSetQuestion()
    }

    // 5秒後に入力欄の表示へ自動で切り替える
    override fun onStartQuestion() {
        super.onStartQuestion()
        // Stays pending until it runs, or until flipToNext or beforeSetQuestion removes it.
        handler.postDelayed(autoAdvanceTask, 5000)
    }

    override fun hasDescriptionImage(): Boolean {
        // Always true, whatever question is set.
        return true
    }

    ////////////////////////////////////////////////////////////////

    companion object {
        /**
         * The tap handler and the timer handler both route to flipToNext, which also cancels the
         * timer.
         */
        private fun onDescriptionClicked(flipper: MushikuiKanjiFlipper, view: View) {
            flipper.flipToNext()
        }

        private fun onAutoAdvance(flipper: MushikuiKanjiFlipper) {
            flipper.flipToNext()
        }
    }
}
