/*
 * Builds the identity provider list once from CoreApp.identityProviders; each name is a class of
 * this package with a Context constructor.
 */
package com.briterio.identityprovider

import android.content.Context
import com.briterio.base.CoreApp

class IdentityProviderManager private constructor(val identityProviders: List<IdentityProvider>) {

    companion object {
        lateinit var instance: IdentityProviderManager

        /**
         * Makes the identity providers that the app names, classes of this package.
         */
        @JvmStatic
        fun initialize(context: Context) {
            // The list keeps the configured order. Reading instance before initialize throws, and
            // an unknown name makes Class.forName throw.
            instance = IdentityProviderManager(CoreApp.from(context).identityProviders.map {
                Class.forName("com.briterio.identityprovider.$it").getConstructor(Context::class.java).newInstance(context) as IdentityProvider
            })
        }
    }
}
