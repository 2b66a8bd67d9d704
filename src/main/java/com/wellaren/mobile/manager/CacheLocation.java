/*
 * Two constants with no fields or behavior of their own.
 */
package com.wellaren.mobile.manager;

/**
 * Root of the file caches: the SD card folder or the application cache folder.
 */
public enum CacheLocation
{
    LocalCache, SDCardCache;
}
