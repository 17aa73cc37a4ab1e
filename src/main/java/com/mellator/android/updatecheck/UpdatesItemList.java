/*
 * List of update items that can travel in an Intent extra: writeToParcel writes the items as a
 * typed list, and CREATOR rebuilds it through UpdatesItemListCreator using each item's own
 * creator.
 */
package com.mellator.android.updatecheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public class UpdatesItemList extends ArrayList<UpdatesItem> implements Parcelable {
	
	public UpdatesItemList(){
	}
	public UpdatesItemList(Collection<? extends UpdatesItem> collection){
		super(collection);
	}
	/**
	 * Pre-sizes the list to the array length; a null array throws.
	 */
	public UpdatesItemList(UpdatesItem[] items){
		super(items.length);
		addItems(items);
	}

	public void addItems(UpdatesItem[] items) {
		for( UpdatesItem item : items){
			add(item);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this);
	}
	
	public static final Parcelable.Creator CREATOR = new UpdatesItemListCreator();

}
