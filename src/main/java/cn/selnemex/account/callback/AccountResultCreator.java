package cn.selnemex.account.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AccountResult; the interface methods delegate to the two public helpers.
 */
final class AccountResultCreator implements Parcelable.Creator<AccountResult> {
    @Override
    public AccountResult createFromParcel(Parcel in) {
        return fromParcel(in);
    }

    @Override
    public AccountResult[] newArray(int size) {
        return newArrayOf(size);
    }

    public AccountResult fromParcel(Parcel in) {
        return new AccountResult(in);
    }

    public AccountResult[] newArrayOf(int size) {
        // Elements start as null, as Parcelable.Creator.newArray requires.
        return new AccountResult[size];
    }
}
