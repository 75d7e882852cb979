/*
 * Shows a hint text above a row of up to eight character tiles built from the question's
 * description. Each tile whose character equals description2 is marked MARU and every other tile
 * BATSU. setQuestion fills the tiles and hides them, and scheduleReveal then shows them one at a
 * time through posted runnables. Tapping a tile plays a sound, animates the tile and reports it to
 * the listener, and a MARU tap also disables the view and makes that tile the selection.
 * setShowAnswer then writes the question's answer into the selected tile, or, when nothing is
 * selected, into every MARU tile and slides those tiles out.
 */
package jp.co.renmeto.quiz_kit.challenge.machigai_kanji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.ad.R
import jp.co.renmeto.quiz_kit.model.common.GR
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.view.challenge.common.QuestionDescriptionView
import quiz.view.CharacterAnswerView
import util.QuestionTextParser

class MachigaiKanjiQuestionDescriptionView : QuestionDescriptionView {
    private val hintView: TextView
    private val buttonRow: LinearLayout
    /**
     * The tiles are created once in the constructor and reused for every question. revealRunnables
     * holds the runnable for each tile at the same index.
     */
    private val characterButtons = ArrayList<CharacterAnswerView>(8)
    private val revealRunnables = ArrayList<Runnable>(8)
    /**
     * Set only by a tap on a MARU tile, and cleared by setQuestion.
     */
    private var selectedButton: CharacterAnswerView? = null
    private var characterSelectedListener: OnCharacterSelectedListener? = null

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        hintView = TextView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            if (AppConfigHolder.config().challengeTextTypeFace != null) {
                typeface = AppConfigHolder.config().challengeTextTypeFace
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.qk_machigai_kanji_description_text_font_size).toFloat()
            )
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
            )
        }

        // The row's height is twice the square size, which matches each tile's height.
        buttonRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            orientation = HORIZONTAL
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.qk_machigai_kanji_description_character_square_size) * 2,
                0.0f
            )
        }

        addView(hintView)
        addView(buttonRow)

        val squareSize = resources.getDimensionPixelSize(R.dimen.qk_machigai_kanji_description_character_square_size)
        for (i in 0 until 8) {
            val button = CharacterAnswerView(context)
            button.tag = i
            button.isClickable = true
            // The listener passes the tile itself, so the companion handler can reach both the
            // tile and this view.
            button.setOnClickListener {
                onCharacterClicked(button, this, it)
            }
            buttonRow.addView(
                button,
                LinearLayout.LayoutParams(squareSize, squareSize * 2)
            )
            characterButtons.add(button)
            // The same Runnable instance is kept so that removeCallbacks in setQuestion can cancel
            // a reveal that is still pending.
            revealRunnables.add(Runnable {
                revealButton(button)
            })
        }
    }

    /**
     * Left empty because the content is drawn by the child views.
     */
    override fun drawContent(canvas: Canvas) {
    }

    fun hasSelection(): Boolean = selectedButton != null

    /**
     * Cancels reveals still pending from the previous question before the tiles are hidden again,
     * so an old reveal cannot show a new tile early. If the description parses into 5 characters,
     * tiles 0 to 4 become INVISIBLE and keep their space until revealed, and tiles 5 to 7 become
     * GONE.
     */
    override fun setQuestion(question: Question?) {
        super.setQuestion(question)
        for (runnable in revealRunnables) {
            removeCallbacks(runnable)
        }
        isEnabled = true
        hintView.text = question?.hintDescription
        val characters = question?.description?.let { QuestionTextParser.parse(it) } ?: mutableListOf()
        selectedButton = null
        for (i in characters.indices) {
            val button = characterButtons[i]
            button.visibility = View.INVISIBLE
            val character = characters[i]
            button.setAnswer(
                character,
                if (character == question?.description2) AnswerKind.MARU else AnswerKind.BATSU
            )
        }

        if (characterButtons.size > characters.size) {
            for (i in characters.size until characterButtons.size) {
                characterButtons[i].setAnswer("", AnswerKind.BATSU)
                characterButtons[i].visibility = View.GONE
            }
        }
    }

    /**
     * Ignored once the answer is shown. Only the selected tile receives the input, so nothing
     * happens if no tile is selected.
     */
    fun setUserInput(input: String, answerKind: AnswerKind) {
        if (isShowAnswer) {
            return
        }
        selectedButton?.userInputCharacter = input
    }

    /**
     * Parses the description again, so setQuestion must run first. Tile i appears after
     * (i+1)*300+500 ms, which gives 800, 1100 and 1400 ms for the first three tiles.
     */
    fun scheduleReveal() {
        val question = getQuestion()
        val characters = question?.description?.let { QuestionTextParser.parse(it) } ?: mutableListOf()
        for (i in characters.indices) {
            handler.postDelayed(
                revealRunnables[i],
                ((i + 1) * 300 + 500).toLong()
            )
        }
    }

    /**
     * With no selection, the view is disabled and each MARU tile plays the correct sound, shows
     * the answer and slides out. With a selection, only that tile gets the answer.
     */
    override fun setShowAnswer(showAnswer: Boolean) {
        super.setShowAnswer(showAnswer)
        if (showAnswer) {
            if (selectedButton == null) {
                isEnabled = false
                for (button in characterButtons) {
                    if (button.answerKind == AnswerKind.MARU) {
                        GR.instance().oggSoundPlayer.play(R.raw.qk_challenge_question_user_input_answer_maru)
                        button.userInputCharacter = question?.answer ?: ""
                        button.slideOut()
                    }
                }
            } else {
                selectedButton?.userInputCharacter = question?.answer ?: ""
            }
        }
    }

    /**
     * Passes the state on to every tile, so disabling the view also blocks taps on the tiles.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (button in characterButtons) {
            button.isEnabled = enabled
        }
    }

    fun setOnCharacterSelectedListener(onCharacterSelectedListener: OnCharacterSelectedListener?) {
        characterSelectedListener = onCharacterSelectedListener
    }

    interface OnCharacterSelectedListener {
        fun onCharacterSelected(question: Question?, answerKind: AnswerKind?, character: String?)
    }

    companion object {
        /**
         * The listener is called before selectedButton is set, so hasSelection() is still false
         * inside the callback for a MARU tap. A MARU tap disables the whole view, which blocks
         * further taps. A BATSU tile only bounces, and the view stays enabled.
         */
        private fun onCharacterClicked(
            button: CharacterAnswerView,
            view: MachigaiKanjiQuestionDescriptionView,
            answerView: View
        ) {
            GR.instance().oggSoundPlayer.play(R.raw.qk_app_button)
            if (button.answerKind == AnswerKind.MARU) {
                view.isEnabled = false
                button.slideOut()
            } else {
                button.bounceOut()
            }

            view.characterSelectedListener?.onCharacterSelected(
                view.question,
                button.answerKind,
                button.character
            )

            if (button.answerKind == AnswerKind.MARU) {
                GR.instance().oggSoundPlayer.play(R.raw.qk_challenge_question_user_input_answer_maru)
                view.selectedButton = button
            }
        }

        /**
         * Called through the posted reveal runnables. It makes the tile visible and plays the
         * appear sound.
         */
        private fun revealButton(button: CharacterAnswerView) {
            button.visibility = View.VISIBLE
            GR.instance().oggSoundPlayer.play(R.raw.qk_challenge_question_appear)
        }
    }
}
