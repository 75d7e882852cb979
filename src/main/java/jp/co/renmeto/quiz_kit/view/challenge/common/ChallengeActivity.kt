/*
 * Runs one challenge from start to result. onCreate loads every question and shows the first. An
 * answer from the current question view goes to onUserAnswer, which judges and records it through
 * ChallengeService, plays the right or wrong sound and shows the answer. After 1.5 s, the view's
 * notifyReadyForQuestion leads to nextQuestion. Question views are made once per kind and reused.
 * The index is drawn by the question view's own index if it has one, and otherwise by the shared
 * ChallengeIndexView.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.challenge.flip.MushikuiKanjiFlipper
import app.challenge.view.ChallengeIndexView
import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.KanjiKakiQuestionView
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.model.common.GR
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.model.question.KanjiKakiQuestion
import jp.co.renmeto.quiz_kit.model.question.MushikuiKanjiQuestion
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.model.question.QuestionLoader
import jp.co.renmeto.quiz_kit.service.common.ChallengeService
import jp.co.renmeto.quiz_kit.view.challenge.button.ButtonQuestionView
import quiz.view.MistakeKanjiChallengeView

/** Plays a challenge: each question in turn, then the result. */
class ChallengeActivity : FragmentActivity() {
    lateinit var challenge: Challenge
        private set
    private lateinit var service: ChallengeService
    private lateinit var indexView: ChallengeIndexView
    private lateinit var indexContainer: View
    private lateinit var questionContainer: FrameLayout
    /**
     * One view per kind, keyed by its class, so views are built once and only their questions
     * change.
     */
    private val questionViews = HashMap<Class<out QuestionView>, QuestionView>()
    var questionView: QuestionView? = null
        private set
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qk_challenge_activity)
        indexContainer = findViewById(R.id.qk_challenge_index_container)
        questionContainer = findViewById(R.id.qk_challenge_question_container)
        indexView = ChallengeIndexView(this, R.id.qk_challenge_index_container, R.layout.qk_challenge_index)
        // An empty question list makes showQuestion throw when it reads the current question.
        challenge = Challenge(QuestionLoader.load(this))
        service = ChallengeService(challenge)
        showQuestion()
    }

    private fun showQuestion() {
        val question = challenge.currentQuestion
        val next = questionViewFor(question)
        // The content is swapped only when the kind changes; a reused view stays attached.
        if (next !== questionView) {
            questionContainer.removeAllViews()
            questionContainer.addView(
                next.view,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            questionView = next
        }
        val ownIndex = next.getQuestionIndexView()
        // A view with its own index hides the shared index container.
        indexContainer.visibility = if (ownIndex == null) View.VISIBLE else View.GONE
        // setQuestion runs before the index update and onStartQuestion, so both see the new
        // question, and the view is already attached when onStartQuestion runs.
        next.setQuestion(question)
        (ownIndex ?: indexView).indexViewUpdateIndex(challenge)
        next.onStartQuestion()
    }

    // Machigai questions are the plain ones that name a wrong kanji in description2.
    private fun questionViewFor(question: Question): QuestionView = when {
        // MushikuiKanjiQuestion must be tested before the description2 check, because it carries a
        // non-empty description2; KanjiKakiQuestion passes an empty one.
        question is MushikuiKanjiQuestion -> questionViews.getOrPut(MushikuiKanjiFlipper::class.java) { MushikuiKanjiFlipper(this) }
        question is KanjiKakiQuestion -> questionViews.getOrPut(KanjiKakiQuestionView::class.java) {
            KanjiKakiQuestionView(
                this, R.layout.qk_challenge_kanji_kaki_question_content,
                R.id.qk_challenge_question_description, R.id.qk_challenge_question_user_input
            )
        }
        question.description2.isNotEmpty() ->
            questionViews.getOrPut(MistakeKanjiChallengeView::class.java) { MistakeKanjiChallengeView(this) }
        else -> questionViews.getOrPut(ButtonQuestionView::class.java) { ButtonQuestionView(this) }
    }

    /** The user's answer to the current question; null gives it up. Later answers are ignored. */
    fun onUserAnswer(userAnswer: String?) {
        val view = questionView ?: return
        // A shown answer means this question was already answered, so a second tap or a late
        // candidate is dropped.
        if (view.isShowAnswer) {
            return
        }
        // The choice is recorded first, so the index update that follows already counts it.
        val choice = service.answer(userAnswer)
        GR.instance().oggSoundPlayer.play(
            if (choice.answerKind == AnswerKind.MARU) R.raw.qk_challenge_question_answer_maru
            else R.raw.qk_challenge_question_answer_batsu
        )
        view.onUserAnswer(userAnswer)
        (view.getQuestionIndexView() ?: indexView).indexViewOnShowQuestionResult(service, choice)
        view.isShowAnswer = true
        // After SHOW_ANSWER_MILLIS the question view decides what happens next; by default it
        // calls nextQuestion.
        handler.postDelayed({ view.notifyReadyForQuestion() }, SHOW_ANSWER_MILLIS)
    }

    fun nextQuestion() {
        // next returns false after the last question and leaves currentIndex there, and the result
        // is shown instead.
        if (service.next()) {
            showQuestion()
        } else {
            showResult()
        }
    }

    private fun showResult() {
        questionContainer.visibility = View.GONE
        indexContainer.visibility = View.GONE
        findViewById<TextView>(R.id.qk_challenge_result).apply {
            // For example, 10 questions with 7 right fill the result string with 10 and 7.
            text = getString(R.string.qk_challenge_result, challenge.questions.size, service.correctCount())
            visibility = View.VISIBLE
        }
        // Called once the result is on screen, so a variant's hook sees the finished challenge
        // with all its userChoices.
        AppConfigHolder.config().externalCollaborator.onChallengeResultInerstitialDestory(this, challenge)
    }

    companion object {
        /**
         * How long the answer stays shown before the next question, in milliseconds.
         */
        const val SHOW_ANSWER_MILLIS = 1500L
    }
}
