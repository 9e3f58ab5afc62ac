package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.UserInfo;

/**
 * Adds count2 alongside the base count. Items are read back with UserInfo.CREATOR.
 */
public class SimplePeopleFragment$DataHolder extends StatefulCollectionFragment$DataHolder {
	public static final Parcelable.Creator CREATOR;
	public final int count2;

	static {
		CREATOR = new DataHolderCreator();
	}

	public SimplePeopleFragment$DataHolder(ArrayList items, int count1, int count2) {
		super(items, count1);
		this.count2 = count2;
	}

	protected SimplePeopleFragment$DataHolder(Parcel parcel) {
		super(parcel, UserInfo.CREATOR);
		// count2 is read after the base state, matching writeToParcel, which writes it after
		// super.
		count2 = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(count2);
	}
}
