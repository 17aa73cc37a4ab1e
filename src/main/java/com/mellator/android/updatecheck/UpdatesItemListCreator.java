/*
 * Reads back a parcelled UpdatesItemList: createTypedArrayList builds each element with
 * UpdatesItem.CREATOR, and the result is copied into a new UpdatesItemList.
 */
package com.mellator.android.updatecheck;

import android.os.Parcel;
import android.os.Parcelable;

class UpdatesItemListCreator implements Parcelable.Creator{

	public UpdatesItemList createList(Parcel source){
		UpdatesItemList list = new UpdatesItemList(
				source.createTypedArrayList(
						UpdatesItem.CREATOR
						)
				);
		return list;
	}
	public UpdatesItemList[] newListArray(int size){
		return new UpdatesItemList[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createList(source);
	}
	@Override
	public Object[] newArray(int size) {
		return newListArray(size);
	}
}
