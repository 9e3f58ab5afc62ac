/*
 * Immutable parcelable value holding an account name, a connection-flags int and a version code,
 * all set once by the constructor; writing to a Parcel is delegated to ConnectionInfoCreator.
 */
package com.google.android.gms.games.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class ConnectionInfo implements SafeParcelable {
    /**
     * Android's Parcelable convention looks up this static CREATOR field to rebuild instances from
     * a Parcel.
     */
    public static final ConnectionInfoCreator CREATOR = new ConnectionInfoCreator();
    private final String Sx;
    private final int Sy;
    private final int mVersionCode;

    public ConnectionInfo(int versionCode, String accountName, int connectionFlags) {
        this.mVersionCode = versionCode;
        this.Sx = accountName;
        this.Sy = connectionFlags;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ConnectionInfoCreator.zza(this, out, flags);
    }

    public String zzbhz() {
        return this.Sx;
    }

    public int zzbia() {
        return this.Sy;
    }
}
