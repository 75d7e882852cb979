/*
 * KanjiKakiQuestionView implements these to run recognition and reset its candidates.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

/** Hears of what the user does on a HandwritingView. */
interface HandwritingOwner {
    fun onStrokeStarted()

    fun onStrokeEnded()

    fun onClearRequested()
}
