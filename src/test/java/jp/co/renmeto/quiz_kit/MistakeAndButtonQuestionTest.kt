/*
 * Robolectric tests of MistakeKanjiChallengeView and ButtonQuestionView, driven by taps and the
 * clock. In the mistake view, the character buttons appear one at a time with a sound, and only
 * the MARU character unlocks the handwriting input. Giving up fills the answer in, and the view is
 * reused and reset for a later question. Input buttons move into output slots and back, with their
 * order judged, and share offers the question as text. Sound checks go through the shadow
 * SoundPool; forgetSounds clears its record, so the next played check sees only later plays.
 */
package jp.co.renmeto.quiz_kit

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import jp.co.renmeto.quiz_kit.TestSupport.advanceTo
import jp.co.renmeto.quiz_kit.TestSupport.idle
import jp.co.renmeto.quiz_kit.TestSupport.played
import jp.co.renmeto.quiz_kit.TestSupport.startChallenge
import jp.co.renmeto.quiz_kit.model.common.GR
import jp.co.renmeto.quiz_kit.model.question.AnswerKind.BATSU
import jp.co.renmeto.quiz_kit.model.question.AnswerKind.MARU
import jp.co.renmeto.quiz_kit.view.challenge.button.ButtonQuestionView
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import quiz.view.CharacterAnswerView
import quiz.view.MistakeKanjiChallengeView

@RunWith(RobolectricTestRunner::class)
class MistakeAndButtonQuestionTest {
    /**
     * Used as raw numbers: coverId is looked up with findViewById, and fusumaClose is checked as a
     * played sound.
     */
    private val coverId = 2131362339
    private val fusumaClose = 2131886098

    /** Loads res, so a play of it still pending happens now, then forgets every sound played. */
    private fun forgetSounds(res: Int) {
        played(res)
        shadowOf(GR.instance().oggSoundPlayer.soundPool).clearPlayed()
    }
    private fun mistake(a: ChallengeActivity) = a.questionView as MistakeKanjiChallengeView
    private fun chars(v: MistakeKanjiChallengeView): List<CharacterAnswerView> {
        // The row is the description's second child, and its first four children are the character
        // views.
        val row = (v.questionDescriptionView as ViewGroup).getChildAt(1) as ViewGroup
        return (0 until 4).map { row.getChildAt(it) as CharacterAnswerView }
    }
    /**
     * A character view is tapped through its second child, a Button.
     */
    private fun tap(c: CharacterAnswerView) = (c.getChildAt(1) as Button).performClick()
    private fun cover(v: MistakeKanjiChallengeView) = v.view.findViewById<View>(coverId).visibility

    @Test
    fun mistakeKanjiRevealsButtonsAndOnlyTheWrongKanjiUnlocksTheInput() {
        // Frames follow the clock instead of running animations to their end at once.
        ShadowChoreographer.setPaused(true)
        val a = startChallenge()
        advanceTo(a, 1)
        // Gives up question 1; the times below count from here, and question 2's view is read 1500
        // ms in.
        a.onUserAnswer(null)
        idle(1500)
        val v = mistake(a)
        val b = chars(v)
        val appear = R.raw.qk_challenge_question_appear
        idle(700)
        // At 2200 ms all four characters are still hidden and no appear sound has played.
        assertEquals(List(4) { View.INVISIBLE }, b.map { it.visibility })
        assertFalse(played(appear))
        idle(200)
        // At 2400 ms the first character shows with the appear sound; the second follows at 2700
        // ms.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), b.map { it.visibility })
        assertTrue(played(appear))
        // Cleared so the next check sees only the second character's sound.
        forgetSounds(appear)
        idle(300)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), b.map { it.visibility })
        assertTrue(played(appear))
        idle(1000)

        val input = v.userInputView()
        tap(b.first { it.answerKind == BATSU })
        idle(1000)
        assertFalse(input.isEnabled)
        // A BATSU tap leaves the input disabled and the view with coverId shown.
        assertEquals(View.VISIBLE, cover(v))
        val right = b.single { it.answerKind == MARU }
        assertEquals("対", right.character)
        tap(right)
        idle(1000)
        assertTrue(input.isEnabled)
        // Only a tap on the MARU character, 対, enables the input and hides the cover.
        assertEquals(View.GONE, cover(v))

        TestSupport.writeJu(input)
        val results = TestSupport.resultButtons(v.view)
        results[0].performClick()
        results.first { it.text == "十" }.performClick()
        assertEquals("十", a.challenge.userChoices.last().userAnswer)
        // The user's answer is 十, but the MARU slot then shows 体, the filled-in character, not the
        // pick.
        assertEquals("体", right.userInputCharacter)
        forgetSounds(fusumaClose)
        idle(ChallengeActivity.SHOW_ANSWER_MILLIS + 100)
        assertEquals(2, a.challenge.currentIndex)
        // fusumaClose has played by SHOW_ANSWER_MILLIS + 100, while currentIndex is still 2; the
        // index moves to 3 within the next 1000 ms.
        assertTrue(played(fusumaClose))
        idle(1000)
        assertEquals(3, a.challenge.currentIndex)
    }

    @Test
    fun answerButtonGivesMistakeKanjiUpAndTheNextOneStartsCovered() {
        val a = startChallenge()
        advanceTo(a, 2)
        val v = mistake(a)
        val button = v.view.findViewById<View>(R.id.qk_challenge_question_answer_button)
        button.performClick()
        val choice = a.challenge.userChoices.last()
        assertEquals(3, a.challenge.userChoices.size)
        assertEquals(BATSU, choice.answerKind)
        assertNull(choice.userAnswer)
        // Giving up records BATSU with a null userAnswer and disables the button.
        assertFalse(button.isEnabled)
        assertEquals("体", chars(v).single { it.answerKind == MARU }.userInputCharacter)
        assertTrue(v.userInputView().isEnabled)
        // Giving up also fills in 体, enables the input and drops the cover, as a MARU tap would.
        assertEquals(View.GONE, cover(v))

        advanceTo(a, 6)
        // Question 6 reuses the same view object, reset: button enabled, input disabled, cover
        // back, and the slot back to ?.
        assertSame(v, a.questionView)
        assertTrue(button.isEnabled)
        assertFalse(v.userInputView().isEnabled)
        assertEquals(View.VISIBLE, cover(v))
        assertEquals("?", chars(v).single { it.answerKind == MARU }.userInputCharacter)
    }

    @Test
    fun buttonInputsGoToSlotsAndHomeAndTheirOrderIsJudged() {
        val a = startChallenge()
        advanceTo(a, 3)
        var h = (a.questionView as ButtonQuestionView).buttonHolder
        // Reads h at each call, so it follows the reassignment for question 7.
        fun input(t: String) = h.inputButtons.single { it.buttonTitle == t }
        val slots = h.outputButtons
        val gaku = input("学")
        gaku.performClick()
        idle(500)
        assertSame(slots[0], gaku.outputButton)
        assertEquals("学", slots[0].buttonTitle)
        // After 500 ms the moved button sits at slot 0's rect.
        assertEquals(listOf(slots[0].rect.left, slots[0].rect.top), listOf(gaku.left, gaku.top))
        assertTrue(played(R.raw.qk_challenge_user_io_button_input))
        gaku.performClick()
        idle(500)
        assertNull(gaku.outputButton)
        assertEquals("", slots[0].buttonTitle)
        // A second tap sends the button home: the slot's title becomes "" and the button is back
        // at its own rect, with the cancel sound.
        assertEquals(listOf(gaku.rect.left, gaku.rect.top), listOf(gaku.left, gaku.top))
        assertTrue(played(R.raw.qk_challenge_user_io_button_cancel))

        gaku.performClick()
        idle(500)
        input("校").performClick()
        assertSame(slots[1], input("校").outputButton)
        // 学 then 校 fill slots 0 and 1 and are judged MARU on the second tap, with no idle in
        // between.
        assertEquals(MARU, a.challenge.userChoices.last().answerKind)
        gaku.performClick()
        assertSame(slots[0], gaku.outputButton)
        // After judging, a tap no longer sends 学 home; it stays in slot 0.
        assertEquals("学", slots[0].buttonTitle)

        advanceTo(a, 7)
        h = (a.questionView as ButtonQuestionView).buttonHolder
        for (t in listOf("館", "書", "図")) {
            input(t).performClick()
            idle(500)
        }
        val choice = a.challenge.userChoices.last()
        // The taps joined in order give 館書図, which is judged BATSU, so the order is part of the
        // answer.
        assertEquals("館書図", choice.userAnswer)
        assertEquals(BATSU, choice.answerKind)
    }

    @Test
    fun shareOffersTheMistakeKanjiQuestionAsText() {
        val a = startChallenge()
        advanceTo(a, 2)
        a.questionView!!.view.findViewById<View>(R.id.qk_challenge_question_share_button).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated from API 33 on.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is a fixed request followed by the question inside 「」.
        assertEquals("どの漢字が間違っているか教えてください 「絶対絶命」", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
