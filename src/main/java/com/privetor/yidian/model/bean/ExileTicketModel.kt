/*
 * Carries a single ticket count across Android Parcels.
 */
package com.privetor.yidian.model.bean

import android.os.Parcel
import android.os.Parcelable

data class ExileTicketModel(
    val num: Int
) : Parcelable {

    /**
     * Reads the one Int that writeToParcel writes, so any added field must be read and written in
     * the same order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name lets the Parcelable framework find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ExileTicketModel> {
        override fun createFromParcel(parcel: Parcel): ExileTicketModel {
            return ExileTicketModel(parcel)
        }

        override fun newArray(size: Int): Array<ExileTicketModel?> {
            return arrayOfNulls(size)
        }
    }
}
