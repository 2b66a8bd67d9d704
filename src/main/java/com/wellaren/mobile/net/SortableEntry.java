/*
 * Holds one entry's guid, link, title, read, star and deleted flags and a sort key, and orders
 * entries by guid.
 */
package com.wellaren.mobile.net;

public final class SortableEntry
	implements Comparable
{
	public String guid;

	public String link;

	public String title;

	public boolean isDeleted;

	public boolean isRead;

	public boolean isStar;

	public String sortKey;

	/**
	 * Compares by guid alone and ignores sortKey. A null guid sorts before any non-null one, and
	 * two nulls are equal. Any argument that is not a SortableEntry throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object obj)
	{
		SortableEntry entry = (SortableEntry)obj;
		int res;
		if ((guid == null) && (entry.guid == null))
		{
			res = 0;
		}
		else if (guid == null)
		{
			res = -1;
		}
		else if (entry.guid == null)
		{
			res = 1;
		}
		else
		{
			res = guid.compareTo(entry.guid);
		}
		
		return res;
	}
}
