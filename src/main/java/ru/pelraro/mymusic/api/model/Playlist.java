/*
 * Playlist is a playlist model entity that moves between four forms: server JSON (read by the
 * private constructor through fromJson and fromJsonArray, written by toJson), an Android Parcel
 * (the Parcel constructor and writeToParcel), a database row in TABLE (readFrom and writeTo on the
 * Entity base), and built-in pseudo playlists made by the create* factories. Each built-in
 * playlist is marked by a fixed typeId constant, which typeOfId maps to a PlaylistType. That type
 * then drives the icon choice in bindCover and the isRemovable check. search runs several filter
 * passes over a collection and merges the results. Saving through writeTo needs position set to a
 * non-negative value first, and writeTo clears it back to -1 afterwards.
 */
package ru.pelraro.mymusic.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanberen.hlplib.database.Entity;
import com.lanberen.hlplib.utils.BitmapUtils;
import com.lanberen.hlplib.utils.ImageSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneTracksLoader;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.utils.fluent.FluentStream;

public class Playlist extends Entity implements Parcelable {
  public  String     typeId;
  public  UserInfo   owner;
  public  String     description;
  public  String     coverId;
  public  String     coverUrlSmall;
  public  String     coverUrlBig;
  /**
   * Raw list that is only ever filled with Tag objects; readers cast it to ArrayList<Tag>. It is
   * final, so readFrom appends to the existing list instead of replacing it.
   */
  public  final ArrayList  tags;
  /**
   * Every flag is encoded as 1 or 0 in each form: an int in JSON, a byte in the Parcel, and a
   * boolean in the database row.
   */
  public  boolean    isAdded;
  public  boolean    isDefault;
  public  boolean    isVkDefault;
  public  boolean    isVkImport;
  public  boolean    isOkDefault;
  public  boolean    isOkImport;
  public  boolean    isDeleted;
  public  boolean    isAutoTags;
  public  int        tracksCount;
  public  int        refsCount;
  public  int        playCount;
  public  long       lastModifyTime;

  /**
   * -1 means unset. readFrom fills it from the POSITION column, writeTo refuses to save while it
   * is negative, and writeTo resets it to -1 after each save. The Parcel form does not carry it,
   * so an unparcelled copy starts at -1.
   */
  public int position = -1;

  /**
   * Returns the display title, not the raw title field. Default playlists get a default-name
   * string, and untitled ones get a placeholder.
   */
  public String getTitle() {
    return getDisplayTitle(false);
  }

  /**
   * Raw name as received or set. toJson, writeToParcel and writeTo store this value, not the
   * display title.
   */
  private String  title;

  public static final  String TABLE_NAME             = "MyPlaylists";
  public static final  String LEGACY_ID              = "E13BD36D-D487-4751-84E0-E6AA41FD1C55";

  /**
   * typeOfId matches these ids with an exact, case-sensitive string switch, so an id that differs
   * only in letter case maps to GENERIC.
   */
  public static final  String LICENSED_ID            = "850acebb-324c-4c2b-93ac-d6d7850ca108";
  public static final  String SAVED_TRACKS_ID        = "7BB96D0C-764D-45EA-BD48-C7591DA8DA35";
  public static final  String PHONE_ID               = "f5158ecf-0980-4734-b57e-46e5c970bc4b";
  public static final  String RECOMMENDED_ID         = "338CDA52-14D7-4967-9FFF-0A29F9AC8EAC";
  public static final  String VK_STUB_ID             = "A6BA6C5C-3EA7-4F90-9AEA-6D350187DFC3";
  public static final  String OK_STUB_ID             = "8141D1FC-EB69-461F-B3F1-41B3C1397724";
  public static final  String VK_IMPORT_ID           = "9D755E19-BCB6-411C-8D02-B13AD471158C";
  public static final  String OK_IMPORT_ID           = "C09A5CBE-EB4C-422E-9405-A7AE1E071711";

  public static final  int    MAX_TRACKS             = 5000;

  /**
   * Shared table cache passed to the Entity base by every constructor.
   */
  public static final  PlaylistCache TABLE      = new PlaylistCache(TABLE_NAME, true);
  public static final  Parcelable.Creator CREATOR = new PlaylistCreator();

  /**
   * Resolved once, when the class is first initialized, through the application instance. Being
   * static final, it keeps that string for the rest of the process.
   */
  public static final String DEFAULT_NAME = MusicApp.getInstance().getString(R.string.my_default_playlist_name);

  /**
   * Used by the factories and for rows loaded through readFrom. Every field keeps its Java
   * default, and tags starts empty.
   */
  public Playlist() {
    super(TABLE);
    tags = new ArrayList();
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: owner, typeId, title, the three
   * cover fields, tags, eight flag bytes, tracksCount, refsCount, description, playCount,
   * lastModifyTime. A field added to one side must be added to the other at the same point, or
   * every later value is misread.
   */
  public Playlist(Parcel in) {
    super(TABLE);
    tags = new ArrayList();

    // The UserInfo class loader lets readParcelable find that class's creator.
    owner = in.readParcelable(UserInfo.class.getClassLoader());

    typeId = in.readString();
    // Goes through setTitle, like the JSON and cursor paths, so all three forms store the title
    // the same way.
    setTitle(in.readString());

    coverUrlSmall = in.readString();
    coverUrlBig = in.readString();
    coverId = in.readString();

    in.readTypedList(tags, Tag.CREATOR);

    isAdded = in.readByte() == 1;
    isDefault = in.readByte() == 1;
    isVkDefault = in.readByte() == 1;
    isVkImport = in.readByte() == 1;
    isOkDefault = in.readByte() == 1;
    isOkImport = in.readByte() == 1;
    isDeleted = in.readByte() == 1;
    isAutoTags = in.readByte() == 1;

    tracksCount = in.readInt();
    refsCount = in.readInt();
    description = in.readString();
    playCount = in.readInt();
    lastModifyTime = in.readLong();
  }

  /**
   * Parses one server object. The cover format depends on coverKeys; tags is the only required
   * key, and every other field falls back to the opt* default when missing.
   */
  private Playlist(final JSONObject root, final String[] coverKeys) throws JSONException {
    super(TABLE);

    owner = UserInfo.fromJson(root.optJSONObject("owner"));
    typeId = root.optString("paid");
    setTitle(root.optString("name"));
    description = root.optString("desc");

    // With coverKeys, "cover_url_filed" is an object keyed by size. The first key gives the small
    // URL and the last gives the big one. For example, keys {"a","b","c"} read small from "a" and
    // big from "c"; a single key yields the same URL for both.
    if (coverKeys != null) {
      final JSONObject  coverInfo = root.optJSONObject("cover_url_filed");
      if (coverInfo != null) {
        coverUrlSmall = coverInfo.optString(coverKeys[0]);
        coverUrlBig = coverInfo.optString(coverKeys[coverKeys.length - 1]);
      }
    } else {
      // Without coverKeys, "cover_url_filed" is a plain string used for both sizes. When it is
      // empty, the imageUrlSmall and imageUrlBig keys are read instead; these are the keys toJson
      // writes, so toJson output parses back through fromJson(source).
      coverUrlBig = root.optString("cover_url_filed");
      if (!TextUtils.isEmpty(coverUrlBig)) {
        coverUrlSmall = coverUrlBig;
      } else {
        coverUrlSmall = root.optString("imageUrlSmall");
        coverUrlBig = root.optString("imageUrlBig");
      }
    }

    // optString returns an empty string for a missing key, so an absent "paid" gives typeId "" and
    // the type GENERIC.
    coverId = root.optString("cover_id");

    // Unlike the other keys, "tags" goes through getJSONArray, which throws JSONException if the
    // key is missing or is not an array. That failure aborts this playlist, and in fromJsonArray
    // the whole batch.
    final JSONArray tagArray = root.getJSONArray("tags");
    tags = new ArrayList(tagArray.length());
    for (int i = 0; i < tagArray.length(); i++) {
      final JSONObject  tagInfo = tagArray.optJSONObject(i);
      final String      value = tagInfo.optString("val");
      final String      tagId = tagInfo.optString("tid");

      tags.add(new Tag(value, tagId));
    }

    // Only the exact value 1 counts as true. A missing key gives 0 and so false, and a value such
    // as 2 is also false.
    isAdded = root.optInt("is_added") == 1;
    isDefault = root.optInt("is_default_by_owner") == 1;
    isVkDefault = root.optInt("import_vk_is_default") == 1;
    isVkImport = root.optInt("import_vk") == 1;
    isOkDefault = root.optInt("import_ok_is_default") == 1;
    isOkImport = root.optInt("import_ok") == 1;
    isDeleted = root.optInt("is_deleted") == 1;
    isAutoTags = root.optInt("auto_tags") == 1;
    tracksCount = root.optInt("tracks_cnt");
    refsCount = root.optInt("ref_cnt");
    playCount = root.optInt("play_cnt");
    lastModifyTime = root.optLong("last_modify_time");
  }

  /**
   * Builds the object that fromJson(source) accepts. Covers go under imageUrlSmall and imageUrlBig
   * rather than "cover_url_filed", the raw title is written rather than the display title, and
   * owner is left out when null.
   */
  public JSONObject toJson() throws JSONException {
    final JSONObject root = new JSONObject();

    if (owner != null) {
      root.put("owner", owner.toJson());
    }

    root.put("paid", typeId);
    root.put("name", title);
    root.put("desc", description);
    root.put("imageUrlSmall", coverUrlSmall);
    root.put("imageUrlBig", coverUrlBig);
    root.put("cover_id", coverId);

    final JSONArray tags = new JSONArray();
    // Tags are written with the same "val" and "tid" keys that the JSON constructor and readFrom
    // parse.
    for (Tag t : (ArrayList<Tag>) this.tags) {
      final JSONObject  tag = new JSONObject();

      tag.put("val", t.value);
      tag.put("tid", t.tagId);

      tags.put(tag);
    }

    root.put("tags", tags);
    root.put("is_added", isAdded ? 1 : 0);
    root.put("is_default_by_owner", isDefault ? 1 : 0);
    root.put("import_vk_is_default", isVkDefault ? 1 : 0);
    root.put("import_vk", isVkImport ? 1 : 0);
    root.put("import_ok_is_default", isOkDefault ? 1 : 0);
    root.put("import_ok", isOkImport ? 1 : 0);
    root.put("is_deleted", isDeleted ? 1 : 0);
    root.put("auto_tags", isAutoTags ? 1 : 0);
    root.put("tracks_cnt", tracksCount);
    root.put("ref_cnt", refsCount);
    root.put("play_cnt", playCount);
    root.put("last_modify_time", lastModifyTime);

    return root;
  }

  /**
   * A null source returns an empty list. Each element must be an object; getJSONObject or the
   * constructor throwing on any element propagates, and no partial list is returned.
   */
  public static ArrayList fromJsonArray(final JSONArray source, final String[] coverKeys)
      throws JSONException {
    final ArrayList playlists = new ArrayList();

    if (source != null) {
      final int length = source.length();
      playlists.ensureCapacity(length);
      for (int i = 0; i < length; i++) {
        playlists.add(Playlist.fromJson(source.getJSONObject(i), coverKeys));
      }
    }

    return playlists;
  }

  /**
   * Passes null coverKeys, so "cover_url_filed" is read as a single string with the imageUrl*
   * fallback.
   */
  public static Playlist fromJson(final JSONObject source) throws JSONException {
    return fromJson(source, null);
  }

  public static Playlist fromJson(final JSONObject source, final String[] coverKeys)
      throws JSONException {
    return new Playlist(source, coverKeys);
  }

  /**
   * Builds the licensed-tracks entry in memory only. Its owner is a fresh UserInfo holding just
   * the current auth uid, so isOwnedByMe is true, and the track count comes from the caller.
   */
  public static Playlist createLicensed(Context context, int count) {
    Playlist playlist = new Playlist();
    playlist.typeId = LICENSED_ID;

    final UserInfo me = new UserInfo();
    me.uid = AppPreferences.getAuthUid();
    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_licensed_title));

    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.tracksCount = count;

    return playlist;
  }

  /**
   * Uses the given owner, or a stub holding only the current auth uid when owner is null.
   * tracksCount is whatever PhoneTracksLoader.count() returns at call time.
   */
  public static Playlist createPhone(Context context, UserInfo owner) {
    final Playlist playlist = new Playlist();
    playlist.typeId = PHONE_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_phone_tracks));

    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.playlist_phone_tracks_description);
    playlist.tracksCount = PhoneTracksLoader.count();

    return playlist;
  }

  /**
   * Sets isVkDefault but not isVkImport, unlike createVkImport. bindCover gives both the same
   * default icon through their stub and import types.
   */
  public static Playlist createVkMusic(final Context context, final UserInfo owner) {
    final Playlist  playlist = new Playlist();

    playlist.typeId = VK_STUB_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_vk_music_name));
    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.dialog_vk_content);
    playlist.tracksCount = 0;
    playlist.isVkDefault = true;

    return playlist;
  }

  /**
   * Sets both isOkDefault and isOkImport, exactly as createOkImport does. The two results differ
   * only in typeId and so in the PlaylistType they map to.
   */
  public static Playlist createOkMusic(final Context context, final UserInfo owner) {
    final Playlist  playlist = new Playlist();

    playlist.typeId = OK_STUB_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_ok_music_name));
    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.dialog_ok_content);
    playlist.isOkDefault = true;
    playlist.isOkImport = true;
    playlist.tracksCount = 0;

    return playlist;
  }
  
  public static Playlist createVkImport(final Context context, final UserInfo owner) {
    final Playlist  playlist = new Playlist();

    playlist.typeId = VK_IMPORT_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_vk_music_name));
    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.dialog_vk_content);
    playlist.isVkDefault = true;
    playlist.isVkImport = true;
    playlist.tracksCount = 0;

    return playlist;
  }

  public static Playlist createOkImport(final Context context, final UserInfo owner) {
    final Playlist  playlist = new Playlist();

    playlist.typeId = OK_IMPORT_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_ok_music_name));
    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.dialog_ok_content);
    playlist.isOkDefault = true;
    playlist.isOkImport = true;
    playlist.tracksCount = 0;

    return playlist;
  }

  /**
   * With a null owner, the stub owner also gets gender MALE, which the other factories do not set.
   * tracksCount stays 0 unless a service is given and it returns a non-null controller, which then
   * reports the count stored under SAVED_TRACKS_ID.
   */
  public static Playlist createSavedTracks(final Context context, final UserInfo owner,
      final PlayerServiceConnection playerService) {
    final Playlist playlist = new Playlist();
    playlist.typeId = SAVED_TRACKS_ID;

    final UserInfo me;
    if (owner == null) {
      me = new UserInfo();
      me.uid = AppPreferences.getAuthUid();
      me.gender = Gender.MALE;
    } else {
      me = owner;
    }

    playlist.owner = me;
    playlist.setTitle(context.getString(R.string.playlist_saved_tracks_name));

    playlist.isAdded = false;
    playlist.isDefault = false;
    playlist.description = context.getString(R.string.playlist_saved_tracks_description);

    if (playerService != null) {
      final PlayerController3 controller = playerService.getPlaylistManager();
      if (controller != null) {
        playlist.tracksCount = controller.getTrackCount(SAVED_TRACKS_ID);
      }
    }

    return playlist;
  }

  /**
   * The query is lowercased with the default locale and split on runs of whitespace, so "Rock
   * Mix" becomes ["rock","mix"]. A leading space yields an empty first word, which matches any
   * non-null text. Each filter makes its own pass over playlists, and the passes are concatenated
   * in the order written, so a playlist caught by an earlier filter lands ahead of later matches.
   * A negative limit skips take, and distinct runs last.
   */
  public static ArrayList search(final Iterable playlists, final String querySource,
      final int limit) {
    final String[] query = querySource.toLowerCase(Locale.getDefault()).split("\\s+");

    FluentStream result =
        FluentStream.ofIterable(playlists).filter(PlaylistNamesFilter.of(query))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistQueryFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistTagFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistGenreFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistSourceFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistIdFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistOwnerFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistTitleFilter.of(query)))
            .concat(FluentStream.ofIterable(playlists).filter(PlaylistCategoryFilter.of(query)));

    if (limit >= 0) {
      result = result.take(limit);
    }

    return (ArrayList) result.distinct().toList();
  }

  /**
   * Matches against getTitle, so an owned default playlist is matched by DEFAULT_NAME and an
   * untitled one by the placeholder string, not by the raw title.
   */
  static boolean matchesTitle(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.getTitle(), query);
  }

  /**
   * True only for the current user's own default playlist, and then only when DEFAULT_NAME
   * contains the query words.
   */
  static boolean matchesDefaultName(final String[] query, final Playlist playlist) {
    return playlist.isDefault && playlist.isOwnedByMe() && containsAllWords(DEFAULT_NAME, query);
  }

  static boolean matchesDescription(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.description, query);
  }

  static boolean matchesTag(final String[] query, final Tag tag) {
    return containsAllWords(tag.value, query);
  }

  /**
   * True when at least one single tag contains all the words; words spread across different tags
   * do not match.
   */
  static boolean matchesAnyTag(final String[] query, final Playlist playlist) {
    return FluentStream.ofIterable(playlist.tags).firstMatch(TagMatchFilter.of(query)) != null;
  }

  /**
   * These owner helpers read owner fields directly and need owner to be non-null. A null name
   * field simply fails to match.
   */
  static boolean matchesOwnerFullName(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.owner.fullName, query);
  }

  static boolean matchesOwnerFirstName(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.owner.firstName, query);
  }

  static boolean matchesOwnerLastName(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.owner.lastName, query);
  }

  static boolean matchesOwnerNick(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.owner.nick, query);
  }

  static boolean matchesOwnerEmail(final String[] query, final Playlist playlist) {
    return containsAllWords(playlist.owner.email, query);
  }

  /**
   * The words must appear in query order, and each search starts where the previous word was
   * found, not after it. For example, "Best Rock Mix" with ["rock","mix"] finds "rock" at 5 and
   * "mix" at 10, so it returns true; ["mix","rock"] finds "mix" at 10, then no "rock" from 10 on,
   * so it returns false. Only the source is lowercased, so the words must already be lowercase, as
   * search makes them. A null source returns false, and an empty word array returns true.
   */
  private static boolean containsAllWords(@Nullable final String source, @NonNull final String[] words) {
    boolean result = false;

    if (source != null) {
      final String s = source.toLowerCase(Locale.getDefault());
      int wordPosition = 0;
      for (String word : words) {
        wordPosition = s.indexOf(word, wordPosition);

        if (wordPosition >= 0) {
          continue;
        } else {
          return false;
        }
      }

      result = true;
    }

    return result;
  }

  @NonNull
  public PlaylistType getType() {
    return typeOfId(typeId);
  }

  /**
   * Never returns null. A null id or any value not listed maps to GENERIC.
   */
  @NonNull
  public static PlaylistType typeOfId(final String id) {
    if (id != null) {
      switch (id) {
        case PHONE_ID:
          return PlaylistType.PHONE_MUSIC;
        case RECOMMENDED_ID:
          return PlaylistType.RECOMMENDED;
        case SAVED_TRACKS_ID:
          return PlaylistType.SAVED_TRACKS;
        case VK_STUB_ID:
          return PlaylistType.VK_MUSIC_STUB;
        case OK_STUB_ID:
          return PlaylistType.OK_MUSIC_STUB;
        case VK_IMPORT_ID:
          return PlaylistType.VK_MUSIC_IMPORT_STATE;
        case OK_IMPORT_ID:
          return PlaylistType.OK_MUSIC_IMPORT_STATE;
        case LICENSED_ID:
          return PlaylistType.LICENSED_TRACKS;
      }
    }

    return PlaylistType.GENERIC;
  }

  /**
   * Returns null when there are no tags. Tags with an empty value are skipped without adding a
   * separator, so "Rock", "", "Pop" gives "rock, pop". If every value is empty, the result is ""
   * rather than null.
   */
  public String getTagNames() {
    String names = null;

    if (tags != null && !tags.isEmpty()) {
      StringBuilder tagsBuilder = new StringBuilder();
      int i = 0;
      for (Tag tag : (ArrayList<Tag>) this.tags) {
        if (!TextUtils.isEmpty(tag.value)) {
          if (i > 0) {
            tagsBuilder.append(", ");
          }
          tagsBuilder.append(AppUtils.toLowerCaseSafe(tag.value));
          i++;
        }
      }
      names = tagsBuilder.toString();
    }

    return names;
  }

  /**
   * Joins every tag id with a bare comma and no space, empty ones included, so ids 1, 2, 3 give
   * "1,2,3". A comma is appended only while the count i is below size(), so none trails the last
   * id. A null tagId is appended by StringBuilder as the text "null".
   */
  public String getTagIds() {
    String ids = null;

    if (tags != null && !tags.isEmpty()) {
      StringBuilder tagsBuilder = new StringBuilder();
      int i = 0;
      for (Tag tag : (ArrayList<Tag>) this.tags) {
        tagsBuilder.append(tag.tagId);
        i++;
        if (i < this.tags.size()) {
          tagsBuilder.append(",");
        }
      }
      ids = tagsBuilder.toString();
    }

    return ids;
  }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor field by field; see that constructor for the
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(owner, flags);

        dest.writeString(typeId);
        dest.writeString(title);

        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlBig);
        dest.writeString(coverId);

        // Written with writeTypedList and read back with readTypedList and Tag.CREATOR, so Tag
        // must stay Parcelable.
        dest.writeTypedList(tags);

        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isVkDefault ? 1 : 0));
        dest.writeByte((byte) (isVkImport ? 1 : 0));
        dest.writeByte((byte) (isOkDefault ? 1 : 0));
        dest.writeByte((byte) (isOkImport ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isAutoTags ? 1 : 0));

        dest.writeInt(tracksCount);
        dest.writeInt(refsCount);
        dest.writeString(description);
        dest.writeInt(playCount);
        dest.writeLong(lastModifyTime);
    }

  @Override
  protected void readFrom(final Cursor cursor) {
    super.readFrom(cursor);
    owner = new UserInfo();
    owner.uid = OwnerField.OWNER_UID.readString(cursor);
    owner.firstName = OwnerField.OWNER_FIRST_NAME.readString(cursor);
    owner.lastName = OwnerField.OWNER_LAST_NAME.readString(cursor);
    owner.nick = OwnerField.OWNER_NICK.readString(cursor);
    // Gender is stored as its ordinal, so reordering the Gender constants would change how
    // existing rows decode; a stored ordinal outside the enum throws
    // ArrayIndexOutOfBoundsException.
    owner.gender = Gender.values()[OwnerField.OWNER_GENDER.readInt(cursor)];
    owner.birthday = OwnerField.OWNER_BIRTHDAY.readString(cursor);
    owner.age = OwnerField.OWNER_AGE.readInt(cursor);
    owner.showAge = OwnerField.OWNER_SHOW_AGE.readBoolean(cursor);
    owner.statusText = OwnerField.OWNER_STATUS_TEXT.readString(cursor);
    owner.hasPic = OwnerField.OWNER_HAS_PIC.readBoolean(cursor);
    owner.pic = OwnerField.OWNER_PIC.readString(cursor);
    owner.picSmall = OwnerField.OWNER_PIC_SMALL.readString(cursor);
    owner.picBig = OwnerField.OWNER_PIC_BIG.readString(cursor);
    owner.pic22 = OwnerField.OWNER_PIC_22.readString(cursor);
    owner.pic32 = OwnerField.OWNER_PIC_32.readString(cursor);
    owner.pic40 = OwnerField.OWNER_PIC_40.readString(cursor);
    owner.pic50 = OwnerField.OWNER_PIC_50.readString(cursor);
    owner.pic128 = OwnerField.OWNER_PIC_128.readString(cursor);
    owner.pic180 = OwnerField.OWNER_PIC_180.readString(cursor);
    owner.pic190 = OwnerField.OWNER_PIC_190.readString(cursor);
    owner.hasExternalPic = OwnerField.OWNER_HAS_EXTERNAL_PIC.readBoolean(cursor);
    owner.picExternal32 = OwnerField.OWNER_PIC_EXTERNAL_32.readString(cursor);
    owner.picExternal45 = OwnerField.OWNER_PIC_EXTERNAL_45.readString(cursor);
    owner.picExternal90 = OwnerField.OWNER_PIC_EXTERNAL_90.readString(cursor);
    owner.picExternal180 = OwnerField.OWNER_PIC_EXTERNAL_180.readString(cursor);
    owner.picExternal360 = OwnerField.OWNER_PIC_EXTERNAL_360.readString(cursor);
    owner.isFriend = OwnerField.OWNER_IS_FRIEND.readBoolean(cursor);
    owner.isOnline = OwnerField.OWNER_IS_ONLINE.readBoolean(cursor);
    owner.isVerified = OwnerField.OWNER_IS_VERIFIED.readBoolean(cursor);
    owner.lastVisit = OwnerField.OWNER_LAST_VISIT.readLong(cursor);
    owner.friendsCount = OwnerField.OWNER_FRIENDS_COUNT.readInt(cursor);
    owner.audioCount = OwnerField.OWNER_AUDIO_COUNT.readInt(cursor);
    owner.vip = OwnerField.OWNER_VIP.readBoolean(cursor);
    owner.isAppInstalled = OwnerField.OWNER_IS_APP_INSTALLED.readBoolean(cursor);
    // These four owner columns are read with cursor.getString on the column index rather than
    // through the readString helper used for the other text columns.
    owner.link = cursor.getString(OwnerField.OWNER_LINK.getIndex());
    owner.email = cursor.getString(OwnerField.OWNER_EMAIL.getIndex());
    owner.fullName = cursor.getString(OwnerField.OWNER_FULL_NAME.getIndex());
    owner.sortingName = cursor.getString(OwnerField.OWNER_SORTING_NAME.getIndex());
    owner.followersCount = OwnerField.OWNER_FOLLOWERS_COUNT.readInt(cursor);
    owner.defaultPaid = OwnerField.OWNER_DEFAULT_PAID.readString(cursor);
    owner.followingCount = OwnerField.OWNER_FOLLOWING_COUNT.readInt(cursor);
    owner.isFollowing = OwnerField.OWNER_IS_FOLLOWING.readBoolean(cursor);
    owner.isFollower = OwnerField.OWNER_IS_FOLLOWER.readBoolean(cursor);

    position = PlaylistColumn.POSITION.readInt(cursor);
    typeId = PlaylistColumn.PAID.readString(cursor);
    setTitle(PlaylistColumn.NAME.readString(cursor));
    description = PlaylistColumn.DESCRIPTION.readString(cursor);
    coverUrlBig = PlaylistColumn.IMAGE_URL_BIG.readString(cursor);
    coverUrlSmall = PlaylistColumn.IMAGE_URL_SMALL.readString(cursor);
    coverId = PlaylistColumn.IMAGE_ID.readString(cursor);

    // The TAGS column holds the JSON text that writeTo produces. A JSONException is reported, tags
    // added before the failure stay in the list, and the rest of the row is still read.
    try {
      final JSONArray tags = new JSONArray(PlaylistColumn.TAGS.readString(cursor));
      this.tags.ensureCapacity(tags.length());
      for (int i = 0; i < tags.length(); i++) {
        final JSONObject tagInfo = tags.optJSONObject(i);
        final String value = tagInfo.optString("val");
        final String tagId = tagInfo.optString("tid");

        this.tags.add(new Tag(value, tagId));
      }
    } catch (JSONException e) {
      AppUtils.reportExceptionWithLog(e, true);
    }

    isAdded = PlaylistColumn.IS_ADDED.readBoolean(cursor);
    isDefault = PlaylistColumn.IS_DEFAULT.readBoolean(cursor);
    isVkDefault = PlaylistColumn.IS_VK_DEFAULT.readBoolean(cursor);
    isVkImport = PlaylistColumn.IS_VK_IMPORT.readBoolean(cursor);
    isOkDefault = PlaylistColumn.IS_OK_DEFAULT.readBoolean(cursor);
    isOkImport = PlaylistColumn.IS_OK_IMPORT.readBoolean(cursor);
    isDeleted = PlaylistColumn.IS_DELETED.readBoolean(cursor);
    isAutoTags = PlaylistColumn.IS_AUTO_TAGS.readBoolean(cursor);
    tracksCount = PlaylistColumn.TRACKS_COUNT.readInt(cursor);
    refsCount = PlaylistColumn.REFS_COUNT.readInt(cursor);
    playCount = PlaylistColumn.PLAY_COUNT.readInt(cursor);
    lastModifyTime = PlaylistColumn.LAST_MODIFY.readLong(cursor);
  }

  @Override
  protected void writeTo(final ContentValues values) {
    // This check runs before anything is written, so an unset position leaves values untouched.
    if (position < 0) {
      throw new IllegalStateException("Set position before saving.");
    }

    super.writeTo(values);
    values.put(OwnerField.OWNER_UID.name(), owner.uid);
    values.put(OwnerField.OWNER_FIRST_NAME.name(), owner.firstName);
    values.put(OwnerField.OWNER_LAST_NAME.name(), owner.lastName);
    values.put(OwnerField.OWNER_NICK.name(), owner.nick);
    values.put(OwnerField.OWNER_GENDER.name(), owner.gender.ordinal());
    values.put(OwnerField.OWNER_BIRTHDAY.name(), owner.birthday);
    values.put(OwnerField.OWNER_AGE.name(), owner.age);
    values.put(OwnerField.OWNER_SHOW_AGE.name(), owner.showAge);
    values.put(OwnerField.OWNER_STATUS_TEXT.name(), owner.statusText);
    values.put(OwnerField.OWNER_HAS_PIC.name(), owner.hasPic);
    values.put(OwnerField.OWNER_PIC.name(), owner.pic);
    values.put(OwnerField.OWNER_PIC_SMALL.name(), owner.picSmall);
    values.put(OwnerField.OWNER_PIC_BIG.name(), owner.picBig);
    values.put(OwnerField.OWNER_PIC_22.name(), owner.pic22);
    values.put(OwnerField.OWNER_PIC_32.name(), owner.pic32);
    values.put(OwnerField.OWNER_PIC_40.name(), owner.pic40);
    values.put(OwnerField.OWNER_PIC_50.name(), owner.pic50);
    values.put(OwnerField.OWNER_PIC_128.name(), owner.pic128);
    values.put(OwnerField.OWNER_PIC_180.name(), owner.pic180);
    values.put(OwnerField.OWNER_PIC_190.name(), owner.pic190);
    values.put(OwnerField.OWNER_HAS_EXTERNAL_PIC.name(), owner.hasExternalPic);
    values.put(OwnerField.OWNER_PIC_EXTERNAL_32.name(), owner.picExternal32);
    values.put(OwnerField.OWNER_PIC_EXTERNAL_45.name(), owner.picExternal45);
    values.put(OwnerField.OWNER_PIC_EXTERNAL_90.name(), owner.picExternal90);
    values.put(OwnerField.OWNER_PIC_EXTERNAL_180.name(), owner.picExternal180);
    values.put(OwnerField.OWNER_PIC_EXTERNAL_360.name(), owner.picExternal360);
    values.put(OwnerField.OWNER_IS_FRIEND.name(), owner.isFriend);
    values.put(OwnerField.OWNER_IS_ONLINE.name(), owner.isOnline);
    values.put(OwnerField.OWNER_IS_VERIFIED.name(), owner.isVerified);
    values.put(OwnerField.OWNER_LAST_VISIT.name(), owner.lastVisit);
    values.put(OwnerField.OWNER_FRIENDS_COUNT.name(), owner.friendsCount);
    values.put(OwnerField.OWNER_AUDIO_COUNT.name(), owner.audioCount);
    values.put(OwnerField.OWNER_VIP.name(), owner.vip);
    values.put(OwnerField.OWNER_IS_APP_INSTALLED.name(), owner.isAppInstalled);
    values.put(OwnerField.OWNER_LINK.name(), owner.link);
    values.put(OwnerField.OWNER_EMAIL.name(), owner.email);
    values.put(OwnerField.OWNER_FULL_NAME.name(), owner.fullName);
    values.put(OwnerField.OWNER_SORTING_NAME.name(), owner.sortingName);
    values.put(OwnerField.OWNER_FOLLOWERS_COUNT.name(), owner.followersCount);
    values.put(OwnerField.OWNER_DEFAULT_PAID.name(), owner.defaultPaid);
    values.put(OwnerField.OWNER_FOLLOWING_COUNT.name(), owner.followingCount);
    values.put(OwnerField.OWNER_IS_FOLLOWING.name(), owner.isFollowing);
    values.put(OwnerField.OWNER_IS_FOLLOWER.name(), owner.isFollower);

    values.put(PlaylistColumn.POSITION.name(), position);
    values.put(PlaylistColumn.PAID.name(), typeId);
    values.put(PlaylistColumn.NAME.name(), title);
    values.put(PlaylistColumn.DESCRIPTION.name(), description);
    values.put(PlaylistColumn.IMAGE_URL_BIG.name(), coverUrlBig);
    values.put(PlaylistColumn.IMAGE_URL_SMALL.name(), coverUrlSmall);
    values.put(PlaylistColumn.IMAGE_ID.name(), coverId);

    // If building the JSON throws, the exception is reported and the TAGS key is simply left out
    // of values.
    try {
      final JSONArray tags = new JSONArray();
      for (Tag t : (ArrayList<Tag>) this.tags) {
        final JSONObject tag = new JSONObject();
        tag.put("tid", t.tagId);
        tag.put("val", t.value);

        tags.put(tag);
      }

      values.put(PlaylistColumn.TAGS.name(), tags.toString());
    } catch (JSONException e) {
      AppUtils.reportException(e);
    }

    values.put(PlaylistColumn.IS_ADDED.name(), isAdded);
    values.put(PlaylistColumn.IS_DEFAULT.name(), isDefault);
    values.put(PlaylistColumn.IS_VK_DEFAULT.name(), isVkDefault);
    values.put(PlaylistColumn.IS_VK_IMPORT.name(), isVkImport);
    values.put(PlaylistColumn.IS_OK_DEFAULT.name(), isOkDefault);
    values.put(PlaylistColumn.IS_OK_IMPORT.name(), isOkImport);
    values.put(PlaylistColumn.IS_DELETED.name(), isDeleted);
    values.put(PlaylistColumn.IS_AUTO_TAGS.name(), isAutoTags);
    values.put(PlaylistColumn.TRACKS_COUNT.name(), tracksCount);
    values.put(PlaylistColumn.REFS_COUNT.name(), refsCount);
    values.put(PlaylistColumn.PLAY_COUNT.name(), playCount);
    values.put(PlaylistColumn.LAST_MODIFY.name(), lastModifyTime);

    // Clearing position means every later save needs the caller to set it again.
    position = -1;
  }

  /**
   * TextUtils.equals is null-safe, so a null owner uid matches a null auth uid. owner itself must
   * be non-null.
   */
  public boolean isOwnedByMe() {
    return TextUtils.equals(owner.uid, AppPreferences.getAuthUid());
  }

  public boolean isAddedOrOwned() {
    return isAdded || isOwnedByMe();
  }

  /**
   * Recommended, saved-tracks and licensed playlists are never removable, even when added or
   * owned.
   */
  public boolean isRemovable() {
    return isAddedOrOwned() && getType() != PlaylistType.RECOMMENDED &&
        getType() != PlaylistType.SAVED_TRACKS && getType() != PlaylistType.LICENSED_TRACKS;
  }

  /**
   * Picks a default icon from the type. RECOMMENDED uses 0, meaning no resource. The VK stub and
   * import types, and GENERIC playlists with isVkDefault or isVkImport, keep the initial
   * ic_vk_playlist. Other GENERIC playlists get a note icon picked from the raw title.
   */
  public void bindCover(final ImageView out, final View background) {
    int defaultImageResId = R.drawable.ic_vk_playlist;

    final PlaylistType type = getType();

    switch (type) {
      case SAVED_TRACKS:
        defaultImageResId = R.drawable.ic_downloaded_playlist;
        break;

      case LICENSED_TRACKS:
        defaultImageResId = R.drawable.ic_downloaded_playlist;
        break;

      case PHONE_MUSIC:
        defaultImageResId = R.drawable.ic_fromphone;
        break;

      case RECOMMENDED:
        defaultImageResId = 0;
        break;
      case VK_MUSIC_STUB:
      case VK_MUSIC_IMPORT_STATE:
        break;
      case OK_MUSIC_STUB:
      case OK_MUSIC_IMPORT_STATE:
        defaultImageResId = R.drawable.ic_ok_playlist;
        break;
      case GENERIC:
        if (isVkDefault || isVkImport) {
          break;
        }
        if (isOkDefault || isOkImport) {
          defaultImageResId = R.drawable.ic_ok_playlist;
          break;
        }

        defaultImageResId = UiUtils.pickNoteIcon(title);
        break;

      default:
        // Any PlaylistType value not listed here throws, so a new enum constant needs its own
        // case.
        throw new IllegalArgumentException();
    }

    // With a small cover URL, loading is handed to PlaceholderImageLoader with the default
    // resource passed in both resource slots. Without a URL, cancel is called for the view and the
    // default resource is set directly with FIT_XY, clearing the background view's resource when
    // one is given.
    if (!TextUtils.isEmpty(coverUrlSmall)) {
      final PlaceholderImageLoader loader =
          new PlaceholderImageLoader(out.getContext(), defaultImageResId, defaultImageResId,
              coverUrlSmall, 0, 0, true, false, background);
      PlaceholderImageLoader.execute(out, loader);
    } else {
      PlaceholderImageLoader.cancel(out);

      out.setScaleType(ImageView.ScaleType.FIT_XY);
      out.setImageResource(defaultImageResId);

      if (background != null) {
        background.setBackgroundResource(0);
      }
    }
  }

  /**
   * This returns true only for the current user's OK or VK default playlist, and only while the
   * matching import is enabled (pending, running or switched on). OK is checked first.
   */
  public boolean isDownloaded(final PlayerServiceConnection playerService) {
    if (playerService != null && playerService.isConnected() && isOwnedByMe()) {
      if (isOkDefault) {
        return playerService.getQueue().getSecondaryRequest().isEnabled();
      } else if (isVkDefault) {
        return playerService.getQueue().getPrimaryRequest().isEnabled();
      }
    }
    return false;
  }

  /**
   * Decodes only coverUrlSmall. Any exception is reported and treated like a null result, which
   * falls back to a small background bitmap picked from the raw title.
   */
  public Bitmap loadCover(final Context context) {
    final ImageSource imageSrc = new ImageSource(context, coverUrlSmall);

    Bitmap decodedBitmap = null;
    try {
      decodedBitmap = imageSrc.load(new PlaylistProgressListener(this));
    } catch (Exception e) {
      AppUtils.reportException(e);
    }

    if (decodedBitmap == null) {
      return BitmapUtils.loadBitmap(context, UiUtils.pickBgSmall(title));
    }

    return decodedBitmap;
  }

  /**
   * Stores the value as given, with no trimming or null check; getDisplayTitle handles null or
   * empty titles when reading.
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  /**
   * isDefault wins over the title. The owner's own default gives DEFAULT_NAME, another user's
   * default formats the alien default-name string with owner.fullName, a non-default with a null
   * or empty title gives the empty-name placeholder, and anything else returns title.
   */
  public String getDisplayTitle(final boolean shouldLocalize) {
    return isDefault ?
        isOwnedByMe() ? DEFAULT_NAME : MusicApp.getInstance().getString(
            R.string.alien_default_playlist_name, owner.fullName) :
        TextUtils.isEmpty(title) ? MusicApp.getInstance().getString(R.string.empty_playlist_name) :
            title;
  }
}
