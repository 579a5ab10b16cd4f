package config

/** The names session subscribers register under. */
enum class LogLevel2 {
    CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI
}
