/*
 * Raw Comparator whose elements must be Feed objects, or the casts throw ClassCastException; the
 * activity is taken at construction.
 */
package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

/**
 * Orders feeds by publication date, oldest first.
 */
final class FeedPubDateAscComparator implements Comparator
{
    FeedPubDateAscComparator(BaseFeedActivity context)
    {
        activity = context;
    }

    public final int compare(Object o1, Object o2)
    {
        Feed feed1 = (Feed)o1;
        Feed feed2 = (Feed)o2;
        // A feed with a negative id, or with no publication date, compares equal to any other
        // feed.
        if(feed2.getFeedId().intValue() >= 0 && feed1.getFeedId().intValue() >= 0)
        {
            if(feed2.getPubDate() == null || feed1.getPubDate() == null)
                return 0;
            else
                return feed1.getPubDate().compareTo(feed2.getPubDate());
        } else
        {
            return 0;
        }
    }

    private BaseFeedActivity activity;
}
