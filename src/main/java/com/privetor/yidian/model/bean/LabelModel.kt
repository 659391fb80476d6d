/*
 * Describes a label that can be passed between Android components through a Parcel or through Java
 * serialization.
 */
package com.privetor.yidian.model.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LabelModel(
    val frequency: Int,
    val labelId: Long,
    val name: String?,
    val default: Int,
    var type: Int,
    val activityId: Long
) : Parcelable, Serializable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(frequency)
        parcel.writeLong(labelId)
        parcel.writeString(name)
        parcel.writeInt(default)
        parcel.writeInt(type)
        parcel.writeLong(activityId)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable framework can find it; createFromParcel delegates to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LabelModel> {
        override fun createFromParcel(parcel: Parcel): LabelModel {
            return LabelModel(parcel)
        }

        override fun newArray(size: Int): Array<LabelModel?> {
            return arrayOfNulls(size)
        }
    }
}
