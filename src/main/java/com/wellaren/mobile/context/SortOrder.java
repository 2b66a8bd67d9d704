/*
 * Keep the constants in this order; inserting one would shift what each stored index selects.
 */
package com.wellaren.mobile.context;

/**
 * Feed sort orders, in the order of the stored index that AppSettings.getSortOrder reads (0..4).
 */
public enum SortOrder
{
	UnreadFirst,
	ReadFirst,
	DateAscending,
	DateDescending,
	Title
}
