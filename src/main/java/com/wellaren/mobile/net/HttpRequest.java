/*
 * Mutable description of one HTTP request: URL, method, body and content type, plus lists of
 * parameters, headers and files. The constructor starts with Get and three empty lists, so the
 * list getters never return null. URL, body and content type stay null until set.
 */
package com.wellaren.mobile.net;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequest
{
	public HttpRequest()
	{
		_method = HttpMethod.Get;
		_parameters = new ArrayList();
		_headers = new ArrayList();
		_files = new ArrayList();
	}

	public final String getUrl()
	{
		return _url;
	}

	public final void setUrl(String value)
	{
		_url = value;
	}

	public final String getName()
	{
		return _name;
	}

	public final void setBody(String value)
	{
		_body = value;
	}

	public final String getDescription()
	{
		return _description;
	}

	public final void setContentType(String value)
	{
		_contentType = value;
	}

	public final HttpMethod getMethod()
	{
		return _method;
	}

	/**
	 * Returns the list held by the request, so callers add parameters by changing it; the raw list
	 * declares no element type.
	 */
	public final List getParameters()
	{
		return _parameters;
	}

	public final List getHeaders()
	{
		return _headers;
	}

	public final List getFiles()
	{
		return _files;
	}

	public final String getBody()
	{
		return _body;
	}

	public final String getContentType()
	{
		return _contentType;
	}

	private String _url;
	private String _name;
	private String _description;
	private String _body;
	private HttpMethod _method;
	private List _parameters;
	private List _headers;
	private List _files;
	private String _contentType;
}
