package com.briterio.base.model.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.briterio.edition.model.database.entity.Edition

/**
 * The JSON of each API path, in one database per selected edition and locale.
 */
object DatabaseStorage {

    private var name = "briterio.db"

    /**
     * Names the database of the edition and locale; it is opened on the next use.
     */
    @JvmStatic
    fun select(edition: Edition, locale: String?) {
        name = "briterio_${edition.id}_${locale ?: "default"}.db"
    }

    @Synchronized
    private fun <T> use(context: Context, block: (SQLiteDatabase) -> T): T =
        context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).use {
            it.execSQL("CREATE TABLE IF NOT EXISTS storage (key TEXT PRIMARY KEY, json TEXT)")
            block(it)
        }

    fun save(context: Context, key: String, json: String) = use(context) {
        it.insertWithOnConflict("storage", null, ContentValues().apply {
            put("key", key)
            put("json", json)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun load(context: Context, key: String): String? = use(context) {
        it.rawQuery("SELECT json FROM storage WHERE key = ?", arrayOf(key)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    fun delete(context: Context, key: String) = use(context) { it.delete("storage", "key = ?", arrayOf(key)) }
}
