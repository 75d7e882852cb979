/*
 * Robolectric tests of the flow from the study screen through a nine-question challenge to its
 * result. They check when the review dialog appears: at start, on the review button and on the
 * result. They also check the index label, the result text, and how a given-up or repeated answer
 * is judged. Activities are built with setup(), then the main looper is drained with
 * TestSupport.idle, since dialogs, the next question and sounds arrive as posted work. Dialogs are
 * compared by identity with ShadowAlertDialog's latest one, so the same object as before means no
 * new dialog was shown.
 */
package jp.co.renmeto.quiz_kit

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import config.AppConfig
import config.AppConfigHolder
import config.AppType
import jp.co.renmeto.quiz_kit.TestSupport.idle
import jp.co.renmeto.quiz_kit.TestSupport.played
import jp.co.renmeto.quiz_kit.external_access.ExternalAccessExternalCollaborator
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.study.StudyActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChallengeFlowTest {
    /**
     * Each call makes a new StudyActivity, so onCreate and onCreateAtStudy run again.
     */
    private fun study(): StudyActivity = Robolectric.buildActivity(StudyActivity::class.java).setup().get().also { idle() }
    /**
     * Null until some AlertDialog has been shown in this test.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
    private fun click(d: AlertDialog, which: Int) { d.getButton(which).performClick(); idle() }

    /** Answers the 9 questions with answerFor(index), calling onQuestion(index) before each. */
    private fun play(a: ChallengeActivity, answerFor: (Int) -> String?, onQuestion: (Int) -> Unit = {}) {
        for (i in 0 until 9) {
            // Fails unless each answer, after its 5 s idle, moved the challenge on by exactly one.
            assertEquals(i, a.challenge.currentIndex)
            onQuestion(i)
            a.onUserAnswer(answerFor(i))
            idle(5000)
        }
    }

    private fun result(a: ChallengeActivity) = a.findViewById<TextView>(R.id.qk_challenge_result)

    @Test
    fun launchShowsStudyScreenAndReviewDialogUntilAnsweredYes() {
        val s = study()
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.qk_study_start_challenge_button).visibility)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.qk_study_review_button).visibility)
        val first = dialog()!!
        assertTrue(first.isShowing)
        // Negative leaves the stored flag unset, so the next start asks again.
        click(first, DialogInterface.BUTTON_NEGATIVE)
        study()
        val second = dialog()!!
        assertNotSame("no (あとで) asks again next start", first, second)
        assertTrue(second.isShowing)
        click(second, DialogInterface.BUTTON_POSITIVE)
        study()
        // Yes stored the flag, so the new start screen shows nothing and the latest dialog is
        // still second.
        assertSame("after yes no dialog at start", second, dialog())
    }

    @Test
    fun reviewButtonShowsDialogWhoseYesOpensTheStore() {
        val s = study()
        val atStart = dialog()
        s.findViewById<View>(R.id.qk_study_review_button).performClick()
        idle()
        val d = dialog()!!
        // atStart is the start screen's own dialog; the tap must add a new one.
        assertNotSame(atStart, d)
        assertTrue(d.isShowing)
        click(d, DialogInterface.BUTTON_POSITIVE)
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the store intent off that record.
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=jp.co.renmeto.quiz_kit"), intent.data)
    }

    @Test
    fun wholeChallengeFromStudyScreenShowsIndexAndResult() {
        val s = study()
        val atStart = dialog()
        s.findViewById<View>(R.id.qk_study_start_challenge_button).performClick()
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(ChallengeActivity::class.java.name, intent.component!!.className)
        // Built by the test itself from the captured intent, since the click only recorded it.
        val a = Robolectric.buildActivity(ChallengeActivity::class.java, intent).setup().get().also { idle() }
        val index = a.findViewById<View>(R.id.qk_challenge_index_container)
        val indexText = index.findViewById<TextView>(R.id.qk_challenge_question_index)
        // right on 0, 1, 4, 8; given up on 2 and 7; wrong on 3, 5, 6
        play(a, { i -> when (i) { 0, 1, 4, 8 -> a.challenge.currentQuestion.answer; 2, 7 -> null; else -> "x" } }) { i ->
            if (i == 0) {
                assertEquals(View.VISIBLE, index.visibility)
                assertEquals("第1問", indexText.text.toString())
                // The first label is plain: no span of any type over its three characters.
                assertFalse(indexText.text is Spanned && (indexText.text as Spanned).getSpans(0, 3, Any::class.java).isNotEmpty())
            }
            if (i == 8) {
                assertEquals(View.VISIBLE, index.visibility)
                val t = indexText.text
                // Question 9's label adds a hint after 第9問 and must carry a colour or a
                // relative-size span; either one passes.
                assertTrue(t.toString(), t.startsWith("第9問"))
                assertTrue(t.toString(), t.contains("ヒント：にんべんの元") && t.contains("２画で書く"))
                val sp = t as Spanned
                assertTrue(sp.getSpans(0, t.length, ForegroundColorSpan::class.java).isNotEmpty() ||
                    sp.getSpans(0, t.length, RelativeSizeSpan::class.java).isNotEmpty())
            }
        }
        assertEquals(View.VISIBLE, result(a).visibility)
        // Right answers at 0, 1, 4 and 8 make four of nine; given-up and wrong answers both count
        // as not right.
        assertEquals("9問中4問正解", result(a).text.toString())
        // The result replaces the question: the question container is GONE and the result is
        // VISIBLE.
        assertEquals(View.GONE, a.findViewById<View>(R.id.qk_challenge_question_container).visibility)
        // With the default config the result adds no dialog, whether atStart is the start screen's
        // dialog or null.
        assertSame("default app type asks no review on the result", atStart, dialog())
    }

    @Test
    fun reviewOnResultOnlyWhenEveryAnswerRight() {
        // -1 matches no index, so the first pass answers all nine right; the second gets question
        // 5 wrong.
        for (wrongAt in listOf(-1, 5)) {
            // Re-initialised each pass, before a new ChallengeActivity starts, with AppType(true).
            // Under this setting an all-right result asks for a review.
            AppConfigHolder.init(AppConfig(AppType(true), ExternalAccessExternalCollaborator()))
            val a = TestSupport.startChallenge()
            val before = dialog()
            play(a, { i -> if (i == wrongAt) "x" else a.challenge.currentQuestion.answer }) {
                // Checked before every answer: a review dialog may come only with the result.
                assertSame("no dialog before the result", before, dialog())
            }
            assertEquals(View.VISIBLE, result(a).visibility)
            if (wrongAt < 0) {
                assertEquals("9問中9問正解", result(a).text.toString())
                assertNotSame(before, dialog())
                assertTrue(dialog()!!.isShowing)
                dialog()!!.dismiss(); idle()
            } else {
                assertEquals("9問中8問正解", result(a).text.toString())
                // One wrong answer is enough: 8 of 9 right gives no dialog.
                assertSame("one wrong answer: no review", before, dialog())
            }
        }
    }

    @Test
    fun judgingNullIsBatsuSecondAnswerIgnoredAndSoundsPlay() {
        val a = TestSupport.startChallenge()
        a.onUserAnswer(null)
        // Given before the 5 s wait, while question 0's answer is still showing, so it is dropped.
        a.onUserAnswer(a.challenge.currentQuestion.answer)
        assertEquals(1, a.challenge.userChoices.size)
        // A null answer, as from giving up, is judged BATSU and stored with a null userAnswer.
        assertEquals(AnswerKind.BATSU, a.challenge.userChoices[0].answerKind)
        assertNull(a.challenge.userChoices[0].userAnswer)
        // played also completes the sound's loading, so a play requested meanwhile can be checked
        // at once.
        assertTrue(played(R.raw.qk_challenge_question_answer_batsu))
        idle(5000)
        // After 5 s the next question is current, and answers count again.
        assertEquals(1, a.challenge.currentIndex)
        a.onUserAnswer(a.challenge.currentQuestion.answer)
        assertEquals(AnswerKind.MARU, a.challenge.userChoices[1].answerKind)
        assertTrue(played(R.raw.qk_challenge_question_answer_maru))
    }
}
