// Stand-in for the maker's core library app.core (not served by any registry), written from its
// caller AppInitializer: the core library's log switch, which also switches app.starter.Logger.
package app.core

import app.starter.Logger

object LogSwitch {
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        Logger.setLogEnabled(enabled)
    }
}
