/*
 * Builds a table from each SortOrder ordinal to a fixed case number from 1 to 5, so callers can
 * switch on a plain int instead of the enum itself.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.SortOrder;

// Maps sort order ordinals to switch case numbers
final class ArticleSortOrderSwitchMap
{
	static final int[] CASE_BY_ORDINAL;

	static
	{
		// Sized from the current enum, so every ordinal has a slot; a slot never assigned stays 0,
		// which matches none of the cases 1 to 5.
		CASE_BY_ORDINAL = new int[SortOrder.values().length];
		// Each assignment has its own try, so a NoSuchFieldError for one constant still lets the
		// rest be mapped.
		try
		{
			CASE_BY_ORDINAL[SortOrder.UnreadFirst.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_BY_ORDINAL[SortOrder.ReadFirst.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_BY_ORDINAL[SortOrder.DateAscending.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_BY_ORDINAL[SortOrder.DateDescending.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			CASE_BY_ORDINAL[SortOrder.Title.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
