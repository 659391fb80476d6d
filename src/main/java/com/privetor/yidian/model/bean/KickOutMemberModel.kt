/*
 * Holds eight integer kick-out vote scores and counters and implements Parcelable so instances can
 * be passed through Android Parcels. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor reads them back in that same order, so the two lists must stay aligned.
 */
package com.privetor.yidian.model.bean

import android.os.Parcel
import android.os.Parcelable

data class KickOutMemberModel(
    val cooldown_time: Int,
    val kuakua_admin_kickout_vote_score: Int,
    val kuakua_admin_under_kickout_vote_total_score: Int,
    val kuakua_member_kickout_vote_score: Int,
    val kuakua_member_under_kickout_vote_total_score: Int,
    val kuakua_owner_kickout_vote_score: Int,
    val status: Int,
    val kickout_times: Int
):Parcelable {
        /**
         * Reads eight ints by position only, so adding, removing or reordering a field without
         * matching writeToParcel shifts every later value.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(cooldown_time)
                parcel.writeInt(kuakua_admin_kickout_vote_score)
                parcel.writeInt(kuakua_admin_under_kickout_vote_total_score)
                parcel.writeInt(kuakua_member_kickout_vote_score)
                parcel.writeInt(kuakua_member_under_kickout_vote_total_score)
                parcel.writeInt(kuakua_owner_kickout_vote_score)
                parcel.writeInt(status)
                parcel.writeInt(kickout_times)
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Must be named CREATOR because Android looks up this static field to rebuild instances;
         * newArray hands the framework an array of nulls to fill.
         */
        companion object CREATOR : Parcelable.Creator<KickOutMemberModel> {
                override fun createFromParcel(parcel: Parcel): KickOutMemberModel {
                        return KickOutMemberModel(parcel)
                }

                override fun newArray(size: Int): Array<KickOutMemberModel?> {
                        return arrayOfNulls(size)
                }
        }

}
