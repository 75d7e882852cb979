/*
 * Sets up the app-wide singletons before any activity runs: first the configuration, then GR,
 * whose sound player the screens reach through GR.instance().
 */
package jp.co.renmeto.quiz_kit

import android.app.Application
import config.AppConfig
import config.AppConfigHolder
import config.AppType
import jp.co.renmeto.quiz_kit.external_access.ExternalAccessExternalCollaborator
import jp.co.renmeto.quiz_kit.model.common.GR

class QuizKitApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppConfigHolder.init(AppConfig(AppType(this), ExternalAccessExternalCollaborator()))
        GR.init(this)
    }
}
