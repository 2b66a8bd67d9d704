package com.wellaren.mobile.net;

import java.io.InputStream;

/**
 * A plain holder for the response of one HTTP GET, with all fields public.
 */
public final class UploadPart
{
	public String contentType;

	public InputStream stream;

	public String fieldName;

	public String fileName;

	public int retries;

	public String description;

	public long size;

	/** The ETag and Last-Modified response headers, null when absent. */
	public String eTag;

	public String lastModified;
}
