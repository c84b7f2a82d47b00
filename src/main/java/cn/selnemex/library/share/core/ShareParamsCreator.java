/*
 * Parcelable.Creator for ShareParams: createFromParcel leaves all reading to ShareParams' Parcel
 * constructor, and newArray makes a typed ShareParams array.
 */
package cn.selnemex.library.share.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ShareParams from a Parcel (ShareParams.CREATOR).
 */
final class ShareParamsCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new ShareParams(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new ShareParams[size];
	}
}
