package ru.pelraro.mymusic.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chooser entry. toString supplies the displayed label and getPath the chosen directory.
 */
class DownloadWorkflow$DialogItem implements Parcelable {
	private final String label;
	private final String path;
	public static Parcelable.Creator CREATOR;

	static {
		CREATOR = new DialogItemCreator();
	}

	DownloadWorkflow$DialogItem(String label, String path) {
		this.label = label;
		this.path = path;
	}

	/**
	 * Reads label then path, the same order writeToParcel writes them. Both must change together.
	 */
	public DownloadWorkflow$DialogItem(Parcel parcel) {
		label = parcel.readString();
		path = parcel.readString();
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(path);
	}
}
