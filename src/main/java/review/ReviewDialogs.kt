/*
 * Keeps one flag in private preferences. showReview shows the dialog only while the flag is unset.
 * Yes sets the flag and opens the store's page for this package. No leaves the flag unset, so the
 * next call asks again.
 */
package review

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import jp.co.renmeto.quiz_kit.R

/** Asks the user for a review in the store. */
object ReviewDialogs {
    private const val PREFERENCES = "qk_review"
    private const val KEY_REVIEWED = "reviewed"

    /** Shows the review dialog unless the user already said yes to it. */
    fun showReview(caller: FragmentActivity) {
        // A missing key reads as false, so the first call on a new install shows the dialog.
        if (!caller.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_REVIEWED, false)) {
            showReviewDialog(caller)
        }
    }

    fun showReviewDialog(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.qk_review_dialog_message)
            .setPositiveButton(R.string.qk_review_dialog_yes) { _, _ ->
                activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_REVIEWED, true).apply()
                // The flag is saved with apply, which writes in the background, before the store
                // is opened.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                )
            }
            .setNegativeButton(R.string.qk_review_dialog_no, null)
            .show()
    }
}
