/*
 * The neighbours of the missing character are read one at a time from description2.
 */
package jp.co.renmeto.quiz_kit.model.question

/** description2 holds the given characters: top, left, bottom, right of the missing one. */
class MushikuiKanjiQuestion(
    description: String,
    description2: String,
    answer: String,
    hintDescription: String,
    extraDescription: String,
    quizCategory: QuizCategory?
) : Question(description, description2, answer, hintDescription, extraDescription, "", quizCategory) {
    /**
     * Returns the single char of description2 at index; index 1 gives the left one. An index
     * outside description2 throws.
     */
    fun questionCharAtIndex(index: Int): String = description2.substring(index, index + 1)
}
