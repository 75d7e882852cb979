/*
 * Shows handwriting recognition candidates as a row of buttons, placed after a confirm button that
 * must be tapped before any candidate appears. Results that arrive while the confirm button is
 * visible are held in pendingResult. Tapping the confirm button hides it and applies the held
 * result. Tapping a candidate passes its text to didUserInputListener, and reset returns the view
 * to its hidden starting state with the confirm button shown and candidates cleared.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import jp.co.renmeto.quiz_kit.model.study.TegakiRecognitionLevel
import jp.co.renmeto.quiz_kit.tegaki.R

class TegakiRecogonitionResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    var didUserInputListener: UserInputListener? = null
    private val confirmButton: Button
    private val candidateButtons: List<Button>
    private var pendingResult: List<String>? = null
    val buttonHeight: Int

    init {
        buttonHeight = context.resources.getDimensionPixelSize(R.dimen.qk_challenge_tegaki_recognition_result_view_button_layoutHeight)

        val btn = createButton(context)
        btn.setText(R.string.qk_tegaki_recognition_select_from_candidate_characters)
        btn.setOnClickListener { v: View -> onConfirmClick(v) }
        addView(btn, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight))
        this.confirmButton = btn

        // There is one candidate button per possible recognition result, each taking an equal
        // weighted share of the width, with a margin after every button except the last.
        val buttonCount: Int = TegakiRecognitionLevel.maxRecognitionCount()
        val buttons: MutableList<Button> = ArrayList()
        for (i in 0..<buttonCount) {
            val button = createCandidateButton(context)
            val params = LayoutParams(
                0, buttonHeight, 1f
            )
            if (i != buttonCount - 1) {
                params.rightMargin = context.resources
                    .getDimensionPixelSize(R.dimen.qk_challenge_tegaki_recognition_result_view_button_margin)
            }
            addView(button, params)
            buttons.add(button)
        }
        this.candidateButtons = buttons
        clearCandidates()

        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        // The view starts hidden with its candidates cleared, the same state that reset restores.
        visibility = INVISIBLE
    }

    private fun onCandidateClick(v: View) {
        // Sends the tapped button's text as the chosen character.
        this.didUserInputListener?.onUserInput((v as Button).text as String)
    }

    private fun createButton(context: Context): Button {
        val button = Button(context).apply {
            setBackgroundResource(R.drawable.qk_challenge_tegaki_recognition_result_view_button_background)
            setTextColor(
                ContextCompat.getColor(context, R.color.qk_challenge_tegaki_recognition_result_view_button_text_color)
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources
                    .getDimensionPixelSize(R.dimen.qk_challenge_tegaki_recognition_result_view_button_textSize)
                    .toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
        }
        return button
    }

    /**
     * Hides the confirm button until reset, then reruns setRecognitionResult on any held result,
     * which now passes the visibility check and fills the candidates.
     */
    private fun onConfirmClick(v: View) {
        v.visibility = GONE

        this.pendingResult?.let(::setRecognitionResult)
        this.pendingResult = null
    }

    fun createCandidateButton(context: Context): Button {
        val btn = createButton(context)
        btn.setOnClickListener { v: View -> onCandidateClick(v) }
        return btn
    }

    /**
     * Buttons become INVISIBLE rather than GONE, so they keep their layout space.
     */
    fun clearCandidates() {
        for (button in candidateButtons) {
            button.setText("")
            button.visibility = INVISIBLE
        }
    }

    fun reset() {
        visibility = INVISIBLE
        this.pendingResult = null
        confirmButton.visibility = VISIBLE
        clearCandidates()
    }

    /**
     * While the confirm button is visible, the result is only stored. Otherwise extra characters
     * beyond the button count are dropped and unused buttons hidden; for example, 3 results on 5
     * buttons show buttons 0 to 2 and hide 3 and 4.
     */
    fun setRecognitionResult(characters: List<String>) {
        if (confirmButton.visibility == VISIBLE) {
            this.pendingResult = characters
            return
        }

        val size = characters.size.coerceAtMost(candidateButtons.size)
        for (i in 0..<size) {
            val btn = candidateButtons[i]
            btn.text = characters[i]
            btn.visibility = VISIBLE
        }

        for (i in size..<candidateButtons.size) {
            candidateButtons[i].visibility = INVISIBLE
        }
    }

    interface UserInputListener {
        fun onUserInput(character: String)
    }
}
