/*
 * Maps each SortOrder constant's ordinal to a fixed case number, from DateAscending as 1 through
 * Title as 5.
 */
package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.context.SortOrder;

final class SortOrderSwitchMap
{

    /**
     * The array is sized by the enum's constant count, and any ordinal not set below stays 0.
     */
    static final int[] CASE_BY_ORDINAL = new int[SortOrder.values().length];

    static
    {
        // Each assignment has its own catch, so a constant missing from SortOrder at run time
        // leaves only its own slot at 0 and class setup still completes.
        try
        {
            CASE_BY_ORDINAL[SortOrder.DateAscending.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            CASE_BY_ORDINAL[SortOrder.DateDescending.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            CASE_BY_ORDINAL[SortOrder.ReadFirst.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            CASE_BY_ORDINAL[SortOrder.UnreadFirst.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            CASE_BY_ORDINAL[SortOrder.Title.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) { }
    }
}
