package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

/**
 * Orders feeds by title. If either title is null or either id is negative (a virtual feed, kept
 * on top as the other feed orders keep it), the two feeds compare equal.
 */
final class FeedTitleComparator implements Comparator
{
    FeedTitleComparator(BaseFeedActivity context)
    {
        activity = context;
    }

    public final int compare(Object o1, Object o2)
    {
        Feed feed1 = (Feed)o1;
        Feed feed2 = (Feed)o2;
        if(feed2.getTitle() == null || feed1.getTitle() == null
                || feed2.getFeedId().intValue() < 0 || feed1.getFeedId().intValue() < 0)
            return 0;
        else
            return feed1.getTitle().compareTo(feed2.getTitle());
    }

    private BaseFeedActivity activity;
}
