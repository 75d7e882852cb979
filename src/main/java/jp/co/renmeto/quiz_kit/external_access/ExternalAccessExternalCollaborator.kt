/*
 * Switches review prompts on and off around study and challenge results. When the qk_share_enabled
 * resource is false, both hooks do nothing. Otherwise the app type's
 * isRequestReviewOnChallengeResult flag picks one path. When it is false, a review prompt appears
 * at study creation. When it is true, a review request is sent when the interstitial after a
 * challenge result is destroyed.
 */
package jp.co.renmeto.quiz_kit.external_access

import android.content.Context

import androidx.fragment.app.FragmentActivity

import config.AppConfigHolder

import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.external_collaboration.DefaultExternalCollaborator
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge

import review.ReviewDialogs
import review.ReviewRequester

class ExternalAccessExternalCollaborator : DefaultExternalCollaborator() {
    override fun onCreateAtStudy(context: Context, caller: FragmentActivity) {
        if (!context.resources.getBoolean(R.bool.qk_share_enabled)) {
            return
        }

        // レビュー誘導はレビュー非依頼型アプリのみ
        if (!AppConfigHolder.config().appType.isRequestReviewOnChallengeResult) {
            ReviewDialogs.showReview(caller)
        }
    }

    override fun onChallengeResultInerstitialDestory(activity: FragmentActivity, challenge: Challenge) {
        // シェアが無効の場合は何もしない
        if (!activity.resources.getBoolean(R.bool.qk_share_enabled)) {
            return
        }

        // レビュー要求対象の場合のみレビューのリクエストを呼ぶ
        if (AppConfigHolder.config().appType.isRequestReviewOnChallengeResult) {
            ReviewRequester.requestReview(activity, challenge)
        }
    }

    /**
     * Unlike the two hooks, shows the dialog without checking qk_share_enabled.
     */
    override fun openReviewDialog(activity : FragmentActivity) {
        ReviewDialogs.showReviewDialog(activity)
    }
}
