/*
 * Parcelable holder for six stat strings, so they can travel in Intents or Bundles alongside a
 * share.
 */
package cn.selnemex.library.stat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stat fields that go with a share: action and its three arguments, plus label and position.
 */
public class ShareInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    public String action;
    public String a1;
    public String a2;
    public String a3;
    public String label;
    public String position;

    public ShareInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: action, a1, a2, a3, label, position. Adding
     * a field means changing both methods.
     */
    ShareInfo(Parcel in) {
        action = in.readString();
        a1 = in.readString();
        a2 = in.readString();
        a3 = in.readString();
        label = in.readString();
        position = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(a1);
        dest.writeString(a2);
        dest.writeString(a3);
        dest.writeString(label);
        dest.writeString(position);
    }
}
