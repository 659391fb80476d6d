/*
 * Holds one circle's data and makes it Parcelable, so it can be passed between Android components.
 * The secondary constructor rebuilds an instance by reading values in exactly the order
 * writeToParcel writes them, and CREATOR is the entry point the framework uses for that rebuild.
 * The two field sequences must stay in lockstep.
 */
package com.privetor.yidian.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The var fields can change after construction, and the generated equals and hashCode include
 * them, so a mutated instance stops equalling its earlier copy.
 */
data class CircleModel(
    val bibiList: List<String>?,
    val bibiStatus: Int,
    val circleId: Long,
    val circleMain: Int,
    val hot: Int,
    val image: String?,
    val latitudes: Double,
    val location: String?,
    val longitudes: Double,
    var member: Int,
    val memberAvatar: List<String>?,
    val name: String?,
    var circleAvatar: String?,
    val circleName: String?,
    val detail: String?,
    val circleDetail: String?,
    var joinStatus: Int,
    val userId: Long,
    var circleNotice: Int,
    val dictionaryCode: String?,
    var newContentNum: Int,
    val roleType: Int,
    var check: Int,
    var sourceNum: Int,
    var sourceUrls: List<String>?
): Parcelable {
    /**
     * A null list or string written on the other side comes back as null here, which matches the
     * nullable property types.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createStringArrayList()
    ) {
    }

    /**
     * Any new field must go at the same position here and in the parcel constructor. Otherwise
     * every later read is misaligned; for example, an Int read where a Long was written shifts all
     * following values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(bibiList)
        parcel.writeInt(bibiStatus)
        parcel.writeLong(circleId)
        parcel.writeInt(circleMain)
        parcel.writeInt(hot)
        parcel.writeString(image)
        parcel.writeDouble(latitudes)
        parcel.writeString(location)
        parcel.writeDouble(longitudes)
        parcel.writeInt(member)
        parcel.writeStringList(memberAvatar)
        parcel.writeString(name)
        parcel.writeString(circleAvatar)
        parcel.writeString(circleName)
        parcel.writeString(detail)
        parcel.writeString(circleDetail)
        parcel.writeInt(joinStatus)
        parcel.writeLong(userId)
        parcel.writeInt(circleNotice)
        parcel.writeString(dictionaryCode)
        parcel.writeInt(newContentNum)
        parcel.writeInt(roleType)
        parcel.writeInt(check)
        parcel.writeInt(sourceNum)
        parcel.writeStringList(sourceUrls)
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes a static CREATOR field, which the framework uses to
     * unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<CircleModel> {
        override fun createFromParcel(parcel: Parcel): CircleModel {
            return CircleModel(parcel)
        }

        /**
         * The array starts filled with nulls for the caller to populate.
         */
        override fun newArray(size: Int): Array<CircleModel?> {
            return arrayOfNulls(size)
        }
    }
}
