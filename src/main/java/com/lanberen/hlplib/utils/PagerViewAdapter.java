/*
 * Turns PagerAdapter into a view-holder model in which each page object is a ViewHolder whose view
 * is added to the container. Views removed by destroyItem go into per-view-type pools of an
 * ObjectRecycle. instantiateItem takes a pooled view of the position's type if one exists,
 * otherwise it asks createViewHolder for a new holder, and then it binds the holder. Subclasses
 * supply createViewHolder and bindViewHolder and may override the typed setPrimaryItem and
 * getItemPosition hooks.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unchecked")
public abstract class PagerViewAdapter<T extends PagerViewAdapter.ViewHolder> extends PagerAdapter {
  private ObjectRecycle mRecycle;

  public PagerViewAdapter() {
    super();
  }

  @Override
  public final boolean isViewFromObject(final View view, final Object object) {
    return ((T) object).view == view;
  }

  @Override
  public final Object instantiateItem(final ViewGroup container, final int position) {
    final Context context = container.getContext();
    final int viewType = this.getItemViewType(position);

    // Pools are indexed by view type, so getItemViewType must return values from 0 up to
    // getViewTypeCount() minus one.
    final View view = this.getRecycle().get(viewType);

    T viewHolder;
    if (view == null) {
      viewHolder = this.createViewHolder(context, position, container, viewType);
    } else {
      viewHolder = (T) ViewHolder.fromView(view);
    }

    this.bindViewHolder(context, viewHolder, position, viewType);

    container.addView(viewHolder.view);

    return viewHolder;
  }

  public abstract void bindViewHolder(final Context context, final T viewHolder,
      final int position, final int viewType);

  @Override
  public final void destroyItem(final ViewGroup container, final int position,
      final Object object) {
    final T viewHolder = (T) object;
    container.removeView(viewHolder.view);
    // The view is pooled under the holder's own viewType. createViewHolder therefore has to store
    // the viewType it receives, or a later get hands the view to the wrong type.
    this.getRecycle().put(viewHolder.viewType, viewHolder.view);
  }

  @Override
  public final void setPrimaryItem(final ViewGroup container, final int position,
      final Object object) {
    super.setPrimaryItem(container, position, object);
    this.setPrimaryItem(container, position, (T) object);
  }

  public void setPrimaryItem(final ViewGroup container, final int position,
      final T viewHolder) {
    // Do nothing
  }

  @Override
  public final int getItemPosition(final Object object) {
    return this.getItemPosition((T) object);
  }

  public int getItemPosition(final T viewHolder) {
    return super.getItemPosition(viewHolder);
  }

  public int getViewTypeCount() {
    return 1;
  }

  public int getItemViewType(final int position) {
    return 0;
  }

  public abstract T createViewHolder(Context context, int position, ViewGroup parent,
      int viewType);

  private ObjectRecycle getRecycle() {
    if (this.mRecycle == null) {
      // Created on first use, so getViewTypeCount is read only once.
      this.mRecycle = new ObjectRecycle(this.getViewTypeCount());
    }
    return this.mRecycle;
  }

  public static class ViewHolder extends com.lanberen.hlplib.utils.ViewHolder {
    public final int viewType;

    public ViewHolder(final View view, final int viewType) {
      super(view);
      this.viewType = viewType;
    }
  }
}
