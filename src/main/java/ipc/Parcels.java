package ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nullable Parcelables in a parcel: a leading int 0 for null, 1 before the object.
 */
public final class Parcels {
    private Parcels() {}

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }
}
