package ru.pelraro.mymusic.api.request;

import java.util.Collection;

/**
 * One page of a list answer: the page data, the offset of the next page and the total count.
 */
public class PaginationResponse<T> {

    public final int offset;
    public final int totalCount;
    public final T data;

    public PaginationResponse(int offset, int totalCount, T data) {
        this.offset = offset;
        this.totalCount = totalCount;
        this.data = data;
    }

    /**
     * Drives a loop over pages: canLoadMore stays true until an empty page is checked (or it is
     * set off), and getOffset gives the offset of the next page to ask for.
     */
    public static class LoadMoreHelper {
        private int offset;
        private boolean canLoadMore = true;

        public LoadMoreHelper() {
            this(0);
        }

        public LoadMoreHelper(int offset) {
            this.offset = offset;
        }

        public boolean canLoadMore() {
            return canLoadMore;
        }

        public void setCanLoadMore(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * Counts a loaded page; returns false (and stops the loop) when it is empty.
         */
        public boolean check(Collection page) {
            if (page == null || page.isEmpty()) {
                canLoadMore = false;
                return false;
            }
            offset += page.size();
            return true;
        }
    }
}
