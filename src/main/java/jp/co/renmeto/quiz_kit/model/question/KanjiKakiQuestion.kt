package jp.co.renmeto.quiz_kit.model.question

/**
 * The character at anaIchi of description is the one to write; furiganaLocation -1 centres the
 * furigana over the line.
 */
class KanjiKakiQuestion(
    description: String,
    answer: String,
    hintDescription: String,
    extraDescription: String,
    imagePath: String,
    quizCategory: QuizCategory?,
    val anaIchi: Int,
    val furigana: String,
    val furiganaLocation: Int,
    val furiganaLength: Int
) : Question(description, "", answer, hintDescription, extraDescription, imagePath, quizCategory)
