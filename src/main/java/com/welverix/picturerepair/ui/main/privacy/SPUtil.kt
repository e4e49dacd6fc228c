/*
 * get and put must agree on the type of each key. A key stored as Int and then read with a Boolean
 * default makes SharedPreferences throw ClassCastException.
 */
package com.welverix.picturerepair.ui.main.privacy

import android.content.Context

/**
 * The app's own settings; a value is stored and read by the type of the value or default given.
 */
object SPUtil {
    private const val FILE_NAME = "picture_repair"

    fun get(context: Context, key: String, default: Any): Any {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // Strings and all other types fall to getString, with the default's text as fallback, so a
        // non-null default keeps the result non-null.
        return when (default) {
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString())!!
        }
    }

    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // A Double 2.5 matches no branch, so it is stored as the string "2.5" and must be read
        // back with a String default.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply()
    }
}
