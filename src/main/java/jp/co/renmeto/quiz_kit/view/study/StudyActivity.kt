/*
 * Builds the start screen from qk_study_activity and wires its two buttons: start launches
 * ChallengeActivity, and review goes to the configured external collaborator.
 */
package jp.co.renmeto.quiz_kit.view.study

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import config.AppConfigHolder
import jp.co.renmeto.quiz_kit.R
import jp.co.renmeto.quiz_kit.view.challenge.common.ChallengeActivity

/** The start screen: starts a challenge, or asks for a review. */
class StudyActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qk_study_activity)
        // Read once per onCreate, and both the review listener and the call below use this one
        // collaborator.
        val collaborator = AppConfigHolder.config().externalCollaborator
        findViewById<View>(R.id.qk_study_start_challenge_button).setOnClickListener {
            startActivity(Intent(this, ChallengeActivity::class.java))
        }
        findViewById<View>(R.id.qk_study_review_button).setOnClickListener {
            collaborator.openReviewDialog(this)
        }
        // Called last, after both listeners are set, with this activity passed in both arguments.
        collaborator.onCreateAtStudy(this, this)
    }
}
