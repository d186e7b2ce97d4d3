// Stands in for the Dexter debug tools (not served): keeps each plugin's configuration.
package co.novemberfive.dexter

object Dexter {

    private val configurations = HashMap<String, Map<String, Any>>()

    @JvmStatic
    fun configure(name: String, config: Map<String, Any>) {
        configurations[name] = config
    }
}
