/*
 * Keeps the current user as one process-wide instance, mirrored to preferences as JSON. init must
 * run first: it stores the application context and loads the saved user. saveUser, getUser and
 * logout call checkInit and throw before that. Login state depends only on the cached model's
 * access token. logout clears the cached user, several preference keys and other global state.
 */
package com.privetor.yidian.manager

import android.content.Context
import android.util.Log
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.PrefsUtils
import com.google.gson.Gson

/**
 * 功  能: 用户管理器
 */
class UserManager {

    /**
     * Kotlin creates this object on first access, so the single UserManager is built lazily.
     */
    private object Holder {
        var userManager: UserManager = UserManager()
    }

    private var mContext: Context? = null
    private var userModel: UserModel? = null
    private val KEY_USER_ID = "KEY_USER_ID"
    private val KEY_USER = "KEY_USER"

    companion object {
        // Callers use both spellings, instance and getInstance().
        @get:JvmName("instanceValue")
        val instance: UserManager
            get() {
                return Holder.userManager
            }

        fun getInstance(): UserManager = instance
    }

    fun init(context: Context) {
        mContext = context.applicationContext
        // Reads the JSON stored by saveUser under KEY_USER.
        val userJson = PreferencesUtil(KEY_USER, "").findPreferences() as String
        userModel = fromJson(userJson)
        Log.e("UserManager", "loginStatus--------${userModel?.loginStatus}")
    }

    private fun checkInit() {
        if (null == mContext) {
            throw ExceptionInInitializerError("UserManagerV2 is not initialized!")
        }
    }

    fun isLogin(): Boolean {
        // A missing model or token turns into the text "null" through toString, which is why that
        // literal is rejected.
        return accessTokenText.isNotBlank() && accessTokenText.isNotEmpty() && accessTokenText != "null"
    }

    private val accessTokenText: String
        get() = userModel?.accessToken.toString()

    /**
     * Updates the cache and the stored JSON together, and stores the id again under its own key.
     */
    fun saveUser(userModel: UserModel) {
        checkInit()
        this.userModel = userModel
        PreferencesUtil(KEY_USER, "").setPreferences(toJson(userModel))
        saveUserId(userModel.userId)
    }

    // Callers use both spellings, user and getUser().
    @get:JvmName("userValue")
    val user: UserModel?
        get() = getUser()

    /**
     * Throws before init, including when reached through the user property.
     */
    fun getUser() : UserModel? {
        checkInit()
        return this.userModel
    }

    private fun saveUserId(userId: Long) {
        PreferencesUtil(KEY_USER_ID, 0L).setPreferences(userId)
    }

    fun logout() {
        checkInit()
        ConstantCache.list.clear()
        // The token and id are blanked on the old object before the reference is dropped, so any
        // other holder of that same model also sees them cleared.
        userModel?.accessToken = ""
        userModel?.userId = 0L
        this.userModel = null
        Constants.inviteCode = 0
        PrefsUtils.remove(PriveTorApplication.mContext, "DraftDynList")
        PreferencesUtil("device_token_up_success", false).setPreferences(false)
        PreferencesUtil.clearPreference(KEY_USER)
        PreferencesUtil.clearPreference("isInvalidToken")
        PreferencesUtil.clearPreference("accessToken")
        PreferencesUtil.clearPreference("userId")
        PreferencesUtil.clearPreference("panel")
        PreferencesUtil.clearPreference("userId")
        PreferencesUtil.clearPreference(KEY_USER_ID)
    }

    fun logoutNotClearToken() {
        checkInit()
    }

    private fun toJson(tempUser: UserModel): String {
        return Gson().toJson(tempUser)
    }

    private fun fromJson(json: String): UserModel? {
        return Gson().fromJson(json, UserModel::class.java)
    }
}
