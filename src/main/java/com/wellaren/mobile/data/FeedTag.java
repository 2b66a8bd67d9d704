/*
 * OrmLite entity linking one feed to one tag, with a generated FeedTagId as key and plain FeedId
 * and TagId columns. Because useGetSet is false, OrmLite reads and writes the private fields
 * directly. The accessors only expose the boxed ids, which stay null until set.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;

public class FeedTag {
	public static final String COLUMN_FEED_ID = "FeedId";
	public static final String COLUMN_FEEDTAG_ID = "FeedTagId";
	public static final String COLUMN_TAG_ID  = "TagId";

	@DatabaseField(columnName = COLUMN_FEED_ID, useGetSet = false)
	private Integer mFeedId;
	@DatabaseField(columnName = COLUMN_FEEDTAG_ID, generatedId = true, useGetSet = false)
	private Integer mFeedTagId;
	@DatabaseField(columnName = COLUMN_TAG_ID, useGetSet = false)
	private Integer mTagId;
	
	public Integer getFeedId() {
		return mFeedId;
	}
	public Integer getFeedTagId() {
		return mFeedTagId;
	}
	public Integer getTagId() {
		return mTagId;
	}
	public void setFeedId(Integer feedId) {
		this.mFeedId = feedId;
	}
	public void setFeedTagId(Integer feedTagId) {
		this.mFeedTagId = feedTagId;
	}
	public void setTagId(Integer tagId) {
		this.mTagId = tagId;
	}
}
