/*
 * Keeps the handwriting candidate count in one place, read by KanjiKakiQuestionView.
 */
package jp.co.renmeto.quiz_kit.model.study

object TegakiRecognitionLevel {
    /** Candidates asked of the recognizer, and candidate buttons shown. */
    fun maxRecognitionCount(): Int = 5
}
