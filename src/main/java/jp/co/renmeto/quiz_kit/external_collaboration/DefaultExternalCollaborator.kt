/*
 * Hooks that an app variant overrides in a subclass. AppConfig holds one instance, and
 * ChallengeActivity calls onChallengeResultInerstitialDestory after showing a result. Every
 * default body does nothing.
 */
package jp.co.renmeto.quiz_kit.external_collaboration

import android.content.Context
import androidx.fragment.app.FragmentActivity
import jp.co.renmeto.quiz_kit.model.challenge.common.Challenge

/** Hooks where an app variant joins in; by default they do nothing. */
open class DefaultExternalCollaborator {
    open fun onCreateAtStudy(context: Context, caller: FragmentActivity) {
    }

    open fun onChallengeResultInerstitialDestory(activity: FragmentActivity, challenge: Challenge) {
    }

    open fun openReviewDialog(activity: FragmentActivity) {
    }
}
