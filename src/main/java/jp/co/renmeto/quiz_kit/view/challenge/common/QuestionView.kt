/*
 * Owns the inflated layout, the current question and the answer-shown flag. Subclasses fill in
 * afterSetQuestion and onUserAnswer, and they may supply their own index view or share text. The
 * optional share button sends createShareDescription as plain text through the system chooser.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.question.Question

/**
 * One kind of question on screen. ChallengeActivity keeps one per kind and reuses it: setQuestion,
 * then onStartQuestion once its view is attached; an answer brings onUserAnswer and isShowAnswer,
 * and notifyReadyForQuestion leads to the next question.
 */
abstract class QuestionView(val challengeActivity: ChallengeActivity, layoutId: Int) {
    /**
     * Inflated without a parent, so the root's own layout params are dropped; ChallengeActivity
     * adds the view with MATCH_PARENT.
     */
    val view: View = LayoutInflater.from(challengeActivity).inflate(layoutId, null)
    val handler = Handler(Looper.getMainLooper())
    var question: Question? = null
        private set
    open var isShowAnswer: Boolean = false
    /**
     * A layout without a share button gives null here, and the share setup is skipped.
     */
    val shareButton: View? = view.findViewById(R.id.qk_challenge_question_share_button)
    /**
     * Kept as one object so that beforeSetQuestion can remove it from handler by identity.
     */
    val notifyReadyForQuestionRunnable = Runnable { challengeActivity.nextQuestion() }

    init {
        shareButton?.visibility =
            if (challengeActivity.resources.getBoolean(R.bool.qk_share_enabled)) View.VISIBLE else View.GONE
        shareButton?.setOnClickListener { share() }
    }

    fun setQuestion(question: Question) {
        // The question is swapped between the two hooks, so beforeSetQuestion still sees the old
        // one in this.question.
        beforeSetQuestion(question)
        this.question = question
        afterSetQuestion(question)
    }

    open fun beforeSetQuestion(question: Question) {
        // Drops any pending move on this view's handler and hides the answer before the new
        // question appears.
        handler.removeCallbacks(notifyReadyForQuestionRunnable)
        isShowAnswer = false
    }

    open fun afterSetQuestion(question: Question) {
    }

    open fun onStartQuestion() {
    }

    abstract fun onUserAnswer(userAnswer: String?)

    /**
     * Subclasses can override this to delay or replace the move; the default goes on at once.
     */
    open fun notifyReadyForQuestion() {
        notifyReadyForQuestionRunnable.run()
    }

    /** A view of its own that shows the question index, or null to use the activity's. */
    open fun getQuestionIndexView(): QuestionIndexViewInterface? = null

    /**
     * Without a question, the shared text is empty.
     */
    open fun createShareDescription(): String = question?.description ?: ""

    private fun share() {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, createShareDescription())
        challengeActivity.startActivity(Intent.createChooser(intent, null))
    }
}
