/*
 * Every helper works against Robolectric's main looper. Work posted by a click or an answer runs
 * only when idle advances its clock, so callers follow each action with idle, or with idle(millis)
 * long enough for the app's delays. played reads the SoundPool of GR.instance().
 */
package jp.co.renmeto.quiz_kit

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import jp.co.renmeto.quiz_kit.challenge.kanji_kaki.HandwritingView
import jp.co.renmeto.quiz_kit.model.common.GR
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app in tests: the main looper, the challenge, touches and sounds. */
object TestSupport {
    fun idle(millis: Long = 0) {
        // Advances the looper clock by millis and runs every task due by then; with 0 it runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun startChallenge(): ChallengeActivity =
        Robolectric.buildActivity(ChallengeActivity::class.java).setup().get().also { idle() }

    /** Gives questions up until question index (0-based) is on screen. */
    fun advanceTo(activity: ChallengeActivity, index: Int) {
        // Does nothing if index isn't ahead. Each pass gives up one question and waits 5 s, so
        // advanceTo(a, 2) from 0 gives up questions 0 and 1. If an answer doesn't move
        // currentIndex on, the loop never ends.
        while (activity.challenge.currentIndex < index) {
            activity.onUserAnswer(null)
            idle(5000)
        }
    }

    /** A straight stroke, frame-relative fractions of the painting frame. */
    fun stroke(input: HandwritingView, x0: Float, y0: Float, x1: Float, y1: Float) {
        // The input must be laid out, or paintingViewFrame is null and !! throws.
        val f = input.paintingViewFrame!!
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, k: Int) {
            // (x1 - x0) * k is a Float, so dividing by 10 doesn't truncate. For x0 0.2, x1 0.8 and
            // k 5, x lands at 0.5 of the frame's width from its left.
            val x = f.left + f.width() * (x0 + (x1 - x0) * k / 10)
            val y = f.top + f.height() * (y0 + (y1 - y0) * k / 10)
            // All points share downTime t, with event times 10 ms apart.
            input.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10L, action, x, y, 0))
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (k in 1..10) send(MotionEvent.ACTION_MOVE, k)
        // DOWN, ten MOVEs and an UP at the end point: 12 events for one stroke.
        send(MotionEvent.ACTION_UP, 10)
    }

    /** Writes 十 on input. */
    fun writeJu(input: HandwritingView) {
        stroke(input, 0.2f, 0.45f, 0.8f, 0.45f)
        // A horizontal bar across the middle, then a vertical stroke down the centre.
        stroke(input, 0.5f, 0.15f, 0.5f, 0.85f)
    }

    /** The recognition result view's buttons: the confirm button first, then the candidates. */
    fun resultButtons(root: View): List<Button> {
        val result = root.findViewById<LinearLayout>(R.id.qk_challenge_tegaki_recognition_result)
        // Every child is cast to Button; any other child type throws ClassCastException.
        return (0 until result.childCount).map { result.getChildAt(it) as Button }
    }

    /** Lets resId finish loading (and so play if asked for), then tells whether it played; false if never asked for. */
    fun played(resId: Int): Boolean {
        val pool = shadowOf(GR.instance().oggSoundPlayer.soundPool)
        return try {
            // Marks resId loaded, so a play asked for while it was loading goes ahead before the
            // check.
            pool.notifyResourceLoaded(resId, true)
            pool.wasResourcePlayed(resId)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
