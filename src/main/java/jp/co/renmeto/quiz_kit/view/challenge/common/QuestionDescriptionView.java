/*
 * Keeps the question and the answer-shown flag for the subclass to draw, and redraws whenever
 * either one changes.
 */
package jp.co.renmeto.quiz_kit.view.challenge.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.renmeto.quiz_kit.model.question.Question;

/**
 * Shows a question's description, drawn by the subclass in drawContent.
 */
public abstract class QuestionDescriptionView extends LinearLayout {
    private Question question;
    private boolean showAnswer;

    public QuestionDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A LinearLayout skips onDraw by default, so without this call drawContent would never
        // run.
        setWillNotDraw(false);
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
        invalidate();
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the background and before any child views, which appear on top of it.
        drawContent(canvas);
    }

    protected abstract void drawContent(Canvas canvas);
}
