package com.lanberen.hlplib.utils;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Parcelable description of a message dialog. The fragment keeps it in its arguments, so every
 * field must survive writeToParcel and the Parcel constructor.
 */
public class MessageDialogFragment$Builder implements Parcelable {
   int titleResId;
   String title;
   int messageResId;
   String message;
   String htmlMessage;
   boolean cancelable;
   MessageDialogFragment$Builder$ButtonInfo positiveButton;
   MessageDialogFragment$Builder$ButtonInfo neutralButton;
   MessageDialogFragment$Builder$ButtonInfo negativeButton;

   public MessageDialogFragment$Builder() {
   }

   /**
    * Field order must match writeToParcel exactly: ints and strings first, then the cancelable
    * byte, then the negative, neutral and positive buttons.
    */
   MessageDialogFragment$Builder(Parcel source) {
      this.titleResId = source.readInt();
      this.title = source.readString();
      this.messageResId = source.readInt();
      this.message = source.readString();
      this.htmlMessage = source.readString();
      this.cancelable = source.readByte() != 0;
      this.negativeButton = source.readParcelable(MessageDialogFragment$Builder$ButtonInfo.class.getClassLoader());
      this.neutralButton = source.readParcelable(MessageDialogFragment$Builder$ButtonInfo.class.getClassLoader());
      this.positiveButton = source.readParcelable(MessageDialogFragment$Builder$ButtonInfo.class.getClassLoader());
   }

   /**
    * Each title setter clears the other form, so the last call wins regardless of the precedence
    * used in buildDialog.
    */
   public MessageDialogFragment$Builder setTitle(int titleResId) {
      this.titleResId = titleResId;
      this.title = null;
      return this;
   }

   public MessageDialogFragment$Builder setTitle(String title) {
      this.title = title;
      this.titleResId = 0;
      return this;
   }

   /**
    * Each of the three message setters clears the other two, leaving only one message source set.
    */
   public MessageDialogFragment$Builder setMessage(int messageResId) {
      this.messageResId = messageResId;
      this.message = null;
      this.htmlMessage = null;
      return this;
   }

   public MessageDialogFragment$Builder setMessage(String message) {
      this.messageResId = 0;
      this.message = message;
      this.htmlMessage = null;
      return this;
   }

   public MessageDialogFragment$Builder setHtmlMessage(String htmlMessage) {
      this.messageResId = 0;
      this.message = null;
      this.htmlMessage = htmlMessage;
      return this;
   }

   /**
    * When true, the negative button configured below is ignored when the dialog is built.
    */
   public MessageDialogFragment$Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
   }

   /**
    * Each button setter replaces any earlier button of the same kind; the overloads without an
    * intent store a null PendingIntent.
    */
   public MessageDialogFragment$Builder setNegativeButton(int labelResId) {
      this.negativeButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, null);
      return this;
   }

   public MessageDialogFragment$Builder setNegativeButton(String label) {
      this.negativeButton = new MessageDialogFragment$Builder$ButtonInfo(label, null);
      return this;
   }

   public MessageDialogFragment$Builder setNegativeButton(int labelResId, PendingIntent intent) {
      this.negativeButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, intent);
      return this;
   }

   public MessageDialogFragment$Builder setNegativeButton(String label, PendingIntent intent) {
      this.negativeButton = new MessageDialogFragment$Builder$ButtonInfo(label, intent);
      return this;
   }

   public MessageDialogFragment$Builder setNeutralButton(int labelResId) {
      this.neutralButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, null);
      return this;
   }

   public MessageDialogFragment$Builder setNeutralButton(String label) {
      this.neutralButton = new MessageDialogFragment$Builder$ButtonInfo(label, null);
      return this;
   }

   public MessageDialogFragment$Builder setNeutralButton(int labelResId, PendingIntent intent) {
      this.neutralButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, intent);
      return this;
   }

   public MessageDialogFragment$Builder setNeutralButton(String label, PendingIntent intent) {
      this.neutralButton = new MessageDialogFragment$Builder$ButtonInfo(label, intent);
      return this;
   }

   public MessageDialogFragment$Builder setPositiveButton(int labelResId) {
      this.positiveButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, null);
      return this;
   }

   public MessageDialogFragment$Builder setPositiveButton(String label) {
      this.positiveButton = new MessageDialogFragment$Builder$ButtonInfo(label, null);
      return this;
   }

   public MessageDialogFragment$Builder setPositiveButton(int labelResId, PendingIntent intent) {
      this.positiveButton = new MessageDialogFragment$Builder$ButtonInfo(labelResId, intent);
      return this;
   }

   public MessageDialogFragment$Builder setPositiveButton(String label, PendingIntent intent) {
      this.positiveButton = new MessageDialogFragment$Builder$ButtonInfo(label, intent);
      return this;
   }

   /**
    * A new fragment is created on every call, and the builder is stored by reference into its
    * arguments bundle.
    */
   public void show(FragmentManager fm, Fragment target, String tag) {
      Bundle arguments = new Bundle(1);
      arguments.putParcelable(MessageDialogFragment.argumentKey, this);
      MessageDialogFragment fragment = new MessageDialogFragment();
      fragment.setArguments(arguments);
      // A null target means no one receives the DismissListener callback. The request code is
      // always 0.
      if(target != null) {
         fragment.setTargetFragment(target, 0);
      }

      fragment.show(fm, tag);
   }

   /**
    * Default tag is the fragment's class name, so all dialogs shown without an explicit tag share
    * one tag.
    */
   public void show(FragmentManager fm, Fragment target) {
      this.show(fm, target, MessageDialogFragment.class.getName());
   }

   public void show(FragmentManager fm) {
      this.show(fm, (Fragment)null);
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Button order here (negative, neutral, positive) must stay in step with the Parcel
    * constructor.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.titleResId);
      dest.writeString(this.title);
      dest.writeInt(this.messageResId);
      dest.writeString(this.message);
      dest.writeString(this.htmlMessage);
      dest.writeByte((byte)(this.cancelable?1:0));
      dest.writeParcelable(this.negativeButton, flags);
      dest.writeParcelable(this.neutralButton, flags);
      dest.writeParcelable(this.positiveButton, flags);
   }

   public static final Creator CREATOR = new BuilderCreator();
}
