// Stands in for the Dexter network monitor (not served): logs each call and its code.
package dexternetwork

import android.util.Log
import okhttp3.OkHttpClient

object DexterOkHttp3Adapter {

    @JvmStatic
    fun monitor(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor { chain ->
        chain.proceed(chain.request()).also {
            Log.d("Dexter", "${chain.request().method()} ${chain.request().url()} ${it.code()}")
        }
    }
}
