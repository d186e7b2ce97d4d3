package com.briterio.core

/**
 * The cards configuration of an app; BuildConfig.CONFIG subclasses it.
 */
abstract class CardsConfig
