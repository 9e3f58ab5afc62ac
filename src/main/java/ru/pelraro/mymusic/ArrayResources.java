package ru.pelraro.mymusic;

/**
 * Array resource ids.
 * 
 */
public final class ArrayResources {

  /**
   * The resource id of an array named: <code>api_set_ids</code>.
   */
  public static final int api_set_ids = 2131492864;

  /**
   * The resource id of an array named: <code>gender_array</code>.
   */
  public static final int gender_array = 2131492865;

  /**
   * The resource id of an array named: <code>push_names</code>.
   */
  public static final int push_names = 2131492866;

  /**
   * The resource id of an array named: <code>pushes_set_ids</code>.
   */
  public static final int pushes_set_ids = 2131492867;

  /**
   * The resource id of an array named: <code>top_hit_subtitles</code>.
   */
  public static final int top_hit_subtitles = 2131492868;

  /**
   * The resource id of an array named: <code>top_hit_titles</code>.
   */
  public static final int top_hit_titles = 2131492869;
}
