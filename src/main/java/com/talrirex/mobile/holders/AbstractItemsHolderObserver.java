package com.talrirex.mobile.holders;

/**
 * Observes an {@link AbstractItemsHolder}. Every call is made on the main thread.
 */
public interface AbstractItemsHolderObserver
{
    /**
     * A page request was launched.
     */
    void onItemsLoading(AbstractItemsHolder<?> holder);

    /**
     * The items [offset, offset + count) were (re)placed.
     */
    void onItemsLoad(int offset,
                     int count,
                     AbstractItemsHolder<?> holder);

    /**
     * The slot at the given index changed (status or content).
     */
    void onItemUpdate(int index,
                      AbstractItemsHolder<?> holder);

    /**
     * A page request failed.
     */
    void onItemsLoadingError(AbstractItemsHolder<?> holder);
}
