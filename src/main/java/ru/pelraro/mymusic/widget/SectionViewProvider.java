/*
 * A SectionIndexer that also supplies a view for each position, adapter style.
 */
package ru.pelraro.mymusic.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

public interface SectionViewProvider extends SectionIndexer{
    View getSectionView(int position, View convertView, ViewGroup parent);
}
