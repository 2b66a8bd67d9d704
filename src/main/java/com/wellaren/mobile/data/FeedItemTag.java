/*
 * OrmLite entity for one link between a feed item and a tag, keyed by a generated FeedItemTagId.
 * Because useGetSet is false, OrmLite reads and writes the private fields directly, and the
 * accessors only let other code get and set the boxed ids, which may be null.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;

public class FeedItemTag {
	public static final String COLUMN_FEEDITEM_ID = "FeedItemId";
	public static final String COLUMN_FEEDITEMTAG_ID = "FeedItemTagId";
	public static final String COLUMN_TAG_ID  = "TagId";

	@DatabaseField(columnName = COLUMN_FEEDITEM_ID, useGetSet = false)
	private Integer mFeedItemId;
	@DatabaseField(columnName = COLUMN_FEEDITEMTAG_ID, generatedId = true, useGetSet = false)
	private Integer mFeedItemTagId;
	@DatabaseField(columnName = COLUMN_TAG_ID, useGetSet = false)
	private Integer mTagId;
	
	public Integer getFeedItemId() {
		return mFeedItemId;
	}
	public Integer getFeedItemTagId() {
		return mFeedItemTagId;
	}
	public Integer getTagId() {
		return mTagId;
	}
	public void setFeedItemId(Integer feedItemId) {
		this.mFeedItemId = feedItemId;
	}
	public void setFeedItemTagId(Integer feedItemTagId) {
		this.mFeedItemTagId = feedItemTagId;
	}
	public void setTagId(Integer tagId) {
		this.mTagId = tagId;
	}
}
