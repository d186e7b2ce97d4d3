/*
 * HTTP access over one shared OkHttpClient. get fetches apiUrl plus a path conditionally, using
 * the Last-Modified value ApiMetadataDataProvider stores for that path. post sends any object as
 * JSON through Gson and ignores the answer.
 */
package com.briterio.base.model.api

import android.content.Context
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.ApiMetadataDataProvider
import com.briterio.base.model.provider.DataProviders
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

object Api {

    @JvmField
    val gson = Gson()

    private var okHttpClient: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getOkHttpClient(context: Context): OkHttpClient =
        okHttpClient ?: CoreApp.from(context).addInterceptors(OkHttpClient.Builder()).build().also { okHttpClient = it }

    /**
     * GETs apiUrl + path, sending the Last-Modified of the last answer as If-Modified-Since.
     *
     * @return the body, or null when it is not modified or the call failed
     */
    fun get(context: Context, path: String): String? {
        val metadata = DataProviders.from(context).get(ApiMetadataDataProvider::class.java)
        val request = Request.Builder().url(CoreApp.from(context).apiUrl + path)
        // With no stored value, as on a first fetch, the request is unconditional.
        metadata.getLastModified(path)?.let { request.header("If-Modified-Since", it) }
        return try {
            getOkHttpClient(context).newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) return null
                response.body()!!.string().also {
                    // Last-Modified is stored only after the body has been read in full, so a
                    // failed read keeps the old value and returns null.
                    response.header("Last-Modified")?.let { lastModified -> metadata.setLastModified(path, lastModified) }
                }
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * POSTs body as JSON to url.
     */
    fun post(context: Context, url: String, body: Any) {
        val json = RequestBody.create(MediaType.get("application/json; charset=utf-8"), gson.toJson(body))
        try {
            // The response is closed unread, which frees the connection; its status is not
            // checked.
            getOkHttpClient(context).newCall(Request.Builder().url(url).post(json).build()).execute().close()
        } catch (e: IOException) {
        }
    }
}
