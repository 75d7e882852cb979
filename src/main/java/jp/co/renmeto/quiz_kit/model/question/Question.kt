/*
 * Question data shared by every kind. Answers are judged by exact string equality, MARU for right
 * and BATSU for wrong or given up. An empty description2 sends a plain question to the button
 * view.
 */
package jp.co.renmeto.quiz_kit.model.question

open class Question(
    val description: String,
    val description2: String,
    val answer: String,
    val hintDescription: String = "",
    val extraDescription: String = "",
    val imagePath: String = "",
    val quizCategory: QuizCategory? = null
)

class QuizCategory(val questionType: QuestionType)

enum class QuestionType { WORD, WORD_DESCRIPTON, DESCRIPTION }

enum class AnswerKind { MARU, BATSU }

/** userAnswer is null when the user gave the question up. */
class UserChoice(val question: Question, val userAnswer: String?, val answerKind: AnswerKind)
