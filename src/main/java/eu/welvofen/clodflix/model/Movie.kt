/*
 * Movie model passed between Android components as a Parcelable. writeToParcel writes the fields
 * in declaration order, and the secondary constructor (used by CREATOR) reads them back in that
 * same order, so any added or moved field must change on both sides. Genres carry a presence flag,
 * so null and an empty list stay distinct after the round trip.
 */
package eu.welvofen.clodflix.model

import android.os.Parcel
import android.os.Parcelable

data class Movie(
    val id: Int,
    val title: String,
    val type: String,
    val year: String?,
    val poster: String?,
    val banner: String?,
    val description: String? = null,
    val excerpt: String? = null,
    val video_url: String? = null,
    val video_type: String? = null,
    val duration: String? = null,
    val genres: List<Genre>? = null,
    val imdb_rating: String? = null
) : Parcelable {
    /**
     * The suppression covers casting the read list to List<Genre>, which is not checked element by
     * element at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // Reached only when the flag is 1; the next int is the element count, followed by that
            // many serialized genres.
            val size = parcel.readInt()
            val genres = ArrayList<Any?>(size)
            for (i in 0 until size) {
                genres.add(parcel.readSerializable())
            }
            genres as List<Genre>
        } else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(year)
        parcel.writeString(poster)
        parcel.writeString(banner)
        parcel.writeString(description)
        parcel.writeString(excerpt)
        parcel.writeString(video_url)
        parcel.writeString(video_type)
        parcel.writeString(duration)
        // Null writes only 0, while an empty list writes 1 then 0 and reads back as an empty list.
        if (genres == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(genres.size)
            for (genre in genres) {
                parcel.writeSerializable(genre)
            }
        }
        parcel.writeString(imdb_rating)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Movie> {
        override fun createFromParcel(parcel: Parcel): Movie = Movie(parcel)
        override fun newArray(size: Int): Array<Movie?> = arrayOfNulls(size)
    }
}
