/*
 * Holds one episode's number, title and optional media details so they can pass between Android
 * components in a Parcel. writeToParcel writes the seven fields in declaration order, and the
 * nested Creator reads them back in that same order; Android finds that Creator through the static
 * CREATOR field.
 */
package eu.welvofen.clodflix.model

import android.os.Parcel
import android.os.Parcelable

data class Episode(
        val episode_number: Int,
        val title: String,
        val description: String?,
        val video_url: String?,
        val video_type: String?,
        val thumbnail: String?,
        val duration: String? = null
) : Parcelable {
        /**
         * The write order must match the read order in createFromParcel, because Parcel values
         * carry no field names.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(episode_number)
                dest.writeString(title)
                dest.writeString(description)
                dest.writeString(video_url)
                dest.writeString(video_type)
                dest.writeString(thumbnail)
                dest.writeString(duration)
        }

        override fun describeContents(): Int = 0

        class Creator : Parcelable.Creator<Episode> {
                /**
                 * The title is non-null, so a null string read here throws.
                 */
                override fun createFromParcel(parcel: Parcel): Episode = Episode(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )

                override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)
        }

        companion object {
                /**
                 * JvmField exposes CREATOR as a static Java field, which the Parcelable mechanism
                 * requires.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<Episode> = Creator()
        }
}
