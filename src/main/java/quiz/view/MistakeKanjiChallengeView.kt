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

/**
 * activity must not be null; the !! throws otherwise.
 */
class MistakeKanjiChallengeView(activity: ChallengeActivity?) :
    KanjiKakiQuestionView(activity!!, 2131558603,
        R.id.qk_challenge_question_description,
        R.id.qk_challenge_question_user_input
    ), QuestionIndexViewInterface {

    private val questionIndexText: TextView
    private val rewardButtonHolder: RewardAnswerButtonHolder
    private val leftFusuma: View
    private val rightFusuma: View
    private val coverImage: ImageView
    private val descriptionView: MachigaiKanjiQuestionDescriptionView
    private val fusumaListener: Animator.AnimatorListener
    private var xOrigin: Int = 0
    private var xOpen: Int = 0
    private var xOrigin2: Int = 0
    private var xOpen2: Int = 0
    private var initialized: Boolean = false

    init {
        coverImage = view.findViewById<ImageView>(2131362339)

        leftFusuma = view.findViewById<View>(2131362312)
        rightFusuma = view.findViewById<View>(2131362313)

        val questionIndexText: TextView = view.findViewById(R.id.qk_challenge_question_index)

        if (AppConfigHolder.config().challengeTextTypeFace != null) {
            questionIndexText.setTypeface(AppConfigHolder.config().challengeTextTypeFace)
        }
        this.questionIndexText = questionIndexText

        rewardButtonHolder =
            RewardAnswerButtonHolder(this, R.id.qk_challenge_question_answer_button)

        // The layout's description view must be a MachigaiKanjiQuestionDescriptionView, or
        // construction fails here.
        descriptionView =
            questionDescriptionView as MachigaiKanjiQuestionDescriptionView

        leftFusuma.isClickable = false
        leftFusuma.setOnClickListener(null)
        rightFusuma.isClickable = false
        leftFusuma.setOnClickListener(null)

        val machigaiDesc =
            questionDescriptionView as MachigaiKanjiQuestionDescriptionView?
        if (machigaiDesc != null) {
            machigaiDesc.setOnCharacterSelectedListener(object :
                MachigaiKanjiQuestionDescriptionView.OnCharacterSelectedListener {
                override fun onCharacterSelected(
                    q: Question?,
                    answerKind: AnswerKind?,
                    userAnswer: String?
                ) {
                    // A MARU pick removes the cover, enables input and opens the panels; any other
                    // pick shows one of the covers and plays the open-then-close bounce.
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
        }

        fusumaListener = SoundAnimatorListener()
    }

    /**
     * With isShow false, both panels slide from open back to origin over 1000 ms.
     */
    private fun revealAnswerFusuma() {
        GR.instance().oggSoundPlayer
            .play(2131886098)
        animateFusuma(leftFusuma, true, false)
        animateFusuma(rightFusuma, false, false)
    }

    /**
     * isShow true means opening: from origin to open; false runs the same path in reverse.
     */
    private fun selectStartX(isLeft: Boolean, isShow: Boolean): Int {
        if (isLeft) {
            return (if (isShow) xOrigin else xOpen)
        } else {
            return if (isShow) xOrigin2 else xOpen2
        }
    }

    private fun selectEndX(isLeft: Boolean, isShow: Boolean): Int {
        if (isLeft) {
            return (if (isShow) xOpen else xOrigin)
        } else {
            return if (isShow) xOpen2 else xOrigin2
        }
    }

    private fun animateFusuma(target: View, isLeft: Boolean, isShow: Boolean) {
        // Runs here rather than in init, because x and width are only known after layout.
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

    private fun playFusumaSequence(target: View, isLeft: Boolean) {
        initPositions()

        val startX = selectStartX(isLeft, true)
        val bounceX = selectEndX(isLeft, true)

        val animators = ArrayList<Animator>()

        // Opens fully in 500 ms, then closes in 300 ms.
        val animator1 = ObjectAnimator.ofFloat(
            target, "translationX", startX.toFloat(),
            bounceX.toFloat()
        )
        animator1.setDuration(500)
        // Only the left panel gets the listener, so the sound plays once at the end of the opening
        // leg, not once per panel.
        if (isLeft) {
            animator1.addListener(this.fusumaListener)
        }
        animators.add(animator1)

        val animator2 = ObjectAnimator.ofFloat(
            target,
            "translationX",
            bounceX.toFloat(),
            startX.toFloat()
        )
        animator2.setDuration(300)
        animators.add(animator2)

        val sequence = AnimatorSet()
        sequence.playSequentially(animators)
        sequence.start()
    }

    private fun hideFusuma() {
        GR.instance().oggSoundPlayer
            .play(2131886099)
        animateFusuma(leftFusuma, true, true)
        animateFusuma(rightFusuma, false, true)
    }

    private fun initPositions() {
        // Positions are captured once and cached; later size changes are not picked up.
        if (this.initialized) {
            return
        }

        this.initialized = true

        // Example: left x 0 and both widths 300 give a left path 0 to -300 and a right path 0 to
        // 300.
        this.xOrigin = leftFusuma.x.toInt()
        this.xOpen = xOrigin - leftFusuma.width

        this.xOrigin2 = 0
        this.xOpen2 = rightFusuma.width
    }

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

    override fun indexViewOnShowQuestionResult(cs: ChallengeService, ua: UserChoice) {
    }

    override fun onStartQuestion() {
        super.onStartQuestion()
        descriptionView.scheduleReveal()
    }

    override fun onUserAnswer(userAnswer: String?) {
        if (userAnswer != null) {
            descriptionView.setUserInput(userAnswer, AnswerKind.BATSU)
        }
    }

    override var isShowAnswer: Boolean
        get() = super.isShowAnswer
        set(showAnswer) {
            super.isShowAnswer = showAnswer

            if (showAnswer) {
                coverImage.visibility = View.GONE
                userInputView().isEnabled = true
                // hideFusuma runs only when nothing is selected.
                if (!descriptionView.hasSelection()) {
                    hideFusuma()
                }
            }
        }

    override fun notifyReadyForQuestion() {
        val machigaiDesc =
            questionDescriptionView as MachigaiKanjiQuestionDescriptionView
        // The 1000 ms delay matches the closing animation, so the next question starts once the
        // panels are shut.
        if (machigaiDesc.hasSelection() || this.isShowAnswer) {
            revealAnswerFusuma()
            handler.postDelayed(notifyReadyForQuestionRunnable, 1000)
            return
        }

        super.notifyReadyForQuestion()
    }

    override fun afterSetQuestion(question: Question) {
        super.afterSetQuestion(question)
        // Each question starts with input disabled and the cover shown; a MARU pick or showing the
        // answer enables it again.
        userInputView().isEnabled = false
        rewardButtonHolder.onSetQuestion()
        coverImage.visibility = View.VISIBLE
    }

    override fun createShareDescription(): String {
        // An absent question gives an empty description inside the brackets.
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
                // 0 gives cover3, 1 gives cover2, 2 to 9 give cover1: 10%, 10% and 80%.
                val random: Int = Random.nextInt(10)
                when (random) {
                    0 -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover3
                    1 -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover2
                    else -> return R.drawable.gakkotrend_kanji_kaki_matigai_cover1
                }
            }
    }
}
