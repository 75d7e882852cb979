/*
 * Joins a handwriting pad, a row of recognition candidates and a description into one question.
 * Each finished stroke is recognised into candidates. Tapping a candidate sends it to
 * ChallengeActivity.onUserAnswer, which judges it and then calls onUserAnswer here to show and
 * mark it. ChallengeActivity reuses one instance for every handwriting question, so
 * afterSetQuestion clears the shown character and the candidates each time. The description view
 * need not be a KanjiKakiQuestionDescriptionView or a DrawableQuestionDescriptionView; when it is
 * not, the safe casts skip those steps.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

import android.view.View
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.model.study.TegakiRecognitionLevel
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.common.DrawableQuestionDescriptionView
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionDescriptionView
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionView
import zinnia.TegakiRecognizer

/** A question answered by handwriting: the description above, the handwriting input and its candidates below. */
open class KanjiKakiQuestionView(
    challengeActivity: ChallengeActivity,
    layoutId: Int,
    descriptionId: Int,
    userInputId: Int
) : QuestionView(challengeActivity, layoutId), HandwritingOwner {
    val questionDescriptionView: QuestionDescriptionView = view.findViewById(descriptionId)
    private val handwritingView: HandwritingView = view.findViewById(userInputId)
    private val recognitionResultView: TegakiRecogonitionResultView =
        view.findViewById(R.id.qk_challenge_tegaki_recognition_result)

    init {
        // Registers this view for stroke and clear events from the pad.
        handwritingView.owner = this
        // A tapped candidate goes to the activity instead of being marked here, so the activity's
        // guard against a second answer also covers candidates.
        recognitionResultView.didUserInputListener = object : TegakiRecogonitionResultView.UserInputListener {
            override fun onUserInput(character: String) {
                challengeActivity.onUserAnswer(character)
            }
        }
    }

    fun userInputView(): HandwritingView = handwritingView

    /**
     * Subclasses return true to give the description the background meant for drawing an image; by
     * default the background is never changed.
     */
    open fun hasDescriptionImage(): Boolean = false

    /** Shows the user's answer in the description. */
    open fun onAnswerText(text: String) {
        (questionDescriptionView as? KanjiKakiQuestionDescriptionView)?.character = text
    }

    /**
     * The previous answer character is cleared before the new question is set, so a reused view
     * starts empty.
     */
    override fun afterSetQuestion(question: Question) {
        (questionDescriptionView as? KanjiKakiQuestionDescriptionView)?.character = null
        questionDescriptionView.question = question
        handwritingView.setAnswerAndDescription(question.answer, question.extraDescription)
        recognitionResultView.reset()
        if (hasDescriptionImage()) {
            (questionDescriptionView as? DrawableQuestionDescriptionView)?.let {
                it.setBackgroundResource(it.getBackgroundDrawableResourceIDForDrawImage())
            }
        }
    }

    override fun onUserAnswer(userAnswer: String?) {
        // A null answer means the question was given up; nothing is written, and the pad stays as
        // it is.
        if (userAnswer == null) {
            return
        }
        onAnswerText(userAnswer)
        // MARU only on an exact match with the answer; BATSU also when no question is set.
        handwritingView.setUserInput(
            userAnswer,
            if (userAnswer == question?.answer) AnswerKind.MARU else AnswerKind.BATSU
        )
    }

    /**
     * Passes the flag on to both child views. beforeSetQuestion sets it to false through this
     * override, so both hide the answer before each new question.
     */
    override var isShowAnswer: Boolean
        get() = super.isShowAnswer
        set(value) {
            super.isShowAnswer = value
            questionDescriptionView.isShowAnswer = value
            handwritingView.setAnswerShown(value)
        }

    /**
     * The candidate row becomes visible from the first stroke on.
     */
    override fun onStrokeStarted() {
        recognitionResultView.visibility = View.VISIBLE
    }

    override fun onStrokeEnded() {
        // Without a painting frame there is no size to recognise against, so the stroke is
        // ignored.
        val frame = handwritingView.paintingViewFrame ?: return
        // Recognition runs after every finished stroke over all the ink so far and asks for
        // maxRecognitionCount candidates.
        recognitionResultView.setRecognitionResult(
            TegakiRecognizer.recognize(
                handwritingView.inkDat, handwritingView.strokeCount, frame.width(), frame.height(),
                TegakiRecognitionLevel.maxRecognitionCount()
            )
        )
    }

    /**
     * Clears the ink and resets the candidates together, so the two stay in step.
     */
    override fun onClearRequested() {
        handwritingView.clearInk()
        recognitionResultView.reset()
    }
}
