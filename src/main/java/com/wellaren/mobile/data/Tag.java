/*
 * OrmLite entity for the Tag table: a named label with a color and total and unread counters. The
 * name must be present and is unique through the IDX_Tag_Name index, so the database rejects a
 * second tag with the same name. Color and both counters are declared with a default of 0. The id
 * is generated on insert and is null before then.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Tag")
public class Tag {
	public static final String COLUMN_TAG_ID = "TagId";
	public static final String COLUMN_COLOR = "Color";
	public static final String COLUMN_NAME  = "Name";
	public static final String COLUMN_TOTAL_COUNT = "TotalCount";
	public static final String COLUMN_UNREAD_COUNT = "UnreadCount";
	
    	private static final long serialVersionUID = -7834823823597697357L;
	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false, uniqueIndex = true, uniqueIndexName = "IDX_Tag_Name", useGetSet = false)
    	private String mName;
	/**
	 * Boxed so that an unsaved tag can be told apart by a null id.
	 */
	@DatabaseField(columnName = COLUMN_TAG_ID, generatedId = true, useGetSet = false)
    	private Integer mTagId;
	@DatabaseField(columnName = COLUMN_COLOR, useGetSet = false, defaultValue="0")
	private int mColor;
	@DatabaseField(columnName = COLUMN_TOTAL_COUNT, useGetSet = false, defaultValue="0")
	private int mTotalCount;	
	@DatabaseField(columnName = COLUMN_UNREAD_COUNT, useGetSet = false, defaultValue="0")
	private int mUnreadCount;
	
	public int getColor() {
		return mColor;
	}
	public String getName() {
		return mName;
	}
	public Integer getTagId() {
		return mTagId;
	}
	public int getTotalCount() {
		return mTotalCount;
	}
	public int getUnreadCount() {
		return mUnreadCount;
	}
	public void setColor(int color) {
		this.mColor = color;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setTagId(Integer tagId) {
		this.mTagId = tagId;
	}
	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}

}
