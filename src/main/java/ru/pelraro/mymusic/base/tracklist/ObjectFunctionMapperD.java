/*
 * Stateless singleton mapper that casts its argument to TrackGroup and returns
 * FlatTrackList.groupTrackList for it; other argument types raise ClassCastException.
 */
package ru.pelraro.mymusic.base.tracklist;

final class ObjectFunctionMapperD implements ru.pelraro.mymusic.utils.fluent.Mapper {
  private static final ObjectFunctionMapperD INSTANCE = new ObjectFunctionMapperD();

  private ObjectFunctionMapperD() {
  }

  public static ru.pelraro.mymusic.utils.fluent.Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object group) {
    return FlatTrackList.groupTrackList((TrackGroup)group);
  }
}
