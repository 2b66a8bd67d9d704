/*
 * Lists the connection states: Offline, Wifi, Mobile and Unknown.
 */
package com.wellaren.mobile.manager;

public enum NetworkType
{
    Offline, Wifi, Mobile, Unknown;
}
