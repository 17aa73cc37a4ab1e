package com.mellator.android.updatecheck;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One update of the update list: version code, label, release date (epoch millis) and message.
 * Written to a Parcel in that order; UpdatesItemCreator reads it back.
 */
public class UpdatesItem implements Parcelable {
	public int code;
	public String label;
	public long date;
	public String message;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(label);
		dest.writeLong(date);
		dest.writeString(message);
	}

	public static final Parcelable.Creator CREATOR = new UpdatesItemCreator();
}
