package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ArticleSortOrderEnum;

// Maps sort order ordinals to switch case numbers
final class ArticleSortOrderSwitchMap
{
	/**
	 * Indexed by ordinal. A slot left at 0 means that constant has no case here.
	 */
	static final int[] $SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum;

	static
	{
		$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum = new int[ArticleSortOrderEnum.values().length];
		// Each assignment is guarded on its own. A constant missing from the enum at run time
		// (NoSuchFieldError) then leaves only its own slot at 0 instead of failing the whole
		// table.
		try
		{
			$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum[ArticleSortOrderEnum.UnreadFirst.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum[ArticleSortOrderEnum.ReadFirst.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum[ArticleSortOrderEnum.DateAscending.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum[ArticleSortOrderEnum.DateDescending.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$wellaren$mobile$context$ArticleSortOrderEnum[ArticleSortOrderEnum.Title.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
