/*
 * Runs plain GET requests and hands back the response body as an UploadPart. One client and one
 * RequestConfig are built in the constructor and reused for every call. execute sets the headers,
 * runs the request and maps the response into the part. Callers test the result with isSuccess
 * before reading part.stream.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.net.HttpRequest;
import com.wellaren.mobile.net.KeyValue;
import com.wellaren.mobile.net.UploadPart;
import com.wellaren.mobile.util.ErrorLogger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.util.Iterator;

/**
 * The app's HTTP client (httpclient 4.5). It takes the JVM's proxy settings (system properties),
 * and retries a failed request once through RequestRetryHandler.
 */
public final class KeyFragmentOne {
	/** One part of the config key that AppConfig joins; it stays empty. */
	public static String KEY_PART = "";

	private ApplicationContext appContext;
	private CloseableHttpClient client;
	private RequestConfig config;

	public KeyFragmentOne(ApplicationContext appContext) {
		this.appContext = appContext;
		// Connect timeout 30 s, socket read timeout 60 s, and up to 60 s to wait for a pooled
		// connection.
		this.config = RequestConfig.custom().setConnectTimeout(30000)
				.setSocketTimeout(60000).setConnectionRequestTimeout(60000).build();
		this.client = HttpClientBuilder.create().useSystemProperties()
				.setRetryHandler(new RequestRetryHandler(this)).build();
	}

	/**
	 * GETs the request's URL with its header entries (and the User-Agent of the settings when one
	 * is set). On status 200 the part holds the open body stream, which the caller reads and
	 * closes; any other status or an error gives null. Never throws.
	 */
	public UploadPart execute(HttpRequest request) {
		CloseableHttpResponse response = null;
		try {
			HttpGet get = new HttpGet(request.getUrl());
			get.setConfig(config);
			// Request headers are added first, so a User-Agent among them wins over the one from
			// the settings below.
			for (Iterator iterator = request.getHeaders().iterator(); iterator.hasNext();) {
				KeyValue header = (KeyValue) iterator.next();
				get.addHeader(header.key, header.value);
			}
			String userAgent = appContext.preferences.getUserAgent();
			if (userAgent != null && userAgent.length() > 0 && !get.containsHeader("User-Agent")) {
				get.addHeader("User-Agent", userAgent);
			}

			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Closing here releases the connection. Any status other than 200, a 304 Not Modified
			// included, gives null just like an error.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				response.close();
				return null;
			}

			UploadPart part = new UploadPart();
			Header type = entity.getContentType();
			part.contentType = type != null ? type.getValue() : null;
			// ImageLoader reads the MIME type from fieldName.
			part.fieldName = part.contentType;
			part.size = entity.getContentLength();
			part.eTag = headerValue(response, "ETag");
			part.lastModified = headerValue(response, "Last-Modified");
			// The response stays open behind this stream, and closing the stream is what releases
			// the connection.
			part.stream = entity.getContent();
			return part;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			if (response != null) {
				try {
					response.close();
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	private static String headerValue(CloseableHttpResponse response, String name) {
		// Only the first header of that name is used.
		Header header = response.getFirstHeader(name);
		return header != null ? header.getValue() : null;
	}

	/**
	 * The one check of a response: a part with a body stream.
	 */
	public static boolean isSuccess(UploadPart part) {
		return part != null && part.stream != null;
	}
}
