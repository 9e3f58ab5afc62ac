/*
 * An ArrayList that also keeps a HashMap from each element to the number of times it occurs, so
 * that contains and containsAll are hash lookups instead of list scans. The add, addAll, set,
 * remove, clear and iterator-remove paths change the count map alongside the ArrayList call they
 * delegate to. A count drops its key when it reaches zero, so a present key always means a count
 * of at least one. addIfNotExists uses the map to keep elements unique, and restore rebuilds a
 * list from a Parcel as a length followed by values.
 */
package ru.pelraro.mymusic.utils;

import android.os.Parcel;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class HashList extends ArrayList
{
    /**
     * Maps element to Integer occurrence count; adding "a", "b", "a" gives {a=2, b=1}.
     */
    private final HashMap mIndex;

    public HashList() {mIndex = new HashMap();}

    public HashList(int capacity)
    {
        super(capacity);
        mIndex = new HashMap(capacity);
    }

    public static HashList restore(Parcel in, ClassLoader loader)
    {
        // A negative length marks an absent list, so null comes back instead of an empty one.
        int size = in.readInt();
        if (size < 0) return null;
        HashList list = new HashList(size);
        while (size-- > 0)
            list.add(in.readValue(loader));
        return list;
    }

    @Override
    public void add(int index, Object object)
    {
        addIndex(object);
        super.add(index, object);
    }

    @Override
    public boolean add(Object object)
    {
        addIndex(object);
        return super.add(object);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection collection)
    {
        addIndex(collection);
        return super.addAll(index, collection);
    }

    @Override
    public boolean addAll(@NonNull Collection collection)
    {
        addIndex(collection);
        return super.addAll(collection);
    }

    @Override
    public void clear()
    {
        mIndex.clear();
        super.clear();
    }

    @Override
    public boolean contains(Object object)
    {
        // Uses the element's hashCode and equals on the map keys, with no scan of the list.
        return mIndex.containsKey(object);
    }

    @Override
    public boolean containsAll(@NonNull Collection collection)
    {
        for (Object object : collection)
        {
            if (!mIndex.containsKey(object)) return false;
        }
        return true;
    }

    @Override
    public Object get(int index)
    {
        return super.get(index);
    }

    @Override
    public int indexOf(Object object)
    {
        return super.indexOf(object);
    }

    @Override
    public boolean isEmpty()
    {
        return super.isEmpty();
    }

    @NonNull
    @Override
    public Iterator iterator()
    {
        // Remembers the last element returned by next so that remove knows which count to
        // decrement.
        return new Iterator()
        {
            Object object;
            final Iterator iterator = HashList.super.iterator();

            @Override
            public boolean hasNext()
            {
                return iterator.hasNext();
            }

            @Override
            public Object next()
            {
                object = iterator.next();
                return object;
            }

            @Override
            public void remove()
            {
                // The underlying removal runs first, so if it throws (for example, remove before
                // next), the count is left unchanged.
                iterator.remove();
                removeIndex(object);
            }
        };
    }

    @Override
    public int lastIndexOf(Object object)
    {
        return super.lastIndexOf(object);
    }

    @Override
    public ListIterator listIterator()
    {
        return listIterator(0);
    }

    @NonNull
    @Override
    public ListIterator listIterator(int index)
    {
        return super.listIterator(index);
    }

    @Override
    public Object remove(int index)
    {
        // The index form learns which element went only from the ArrayList result, so the count is
        // decremented afterwards.
        Object object = super.remove(index);
        removeIndex(object);
        return object;
    }

    @Override
    public boolean remove(Object object)
    {
        // The count is checked first, so an element that is not present returns false without the
        // linear scan in ArrayList.remove.
        boolean contains = removeIndex(object);
        if (contains)
            super.remove(object);
        return contains;
    }

    @Override
    public boolean removeAll(@NonNull Collection collection)
    {
        // Drops each key outright, whatever its count, because ArrayList.removeAll deletes every
        // equal occurrence.
        for (Object obj : collection) mIndex.remove(obj);
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(@NonNull Collection collection)
    {
        boolean removed = false;
        // Walks with this class's own iterator, keeping only elements found in the given
        // collection, and reports whether anything was removed.
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Object o = iterator.next();
            if (!collection.contains(o))
            {
                removeIndex(o);
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public Object set(int index, Object object)
    {
        // super.get runs before any count changes, so a bad index throws with the map untouched;
        // then the old element's count goes down and the new one's goes up.
        removeIndex(super.get(index));
        addIndex(object);
        return super.set(index, object);
    }

    @Override
    public int size()
    {
        return super.size();
    }

    @NonNull
    @Override
    public List subList(int start, int end)
    {
        return super.subList(start, end);
    }

    @NonNull
    @Override
    public Object[] toArray()
    {
        return super.toArray();
    }

    @NonNull
    @Override
    public Object[] toArray(@NonNull Object[] array)
    {
        return super.toArray(array);
    }

    public boolean addIfNotExists(Object obj)
    {
        // Calls super.add rather than add, because add would increment the count that was just set
        // to 1.
        if (mIndex.get(obj) != null) return false;
        mIndex.put(obj, 1);
        return super.add(obj);
    }

    public void addAllIfNotExists(Collection coll)
    {
        // Each element is checked in turn, so duplicates inside coll are also added only once.
        for (Object o : coll) addIfNotExists(o);
    }

    public void removeAll(final Object obj)
    {
        // Removing the key up front means the iterator's removeIndex calls find nothing and do not
        // decrement again.
        final Integer count = (Integer) mIndex.remove(obj);
        if (count == null) return;
        Object obj2 = obj;
        // null cannot receive equals, so a matcher object whose equals accepts only null is used
        // in its place.
        if (obj == null)
            obj2 = new Object()
            {
                @Override
                public boolean equals(final Object o)
                {
                    return o == null;
                }
            };
        int n = count;
        // Stops after count removals: for [a, b, a, c] with a=2, the loop ends at the second a
        // without checking c.
        for (Iterator iterator = iterator(); iterator.hasNext() && (n > 0); )
        {
            if (obj2.equals(iterator.next()))
            {
                iterator.remove();
                n--;
            }
        }
    }

    private void addIndex(Object object)
    {
        Integer count = (Integer) mIndex.get(object);
        // A missing key means zero occurrences, so the first add stores 1.
        if (count == null) count = 1;
        else count += 1;
        mIndex.put(object, count);
    }

    private void addIndex(Collection objects)
    {
        for (Object obj : objects) addIndex(obj);
    }

    private boolean removeIndex(Object obj)
    {
        Integer count = (Integer) mIndex.get(obj);
        // Returns false when the element has no count, which lets callers skip list work.
        if (count == null) return false;
        if (count == 1) mIndex.remove(obj);
        else mIndex.put(obj, count - 1);
        return true;
    }

    private void removeIndex(Collection objects)
    {
        for (Object obj : objects) removeIndex(obj);
    }
}
