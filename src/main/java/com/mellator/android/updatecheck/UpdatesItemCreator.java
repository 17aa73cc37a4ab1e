/*
 * Rebuilds an UpdatesItem from a parcel by reading code, label, date and message in that order,
 * which must match the order they were written in. The typed helpers back the raw Creator methods.
 */
package com.mellator.android.updatecheck;

import android.os.Parcel;
import android.os.Parcelable;

class UpdatesItemCreator implements Parcelable.Creator{

	public UpdatesItem createItem(Parcel source){
		UpdatesItem item = new UpdatesItem();
		item.code = source.readInt();
		item.label = source.readString();
		item.date = source.readLong();
		item.message = source.readString();
		return item;
	}
	public UpdatesItem[] newItemArray(int size){
		return new UpdatesItem[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createItem(source);
	}
	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
}
