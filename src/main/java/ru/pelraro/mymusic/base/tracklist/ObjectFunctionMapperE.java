/*
 * Stateless singleton mapper that casts its argument to TrackGroup and returns
 * FlatTrackList.groupTrackCollection for it; other argument types raise ClassCastException.
 */
package ru.pelraro.mymusic.base.tracklist;

final class ObjectFunctionMapperE implements ru.pelraro.mymusic.utils.fluent.Mapper {
  private static final ObjectFunctionMapperE INSTANCE = new ObjectFunctionMapperE();

  private ObjectFunctionMapperE() {
  }

  public static ru.pelraro.mymusic.utils.fluent.Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object group) {
    return FlatTrackList.groupTrackCollection((TrackGroup)group);
  }
}
