/*
 * Orders feeds by unread count, highest first. When either feed has a negative id the pair
 * compares equal. For counts 3 and 7 the result is 4, so the feed with 7 sorts first.
 */
package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

final class FeedUnreadDescComparator implements Comparator
{
    FeedUnreadDescComparator(BaseFeedActivity context)
    {
        activity = context;
    }

    public final int compare(Object o1, Object o2)
    {
        Feed feed1 = (Feed)o1;
        Feed feed2 = (Feed)o2;
        if(feed2.getFeedId().intValue() >= 0 && feed1.getFeedId().intValue() >= 0)
            return feed2.getUnreadCount() - feed1.getUnreadCount();
        else
            return 0;
    }

    private BaseFeedActivity activity;
}
