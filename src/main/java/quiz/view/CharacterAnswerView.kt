/*
 * A square cell that stacks a TextView beneath a Button at the same top-left spot and size, both
 * styled alike from the app config and dimension resources. setAnswer loads a character and
 * AnswerKind into the button, resets the shown input to "?" and shows the text view only for
 * AnswerKind.MARU. slideOut and bounceOut then shift the button down by its own height, which
 * uncovers the text beneath it or shows it briefly. Click listeners and the enabled state go to
 * the button rather than to the layout.
 */
package quiz.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import config.AppConfigHolder

import jp.co.renmeto.quiz_kit.ad.R
import jp.co.renmeto.quiz_kit.model.question.AnswerKind

class CharacterAnswerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    var character: String? = null
        private set
    var answerKind: AnswerKind? = null
        private set
    /**
     * Each assignment also updates userInputText, so the stored value and the shown text stay the
     * same; setAnswer resets both to "?".
     */
    var userInputCharacter: String = ""
        @Synchronized set(inputCharacter) {
            field = inputCharacter
            userInputText.text = inputCharacter
        }

    private val answerButton: Button = Button(context)
    private val userInputText: TextView = TextView(context)

    init {
        // The config typeface is applied in bold only when one is set; otherwise both views keep
        // the default typeface.
        if (AppConfigHolder.config().challengeTextTypeFace != null) {
            answerButton.setTypeface(AppConfigHolder.config().challengeTextTypeFace, Typeface.BOLD)
            userInputText.setTypeface(AppConfigHolder.config().challengeTextTypeFace, Typeface.BOLD)
        }

        answerButton.setPadding(0, 0, 0, 0)
        userInputText.setPadding(0, 0, 0, 0)

        answerButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources
                .getDimensionPixelSize(2131166056).toFloat()
        )
        userInputText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources
                .getDimensionPixelSize(2131166056).toFloat()
        )

        answerButton.gravity = Gravity.CENTER
        userInputText.gravity = Gravity.CENTER

        answerButton.setBackgroundResource(2131231446)
        userInputText.setBackgroundResource(2131231449)

        answerButton.setTextColor(Color.BLACK)
        userInputText.setTextColor(Color.WHITE)

        val buttonSize = context.resources
            .getDimensionPixelSize(R.dimen.gakko_challenge_question_kana_answer_button_size)

        val params = LayoutParams(
            buttonSize,
            buttonSize
        )

        params.addRule(ALIGN_PARENT_LEFT, TRUE)
        params.addRule(ALIGN_PARENT_TOP, TRUE)

        // The text view is added first so the button draws over it; sharing one params object
        // gives both views the same size and position.
        addView(userInputText, params)
        addView(answerButton, params)
    }

    fun slideOut() {
        // Height is 0 before layout, so a call at that point animates from 0 to 0 and moves
        // nothing.
        val slideDistance = answerButton.height.toFloat()
        val animator =
            ObjectAnimator.ofFloat(answerButton, "translationY", 0f, slideDistance)
        animator.setDuration(200)
        animator.start()
    }

    fun bounceOut() {
        val slideDistance = answerButton.height.toFloat()
        // Keyframes 0, height, 0 move the button down and back within 400 ms, so it ends where it
        // started.
        val animator = ObjectAnimator.ofFloat(
            answerButton, "translationY", 0f, slideDistance,
            0f
        )
        animator.setDuration(400)
        animator.start()
    }

    fun setAnswer(character: String?, answerKind: AnswerKind) {
        answerButton.isEnabled = true
        this.character = character
        this.answerKind = answerKind
        answerButton.text = character
        this.userInputCharacter = "?"
        userInputText.visibility = if (answerKind == AnswerKind.MARU) View.VISIBLE else View.GONE
        // Setting y to 0 sets translationY to minus the button's top; when that top is 0, as with
        // the parent-top rule and no parent padding, this clears a previous slideOut.
        answerButton.y = 0f
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        answerButton.isEnabled = enabled
    }

    /**
     * The listener is attached to the button, so the View passed to it is the button, not this
     * layout.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        answerButton.setOnClickListener(listener)
    }

}
