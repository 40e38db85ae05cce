/*
 * Holds one TV show's details and flattens them into an Android Parcel and back, so the object can
 * be passed between components. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so reordering one side alone
 * corrupts every later field. Each nullable list or number is preceded by a 1 or 0 presence flag,
 * and lists also by their size.
 */
package eu.welvofen.clodflix.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TVShow(
    val id: Int,
    val title: String,
    val type: String,
    val years: String?,
    val poster: String?,
    val banner: String?,
    val description: String? = null,
    val excerpt: String? = null,
    val seasons: List<Season>? = null,
    val rating: String? = null,
    val genres: List<Genre>? = null,
    val imdb_rating: String? = null,
    val ongoing: Boolean? = null,
    val new_season_number: Int? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(years)
        parcel.writeString(poster)
        parcel.writeString(banner)
        parcel.writeString(description)
        parcel.writeString(excerpt)
        // A null list writes a single 0, while two seasons write 1, then 2, then each Season's own
        // fields, which Season.CREATOR must read back in the same order.
        if (seasons != null) {
            parcel.writeInt(1)
            parcel.writeInt(seasons.size)
            seasons.forEach { it.writeToParcel(parcel, flags) }
        } else parcel.writeInt(0)
        parcel.writeString(rating)
        if (genres != null) {
            parcel.writeInt(1)
            parcel.writeInt(genres.size)
            // Each Genre goes in as a Serializable, so the cast throws at runtime unless Genre
            // implements Serializable.
            genres.forEach { parcel.writeSerializable(it as java.io.Serializable) }
        } else parcel.writeInt(0)
        parcel.writeString(imdb_rating)
        if (ongoing != null) {
            parcel.writeInt(1)
            // Two ints keep all three states: absent writes 0, true writes 1 then 1, and false
            // writes 1 then 0.
            parcel.writeInt(if (ongoing) 1 else 0)
        } else parcel.writeInt(0)
        if (new_season_number != null) {
            parcel.writeInt(1)
            parcel.writeInt(new_season_number)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TVShow> {
        /**
         * The !! on title and type makes a parcel that holds null in either slot throw a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): TVShow = TVShow(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // List(size) calls the lambda size times in order, and each call reads one Season
                // from the parcel's current position.
                List(size) { Season.CREATOR.createFromParcel(parcel) }
            } else null,
            parcel.readString(),
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                List(size) { parcel.readSerializable() as Genre }
            } else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
        )

        override fun newArray(size: Int): Array<TVShow?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TVShow> = Creator()
    }
}
