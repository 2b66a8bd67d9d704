/*
 * Mutable pair of a string key and value in public fields.
 */
package com.wellaren.mobile.net;

public final class KeyValue
{
	public String key;

	public String value;
}
