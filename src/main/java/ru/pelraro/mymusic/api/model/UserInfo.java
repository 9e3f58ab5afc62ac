/*
 * Turns the API's user objects into one loosely typed model, filling display names the API leaves
 * out and keeping a process-wide map by uid. Once an instance has been passed to save, prepare
 * copies that saved subscription state into any other instance for the same uid. The object goes
 * back out through toJson and travels through a Parcel, whose write and read orders mirror each
 * other field for field. Several count fields are copies of audioCount or followingCount, filled
 * in at parse time.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A user of the service (profile owner, playlist owner, follower, the signed-in user). Parsed from
 * the API's user objects, stored with playlists (OwnerField) and passed between screens as a
 * Parcelable. Display names are filled in by prepare() when the API leaves them out.
 */
public class UserInfo implements Parcelable {

    /**
     * The latest saved state of each user by uid, so a screen opened later shows e.g. a
     * subscription made on another screen.
     */
    private static final Map<String, UserInfo> SAVED = new HashMap<String, UserInfo>();

    /**
     * fromJson reads uid from "uid", else from "id"; id from "id", else uid; userId is always a
     * copy of uid.
     */
    public String uid;
    public String id;
    public String userId;
    public String email;
    public String name;
    public String fullName;
    public String firstName;
    public String lastName;
    public String nick;
    public String sortingName;
    /**
     * Null when the key is missing or its number has no constant.
     */
    public Gender gender;
    public String birthday;
    public int age;
    public boolean showAge;
    public String statusText;
    public String link;
    public String url;
    public String defaultPaid;

    public boolean hasPic;
    public String pic;
    public String picSmall;
    public String picBig;
    public String pic22;
    public String pic32;
    public String pic40;
    /**
     * The number in each picNN name is the width that getAvatarUrl assumes for that URL.
     */
    public String pic50;
    public String pic128;
    public String pic180;
    public String pic190;
    public boolean hasExternalPic;
    public String picExternal32;
    public String picExternal45;
    public String picExternal90;
    public String picExternal180;
    public String picExternal360;

    public boolean isFriend;
    public boolean isOnline;
    public boolean isVerified;
    public boolean vip;
    public boolean isAppInstalled;
    public boolean isLimited;
    /**
     * 0 when the JSON has no lastVisit.
     */
    public long lastVisit;

    public int friendsCount;
    public int audioCount;
    /**
     * trackCount, tracksCount and count are copies of audioCount made by fromJson; toJson writes
     * only audioCount.
     */
    public int trackCount;
    public int tracksCount;
    public int count;
    public int followersCount;
    public int followingCount;
    /**
     * Copy of followingCount, made by fromJson.
     */
    public int followingsCount;
    public boolean isFollowing;
    public boolean isFollower;
    /**
     * Falls back to isFollowing when the JSON has no "subscribed" key.
     */
    public boolean subscribed;

    public UserInfo() {
    }

    /**
     * prepare runs here too, so a user built from a name alone gets fullName and sortingName
     * derived from it, plus any saved subscription state.
     */
    public UserInfo(String name, String uid) {
        this.name = name;
        this.uid = uid;
        prepare();
    }

    /**
     * A null object gives null, and no key is required: each missing string becomes null (or its
     * fallback), each missing number 0 and each missing flag false.
     */
    public static UserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        // The inner lookup is the fallback, so {"id":"42"} gives uid "42", and with neither key
        // uid is null.
        user.uid = json.optString("uid", json.optString("id", null));
        user.id = json.optString("id", user.uid);
        user.userId = user.uid;
        user.email = json.optString("email", null);
        user.name = json.optString("name", null);
        user.fullName = json.optString("fullName", null);
        user.firstName = json.optString("firstName", null);
        user.lastName = json.optString("lastName", null);
        user.nick = json.optString("nick", null);
        if (json.has("gender")) {
            // optInt gives 0 for a value it cannot read as a number, so an unreadable gender turns
            // into MALE, while 2 or -1 fail the range check and leave gender null.
            int gender = json.optInt("gender");
            user.gender = gender >= 0 && gender < Gender.values().length ? Gender.values()[gender] : null;
        }
        user.birthday = json.optString("birthday", null);
        user.age = json.optInt("age");
        user.showAge = bool(json, "showAge");
        user.statusText = json.optString("statusText", null);
        user.link = json.optString("link", null);
        // An object with only "link" gets the same value in url.
        user.url = json.optString("url", user.link);
        user.defaultPaid = json.optString("defaultPaid", null);

        user.hasPic = bool(json, "hasPic");
        // "filed_avatar_url" is the fallback key for the main picture.
        user.pic = json.optString("pic", json.optString("filed_avatar_url", null));
        user.picSmall = json.optString("picSmall", null);
        user.picBig = json.optString("picBig", null);
        user.pic22 = json.optString("pic22", null);
        user.pic32 = json.optString("pic32", null);
        user.pic40 = json.optString("pic40", null);
        user.pic50 = json.optString("pic50", null);
        user.pic128 = json.optString("pic128", null);
        user.pic180 = json.optString("pic180", null);
        user.pic190 = json.optString("pic190", null);
        user.hasExternalPic = bool(json, "hasExternalPic");
        user.picExternal32 = json.optString("picExternal32", null);
        user.picExternal45 = json.optString("picExternal45", null);
        user.picExternal90 = json.optString("picExternal90", null);
        user.picExternal180 = json.optString("picExternal180", null);
        user.picExternal360 = json.optString("picExternal360", null);

        user.isFriend = bool(json, "isFriend");
        user.isOnline = bool(json, "isOnline");
        user.isVerified = bool(json, "isVerified");
        user.vip = bool(json, "vip");
        user.isAppInstalled = bool(json, "isAppInstalled");
        user.isLimited = bool(json, "isLimited");
        user.lastVisit = json.optLong("lastVisit");

        user.friendsCount = json.optInt("friendsCount");
        user.audioCount = json.optInt("audioCount");
        user.trackCount = user.audioCount;
        user.tracksCount = user.audioCount;
        user.count = user.audioCount;
        user.followersCount = json.optInt("followersCount");
        user.followingCount = json.optInt("followingCount");
        user.followingsCount = user.followingCount;
        user.isFollowing = bool(json, "isFollowing");
        user.isFollower = bool(json, "isFollower");
        // Only the key's presence is tested, so "subscribed": false beats isFollowing true.
        user.subscribed = json.has("subscribed") ? bool(json, "subscribed") : user.isFollowing;
        // Runs last so the derived names see every parsed field; it can also replace the parsed
        // subscribed and isFollowing with the saved state for this uid.
        user.prepare();
        return user;
    }

    /**
     * Users of a JSON array in its order; a null array gives an empty list.
     */
    public static ArrayList<UserInfo> fromJsonArray(JSONArray array) {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                UserInfo user = fromJson(array.optJSONObject(i));
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * Reads flags the API may send as booleans, numbers or strings: 2 gives true, "1" and "true"
     * give true, while "TRUE", "yes" or a missing key give false.
     */
    private static boolean bool(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return "true".equals(value) || "1".equals(value);
    }

    /**
     * Writes the field names fromJson reads, so the result parses back into the same user.
     * org.json drops a key whose value is null, so unset strings are left out. userId, sortingName
     * and the count copies are not written; fromJson and prepare rebuild them.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("id", id);
        json.put("email", email);
        json.put("name", name);
        json.put("fullName", fullName);
        json.put("firstName", firstName);
        json.put("lastName", lastName);
        json.put("nick", nick);
        if (gender != null) {
            json.put("gender", gender.ordinal());
        }
        json.put("birthday", birthday);
        json.put("age", age);
        json.put("showAge", showAge);
        json.put("statusText", statusText);
        json.put("link", link);
        json.put("url", url);
        json.put("defaultPaid", defaultPaid);
        json.put("hasPic", hasPic);
        json.put("pic", pic);
        json.put("picSmall", picSmall);
        json.put("picBig", picBig);
        json.put("pic22", pic22);
        json.put("pic32", pic32);
        json.put("pic40", pic40);
        json.put("pic50", pic50);
        json.put("pic128", pic128);
        json.put("pic180", pic180);
        json.put("pic190", pic190);
        json.put("hasExternalPic", hasExternalPic);
        json.put("picExternal32", picExternal32);
        json.put("picExternal45", picExternal45);
        json.put("picExternal90", picExternal90);
        json.put("picExternal180", picExternal180);
        json.put("picExternal360", picExternal360);
        json.put("isFriend", isFriend);
        json.put("isOnline", isOnline);
        json.put("isVerified", isVerified);
        json.put("vip", vip);
        json.put("isAppInstalled", isAppInstalled);
        json.put("isLimited", isLimited);
        json.put("lastVisit", lastVisit);
        json.put("friendsCount", friendsCount);
        json.put("audioCount", audioCount);
        json.put("followersCount", followersCount);
        json.put("followingCount", followingCount);
        json.put("isFollowing", isFollowing);
        json.put("isFollower", isFollower);
        json.put("subscribed", subscribed);
        return json;
    }

    /**
     * Fills the display names the API may leave out (full name from first and last name, name,
     * sorting name) and takes over the subscription state last saved for this user.
     */
    public void prepare() {
        if (TextUtils.isEmpty(fullName)) {
            // With firstName "Ann" and lastName null this gives "Ann"; with both null it gives "",
            // and then name, else nick, is used.
            String full = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            fullName = full.length() > 0 ? full : (name != null ? name : nick);
        }
        if (TextUtils.isEmpty(name)) {
            // Runs after fullName is filled, so a user with only first and last names gets them as
            // name.
            name = !TextUtils.isEmpty(fullName) ? fullName : nick;
        }
        if (TextUtils.isEmpty(sortingName) && name != null) {
            // Lower-cased in the device locale; with no name at all, sortingName stays empty.
            sortingName = name.toLowerCase(Locale.getDefault());
        }
        if (uid != null) {
            UserInfo saved;
            // SAVED is a shared static HashMap, so every read and write holds its lock.
            synchronized (SAVED) {
                saved = SAVED.get(uid);
            }
            // Only the two subscription flags are copied. The instance that is itself saved skips
            // the copy.
            if (saved != null && saved != this) {
                subscribed = saved.subscribed;
                isFollowing = saved.isFollowing;
            }
        }
    }

    /**
     * Calls prepare first, so a caller asking for the key also picks up the latest saved
     * subscription state; the key is uid, which may be null.
     */
    public String getUserKey() {
        prepare();
        return uid;
    }

    /**
     * Keeps this state as the latest one of the user (see prepare).
     */
    public void save() {
        // A user with no uid is never kept. The map holds this same object, so later changes to it
        // show up in every prepare for that uid.
        if (uid != null) {
            synchronized (SAVED) {
                SAVED.put(uid, this);
            }
        }
    }

    /**
     * The smallest avatar at least {@code size} pixels wide, else the biggest one there is.
     */
    public String getAvatarUrl(int size) {
        // Both arrays are in rising size order, the order the loop needs to return the smallest
        // match.
        String[] urls = {pic22, pic32, pic40, pic50, pic128, pic180, pic190};
        int[] sizes = {22, 32, 40, 50, 128, 180, 190};
        String biggest = null;
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                // For size 45 with pic22 and pic50 set, pic22 is only remembered as biggest and
                // pic50 is returned.
                if (sizes[i] >= size) {
                    return urls[i];
                }
                biggest = urls[i];
            }
        }
        // When no sized URL is big enough, picBig and then pic come before the biggest smaller
        // one; the last fallback, picSmall, may be null.
        if (!TextUtils.isEmpty(picBig)) {
            return picBig;
        }
        if (!TextUtils.isEmpty(pic)) {
            return pic;
        }
        return !TextUtils.isEmpty(biggest) ? biggest : picSmall;
    }

    /**
     * Upper-case first letter of the name; '*' when the name does not start with a letter.
     */
    public char getSectionChar() {
        // prepare fills sortingName so the letter comes from the lower-cased name.
        prepare();
        String text = !TextUtils.isEmpty(sortingName) ? sortingName : name;
        // A name like "7 days" or an empty name gives '*', while "élan" gives 'É', because any
        // Unicode letter counts.
        if (TextUtils.isEmpty(text) || !Character.isLetter(text.charAt(0))) {
            return '*';
        }
        return Character.toUpperCase(text.charAt(0));
    }

    public String getInitial() {
        return String.valueOf(getSectionChar());
    }

    /**
     * Orders users by their section, '*' first, then by name.
     */
    public static class ByGroupComparator extends UserInfoComparator {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field has to be
     * added at the same position in both. prepare is not called here.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        id = in.readString();
        userId = in.readString();
        email = in.readString();
        name = in.readString();
        fullName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        nick = in.readString();
        sortingName = in.readString();
        int genderIndex = in.readInt();
        // -1 is the marker writeToParcel uses for a null gender.
        gender = genderIndex < 0 ? null : Gender.values()[genderIndex];
        birthday = in.readString();
        age = in.readInt();
        showAge = in.readInt() != 0;
        statusText = in.readString();
        link = in.readString();
        url = in.readString();
        defaultPaid = in.readString();
        hasPic = in.readInt() != 0;
        pic = in.readString();
        picSmall = in.readString();
        picBig = in.readString();
        pic22 = in.readString();
        pic32 = in.readString();
        pic40 = in.readString();
        pic50 = in.readString();
        pic128 = in.readString();
        pic180 = in.readString();
        pic190 = in.readString();
        hasExternalPic = in.readInt() != 0;
        picExternal32 = in.readString();
        picExternal45 = in.readString();
        picExternal90 = in.readString();
        picExternal180 = in.readString();
        picExternal360 = in.readString();
        isFriend = in.readInt() != 0;
        isOnline = in.readInt() != 0;
        isVerified = in.readInt() != 0;
        vip = in.readInt() != 0;
        isAppInstalled = in.readInt() != 0;
        isLimited = in.readInt() != 0;
        lastVisit = in.readLong();
        friendsCount = in.readInt();
        audioCount = in.readInt();
        trackCount = in.readInt();
        tracksCount = in.readInt();
        count = in.readInt();
        followersCount = in.readInt();
        followingCount = in.readInt();
        followingsCount = in.readInt();
        isFollowing = in.readInt() != 0;
        isFollower = in.readInt() != 0;
        subscribed = in.readInt() != 0;
    }

    /**
     * Unlike toJson, this writes every field, userId, sortingName and the count copies included,
     * so the copy comes back unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nick);
        dest.writeString(sortingName);
        // The ordinal, or -1 when gender is null.
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(birthday);
        dest.writeInt(age);
        dest.writeInt(showAge ? 1 : 0);
        dest.writeString(statusText);
        dest.writeString(link);
        dest.writeString(url);
        dest.writeString(defaultPaid);
        dest.writeInt(hasPic ? 1 : 0);
        dest.writeString(pic);
        dest.writeString(picSmall);
        dest.writeString(picBig);
        dest.writeString(pic22);
        dest.writeString(pic32);
        dest.writeString(pic40);
        dest.writeString(pic50);
        dest.writeString(pic128);
        dest.writeString(pic180);
        dest.writeString(pic190);
        dest.writeInt(hasExternalPic ? 1 : 0);
        dest.writeString(picExternal32);
        dest.writeString(picExternal45);
        dest.writeString(picExternal90);
        dest.writeString(picExternal180);
        dest.writeString(picExternal360);
        dest.writeInt(isFriend ? 1 : 0);
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeInt(isVerified ? 1 : 0);
        dest.writeInt(vip ? 1 : 0);
        dest.writeInt(isAppInstalled ? 1 : 0);
        dest.writeInt(isLimited ? 1 : 0);
        dest.writeLong(lastVisit);
        dest.writeInt(friendsCount);
        dest.writeInt(audioCount);
        dest.writeInt(trackCount);
        dest.writeInt(tracksCount);
        dest.writeInt(count);
        dest.writeInt(followersCount);
        dest.writeInt(followingCount);
        dest.writeInt(followingsCount);
        dest.writeInt(isFollowing ? 1 : 0);
        dest.writeInt(isFollower ? 1 : 0);
        dest.writeInt(subscribed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild users, and arrays of users, on the receiving
     * side.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
