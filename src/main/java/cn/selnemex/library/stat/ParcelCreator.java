/*
 * A Parcelable.Creator for ShareInfo. createFromParcel builds a ShareInfo through its Parcel
 * constructor, and newArray returns a ShareInfo array of the requested size with every slot null.
 */
package cn.selnemex.library.stat;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator
        implements Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newArrayOf(size);
	}
	
	public ShareInfo fromParcel(Parcel p)
	{
		return new ShareInfo(p);
	}

	public ShareInfo[] newArrayOf(int size)
	{
		return new ShareInfo[size];
	}
}
