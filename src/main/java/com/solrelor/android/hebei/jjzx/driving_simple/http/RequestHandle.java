package com.solrelor.android.hebei.jjzx.driving_simple.http;

import java.util.concurrent.Future;

/**
 * 一次已提交请求的句柄，可用于取消请求。取消后不再有任何回调。
 */
public class RequestHandle {

	private final AsyncHttpClient.Request request;
	private final Future<?> future;

	RequestHandle(AsyncHttpClient.Request request, Future<?> future) {
		this.request = request;
		this.future = future;
	}

	/**
	 * 取消请求
	 *
	 * @param mayInterruptIfRunning 为 true 时连正在进行的连接也立即断开
	 * @return 请求尚未结束、已被取消时返回 true
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean wasRunning = !request.isFinished();
		request.cancel(mayInterruptIfRunning);
		future.cancel(mayInterruptIfRunning);
		return wasRunning;
	}
}
