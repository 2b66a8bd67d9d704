/*
 * Enumerates seven item filter values; each constant's ordinal follows its position.
 */
package com.wellaren.mobile.context;

public enum ItemFilter
{
	Latest,
	Unread,
	Star,
	Podcast,
	Source,
	All,
	Search
}
