/*
 * Stateless singleton mapper that casts its argument to TrackGroup and returns
 * FlatTrackList.groupTrackCount for it; other argument types raise ClassCastException.
 */
package ru.pelraro.mymusic.base.tracklist;

final class IntFunctionMapperB implements ru.pelraro.mymusic.utils.fluent.IntMapper {
  private static final IntFunctionMapperB INSTANCE = new IntFunctionMapperB();

  private IntFunctionMapperB() {
  }

  public static ru.pelraro.mymusic.utils.fluent.IntMapper getInstance() {
    return INSTANCE;
  }

  @Override
  public int applyAsInt(Object group) {
    return FlatTrackList.groupTrackCount((TrackGroup)group);
  }
}
