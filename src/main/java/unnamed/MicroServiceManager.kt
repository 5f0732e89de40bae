/*
 * One process-wide map from names to service instances: registering a name again replaces its
 * service, and an unknown name yields null through an unchecked cast.
 */
package unnamed

/**
 * The services of the module and of its host, each under the name of the interface it serves.
 */
class MicroServiceManager private constructor() {
    private val services = HashMap<String, Any>()

    fun register(name: String, service: Any) {
        services[name] = service
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> findServiceByInterface(name: String): T = services[name] as T

    companion object {
        private val instance = MicroServiceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
