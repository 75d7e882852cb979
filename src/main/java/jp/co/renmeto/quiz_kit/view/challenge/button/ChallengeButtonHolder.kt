/*
 * State lives in outputButtons and inputButtons. setAnswer empties both and refills them along
 * with the board's views, and ButtonQuestionView runs it for each question. Inputs call back here
 * through their click listeners. The slots' titles are both what the user sees and the answer that
 * is sent.
 */
package jp.co.renmeto.quiz_kit.view.challenge.button

import app.challenge.view.ShurikenInputButton
import drawing.CanvasTextHelper
import jp.co.renmeto.quiz_kit.model.common.GR
import util.QuestionTextParser

/**
 * Lays out a button question: the answer's characters as empty answer slots in the top row and,
 * shuffled, as input buttons in the row below. A tap sends an input to the first empty slot, or a
 * placed one home; once every slot is filled their titles in order are the user's answer.
 */
class ChallengeButtonHolder(val owner: ButtonQuestionView, private val board: ChallengeButtonBoard) {
    val outputButtons = ArrayList<ChallengeButton>()
    val inputButtons = ArrayList<ShurikenInputButton>()

    fun setAnswer(answer: String) {
        board.removeAllViews()
        outputButtons.clear()
        inputButtons.clear()
        val characters = QuestionTextParser.parse(answer)
        // Slots sit in one row at a top of gap, and inputs in a row below at size plus three gaps.
        // At density 1, slot 2 starts at x 8 + 2 × 64 = 136, and the inputs start at y 56 + 24 =
        // 80.
        val size = CanvasTextHelper.dpToPxInt(BUTTON_DP)
        val gap = CanvasTextHelper.dpToPxInt(GAP_DP)
        for (i in characters.indices) {
            val slot = ChallengeButton(board.context)
            slot.rect = CanvasTextHelper.makeRect(gap + i * (size + gap), gap, size, size)
            add(slot)
            outputButtons.add(slot)
        }
        // Shuffling can leave the inputs in answer order; a two-character answer comes out
        // unshuffled half the time.
        characters.shuffled().forEachIndexed { i, character ->
            val input = ShurikenInputButton(board.context)
            input.buttonTitle = character
            input.owner = this
            input.rect = CanvasTextHelper.makeRect(gap + i * (size + gap), size + gap * 3, size, size)
            input.setOnClickListener { onInputClicked(input) }
            add(input)
            inputButtons.add(input)
        }
    }

    private fun add(button: ChallengeButton) {
        board.addView(button)
        QuestionTextParser.setViewRect(button, button.rect)
    }

    private fun onInputClicked(input: ShurikenInputButton) {
        // Once the answer is shown, taps change nothing.
        if (owner.isShowAnswer) {
            return
        }
        val slot = input.outputButton
        // A placed input goes home and empties its slot, which leaves a gap that the next input
        // fills first.
        if (slot != null) {
            GR.instance().oggSoundPlayer.play(input.getCancelSoundResourceID())
            slot.buttonTitle = ""
            input.outputButton = null
            input.onSpin()
            return
        }
        // When no slot is open, the tap is ignored.
        val free = outputButtons.firstOrNull { it.buttonTitle.isEmpty() } ?: return
        GR.instance().oggSoundPlayer.play(input.getInputSoundResourceID())
        free.buttonTitle = input.buttonTitle
        input.outputButton = free
        // A spin from going home may still be set; it would hold the move back.
        input.clearAnimation()
        input.returnToOutput()
        // With every slot filled, the titles in slot order form the answer: slots 学 and 校 send 学校,
        // whichever inputs filled them.
        if (outputButtons.none { it.buttonTitle.isEmpty() }) {
            owner.challengeActivity.onUserAnswer(outputButtons.joinToString("") { it.buttonTitle })
        }
    }

    companion object {
        /**
         * The side of each button and the gap between buttons, in dp.
         */
        private const val BUTTON_DP = 56
        private const val GAP_DP = 8
    }
}
