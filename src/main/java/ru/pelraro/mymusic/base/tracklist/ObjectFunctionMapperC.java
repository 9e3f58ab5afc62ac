/*
 * Stateless singleton mapper that casts its argument to TrackGroup and returns
 * FlatTrackList.groupTrackIterable for it; other argument types raise ClassCastException.
 */
package ru.pelraro.mymusic.base.tracklist;

final class ObjectFunctionMapperC implements ru.pelraro.mymusic.utils.fluent.Mapper {
  private static final ObjectFunctionMapperC INSTANCE = new ObjectFunctionMapperC();

  private ObjectFunctionMapperC() {
  }

  public static ru.pelraro.mymusic.utils.fluent.Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object group) {
    return FlatTrackList.groupTrackIterable((TrackGroup)group);
  }
}
