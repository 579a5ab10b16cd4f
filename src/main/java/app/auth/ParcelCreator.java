/*
 * Rebuilds parcelled home-screen models for Android's Parcelable machinery. createFromParcel and
 * newArray branch on the same kind, so one instance always yields single objects and arrays of the
 * same model.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnedor.birthdayinvitation.ui.home.CategoryData;
import com.talnedor.birthdayinvitation.ui.home.PosterItem;

/**
 * Parcel creator shared by parcelable models; kind picks the model. Kind 2 is CategoryData, kind 3 PosterItem.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 2:
                return new CategoryData(parcel);
            // Every kind except 2 lands here, not just 3, so an unknown kind still reads the
            // parcel as a PosterItem.
            default:
                return new PosterItem(parcel);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 2:
                return new CategoryData[size];
            default:
                return new PosterItem[size];
        }
    }
}
