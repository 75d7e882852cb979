package config

/**
 * Holds the app's configuration, set once when the application starts.
 */
class AppConfigHolder private constructor(val config: AppConfig) {
    companion object {
        lateinit var instance: AppConfigHolder
            private set

        fun init(config: AppConfig) {
            instance = AppConfigHolder(config)
        }

        fun config(): AppConfig = instance.config

        val appConfig: AppConfig
            get() = config()
    }
}
