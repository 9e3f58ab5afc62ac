package ru.pelraro.mymusic.base.tracklist;

/**
 * Stateless singleton. Casts its argument to TrackGroup and delegates to
 * FlatTrackList.groupTrackSequence.
 */
final class ObjectFunctionMapperA implements ru.pelraro.mymusic.utils.fluent.Mapper {
  private static final ObjectFunctionMapperA INSTANCE = new ObjectFunctionMapperA();

  private ObjectFunctionMapperA() {
  }

  public static ru.pelraro.mymusic.utils.fluent.Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object group) {
    return FlatTrackList.groupTrackSequence((TrackGroup)group);
  }
}
