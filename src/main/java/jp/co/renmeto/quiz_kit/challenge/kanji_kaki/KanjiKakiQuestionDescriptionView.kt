/*
 * Draws a kanji-writing question's description onto a canvas, with one character swapped for an
 * answer slot that shows a placeholder circle, the user's entered character or the answer.
 * setQuestion must run before drawing, because it picks and scales the text size that
 * drawDescription uses to wrap the description into equal-height rows. drawContent decides whether
 * an image shares the width. drawDescription routes the row holding the answer position to
 * drawAnnotatedLine and every other row to drawPlainLine, and each row reports its left x so the
 * image can end where the text begins. The paints are shared and are recoloured on every draw.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.model.question.KanjiKakiQuestion
import jp.co.renmeto.quiz_kit.model.question.Question
import jp.co.renmeto.quiz_kit.model.question.QuestionType
import jp.co.renmeto.quiz_kit.tegaki.R
import jp.co.renmeto.quiz_kit.view.challenge.common.DrawableQuestionDescriptionView
import kotlin.math.ceil
import kotlin.math.floor
import drawing.CanvasTextHelper
import drawing.TextBounds

class KanjiKakiQuestionDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DrawableQuestionDescriptionView(context, attrs, defStyle) {
    /**
     * Holds the scaled text size chosen by setQuestion; drawDescription derives the characters per
     * row from it, so setQuestion must run before any draw.
     */
    private var textSize: Int = 0
    /**
     * Both values are derived from textSize in setQuestion: the underline sits underlineOffset
     * below the baseline, and circleMargin shrinks the placeholder circle's radius.
     */
    private var underlineOffset: Int = 0
    private var circleMargin: Int = 0
    var normalColor: Int = Color.BLACK
    var annotationColor: Int = Color.RED
    /**
     * The character the user entered; assigning it triggers a redraw so the answer slot updates.
     * While the answer is hidden, null shows the placeholder circle instead.
     */
    var character: String? = null
        set(value) {
            field = value
            invalidate()
        }

    private val textPaint = Paint()
    private val furiganaPaint = Paint()
    private val annotationPaint = Paint()
    /**
     * Strokes the red cross drawn under an entered character that differs from the answer.
     */
    private val crossPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.RED
        strokeWidth = CanvasTextHelper.strokeWidth()
    }

    private val wordTextSize =
        context.resources.getDimensionPixelSize(R.dimen.qk_kanji_kaki_question_type_word_textSize)
    private val descriptionTextSize =
        context.resources.getDimensionPixelSize(R.dimen.qk_kanji_kaki_question_type_description_textSize)
    private val longDescriptionTextSize =
        context.resources.getDimensionPixelSize(R.dimen.qk_kanji_kaki_question_type_description_l_textSize)

    init {
        val typeface = AppConfigHolder.config().challengeTextTypeFace
        // The configured challenge typeface, when present, goes only to the main and furigana
        // paints; the annotation paint is a thin stroke used for the circle and the underline.
        typeface?.let { tf ->
            textPaint.typeface = tf
            furiganaPaint.typeface = tf
        }
        annotationPaint.apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = floor(CanvasTextHelper.dpToPx(1.33f).toDouble()).toFloat()
        }
    }

    fun drawDescription(
        canvas: Canvas, baseX: Int, baseY: Int, drawSizeWidth: Int, drawSizeHeight: Int
    ): Int {
        // Returns 0 and draws nothing when the question is not a KanjiKakiQuestion.
        val q = question as? KanjiKakiQuestion
            ?: return 0

        val description = q.description

        // Example: a 300 px area with textSize 60 fits 5 characters per row, so a 12-character
        // description gives ceil(12/5) = 3 rows, and anaIchi 7 falls on row 7/5 = 1 at column 7%5
        // = 2.
        val charHorizontalCount: Int = drawSizeWidth / textSize
        val rowCount: Int = ceil((description.length.toFloat() / charHorizontalCount).toDouble()).toInt()
        val lineHeight = drawSizeHeight / rowCount
        val annotationLineIndex = q.anaIchi / charHorizontalCount
        val annotationLocation = q.anaIchi % charHorizontalCount
        // -1 means no position and is kept as -1, so drawAnnotatedLine centres the furigana over
        // the whole cell; any other value is reduced to a column within the row, like anaIchi.
        val furiganaLocation = if (q.furiganaLocation != -1) (q.furiganaLocation % charHorizontalCount) else -1
        val xList: MutableList<Int> = ArrayList<Int>()

        for (i in 0..<rowCount) {
            val top = i * lineHeight

            // A single row keeps the whole text. Otherwise each row takes the next
            // charHorizontalCount characters with the end clamped to the length, so with 12
            // characters and 5 per row the last row holds indices 10 and 11.
            val rowText: String = if (rowCount == 1) {
                description
            } else {
                description.substring(
                    i * charHorizontalCount,
                    0.coerceAtLeast(description.length.coerceAtMost(i * charHorizontalCount + charHorizontalCount))
                )
            }

            if (i == annotationLineIndex) {
                val x = drawAnnotatedLine(
                    canvas,
                    rowText,
                    q.furigana,
                    annotationLocation,
                    q.answer,
                    furiganaLocation,
                    q.furiganaLength,
                    baseX,
                    top,
                    drawSizeWidth,
                    lineHeight
                )
                xList.add(x)
            } else {
                val x = drawPlainLine(
                    canvas, rowText, baseX, top, drawSizeWidth, lineHeight
                )
                xList.add(x)
            }
        }

        // The smallest left edge across rows is where the text block starts, and drawContent ends
        // the image there; 0 if no row was drawn.
        return xList.minOrNull() ?: 0
    }

    /**
     * Centres one row horizontally in its cell and returns the left x of the drawn text.
     */
    fun drawPlainLine(
        canvas: Canvas, description: String, baseX: Int, baseY: Int, drawSizeWidth: Int, drawSizeHeight: Int
    ): Int {
        textPaint.color = normalColor
        textPaint.textSize = textSize.toFloat()
        val textHeight = TextBounds(textPaint, description).height
        // The baseline sits half of (cell height plus text height) below the top, raised by an
        // eighth of the text height. For example, a 100 px cell and 40 px text give baseY + 70 -
        // 5.
        val y = baseY + (drawSizeHeight + textHeight) / 2 - textHeight / 8
        val x = baseX + ((drawSizeWidth - textPaint.measureText(description)) / 2)
        canvas.drawText(description, x, y.toFloat(), textPaint)
        return x.toInt()
    }

    override fun drawContent(canvas: Canvas) {
        val q = question ?: return

        val imagePath = q.imagePath
        if (imagePath.isNotBlank()) {
            // With an image, descriptions longer than 5 characters take 75% of the width and
            // shorter ones take 50%, placed against the right with a 20 dp margin. For example,
            // width 800 and 6 characters give 600 px starting at 800 - 600 - marginLeft.
            val descriptionRatio = if (q.description.length > 5) 0.75 else 0.5
            val descriptionWidth = (width * descriptionRatio).toInt()

            val marginLeft = CanvasTextHelper.dpToPxInt(20)

            val descriptionLeft = width - descriptionWidth - marginLeft
            val textLeft = drawDescription(canvas, descriptionLeft, 0, descriptionWidth, height)

            // The image fills the space left of the description text
            drawImage(canvas, marginLeft, 0, textLeft, height)
        } else {
            drawDescription(canvas, 0, 0, width, height)
        }
    }

    /**
     * Draws a row with the character at lineAnnotationLocation replaced by the answer slot,
     * optional furigana above and an underline below the slot, and returns the row's left x. The
     * row is centred using the answer's width, not the replaced character's width.
     */
    fun drawAnnotatedLine(
        canvas: Canvas,
        lineDescription: String,
        furigana: String,
        lineAnnotationLocation: Int,
        answer: String,
        lineFuriganaLocation: Int,
        furiganaLength: Int,
        baseX: Int,
        baseY: Int,
        drawSizeWidth: Int,
        drawSizeHeight: Int
    ): Int {
        val hasFurigana = furigana.isNotBlank()

        var slotText: String = answer

        textPaint.color = normalColor
        textPaint.textSize = textSize.toFloat()
        if (hasFurigana) {
            furiganaPaint.color = normalColor
            furiganaPaint.textSize = textSize / 2f
        }

        val furiganaSize = TextBounds(furiganaPaint, furigana)
        val lineSize = TextBounds(textPaint, lineDescription)
        val furiganaMarginTop = if (hasFurigana) furiganaSize.height else 0
        val lineHeight = lineSize.height
        // Vertical centring counts the furigana height, so text and furigana sit together in the
        // middle of the cell. furiganaY is one text height above the baseline, lowered by a third
        // of the furigana height.
        val y = baseY + (drawSizeHeight + furiganaMarginTop + lineHeight) / 2 - lineHeight / 8
        val furiganaY = y - lineHeight + furiganaMarginTop / 3

        // The prefix and suffix are the characters before and after the annotated position; the
        // annotated character itself is dropped and replaced by answer.
        val prefix = if (lineAnnotationLocation > 0) {
            lineDescription.substring(0, lineAnnotationLocation)
        } else {
            ""
        }
        val suffix = if (lineAnnotationLocation < lineDescription.length - 1) {
            lineDescription.substring(lineAnnotationLocation + 1, lineDescription.length)
        } else {
            ""
        }
        val answeredLine = prefix + answer + suffix
        val prefixWidth = textPaint.measureText(prefix)
        val answerWidth = textPaint.measureText(answer)
        val suffixWidth = textPaint.measureText(suffix)
        val length = prefixWidth + answerWidth + suffixWidth
        val x = baseX + (drawSizeWidth - length) / 2
        val answerStart = x + prefixWidth
        val answerEnd = answerStart + answerWidth
        canvas.drawText(prefix, x, y.toFloat(), textPaint)
        annotationPaint.color = normalColor
        // While the answer is hidden, the entered character is shown and crossed out when it differs from the answer
        if (!this.isShowAnswer) {
            val inputCharacter = this.character
            if (inputCharacter != null) {
                if (inputCharacter != answer) {
                    val crossPath = Path().apply {
                        moveTo(answerStart, furiganaY.toFloat())
                        lineTo(answerEnd, y.toFloat())
                        moveTo(answerEnd, furiganaY.toFloat())
                        lineTo(answerStart, y.toFloat())
                    }
                    canvas.drawPath(crossPath, crossPaint)
                }
                // A wrong character still fills the slot and is drawn over the cross.
                slotText = inputCharacter
            } else {
                // With no input yet, the slot holds the placeholder value, which is drawn below as
                // a circle rather than as text.
                slotText = "\u25CB"
            }
        }
        if (slotText == "\u25CB") {
            // Example: a 60 px answer width with circleMargin 6 gives a radius of 24, centred
            // horizontally in the slot.
            val radius = (answerWidth / 2 - circleMargin).toInt()
            canvas.drawCircle(answerWidth / 2 + answerStart, y - (lineHeight - radius) / 2f, radius.toFloat(), annotationPaint)
        } else {
            // When the answer is shown, slotText is still the answer and is drawn in
            // annotationColor.
            if (this.isShowAnswer) {
                textPaint.color = annotationColor
            }
            canvas.drawText(slotText, answerStart, y.toFloat(), textPaint)
        }
        // The colours are restored because the paints are shared across rows and calls.
        textPaint.color = normalColor
        furiganaPaint.color = normalColor
        if (hasFurigana) {
            // The furigana goes over the slot when it belongs to that single character, or across
            // the whole cell when there is no position. Otherwise it spans furiganaLength
            // average-width characters: a 300 px, 5-character line gives 60 px each, so location 1
            // and length 2 centre it over x+60 to x+180.
            if (lineFuriganaLocation == lineAnnotationLocation && furiganaLength == 1) {
                canvas.drawText(
                    furigana,
                    (answerWidth - furiganaSize.width) / 2 + answerStart,
                    furiganaY.toFloat(),
                    furiganaPaint
                )
            } else if (lineFuriganaLocation == -1) {
                canvas.drawText(
                    furigana, baseX + (drawSizeWidth - furiganaSize.width) / 2f, furiganaY.toFloat(), furiganaPaint
                )
            } else {
                val charWidth = length / answeredLine.length
                canvas.drawText(
                    furigana,
                    lineFuriganaLocation * charWidth + x + ((charWidth * furiganaLength) - furiganaSize.width) / 2,
                    furiganaY.toFloat(),
                    furiganaPaint
                )
            }
        }
        if (lineAnnotationLocation < answeredLine.length - 1) {
            // The suffix starts at the slot's right edge, so its position follows the answer
            // width.
            canvas.drawText(suffix, answerEnd, y.toFloat(), textPaint)
        }
        annotationPaint.color = annotationColor
        // The underline marks the slot in annotationColor, drawn underlineOffset below the
        // baseline.
        canvas.drawLine(answerStart, (y + this.underlineOffset).toFloat(), answerEnd, (y + this.underlineOffset).toFloat(), annotationPaint)
        return x.toInt()
    }

    /**
     * Picks the base size by question type: both word types share one size, DESCRIPTION has its
     * own, and any other or null type gets the long-description size. The scaled result feeds the
     * offsets; for example, textSize 60 gives a 10 px underline offset and a 6 px circle margin.
     */
    override fun setQuestion(value: Question?) {
        super.setQuestion(value)
        textSize = when (question?.quizCategory?.questionType) {
            QuestionType.WORD, QuestionType.WORD_DESCRIPTON -> wordTextSize
            QuestionType.DESCRIPTION -> descriptionTextSize
            else -> longDescriptionTextSize
        }
        textSize = CanvasTextHelper.scaleTextSize(textSize)
        underlineOffset = textSize / 6
        circleMargin = textSize / 10
    }
}
