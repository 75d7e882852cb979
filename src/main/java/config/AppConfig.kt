package config

import android.graphics.Typeface
import jp.co.renmeto.quiz_kit.external_collaboration.DefaultExternalCollaborator

/**
 * The typefaces are null while no font is configured; the views then keep their default one.
 */
class AppConfig(
    val appType: AppType,
    val externalCollaborator: DefaultExternalCollaborator,
    val challengeTextTypeFace: Typeface? = null,
    val challengeUserInputAnswerTypeFace: Typeface? = null
)
