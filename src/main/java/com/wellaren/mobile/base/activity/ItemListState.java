package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.FeedItem;

import java.util.List;

/**
 * Holds item lists and a merge result, with no logic of its own.
 */
final class ItemListState
{

    public ItemListState(BaseFeedItemActivity activity)
    {
        this.activity = activity;
    }

    public List<FeedItem> items;
    public List<FeedItem> removedItems;
    public int mergeResult;

    private BaseFeedItemActivity activity;
}
