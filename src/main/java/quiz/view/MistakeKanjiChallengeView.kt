/*
 * A kanji challenge screen in which two panels, left and right, slide sideways over the question
 * with sounds while a cover image hides the answer input. A selection reported by descriptionView
 * either removes the cover, enables input and slides the panels open (AnswerKind.MARU), or swaps
 * in a random cover and bounces the panels open and shut. Panel end positions are captured once,
 * on the first animation, and every later animation reuses them. Before the next question,
 * notifyReadyForQuestion slides the panels back and delays the base notification by the one-second
 * animation when a selection was made or the answer was shown. The view also acts as its own
 * question index view.
 */
package quiz.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import config.AppConfigHolder

import jp.co.renmeto.quiz_kit.ad.R
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.KanjiKakiQuestionView
import jp.co.renmeto.quiz_kit.challenge.machigai_kanji.MachigaiKanjiQuestionDescriptionView
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.model.common.GR
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.model.question.UserChoice
import jp.co.renmeto.quiz_kit.service.common.ChallengeService
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionIndexViewInterface
import jp.co.renmeto.quiz_kit.view.challenge.common.RewardAnswerButtonHolder

import kotlin.random.Random

class MistakeKanjiChallengeView(activity: ChallengeActivity) :
    KanjiKakiQuestionView(activity, 2131558603,
        R.id.qk_challenge_question_description,
        R.id.qk_challenge_question_user_input
    ), QuestionIndexViewInterface {

    private val questionIndexText: TextView
    private val rewardButtonHolder: RewardAnswerButtonHolder
    private val leftFusuma: View
    private val rightFusuma: View
    private val coverImage: ImageView
    private val descriptionView: MachigaiKanjiQuestionDescriptionView
    /**
     * One listener shared by every left-panel bounce; it plays a sound when the open phase ends.
     */
    private val fusumaListener: Animator.AnimatorListener
    /**
     * Panel translations stay 0 until initPositions runs; the initialized flag keeps them from
     * being captured again.
     */
    private var leftOriginX: Int = 0
    private var leftOpenX: Int = 0
    private var rightOriginX: Int = 0
    private var rightOpenX: Int = 0
    private var initialized: Boolean = false

    init {
        coverImage = view.findViewById<ImageView>(2131362339)

        leftFusuma = view.findViewById<View>(2131362312)
        rightFusuma = view.findViewById<View>(2131362313)

        questionIndexText = view.findViewById(R.id.qk_challenge_question_index)

        if (AppConfigHolder.config().challengeTextTypeFace != null) {
            questionIndexText.setTypeface(AppConfigHolder.config().challengeTextTypeFace)
        }

        rewardButtonHolder =
            RewardAnswerButtonHolder(this, R.id.qk_challenge_question_answer_button)

        // The "as" cast throws if the base class built a different description view type.
        descriptionView =
            questionDescriptionView as MachigaiKanjiQuestionDescriptionView

        leftFusuma.isClickable = false
        leftFusuma.setOnClickListener(null)
        rightFusuma.isClickable = false
        leftFusuma.setOnClickListener(null)

        descriptionView.setOnCharacterSelectedListener(object :
            MachigaiKanjiQuestionDescriptionView.OnCharacterSelectedListener {
            override fun onCharacterSelected(
                question: Question?,
                answerKind: AnswerKind?,
                character: String?
            ) {
                // For any kind other than MARU, including null, the cover changes and the panels
                // bounce, while the input stays as it is.
                if (answerKind == AnswerKind.MARU) {
                    coverImage.visibility = View.GONE
                    userInputView().isEnabled = true
                    hideFusuma()
                } else {
                    coverImage.setImageResource(randomCover)
                    bounceFusuma()
                }
            }
        })

        fusumaListener = SoundAnimatorListener()
    }

    /**
     * Slides both panels from their open positions back to their origins over 1000 ms, the same
     * span that notifyReadyForQuestion waits.
     */
    private fun revealAnswerFusuma() {
        GR.instance().oggSoundPlayer
            .play(2131886098)
        animateFusuma(leftFusuma, true, false)
        animateFusuma(rightFusuma, false, false)
    }

    /**
     * With isShow true an animation starts at the origin and, through selectEndX, ends at the open
     * position; with isShow false it runs the other way.
     */
    private fun selectStartX(isLeft: Boolean, isShow: Boolean): Int {
        if (isLeft) {
            return (if (isShow) leftOriginX else leftOpenX)
        } else {
            return if (isShow) rightOriginX else rightOpenX
        }
    }

    private fun selectEndX(isLeft: Boolean, isShow: Boolean): Int {
        if (isLeft) {
            return (if (isShow) leftOpenX else leftOriginX)
        } else {
            return if (isShow) rightOpenX else rightOriginX
        }
    }

    private fun animateFusuma(target: View, isLeft: Boolean, isShow: Boolean) {
        // Positions are read from the panels' layout on the first call only, so they reflect the
        // layout at the time of that first animation.
        initPositions()

        val startX = selectStartX(isLeft, isShow)
        val stopX = selectEndX(isLeft, isShow)

        val animator =
            ObjectAnimator.ofFloat(target, "translationX", startX.toFloat(), stopX.toFloat())
        animator.setDuration(1000)
        animator.start()
    }

    private fun bounceFusuma() {
        GR.instance().oggSoundPlayer
            .play(2131886100)
        playFusumaSequence(leftFusuma, true)
        playFusumaSequence(rightFusuma, false)
    }

    /**
     * Opens the panel in 500 ms and then closes it back in 300 ms; only the left panel's open
     * animator carries fusumaListener, so the mid-bounce sound plays once per bounce.
     */
    private fun playFusumaSequence(target: View, isLeft: Boolean) {
        initPositions()

        val startX = selectStartX(isLeft, true)
        val bounceX = selectEndX(isLeft, true)

        val animators = ArrayList<Animator>()

        val openAnimator = ObjectAnimator.ofFloat(
            target, "translationX", startX.toFloat(),
            bounceX.toFloat()
        )
        openAnimator.setDuration(500)
        if (isLeft) {
            openAnimator.addListener(this.fusumaListener)
        }
        animators.add(openAnimator)

        val closeAnimator = ObjectAnimator.ofFloat(
            target,
            "translationX",
            bounceX.toFloat(),
            startX.toFloat()
        )
        closeAnimator.setDuration(300)
        animators.add(closeAnimator)

        val sequence = AnimatorSet()
        sequence.playSequentially(animators)
        sequence.start()
    }

    /**
     * Passes isShow true, so both panels slide from their origins to their open positions.
     */
    private fun hideFusuma() {
        GR.instance().oggSoundPlayer
            .play(2131886099)
        animateFusuma(leftFusuma, true, true)
        animateFusuma(rightFusuma, false, true)
    }

    private fun initPositions() {
        if (this.initialized) {
            return
        }

        this.initialized = true

        // Example: a left panel at x 100 and 300 wide gives origin 100 and open -200; a right
        // panel 300 wide gives origin 0 and open 300, so the two slide apart.
        this.leftOriginX = leftFusuma.x.toInt()
        this.leftOpenX = leftOriginX - leftFusuma.width

        this.rightOriginX = 0
        this.rightOpenX = rightFusuma.width
    }

    /**
     * Returning this routes index updates to questionIndexText.
     */
    override fun getQuestionIndexView(): QuestionIndexViewInterface {
        return this
    }

    override fun indexViewUpdateIndex(challenge: Challenge) {
        this.questionIndexText.text = AppConfigHolder.config().appType
            .getChallengeQuestionIndexString(
                view.context,
                challenge
            )
    }

    override fun indexViewOnShowQuestionResult(challengeService: ChallengeService, userChoice: UserChoice) {
    }

    override fun onStartQuestion() {
        super.onStartQuestion()
        descriptionView.scheduleReveal()
    }

    /**
     * Only non-null answers are forwarded, always tagged BATSU; the base handler is not called.
     */
    override fun onUserAnswer(userAnswer: String?) {
        if (userAnswer != null) {
            descriptionView.setUserInput(userAnswer, AnswerKind.BATSU)
        }
    }

    override var isShowAnswer: Boolean
        get() = super.isShowAnswer
        set(showAnswer) {
            // When the answer is shown, the cover is removed and input is enabled; the panels
            // slide open only if descriptionView has no selection.
            super.isShowAnswer = showAnswer

            if (showAnswer) {
                coverImage.visibility = View.GONE
                userInputView().isEnabled = true
                if (!descriptionView.hasSelection()) {
                    hideFusuma()
                }
            }
        }

    override fun notifyReadyForQuestion() {
        // In either case the panels slide back over 1000 ms, and the base notification is posted
        // through notifyReadyForQuestionRunnable after that delay instead of running now.
        if (descriptionView.hasSelection() || this.isShowAnswer) {
            revealAnswerFusuma()
            handler.postDelayed(notifyReadyForQuestionRunnable, 1000)
            return
        }

        super.notifyReadyForQuestion()
    }

    override fun afterSetQuestion(question: Question) {
        super.afterSetQuestion(question)
        // Each new question starts with input disabled and the cover shown until a MARU selection
        // or isShowAnswer lifts them.
        userInputView().isEnabled = false
        rewardButtonHolder.onSetQuestion()
        coverImage.visibility = View.VISIBLE
    }

    override fun createShareDescription(): String {
        // A null question leaves the brackets empty.
        return "どの漢字が間違っているか教えてください 「" +
                (question?.description ?: "") + "」"
    }

    internal class SoundAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            GR.instance().oggSoundPlayer
                .play(2131886098)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    companion object {
        private val randomCover: Int
            /** 間違い漢字の表紙画像をランダムに選択  */
            get() {
                // Values 0 and 1 each pick a rarer cover with 1-in-10 odds; the other eight
                // values, 8 in 10, pick cover1.
                when (Random.nextInt(10)) {
                    0 -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover3
                    1 -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover2
                    else -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover1
                }
            }
    }
}
