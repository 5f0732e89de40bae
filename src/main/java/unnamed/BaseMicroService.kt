/*
 * A base service whose onDestroy does nothing unless a subclass overrides it.
 */
package unnamed

abstract class BaseMicroService {
    open fun onDestroy() {}
}
