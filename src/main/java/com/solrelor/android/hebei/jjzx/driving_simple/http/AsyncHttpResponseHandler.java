package com.solrelor.android.hebei.jjzx.driving_simple.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * 请求结果的回调。回调在创建本对象的线程的 Looper 上执行（通常是主线程）；
 * 创建线程没有 Looper 时，回调直接在请求线程上执行。
 * 顺序：onStart → 若干次 onProgress（读取响应时）→ onSuccess 或 onFailure。
 * 状态码 2xx 为成功，其他状态码、网络异常和超时为失败。
 */
public abstract class AsyncHttpResponseHandler {

	private final Handler handler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		handler = looper == null ? null : new Handler(looper);
	}

	/** 请求开始 */
	public void onStart() {
	}

	/**
	 * 响应读取进度
	 *
	 * @param bytesWritten 已读取的字节数
	 * @param totalSize    响应长度，未知时为 -1
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	/**
	 * @param statusCode   HTTP 状态码
	 * @param headers      响应头
	 * @param responseBody 响应体（不为 null，可能为空数组）
	 */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/**
	 * @param statusCode   HTTP 状态码；没有收到响应时为 0
	 * @param headers      响应头；没有收到响应时为 null
	 * @param responseBody 响应体；没有收到响应时为 null
	 * @param error        失败原因
	 */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	/**
	 * 收到响应头后、读取响应体之前调用；返回非 null 时请求按失败处理，响应体不再读取。
	 */
	Throwable checkResponse(int statusCode, Header[] headers) {
		return null;
	}

	void post(final AsyncHttpClient.Request request, final Runnable callback) {
		Runnable guarded = new Runnable() {
			@Override
			public void run() {
				if (!request.isCancelled()) {
					callback.run();
				}
			}
		};
		if (handler == null || handler.getLooper() == Looper.myLooper()) {
			guarded.run();
		} else {
			handler.post(guarded);
		}
	}

	void sendStart(AsyncHttpClient.Request request) {
		post(request, new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	void sendProgress(AsyncHttpClient.Request request, final int bytesWritten, final int totalSize) {
		post(request, new Runnable() {
			@Override
			public void run() {
				onProgress(bytesWritten, totalSize);
			}
		});
	}

	void sendSuccess(AsyncHttpClient.Request request, final int statusCode, final Header[] headers,
					 final byte[] responseBody) {
		post(request, new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, headers, responseBody);
			}
		});
	}

	void sendFailure(AsyncHttpClient.Request request, final int statusCode, final Header[] headers,
					 final byte[] responseBody, final Throwable error) {
		post(request, new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
}
