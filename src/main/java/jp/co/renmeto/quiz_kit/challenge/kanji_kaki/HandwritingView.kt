/*
 * Records finger strokes inside a framed region, keeping the sampled integer coordinates of each
 * stroke in inkDat and painting the finished strokes onto an offscreen bitmap. A touch goes
 * through startStroke on down, extendStroke on each move and endStroke on up; each finished stroke
 * is drawn into the bitmap and counted, and onDraw shows the stroke still being drawn.
 * paintingViewFrame must be set before anything can be drawn, because its setter creates the
 * bitmap and canvas that drawGuides, endStroke and onDraw need. clearInk and
 * setAnswerAndDescription erase the ink and repaint the guides, and subclasses draw the answer and
 * the user's input over the bitmap through two abstract hooks.
 */
package jp.co.renmeto.quiz_kit.challenge.kanji_kaki

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.R as QuizKitR
import jp.co.renmeto.quiz_kit.model.question.AnswerKind
import jp.co.renmeto.quiz_kit.tegaki.R
import kotlin.math.abs
import drawing.CanvasTextHelper

abstract class HandwritingView : View {
    companion object {
        /**
         * Once this many strokes are finished, a new touch shows a modal dialog instead of
         * starting a stroke, and its OK button asks the owner to clear. The other guards compare
         * against 32, which is the row count of inkDat.
         */
        private const val MAX_INPUT_STROKES = 31
    }

    private val path: Path = Path()
    private val paint: Paint
    private val messagePaint: Paint
    protected val strokePen: Paint
    protected val fillPen: Paint
    private val canvasPaint: Paint

    /**
     * Draws into strokeBitmap. It is null until paintingViewFrame is first set to a non-null
     * frame, and until then drawing does nothing.
     */
    private var strokeBitmapCanvas: Canvas? = null

    /**
     * Counts the shorts written to the current inkDat row, two per point. endStroke and clearInk
     * reset it to 0.
     */
    private var pointCount: Int = 0
    var strokeCount: Int = 0
        private set
    /**
     * True from an accepted down event until endStroke. While it is true, onTouchEvent keeps
     * following the finger even outside the frame.
     */
    private var drawing: Boolean = false
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    private var strokeBitmap: Bitmap? = null

    // One row per stroke holding x,y pairs; unused slots are -1.
    val inkDat: Array<ShortArray> = Array(32) { ShortArray(514) { (-1).toShort() } }

    var answerCharacter: String = ""
        private set

    var extraDescription: String = ""
        private set

    protected var userInputCharacter: String = ""
        private set
    protected var answerKind: AnswerKind = AnswerKind.MARU
        private set
    private var showAnswer: Boolean = false

    /**
     * Each non-null frame creates a new bitmap of the frame's size, which stays transparent until
     * drawGuides fills it. Setting null keeps the previous bitmap and canvas.
     */
    var paintingViewFrame: Rect? = null
        protected set(value) {
            field = value
            if (value != null) {
                val bitmap = Bitmap.createBitmap(value.width(), value.height(), Bitmap.Config.ARGB_8888)
                strokeBitmapCanvas = Canvas(bitmap)
                strokeBitmap = bitmap
            }
        }

    var owner: HandwritingOwner? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 8.0f
        }

        messagePaint = Paint().apply {
            color = Color.GRAY
            if (AppConfigHolder.config().challengeUserInputAnswerTypeFace != null) {
                typeface = AppConfigHolder.config().challengeUserInputAnswerTypeFace
            }
        }

        strokePen = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
        }

        fillPen = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        canvasPaint = Paint(Paint.DITHER_FLAG).apply {
            color = Color.WHITE
        }
    }

    /**
     * Drops moves of under 4px on both axes: from (10,10), a move to (12,13) is ignored and a move
     * to (15,11) is kept. Recording stops at 512 shorts, so a row holds at most 256 points
     * including the start point. Coordinates are cut toward zero and then narrowed to Short.
     */
    private fun extendStroke(x: Float, y: Float) {
        if (!drawing || strokeCount >= 32 || pointCount >= 512) {
            return
        }
        val dx = abs(x - lastX)
        val dy = abs(y - lastY)
        if (dx >= 4.0f || dy >= 4.0f) {
            // Uses the previous point as the control point and the midpoint as the end point,
            // which smooths the line. The last half segment is closed by endStroke's lineTo.
            path.quadTo(lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f)
            lastX = x
            lastY = y
            inkDat[strokeCount][pointCount] = x.toInt().toShort()
            inkDat[strokeCount][pointCount + 1] = y.toInt().toShort()
            pointCount += 2
        }
    }

    private fun startStroke(x: Float, y: Float) {
        if (strokeCount == MAX_INPUT_STROKES) {
            // The view's context must be a FragmentActivity for this cast to succeed.
            AlertDialog.Builder(context as FragmentActivity)
                .setMessage(R.string.qk_message_tegaki_view_max_input_error)
                .setPositiveButton(QuizKitR.string.qk_ok) { _, _ ->
                    owner?.onClearRequested()
                }
                .setCancelable(false)
                .show()
            return
        }

        owner?.onStrokeStarted()

        // The drawing check stops a second down event from restarting a stroke already in
        // progress. The start point is stored even if the finger never moves.
        if (strokeCount < 32 && !drawing) {
            path.reset()
            path.moveTo(x, y)
            lastX = x
            lastY = y
            inkDat[strokeCount][pointCount] = x.toInt().toShort()
            inkDat[strokeCount][pointCount + 1] = y.toInt().toShort()
            pointCount += 2
            drawing = true
        }
    }

    /**
     * Ends the path at the last accepted point and paints it into the bitmap, so the stroke stays
     * visible after path.reset. The stroke is counted only here, so an unfinished stroke never
     * adds to strokeCount.
     */
    private fun endStroke() {
        if (!drawing) {
            return
        }
        path.lineTo(lastX, lastY)
        strokeBitmapCanvas?.drawPath(path, paint)
        path.reset()
        drawing = false
        pointCount = 0
        strokeCount += 1
        owner?.onStrokeEnded()
    }

    @Synchronized
    fun clearInk() {
        pointCount = 0
        strokeCount = 0
        path.reset()
        for (strokes in inkDat) {
            strokes.fill((-1).toShort())
        }
        // Repainting the guides fills the bitmap with white, which also erases every stroke
        // already drawn into it.
        drawGuides()
        invalidate()
    }

    /**
     * Paints a white background, a dashed cross through the centre, the answer character while
     * showAnswer is set, and the description at the bottom left. The text size is the canvas width
     * minus dpToPx(72f): if that call returns 144, a 300px canvas gets 156px text.
     */
    fun drawGuides() {
        val canvas = strokeBitmapCanvas ?: return
        canvas.drawColor(Color.WHITE)

        val guidePath = Path()
        guidePath.moveTo(canvas.width.toFloat() / 2.0f, 0.0f)
        guidePath.lineTo(canvas.width.toFloat() / 2.0f, canvas.height.toFloat())
        guidePath.moveTo(0.0f, canvas.height.toFloat() / 2.0f)
        guidePath.lineTo(canvas.width.toFloat(), canvas.height.toFloat() / 2.0f)

        val guidePaint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(3.0f, 3.0f), 0.0f)
        }
        canvas.drawPath(guidePath, guidePaint)

        if (showAnswer && answerCharacter.isNotEmpty()) {
            messagePaint.textSize = canvas.width.toFloat() - CanvasTextHelper.dpToPx(72f)
            CanvasTextHelper.drawCenteredText(canvas, answerCharacter, Rect(0, 0, canvas.width, canvas.height), messagePaint)
        }

        if (extraDescription.isNotEmpty()) {
            val descriptionPaint = Paint().apply {
                color = Color.GRAY
                textSize = 30.0f
            }
            val padding = CanvasTextHelper.dpToPxInt(10).toFloat()
            canvas.drawText(extraDescription, padding, canvas.height.toFloat() - padding, descriptionPaint)
        }
    }

    protected abstract fun drawUserInput(canvas: Canvas)

    protected abstract fun drawAnswer(canvas: Canvas)

    /**
     * Does nothing if the value is unchanged. Turning the answer on clears the ink, which repaints
     * the guides with the answer character on a blank grid.
     */
    fun setAnswerShown(showAnswer: Boolean) {
        if (this.showAnswer == showAnswer) {
            return
        }
        this.showAnswer = showAnswer
        if (showAnswer) {
            clearInk()
        }
        invalidate()
    }

    open fun setUserInput(character: String, answerKind: AnswerKind) {
        userInputCharacter = character
        this.answerKind = answerKind
        invalidate()
    }

    /**
     * Resets every answer-related field, with showAnswer set to false, before clearInk, so the
     * repainted guides show the new description but not the answer.
     */
    fun setAnswerAndDescription(character: String, description: String) {
        answerCharacter = character
        extraDescription = description
        userInputCharacter = ""
        answerKind = AnswerKind.MARU
        showAnswer = false
        clearInk()
    }

    /**
     * Needs the canvas, the bitmap and the frame; if any is null nothing is drawn. Painting the
     * current path into the bitmap makes the stroke in progress visible, and endStroke paints the
     * finished path once more.
     */
    override fun onDraw(canvas: Canvas) {
        val canvasToDraw = strokeBitmapCanvas ?: return
        val bitmapToDraw = strokeBitmap ?: return
        val frameToUse = paintingViewFrame ?: return

        canvasToDraw.drawPath(path, paint)
        canvas.drawBitmap(
            bitmapToDraw,
            frameToUse.left.toFloat(),
            frameToUse.top.toFloat(),
            canvasPaint
        )

        if (answerCharacter.isNotEmpty()) {
            drawAnswer(canvas)
        }
        if (userInputCharacter.isNotEmpty()) {
            drawUserInput(canvas)
        }
    }

    /**
     * Always consumes the event, even when the view is disabled. A touch that starts outside the
     * frame is ignored. Coordinates are made relative to the frame: with the frame at left 40 and
     * top 100, a touch at (140,250) becomes (100,150).
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }
        val frameToUse = paintingViewFrame
        if (!drawing && (frameToUse == null || !frameToUse.contains(event.x.toInt(), event.y.toInt()))) {
            return true
        }

        val x = event.x - (frameToUse?.left ?: 0)
        val y = event.y - (frameToUse?.top ?: 0)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startStroke(x, y)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                extendStroke(x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                endStroke()
                invalidate()
            }
        }
        return true
    }

    /**
     * Only sets the flag, without clearing ink or invalidating, unlike setAnswerShown. The new
     * value takes effect at the next drawGuides.
     */
    fun setShowAnswer(showAnswer: Boolean) {
        this.showAnswer = showAnswer
    }
}
