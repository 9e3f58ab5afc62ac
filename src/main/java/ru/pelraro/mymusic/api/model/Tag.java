/*
 * A tag value with its id, parsed from JSON objects with val and tid keys, parcelled as two
 * strings and compared by both fields.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tag implements Parcelable {

    public String value;
    public String tagId;

    public Tag(String value, String tagId) {
        this.value = value;
        this.tagId = tagId;
    }

    public Tag(Parcel in) {
        value = in.readString();
        tagId = in.readString();
    }

    @android.support.annotation.NonNull
    public static ArrayList parseTags(JSONArray tagsJson) {
        ArrayList tags = new ArrayList();
        if (tagsJson != null) {
            tags.ensureCapacity(tagsJson.length());
            for (int i = 0; i < tagsJson.length(); i++) {
                final JSONObject object = tagsJson.optJSONObject(i);
                tags.add(new Tag(object.optString("val"), object.optString("tid")));
            }
        }
        return tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(tagId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tag tag = (Tag) o;

        // Equal only for the same class with the same value and tagId; hashCode combines the same
        // two fields, so equal tags hash alike.
        return value.equals(tag.value) && tagId.equals(tag.tagId);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + tagId.hashCode();
    }

    @Override
    public String toString() {
        // Prints the id, then the value, for example "7:rock".
        return tagId + ":" + value;
    }

    public static final Creator CREATOR = new TagCreator();
}
