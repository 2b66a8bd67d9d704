/*
 * Raw Comparator over Feed objects that compares the dates in reverse; the two casts throw
 * ClassCastException for any other element.
 */
package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.data.Feed;

import java.util.Comparator;

/**
 * Sorts feeds newest first. If either id is negative or either date is null, the two feeds compare
 * as equal.
 */
final class FeedPubDateDescComparator implements Comparator {
	private BaseFeedActivity activity;

	FeedPubDateDescComparator(BaseFeedActivity instance) {
		activity = instance;
	}

	public final int compare(Object oA, Object oB) {
		Feed a = (Feed) oA;
		Feed b = (Feed) oB;

		int diff = 0;
		if ((b.getFeedId().intValue()>=0) && (a.getFeedId().intValue()>=0)) {
			if ((b.getPubDate() != null) && (a.getPubDate() != null)) {
				// b is compared to a, which gives descending order.
				diff = b.getPubDate().compareTo(a.getPubDate());
			} else {
				diff = 0;
			}
		}

		return diff;
	}
}
