/*
 * A build flag holder in which DEBUG is a compile-time constant set to true.
 */
package unnamed

object BuildConfig {
    const val DEBUG = true
}
