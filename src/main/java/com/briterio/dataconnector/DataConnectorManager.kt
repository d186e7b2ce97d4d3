/*
 * Builds the connector list once from CoreApp.dataConnectors; each name is a class of this package
 * with a Context constructor.
 */
package com.briterio.dataconnector

import android.content.Context
import com.briterio.base.CoreApp

class DataConnectorManager private constructor(val dataConnectors: List<DataConnector>) {

    companion object {
        lateinit var instance: DataConnectorManager

        /**
         * Makes the connectors that the app names, classes of this package.
         */
        @JvmStatic
        fun initialize(context: Context) {
            // Reading instance before initialize throws; an unknown name makes Class.forName
            // throw.
            instance = DataConnectorManager(CoreApp.from(context).dataConnectors.map {
                Class.forName("com.briterio.dataconnector.$it").getConstructor(Context::class.java).newInstance(context) as DataConnector
            })
        }
    }
}
