/*
 * Retry policy for an HTTP client: any IOException is retried while executionCount is below 2, so
 * a request runs at most twice; the exception itself is not inspected.
 */
package com.wellaren.mobile.manager;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler {
	private KeyFragmentOne owner;
	
	RequestRetryHandler(KeyFragmentOne owner) {
		this.owner = owner;
	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
	{
		if (executionCount < 2){
			return true;
		}
		return false;
	}
}
