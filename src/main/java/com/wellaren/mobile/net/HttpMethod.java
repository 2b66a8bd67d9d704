/*
 * The two request methods an HttpRequest can hold; Get is its default.
 */
package com.wellaren.mobile.net;

public enum HttpMethod
{
	Get,
	Post;

}
