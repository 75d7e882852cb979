/*
 * Keeps one AppConfig for the whole process; init must run before config(), which otherwise
 * throws.
 */
package config

/**
 * Holds the app's configuration, set once when the application starts.
 */
object AppConfigHolder {
    private lateinit var config: AppConfig

    fun init(config: AppConfig) {
        this.config = config
    }

    fun config(): AppConfig = config
}
