/*
 * Parses every question at once from the bundled JSON and keeps the file's order; a single bad
 * entry makes the whole load throw.
 */
package jp.co.renmeto.quiz_kit.model.question

import android.content.Context
import jp.co.renmeto.quiz_kit.R
import org.json.JSONObject

/** Reads the questions shipped in res/raw/qk_questions.json. */
object QuestionLoader {
    fun load(context: Context): List<Question> {
        val text = context.resources.openRawResource(R.raw.qk_questions).bufferedReader().use { it.readText() }
        // Expects a top-level object that holds a questions array.
        val array = JSONObject(text).getJSONArray("questions")
        return (0 until array.length()).map { parse(array.getJSONObject(it)) }
    }

    private fun parse(o: JSONObject): Question {
        // Each entry needs questionType, which must be the exact name of a QuestionType constant,
        // plus description, answer, hintDescription, extraDescription and kind. A missing key
        // throws JSONException, and an unknown type throws IllegalArgumentException.
        val category = QuizCategory(QuestionType.valueOf(o.getString("questionType")))
        val description = o.getString("description")
        val answer = o.getString("answer")
        val hint = o.getString("hintDescription")
        val extra = o.getString("extraDescription")
        // Any kind other than kanji_kaki or mushikui becomes a plain Question, which then also
        // needs description2 and imagePath.
        return when (o.getString("kind")) {
            "kanji_kaki" -> KanjiKakiQuestion(
                description, answer, hint, extra, o.getString("imagePath"), category,
                o.getInt("anaIchi"), o.getString("furigana"), o.getInt("furiganaLocation"), o.getInt("furiganaLength")
            )
            "mushikui" -> MushikuiKanjiQuestion(description, o.getString("description2"), answer, hint, extra, category)
            else -> Question(description, o.getString("description2"), answer, hint, extra, o.getString("imagePath"), category)
        }
    }
}
