/*
 * Sets the challenge index label from the text the configured app type supplies for the current
 * challenge. When the current question has a hint or an extra description, both are added on a
 * second line in small grey type, and the result is rendered as HTML.
 */
package app.challenge.view

import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge
import jp.co.renmeto.quiz_kit.view.challenge.button.ChallengeIndexBase
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity
import jp.co.renmeto.quiz_kit.view.challenge.html_mc.HtmlMcHelper

class ChallengeIndexView : ChallengeIndexBase {

    constructor(challengeActivity: ChallengeActivity, indexId: Int, indexLayoutId: Int) : super(
        challengeActivity,
        indexId,
        indexLayoutId
    )

    override fun indexViewUpdateIndex(challenge: Challenge) {
        val appType = AppConfigHolder.config().appType
        val indexString =
            appType.getChallengeQuestionIndexString(view.context, challenge)

        val question = challenge.currentQuestion
        // isBlank treats whitespace-only text as absent; if either field has content, both are
        // concatenated, blank or not.
        if (question.hintDescription.isBlank() && question.extraDescription.isBlank()) {
            indexTextView().text = indexString
            return
        }

        // For example, index "Q3", hint "A" and an empty extra give "Q3<br /><small><font
        // color=#6d6d6d>A</font></small>" before HTML conversion.
        indexTextView().text = HtmlMcHelper.instance.toHtml(
            String.format(
                "%s<br /><small><font color=#6d6d6d>%s%s</font></small>",
                indexString, question.hintDescription, question.extraDescription
            )
        )
    }
}
