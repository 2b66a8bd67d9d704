package com.wellaren.mobile.base.activity;

import com.wellaren.mobile.context.SortOrder;

/**
 * Maps each SortOrder ordinal to a case number from 1 to 5.
 */
final class SortOrderSwitchMap
{

    static final int $SwitchMap$com$wellaren$mobile$context$SortOrder[] = new int[SortOrder.values().length];

    static
    {
        // Each entry is guarded by its own try block. If a constant is absent at run time, only
        // its slot stays 0 and the other entries are still filled.
        try
        {
            $SwitchMap$com$wellaren$mobile$context$SortOrder[SortOrder.DateAscending.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$wellaren$mobile$context$SortOrder[SortOrder.DateDescending.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror1) { }
        try
        {
            $SwitchMap$com$wellaren$mobile$context$SortOrder[SortOrder.ReadFirst.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$com$wellaren$mobile$context$SortOrder[SortOrder.UnreadFirst.ordinal()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror3) { }
        try
        {
            $SwitchMap$com$wellaren$mobile$context$SortOrder[SortOrder.Title.ordinal()] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror4) { }
    }
}
