/*
 * Robolectric tests, with native graphics, of the handwriting questions. They write 十 through real
 * touch events, confirm it and pick a recognized candidate, then check the judging and what the
 * description and the input draw. They also cover the stroke limit dialog, the flipper that
 * reveals the input, and how the result buttons follow the latest candidate list. Drawing is read
 * two ways: Rec records drawText and drawCircle calls, and grayPixels counts exactly gray pixels
 * of a real bitmap. Only 十 is required among the candidates; other candidates are taken by text as
 * offered.
 */
package jp.co.renmeto.quiz_kit

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ViewFlipper
import app.challenge.flip.MushikuiKanjiFlipper
import jp.co.renmeto.quiz_kit.TestSupport.advanceTo
import jp.co.renmeto.quiz_kit.TestSupport.idle
import jp.co.renmeto.quiz_kit.TestSupport.resultButtons
import jp.co.renmeto.quiz_kit.TestSupport.startChallenge
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.KanjiKakiQuestionDescriptionView
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.KanjiKakiQuestionView
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.TegakiRecogonitionResultView
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HandwritingQuestionTest {
    /** Records what a view draws: each text with its colour and x, and the circles. */
    private class Rec : Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
        /**
         * Keyed by text, so a string drawn twice keeps only its last colour and x.
         */
        val texts = mutableMapOf<String, Int>()
        val xs = mutableMapOf<String, Float>()
        var circles = 0
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts[text] = paint.color; xs[text] = x }
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circles++ }
    }

    private fun drawn(v: View) = Rec().also { v.draw(it) }

    /** Pixels of v drawn in Color.GRAY, the colour of the answer shown on the input. */
    private fun grayPixels(v: View): Int {
        // v must be laid out: a zero width or height makes createBitmap throw.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // An exact ARGB match, so anti-aliased edges in other greys don't count; this is why the
        // thresholds below are loose.
        return px.count { it == Color.GRAY }
    }

    private fun qv(a: ChallengeActivity) = a.questionView as KanjiKakiQuestionView

    /**
     * Drops the confirm button, which is first in the list, and hidden slots; the texts keep their
     * on-screen order.
     */
    private fun candidates(a: ChallengeActivity) =
        resultButtons(a.questionView!!.view).drop(1).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /** Writes 十 on the input, taps confirm, and gives the candidates shown. */
    private fun writeJuAndConfirm(a: ChallengeActivity): List<String> {
        TestSupport.writeJu(qv(a).userInputView())
        resultButtons(a.questionView!!.view)[0].performClick()
        idle()
        return candidates(a).also { assertTrue(it.toString(), "十" in it) }
    }

    private fun pick(a: ChallengeActivity, text: String) {
        // first throws NoSuchElementException when no shown candidate has that text.
        resultButtons(a.questionView!!.view).drop(1).first { it.visibility == View.VISIBLE && it.text == text }.performClick()
        idle()
    }

    @Test
    fun kanjiKakiPickIsJudgedAndTheAnswerShown() {
        val a = startChallenge()
        val d = qv(a).questionDescriptionView as KanjiKakiQuestionDescriptionView
        val input = qv(a).userInputView()
        // Before any answer the slot is drawn as a circle, and the answer 十 is not drawn.
        drawn(d).let { assertEquals(1, it.circles); assertFalse("十" in it.texts) }

        // Any candidate but 十 is wrong here, since picking 十 on the same question is MARU below.
        val wrong = writeJuAndConfirm(a).first { it != "十" }
        // Under 100 gray pixels before judging: the answer is not yet drawn on the input.
        assertTrue(grayPixels(input) < 100)
        pick(a, wrong)
        val choice = a.challenge.userChoices.single()
        assertEquals(wrong, choice.userAnswer)
        assertEquals(AnswerKind.BATSU, choice.answerKind)
        // After judging, character holds the user's pick, while the drawing shows the answer 十.
        assertEquals(wrong, d.character)
        assertTrue(d.isShowAnswer)
        // The slot now holds the answer in red, no longer the circle.
        drawn(d).let { assertEquals(0, it.circles); assertEquals(Color.RED, it.texts["十"]) }
        // The input's ink is cleared and the answer drawn on it.
        assertEquals(0, input.strokeCount)
        assertTrue(grayPixels(input) > 500)

        val b = startChallenge()
        writeJuAndConfirm(b)
        pick(b, "十")
        assertEquals(AnswerKind.MARU, b.challenge.userChoices.single().answerKind)

        // Question 5 has an image on the left and furigana with no position: it is centred over
        // its line (whose start is the empty prefix's x), not over the image.
        advanceTo(b, 4)
        drawn(qv(b).questionDescriptionView).xs.let { assertTrue(it.toString(), it["やま"]!! > it[""]!!) }
    }

    @Test
    fun the32ndStrokeBringsTheLimitDialogWhoseOkClears() {
        val a = startChallenge()
        val input = qv(a).userInputView()
        // Draws 31 vertical strokes at x 0.1, 0.125 and so on up to 0.1 + 30 × 0.025 = 0.85 of the
        // frame. All of them are accepted.
        repeat(31) { val x = 0.1f + it * 0.025f; TestSupport.stroke(input, x, 0.2f, x, 0.8f) }
        val buttons = resultButtons(a.questionView!!.view)
        buttons[0].performClick()
        assertTrue(candidates(a).isNotEmpty())
        // With 31 strokes, confirm still gives candidates and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        TestSupport.stroke(input, 0.5f, 0.2f, 0.5f, 0.8f)
        // The 32nd stroke is refused: the count stays 31, and row 31 of inkDat still starts with
        // -1, the value every cell holds once cleared.
        assertEquals(31, input.strokeCount)
        assertEquals(-1, input.inkDat[31][0].toInt())
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(a.getString(R.string.qk_message_tegaki_view_max_input_error), shadowOf(dialog).message)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK empties the input: no strokes, and every inkDat cell is back to -1.
        assertEquals(0, input.strokeCount)
        assertTrue(input.inkDat.all { row -> row.all { it.toInt() == -1 } })
        val result = a.questionView!!.view.findViewById<View>(R.id.qk_challenge_tegaki_recognition_result)
        // OK also hides the result view and returns the buttons to their state before confirm:
        // confirm VISIBLE, candidates INVISIBLE.
        assertEquals(View.INVISIBLE, result.visibility)
        assertEquals(View.VISIBLE, buttons[0].visibility)
        assertTrue(buttons.drop(1).all { it.visibility == View.INVISIBLE })
    }

    @Test
    fun mushikuiInputShowsAfter5sOrOnceOnTapAndAnswers() {
        val a = startChallenge()
        a.onUserAnswer(null)
        // Giving up question 0 and waiting SHOW_ANSWER_MILLIS brings on question 1, a
        // MushikuiKanjiFlipper.
        idle(ChallengeActivity.SHOW_ANSWER_MILLIS)
        val flipper = (a.questionView as MushikuiKanjiFlipper).view as ViewFlipper
        // Counted from here, the input appears at 5000 ms: 4999 ms still shows child 0, and one
        // more ms shows child 1.
        idle(4999)
        assertEquals(0, flipper.displayedChild)
        idle(1)
        assertEquals(1, flipper.displayedChild)
        idle(100)

        writeJuAndConfirm(a)
        pick(a, "十")
        val choice = a.challenge.userChoices.last()
        // 十 is BATSU here because this question's answer is 学.
        assertEquals(AnswerKind.BATSU, choice.answerKind)
        assertEquals("学", choice.question.answer)

        // Question 5 reuses the flipper: back to child 0, a tap flips at once, the timeout no more.
        advanceTo(a, 5)
        assertEquals(0, flipper.displayedChild)
        flipper.findViewById<View>(R.id.qk_challenge_question_description).performClick()
        assertEquals(1, flipper.displayedChild)
        idle(5000)
        // Still child 1 after 5 s, so no timer left over flips it back.
        assertEquals(1, flipper.displayedChild)
    }

    @Test
    fun resultViewShowsTheLatestPendingListOnConfirmFittedToItsButtons() {
        val a = startChallenge()
        val view = a.questionView!!.view
        val r = view.findViewById<TegakiRecogonitionResultView>(R.id.qk_challenge_tegaki_recognition_result)
        val b = resultButtons(view)
        // One confirm button and five candidate slots.
        assertEquals(6, b.size)
        r.setRecognitionResult(listOf("一", "二"))
        r.setRecognitionResult(listOf("a", "b", "c", "d", "e", "f", "g"))
        // Lists given before confirm aren't shown; only the last one is kept.
        assertTrue(b.drop(1).all { it.visibility == View.INVISIBLE })

        b[0].performClick()
        assertEquals(View.GONE, b[0].visibility)
        // Confirm hides itself as GONE, and the seven-item list is cut to the five slots: a to g
        // shows a to e.
        assertEquals(listOf("a", "b", "c", "d", "e"), candidates(a))
        r.setRecognitionResult(listOf("x", "y"))
        assertEquals(listOf("x", "y"), candidates(a))
        // Once confirmed, a new list shows at once. Its two items fill slots 1 and 2, and slots 3
        // to 5 go INVISIBLE.
        assertTrue(b.drop(3).all { it.visibility == View.INVISIBLE })
    }
}
