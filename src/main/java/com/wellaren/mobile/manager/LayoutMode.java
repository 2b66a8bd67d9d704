/*
 * Names the two layout choices, Grid and List.
 */
package com.wellaren.mobile.manager;

public enum LayoutMode
{
    Grid, List;
}
