/*
 * Parcelable season holding its episodes. writeToParcel writes the number and year, then the
 * episode count, then each episode inline through Episode's own writeToParcel. The constructor
 * reads in that order and rebuilds each episode through Episode.CREATOR, so both sides must stay
 * in step.
 */
package eu.welvofen.clodflix.model

import android.os.Parcel
import android.os.Parcelable

data class Season(
    val season_number: Int,
    val season_year: String?,
    val episodes: List<Episode>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        mutableListOf<Episode>().apply {
            // The count comes first; zero gives an empty list, and each read consumes exactly what
            // one Episode wrote.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(Episode.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(season_number)
        parcel.writeString(season_year)
        parcel.writeInt(episodes.size)
        for (episode in episodes) {
            episode.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season = Season(parcel)
        override fun newArray(size: Int): Array<Season?> = arrayOfNulls(size)
    }
}
