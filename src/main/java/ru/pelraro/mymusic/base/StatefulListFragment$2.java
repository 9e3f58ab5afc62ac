package ru.pelraro.mymusic.base;

class StatefulListFragment$2
    implements Runnable
{

    final StatefulListFragment fragment;

    StatefulListFragment$2(StatefulListFragment statefullistfragment)
    {
        fragment = statefullistfragment;
    }

    public void run()
    {
        // Needs mList to be non-null. onDestroyView removes this task before clearing it.
        fragment.mList.focusableViewAvailable(fragment.mList);
    }
}
