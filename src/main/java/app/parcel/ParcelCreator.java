package app.parcel;

import K.c_2;

import X0.P_2;

import android.os.Parcel;
import android.os.Parcelable;

import l.d1_2;
import l.r1_2;

/**
 * One creator serves four types, chosen by kind. Kind 0 yields the shared instance c_2.f instead
 * of a new object. Any kind other than 0 to 2 falls through to r1_2.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // Kind 0 carries no parent state, so anything non-null here is rejected rather
                // than silently dropped.
                Parcelable readParcelable = parcel.readParcelable(classLoader);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return c_2.f;
            case 1:
                return new P_2(parcel, classLoader);
            case 2:
                return new d1_2(parcel, classLoader);
            default:
                return new r1_2(parcel, classLoader);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                return new c_2[size];
            case 1:
                return new P_2[size];
            case 2:
                return new d1_2[size];
            default:
                return new r1_2[size];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Parcelable readParcelable = parcel.readParcelable(null);
                if (readParcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return c_2.f;
            case 1:
                return new P_2(parcel, null);
            case 2:
                return new d1_2(parcel, null);
            default:
                return new r1_2(parcel, null);
        }
    }
}
