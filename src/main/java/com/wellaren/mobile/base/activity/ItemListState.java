package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.FeedItem;

import java.util.List;

/**
 * Holds item lists and a pending count, with no logic of its own.
 */
final class ItemListState
{

    public ItemListState(BaseFeedItemActivity activity)
    {
        this.activity = activity;
    }

    public List<FeedItem> items;
    public List<FeedItem> newItems;
    public int pendingCount;

    private BaseFeedItemActivity activity;
}
