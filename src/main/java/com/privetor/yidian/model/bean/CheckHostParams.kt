/*
 * Bundles optional string parameters so they can pass between Android components as a Parcelable
 * or be turned into a string map. writeToParcel and createFromParcel must keep the same field
 * order, because the parcel is read back by position.
 */
package com.privetor.yidian.model.bean

import android.os.Parcel
import android.os.Parcelable

data class CheckHostParams(
        var route: String? = null,
        var dyn_id: String? = null,
        var group_id: String? = null,
        var seq: String? = null,
        var comment_id: String? = null,
        var reply_id: String? = null
) : Parcelable {
    /**
     * Only non-null fields become entries, so a default instance yields an empty map; with route
     * and seq set, the map has exactly two keys.
     */
    fun toMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        route?.let { map["route"] = it }
        dyn_id?.let { map["dyn_id"] = it }
        group_id?.let { map["group_id"] = it }
        seq?.let { map["seq"] = it }
        comment_id?.let { map["comment_id"] = it }
        reply_id?.let { map["reply_id"] = it }
        return map
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(route)
        parcel.writeString(dyn_id)
        parcel.writeString(group_id)
        parcel.writeString(seq)
        parcel.writeString(comment_id)
        parcel.writeString(reply_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckHostParams> {
        /**
         * Reads six strings in constructor parameter order, matching the write order; a field
         * written as null reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): CheckHostParams {
            return CheckHostParams(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CheckHostParams?> {
            return arrayOfNulls(size)
        }
    }
}
