/*
 * Syncs "cards" and holds the CardsConfig passed to loadConfig.
 */
package com.briterio.cards.model.provider

import android.content.Context
import com.briterio.base.model.provider.DataProvider
import com.briterio.core.CardsConfig

class CardDataProvider(context: Context) : DataProvider(context, "cards") {

    var config: CardsConfig? = null
        private set

    private var synced = false

    fun loadConfig(config: CardsConfig) {
        this.config = config
    }

    /**
     * @param onlyAppStart true syncs only once after the app starts
     */
    fun sync(onlyAppStart: Boolean) {
        // The flag is set even when the fetch fails or brings nothing, and a call with false syncs
        // every time.
        if (onlyAppStart && synced) return
        synced = true
        sync()
    }
}
