/*
 * Plain mutable holder with public fields and no behaviour; all fields start as null or false.
 */
package com.wellaren.mobile.model;

/**
 * One feed found by the online feed search. Ticking it (selected) subscribes to link.
 */
public class FeedSubscription {
	public String title;
	public String link;
	public String description;
	public boolean selected;
}
