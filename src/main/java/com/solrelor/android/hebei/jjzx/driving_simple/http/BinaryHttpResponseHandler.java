package com.solrelor.android.hebei.jjzx.driving_simple.http;

import org.apache.http.Header;

import java.io.IOException;
import java.util.Locale;

/**
 * 下载二进制数据：只接受 Content-Type 在允许列表中的响应，其他类型（或没有 Content-Type）
 * 按失败处理，不读取响应体。比较时忽略大小写和 ";charset=..." 之类的参数。
 */
public abstract class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	private final String[] allowedContentTypes;

	public BinaryHttpResponseHandler(String[] allowedContentTypes) {
		super();
		this.allowedContentTypes = allowedContentTypes == null ? new String[0] : allowedContentTypes.clone();
	}

	@Override
	Throwable checkResponse(int statusCode, Header[] headers) {
		String contentType = null;
		int found = 0;
		if (headers != null) {
			for (Header header : headers) {
				if ("Content-Type".equalsIgnoreCase(header.getName())) {
					contentType = header.getValue();
					found++;
				}
			}
		}
		if (found != 1 || contentType == null) {
			return new IOException("None, or more than one, Content-Type header found");
		}
		String mediaType = contentType;
		int semicolon = mediaType.indexOf(';');
		if (semicolon >= 0) {
			mediaType = mediaType.substring(0, semicolon);
		}
		mediaType = mediaType.trim().toLowerCase(Locale.US);
		for (String allowed : allowedContentTypes) {
			if (allowed != null && allowed.trim().toLowerCase(Locale.US).equals(mediaType)) {
				return null;
			}
		}
		return new IOException("Content-Type not allowed: " + contentType);
	}
}
