/*
 * Reads and writes simple values in SharedPreferences, either as a property delegate bound to one
 * key and default or through companion helpers on a shared preferences instance. getValue and
 * setValue go to findPreferences and setPreferences, which choose the typed getter or putter from
 * the runtime type of the default or the value. Companion get must run before any member that
 * touches preferences, because that field is lateinit. writeArray and readArray instead open their
 * own file named by the key, while the map helpers store a JSON array of objects in the shared
 * file.
 */
package com.privetor.yidian.util

import android.content.Context
import android.content.SharedPreferences
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 使用 SharedPreferences 存储简单数据
 * 使用 ByteArrayOutputStream 处理二进制文件流
 *
 */
class PreferencesUtil<T>(val key: String, val default: T) :
    ReadWriteProperty<Any?, T> {

    /**
     * Each read goes to storage with no caching, so a value written elsewhere under the same key
     * shows up on the next read.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreferences()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        setPreferences(value)
    }


    /**
     * The default's runtime type picks the getter, so PreferencesUtil("count", 0) reads
     * getInt("count", 0); a default of any other type, such as Double, throws
     * IllegalArgumentException.
     */
    fun findPreferences(): T = with(preferences) {
        val res: Any = when (default) {
            is Int -> getInt(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            is String -> getString(key, default)!!
            is Long -> getLong(key, default)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
        res as T
    }

    /**
     * Declares its own T, so it takes any value and dispatches on that value's runtime type; apply
     * updates memory at once and writes to disk asynchronously.
     */
    fun <T> setPreferences(
        value: T
    ) = with(preferences.edit()) {
        when (value) {
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            is Long -> putLong(key, value)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }.apply()
    }

    private fun setPreferencesName(preferencesName: String) {
        mPreferencesName = preferencesName
    }

    /**
     * Removes every key in the shared file, not just this delegate's key.
     */
    fun clearPreference() {
        preferences.edit().clear().apply()
    }

    fun clearPreference(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Encodes bytes as ISO-8859-1, one char per byte so they survive the round trip, then
     * URL-encodes them; deSerialization undoes these steps in reverse.
     */
    @Throws(IOException::class)
    private fun <A> serialize(obj: A): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        val serStr = byteArrayOutputStream.toString("ISO-8859-1")
        val result = URLEncoder.encode(serStr, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return result
    }

    /**
     * The cast to A is unchecked, so a wrong type only fails later where the caller uses the
     * result.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun <A> deSerialization(str: String): A {
        val redStr = URLDecoder.decode(str, "UTF-8")
        val bytes = redStr.toByteArray(Charset.forName("ISO-8859-1"))
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        val res: A = objectInputStream.readObject() as A
        objectInputStream.close()
        byteArrayInputStream.close()
        return res
    }

    operator fun contains(key: String): Boolean = preferences.contains(key)

    val all: Map<String, *>
        get() = preferences.all


    companion object {
        private var mPreferencesName = "share_preference_sd"

        /**
         * Opens packageName plus mPreferencesName in private mode; every member using preferences
         * throws until this has run.
         */
        fun get(context: Context) {
            preferences =
                context.getSharedPreferences(context.packageName + mPreferencesName, Context.MODE_PRIVATE)
        }


        lateinit var preferences: SharedPreferences


        /**
         * The key names both the file and the entry; commit writes synchronously, unlike the apply
         * calls elsewhere.
         */
        fun writeArray(context: Context, key: String?, array: List<Any>) {
            val preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            val jsonArray = JSONArray()
            for (i in array) {
                jsonArray.put(i)
            }
            val editor = preferences.edit()
            editor.putString(key, jsonArray.toString())
            editor.commit()
        }

        /**
         * A missing entry falls back to "[]", giving an empty list; any exception, such as a
         * non-String element, is printed and only the elements read before it are returned.
         */
        fun readArray(context: Context, key: String?): List<Any> {
            val preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            val result = ArrayList<Any>()
            try {
                val resultArray = JSONArray(preferences.getString(key, "[]"))
                if (resultArray.length() > 0) {
                    for (i in 0 until resultArray.length()) {
                        result.add(resultArray.get(i) as String)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        fun putHashMapData(key: String?, data: Map<String, Int>) {
            val datas = JSONArray()
            val dataObject = JSONObject()
            val set = data.entries
            for (entry in set) {
                try {
                    dataObject.put(entry.key, entry.value)
                    datas.put(dataObject)
                } catch (e: JSONException) {
                }
            }

            val editor = preferences.edit()
            editor.putString(key, datas.toString())
            editor.apply()
        }


        /**
         * Merges the pairs of every object into one map, so a later object wins for a repeated
         * name; a JSONException stops reading and keeps the pairs gathered so far.
         */
        fun getHashMapData(key: String?): Map<String, Int> {
            val datas: MutableMap<String, Int> = HashMap()
            val savedString = preferences.getString(key, "")
            try {
                val array = JSONArray(savedString)
                if (array.length() == 0) {
                    return datas
                }
                for (i in 0 until array.length()) {
                    val itemObject = array.getJSONObject(i)
                    val names = itemObject.names()
                    for (j in 0 until names.length()) {
                        val name = names.getString(j)
                        val value = itemObject[name] as Int
                        datas[name] = value
                    }
                }
            } catch (e: JSONException) {
            }
            return datas
        }

        fun clearPreference(key: String) {
            preferences.edit().remove(key).apply()
        }
    }
}
