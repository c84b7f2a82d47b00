/*
 * Parcelable bundle of a type code and three strings passed between account pages.
 */
package cn.selnemex.account.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments handed between the account pages under the "fragment_args" key.
 */
public class FragmentArgs implements Parcelable {

    /**
     * Android finds the creator through this static field.
     */
    public static final Parcelable.Creator<FragmentArgs> CREATOR = new FragmentArgsCreator();

    public int type;
    public String text;
    public String url;
    public String data;

    public FragmentArgs() {
    }

    FragmentArgs(Parcel in) {
        // The read order must match writeToParcel exactly: the int, then text, url and data. Any
        // reordering shifts every field.
        type = in.readInt();
        text = in.readString();
        url = in.readString();
        data = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(data);
    }
}
