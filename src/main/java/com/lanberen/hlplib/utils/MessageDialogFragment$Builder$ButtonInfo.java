package com.lanberen.hlplib.utils;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dialog button: a label as a resource id or as a string, plus an optional PendingIntent. A
 * labelResId of 0 means the string label is used.
 */
class MessageDialogFragment$Builder$ButtonInfo implements Parcelable {
   public final int labelResId;
   public final String label;
   public final PendingIntent intent;

   public MessageDialogFragment$Builder$ButtonInfo(int labelResId, PendingIntent intent) {
      this.labelResId = labelResId;
      this.label = null;
      this.intent = intent;
   }

   public MessageDialogFragment$Builder$ButtonInfo(String label, PendingIntent intent) {
      this.labelResId = 0;
      this.label = label;
      this.intent = intent;
   }

   /**
    * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
    * other corrupts every field that follows.
    */
   MessageDialogFragment$Builder$ButtonInfo(Parcel source) {
      this.labelResId = source.readInt();
      this.label = source.readString();
      this.intent = (PendingIntent)source.readParcelable(PendingIntent.class.getClassLoader());
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.labelResId);
      dest.writeString(this.label);
      dest.writeParcelable(this.intent, 0);
   }

   public static final Creator CREATOR = new ButtonInfoCreator();
}
