/*
 * Builds an AlertDialog from a parcelable Builder kept in the fragment's arguments. Builder.show
 * packs the Builder into a one-entry Bundle, creates the fragment, optionally sets a target
 * fragment and shows it. onCreateDialog reads the Builder back, and buildDialog maps its title,
 * message, cancel flag and up to three buttons onto the dialog. On dismiss, a target that
 * implements DismissListener is notified.
 */
package com.lanberen.hlplib.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog described entirely by a Builder stored in its arguments, so
 * the dialog can be rebuilt after the fragment is recreated.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Package-private so Builder.show can store itself under the same key
     * that onCreateDialog reads.
     */
    static final String argumentKey = AndroidUtils.extraKey("com.lanberen.hlplib", MessageDialogFragment.class.getSimpleName(), "BUILDER");


    /**
     * getArguments is read without a null check, so a fragment created other than through
     * Builder.show fails here.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = getArguments().getParcelable(argumentKey);
        return buildDialog(builder);
    }

    /**
     * Only a target set through show that implements DismissListener is told; with no target,
     * nothing else happens.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment target = getTargetFragment();
        if (target instanceof DismissListener)
            ((DismissListener) target).onMessageDialogDismissed(this);
    }

    /**
     * Told which button of a message dialog was clicked (a DialogInterface.BUTTON_* value).
     */
    public interface OnMessageDialogFragmentClickListener {
        void onClick(MessageDialogFragment dialog, int which);
    }

    /**
     * For each text, a nonzero resource id wins over a string. The message falls back from
     * resource to plain text to HTML parsed with Html.fromHtml, and with none set the dialog has
     * no message.
     */
    private AlertDialog buildDialog(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        if (builder.titleResId != 0)
            b.setTitle(builder.titleResId);
        else if (builder.title != null)
            b.setTitle(builder.title);

        if (builder.messageResId != 0)
            b.setMessage(builder.messageResId);
        else if (builder.message != null)
            b.setMessage(builder.message);
        else if (builder.htmlMessage != null) {
            //noinspection deprecation
            b.setMessage(Html.fromHtml(builder.htmlMessage));
        }

        // A cancelable dialog gets a Cancel button with no listener in the negative slot, and any
        // negativeButton on the Builder is then not shown.
        if (builder.cancelable)
            b.setNegativeButton(android.R.string.cancel, null);
        else if (builder.negativeButton != null) {
            // A labelResId of 0 means the button was built from a string label.
            if (builder.negativeButton.labelResId != 0)
                b.setNegativeButton(builder.negativeButton.labelResId, new ButtonClickListener(this, builder.negativeButton));
            else
                b.setNegativeButton(builder.negativeButton.label, new ButtonClickListener(this, builder.negativeButton));
        }

        // Each button gets its own ButtonClickListener, holding this fragment and that button's
        // info.
        if (builder.neutralButton != null) {
            if (builder.neutralButton.labelResId != 0)
                b.setNeutralButton(builder.neutralButton.labelResId, new ButtonClickListener(this, builder.neutralButton));
            else
                b.setNeutralButton(builder.neutralButton.label, new ButtonClickListener(this, builder.neutralButton));
        }

        if (builder.positiveButton != null) {
            if (builder.positiveButton.labelResId != 0)
                b.setPositiveButton(builder.positiveButton.labelResId, new ButtonClickListener(this, builder.positiveButton));
            else
                b.setPositiveButton(builder.positiveButton.label, new ButtonClickListener(this, builder.positiveButton));

        }

        return b.create();
    }

    /**
     * Fields are package-private so buildDialog can read them directly; each setter returns this
     * for chaining.
     */
    public static class Builder implements Parcelable {
       int titleResId;
       String title;
       int messageResId;
       String message;
       String htmlMessage;
       boolean cancelable;
       ButtonInfo positiveButton;
       ButtonInfo neutralButton;
       ButtonInfo negativeButton;

       public Builder() {
       }

       /**
        * Reads fields in exactly the order writeToParcel writes them, with buttons as negative,
        * neutral, positive. Changing one side without the other misreads every later field.
        */
       Builder(Parcel source) {
          this.titleResId = source.readInt();
          this.title = source.readString();
          this.messageResId = source.readInt();
          this.message = source.readString();
          this.htmlMessage = source.readString();
          this.cancelable = source.readByte() != 0;
          this.negativeButton = source.readParcelable(ButtonInfo.class.getClassLoader());
          this.neutralButton = source.readParcelable(ButtonInfo.class.getClassLoader());
          this.positiveButton = source.readParcelable(ButtonInfo.class.getClassLoader());
       }

       /**
        * The two title setters clear each other, so only the last call takes effect; the three
        * message setters below work the same way.
        */
       public Builder setTitle(int titleResId) {
          this.titleResId = titleResId;
          this.title = null;
          return this;
       }

       public Builder setTitle(String title) {
          this.title = title;
          this.titleResId = 0;
          return this;
       }

       public Builder setMessage(int messageResId) {
          this.messageResId = messageResId;
          this.message = null;
          this.htmlMessage = null;
          return this;
       }

       public Builder setMessage(String message) {
          this.messageResId = 0;
          this.message = message;
          this.htmlMessage = null;
          return this;
       }

       public Builder setHtmlMessage(String htmlMessage) {
          this.messageResId = 0;
          this.message = null;
          this.htmlMessage = htmlMessage;
          return this;
       }

       /**
        * When true, buildDialog puts a plain Cancel button in place of the negative button.
        */
       public Builder setCancelable(boolean cancelable) {
          this.cancelable = cancelable;
          return this;
       }

       /**
        * Buttons set without a PendingIntent store null, and setting a button again replaces the
        * earlier one.
        */
       public Builder setNegativeButton(int labelResId) {
          this.negativeButton = new ButtonInfo(labelResId, null);
          return this;
       }

       public Builder setNegativeButton(String label) {
          this.negativeButton = new ButtonInfo(label, null);
          return this;
       }

       /**
        * The PendingIntent is kept in the ButtonInfo and travels with it through the Parcel.
        */
       public Builder setNegativeButton(int labelResId, PendingIntent intent) {
          this.negativeButton = new ButtonInfo(labelResId, intent);
          return this;
       }

       public Builder setNegativeButton(String label, PendingIntent intent) {
          this.negativeButton = new ButtonInfo(label, intent);
          return this;
       }

       public Builder setNeutralButton(int labelResId) {
          this.neutralButton = new ButtonInfo(labelResId, null);
          return this;
       }

       public Builder setNeutralButton(String label) {
          this.neutralButton = new ButtonInfo(label, null);
          return this;
       }

       public Builder setNeutralButton(int labelResId, PendingIntent intent) {
          this.neutralButton = new ButtonInfo(labelResId, intent);
          return this;
       }

       public Builder setNeutralButton(String label, PendingIntent intent) {
          this.neutralButton = new ButtonInfo(label, intent);
          return this;
       }

       public Builder setPositiveButton(int labelResId) {
          this.positiveButton = new ButtonInfo(labelResId, null);
          return this;
       }

       public Builder setPositiveButton(String label) {
          this.positiveButton = new ButtonInfo(label, null);
          return this;
       }

       public Builder setPositiveButton(int labelResId, PendingIntent intent) {
          this.positiveButton = new ButtonInfo(labelResId, intent);
          return this;
       }

       public Builder setPositiveButton(String label, PendingIntent intent) {
          this.positiveButton = new ButtonInfo(label, intent);
          return this;
       }

       /**
        * The Builder itself is stored as the only argument, the target is set with request code 0,
        * and the fragment is shown under tag.
        */
       public void show(FragmentManager fm, Fragment target, String tag) {
          Bundle arguments = new Bundle(1);
          arguments.putParcelable(MessageDialogFragment.argumentKey, this);
          MessageDialogFragment fragment = new MessageDialogFragment();
          fragment.setArguments(arguments);
          if(target != null) {
             fragment.setTargetFragment(target, 0);
          }

          fragment.show(fm, tag);
       }

       /**
        * Uses the class name as the default tag, so dialogs shown this way share one tag.
        */
       public void show(FragmentManager fm, Fragment target) {
          this.show(fm, target, MessageDialogFragment.class.getName());
       }

       /**
        * No target fragment is set, so no DismissListener is notified.
        */
       public void show(FragmentManager fm) {
          this.show(fm, (Fragment)null);
       }

       public int describeContents() {
          return 0;
       }

       /**
        * cancelable is written as one byte, 1 or 0. Button entries may be null and are written
        * with the caller's flags.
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

       /**
        * Android looks up this public static CREATOR field to rebuild a Builder from a Parcel.
        */
       public static final Creator CREATOR = new BuilderCreator();

        /**
         * Label of one button: either a nonzero labelResId with a null label, or a string label
         * with labelResId 0, plus an optional PendingIntent.
         */
        static class ButtonInfo implements Parcelable {
           public final int labelResId;
           public final String label;
           public final PendingIntent intent;

           public ButtonInfo(int labelResId, PendingIntent intent) {
              this.labelResId = labelResId;
              this.label = null;
              this.intent = intent;
           }

           public ButtonInfo(String label, PendingIntent intent) {
              this.labelResId = 0;
              this.label = label;
              this.intent = intent;
           }

           /**
            * Field order matches writeToParcel: resource id, label, then the PendingIntent, which
            * is written with flags 0.
            */
           ButtonInfo(Parcel source) {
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

           /**
            * CREATOR field used to rebuild a ButtonInfo from a Parcel.
            */
           public static final Creator CREATOR = new ButtonInfoCreator();
        }
    }
}
