/*
 * Creator that rebuilds FragmentArgs from a parcel through its package-private constructor and
 * allocates typed arrays for parcel readers.
 */
package cn.selnemex.account.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for FragmentArgs (its CREATOR); the interface methods delegate to the two public helpers.
 */
final class FragmentArgsCreator implements Parcelable.Creator<FragmentArgs> {
    @Override
    public FragmentArgs createFromParcel(Parcel in) {
        return fromParcel(in);
    }

    @Override
    public FragmentArgs[] newArray(int size) {
        return newArrayOf(size);
    }

    public FragmentArgs fromParcel(Parcel in) {
        // The constructor reads the fields in the order writeToParcel wrote them.
        return new FragmentArgs(in);
    }

    public FragmentArgs[] newArrayOf(int size) {
        // Elements start as null, as Parcelable.Creator.newArray requires.
        return new FragmentArgs[size];
    }
}
