/*
 * Static helpers for checking, trimming and deduplicating strings, reading asset text and the
 * bundled category list, and copying to the clipboard. Asset and clipboard helpers use the
 * application context from PriveTorApplication, except getCategoryList, which takes a context.
 * Read failures are printed and turned into null rather than thrown.
 */
package com.privetor.yidian.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.CategoryModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.TreeSet
import java.util.regex.Pattern

/**
 * String utils
 *
 */
class StringUtil {
    companion object {

        /**
         * judge a string is a mobile number
         *
         * @param mobile the phone number
         * @return true if a mobile number
         */
        fun isMobile(mobile: String?): Boolean {
            mobile ?: return false
            // Eleven digits: a 1, then 0 or 3–9, then nine more, so "13800000000" matches and
            // "12800000000" does not.
            val regex = "^[1][03456789]\\d{9}$"
            return Pattern.compile(regex).matcher(mobile).matches()
        }

        /**
         * Removes only newlines and spaces, so "a b\nc" becomes "abc" while tabs stay.
         */
        fun replaceSpace(text: String) = text.replace("\n".toRegex(),"").replace(" ".toRegex(), "")

        fun getFromAssets(fileName: String?): String? {
            var result: String? = null
            try {
                val inputReader =
                    PriveTorApplication.mContext.assets.open(fileName!!)?.let { InputStreamReader(it, "ISO_8859_1") }
                val bufReader = BufferedReader(inputReader)
                val builder = kotlin.text.StringBuilder()
                var line: String?
                while (bufReader.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                inputReader?.close()
                bufReader.close()
                result = builder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        fun getCategoryList(context: Context): List<Category>? {
            var inputStream : InputStream? = null
            var outStream : ByteArrayOutputStream ? = null
            try {
                inputStream = context.assets.open("category.json")
                 outStream = ByteArrayOutputStream()
                val buffer = ByteArray(4096)

                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1)
                        break
                    outStream.write(buffer, 0, read)
                }
                // Decodes with the platform default charset, unlike the ISO_8859_1 reader in
                // getFromAssets.
                val json = String(outStream.toByteArray())

                val model =  Gson().fromJson<CategoryModel>(json, CategoryModel::class.java)
                return model.category


            }catch (e : Exception) {
                e.printStackTrace()
                return null
            }finally {
                try {
                    inputStream?.close()
                    outStream?.close()
                } catch (e: IOException) {
                }
            }
        }


        /**
         * TreeSet treats elements whose field strings compare equal as one and keeps the first one
         * added, so the result has one element per distinct value, sorted by that string instead
         * of input order. Elements lacking the field all yield "" and collapse into one.
         */
        fun <T> deduplicate(list: List<T>, filedName: String): ArrayList<T>{
            val set = TreeSet<T>(Comparator { o1, o2 ->
                val firstValue = getValueByFiledName(o1!!, filedName)
                val secondValue = getValueByFiledName(o2!!, filedName)
                firstValue.compareTo(secondValue)
            })

            set.addAll(list)

            return ArrayList<T>(set)
        }

        private fun getValueByFiledName(`object`: Any, name: String?): String {
            return try {
                val objectClass: Class<*> = `object`.javaClass
                // getDeclaredField searches only the object's own class, so an inherited field is
                // not found and "" is returned.
                val field = objectClass.getDeclaredField(name!!)
                field.setAccessible(true)
                java.lang.String.valueOf(field.get(`object`))
            } catch (e: Exception) {
                ""
            }
        }


        /**
         * The toast is shown before setPrimaryClip runs, and the clip is stored under the label
         * "Phone".
         */
        fun copyText(text: String?) {
            val clipboard = PriveTorApplication.mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
            clipboard.text = text
            AlertUtil.showToast("复制成功")
            val clipData = ClipData.newPlainText("Phone", text)
            clipboard.setPrimaryClip(clipData)
        }

        /**
         * 判断字符串是否为null，为空
         *
         * @param str
         * @return 为空、全为空白或为"null"时返回""，否则返回原字符串
         */
        fun judgeString(str: String?): String {
            // Moves start forward past chars at or below ' ', then end backward; the trimmed copy
            // only decides the outcome, and the untrimmed str is returned. So "  a " returns "  a
            // ", while "   " and "null" return "", but " null " comes back unchanged.
            if (str != null) {
                var buffer: CharSequence = str

                // 去掉字符串首尾空格
                var end = buffer.length - 1
                var start = 0
                var (endFlag, startFlag) = Pair(false, false)
                while (start <= end) {
                    val isBlankChar = buffer[if (!startFlag) start else end] <= ' '
                    if (!startFlag) if (!isBlankChar) startFlag = true else start++ else if (!isBlankChar) endFlag = true else end--
                    if (startFlag && endFlag) break
                }

                buffer = buffer.subSequence(start, end + 1)
                if (("" != buffer.toString()) && ("null" != str)) {
                    return str
                }
            }
            return ""
        }

    }



}
