/*
 * Selects which items PlayListLoadTask loads: playlist items or podcast feed items.
 */
package com.wellaren.mobile.activity;

public enum PlayListSourceType {
	PlayList, Podcast
}
