/*
 * A sealed state whose only value, Updated, is what ArmedHomeViewModel posts.
 */
package unnamed

sealed class ArmedHomeState {
    object Updated : ArmedHomeState()
}
