/*
 * Holds a fixed snapshot of a vk import task: whether the task exists, its stage, and its imported
 * and total counts. The snapshot moves between Android components as a Parcelable. It is also
 * stored as a JSON string through toJson and read back with fromJson. Both formats encode the
 * stage by its enum ordinal, so reordering the Status constants changes how earlier written data
 * is read. equals and hashCode cover all four fields, so two snapshots with the same values
 * compare equal.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanberen.hlplib.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.MwUtils;

public class VkImportStatus implements Parcelable {
    public enum Status {
        nothing,
        pending,
        progress,
        done;

        /**
         * Cached constants, indexed by ordinal when a Parcel is read; the declaration order of the
         * constants is part of both stored formats.
         */
        public static final Status[] VALUES = Status.values();
    }

    private final boolean mTaskExists;
    private final Status mStatus;
    private final int mImported;
    private final int mTotal;

    public VkImportStatus(boolean taskExists, Status status, int imported, int total) {
        this.mTaskExists = taskExists;
        this.mStatus = status;
        this.mImported = imported;
        this.mTotal = total;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: flag byte, status ordinal
     * byte, imported, total. For example, bytes 1 and 2 followed by ints 5 and 10 give an existing
     * task in progress with 5 of 10 imported.
     */
    public VkImportStatus(Parcel in) {
        mTaskExists = in.readByte() > 0;
        mStatus = Status.VALUES[in.readByte()];
        mImported = in.readInt();
        mTotal = in.readInt();
    }

    public int getImported() {
        return mImported;
    }

    public int getTotal() {
        return mTotal;
    }

    public Status getStatus() {
        return mStatus;
    }

    public boolean isTaskExists() {
        return mTaskExists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mTaskExists ? 1 : 0));
        dest.writeByte((byte) (mStatus.ordinal()));
        dest.writeInt(getImported());
        dest.writeInt(getTotal());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public VkImportStatus createFromParcel(Parcel in) {
            return new VkImportStatus(in);
        }

        @Override
        public VkImportStatus[] newArray(int size) {
            return new VkImportStatus[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VkImportStatus that = (VkImportStatus) o;

        if (mTaskExists != that.mTaskExists) return false;
        if (mImported != that.mImported) return false;
        if (mTotal != that.mTotal) return false;
        return mStatus == that.mStatus;

    }

    @Override
    public int hashCode() {
        int result = (mTaskExists ? 1 : 0);
        result = 31 * result + mStatus.hashCode();
        result = 31 * result + mImported;
        result = 31 * result + mTotal;
        return result;
    }

    /**
     * Returns null both for null or empty input and when parsing fails, after the exception goes
     * to MwUtils.handleException, so callers must handle null.
     */
    public static VkImportStatus fromJson(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            JSONObject jo = new JSONObject(json);
            boolean exists = JsonUtils.getBooleanFlag(jo, "exists");
            // Here status is the ordinal written by toJson, not the stage name the server sends.
            Status status = Status.values()[jo.getInt("status")];
            int imported = jo.getInt("imported");
            int total = jo.getInt("total");
            return new VkImportStatus(exists, status, imported, total);
        } catch (JSONException e) {
            MwUtils.handleException(e, true);
        }
        return null;
    }

    /**
     * Produces the form fromJson reads, e.g. {"exists":1,"status":3,"imported":10,"total":10} for
     * a done task. On failure it returns an empty string, which fromJson turns back into null.
     */
    public String toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("exists", isTaskExists() ? 1 : 0);
            jo.put("status", getStatus().ordinal());
            jo.put("imported", getImported());
            jo.put("total", getTotal());
            return jo.toString();
        } catch (JSONException e) {
            MwUtils.handleException(e);
        }
        return "";
    }
}
