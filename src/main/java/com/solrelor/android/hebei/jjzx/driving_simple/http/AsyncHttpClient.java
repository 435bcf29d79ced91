/*
 * Runs HTTP requests with HttpURLConnection on a pool of daemon threads. Each get or post packs
 * its arguments and the current timeout into a Request, submits it, and returns a RequestHandle
 * holding the Request and its Future. On the worker thread the Request reports start to the
 * AsyncHttpResponseHandler, then progress while the body is read, then success or failure (status,
 * headers, error body, cause). Cancelling sets a flag that is checked at several points and can
 * disconnect the connection. Once the flag is seen, the request's remaining callbacks stop.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 项目自己的异步 HTTP 客户端：请求在后台线程池中用 HttpURLConnection 执行，
 * 结果通过 AsyncHttpResponseHandler 回到发起请求的线程（见该类说明）。
 */
public class AsyncHttpClient {

	public static final int DEFAULT_TIMEOUT = 10 * 1000;
	private static final int BUFFER_SIZE = 4096;

	private final ExecutorService threadPool;
	/**
	 * The field is volatile, so a timeout set on one thread is seen by requests made on another.
	 * Each Request copies the value when it is created, so a change never affects requests already
	 * submitted.
	 */
	private volatile int timeout = DEFAULT_TIMEOUT;

	/**
	 * @param fixNoHttpResponseException 调用处都传 false，不做特别处理
	 */
	public AsyncHttpClient(boolean fixNoHttpResponseException) {
		final AtomicInteger count = new AtomicInteger();
		// A cached pool starts a new thread whenever none is idle, with no upper bound. The
		// threads are daemons, so pending requests do not keep the process alive.
		threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncHttpClient-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 设置连接超时和读取超时（毫秒），对之后发起的请求生效；小于 1000 时使用默认值 10 秒。
	 */
	public void setTimeout(int value) {
		// Example: setTimeout(500) or setTimeout(0) gives 10000, while 15000 is kept as given.
		timeout = value < 1000 ? DEFAULT_TIMEOUT : value;
	}

	public RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
		return get(url, null, responseHandler);
	}

	/**
	 * GET 请求；调用处的参数都为 null，地址原样发送
	 */
	public RequestHandle get(String url, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		// params is not used, so any query string must already be part of url.
		return sendRequest("GET", url, null, null, responseHandler);
	}

	/**
	 * 不带请求体的 POST 请求
	 */
	public RequestHandle post(String url, AsyncHttpResponseHandler responseHandler) {
		return sendRequest("POST", url, null, null, responseHandler);
	}

	/**
	 * 带请求体的 POST 请求
	 *
	 * @param context     发起请求的界面（只用于标识来源）
	 * @param entity      请求体
	 * @param contentType 请求体类型；为 null 时使用 entity 自带的类型
	 */
	public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
							  AsyncHttpResponseHandler responseHandler) {
		return sendRequest("POST", url, entity, contentType, responseHandler);
	}

	private RequestHandle sendRequest(String method, String url, HttpEntity entity, String contentType,
									  AsyncHttpResponseHandler responseHandler) {
		// The handler is checked before anything is queued, so a missing handler fails in the
		// caller's thread.
		if (responseHandler == null) {
			throw new IllegalArgumentException("ResponseHandler must not be null");
		}
		Request request = new Request(method, url, entity, contentType, timeout, responseHandler);
		return new RequestHandle(request, threadPool.submit(request));
	}

	/**
	 * 一次请求，在线程池中执行
	 */
	class Request implements Runnable {
		private final String method;
		private final String url;
		private final HttpEntity entity;
		private final String contentType;
		private final int timeoutMillis;
		private final AsyncHttpResponseHandler handler;
		private volatile boolean cancelled;
		private volatile boolean finished;
		private volatile HttpURLConnection connection;

		Request(String method, String url, HttpEntity entity, String contentType, int timeoutMillis,
				AsyncHttpResponseHandler handler) {
			this.method = method;
			this.url = url;
			this.entity = entity;
			this.contentType = contentType;
			this.timeoutMillis = timeoutMillis;
			this.handler = handler;
		}

		boolean isCancelled() {
			return cancelled;
		}

		boolean isFinished() {
			return finished;
		}

		/**
		 * Without interruption, or before a connection exists, only the flag is set, and the
		 * worker notices it at its next check. Disconnecting makes a blocked connect or read end
		 * with an IOException, which execute drops because cancelled is set.
		 */
		void cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			final HttpURLConnection conn = connection;
			if (mayInterruptIfRunning && conn != null) {
				// 断开连接可能涉及网络操作，不放在调用线程上做
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						conn.disconnect();
					}
				});
			}
		}

		@Override
		public void run() {
			// A request cancelled while still queued ends with no callback at all, not even start.
			if (cancelled) {
				finished = true;
				return;
			}
			handler.sendStart(this);
			try {
				execute();
			} finally {
				// finished is set even when execute ends with an uncaught throwable, so isFinished
				// cannot stay false after the run.
				finished = true;
			}
		}

		private void execute() {
			HttpURLConnection conn = null;
			int statusCode = 0;
			Header[] headers = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// The connection is stored in the volatile field so that cancel, running on
				// another thread, can disconnect it.
				connection = conn;
				conn.setConnectTimeout(timeoutMillis);
				conn.setReadTimeout(timeoutMillis);
				conn.setRequestMethod(method);
				conn.setUseCaches(false);
				if (entity != null) {
					writeEntity(conn);
				} else if ("POST".equals(method)) {
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(0);
					conn.getOutputStream().close();
				}
				// A cancel that arrives during the upload stops here, before waiting for the
				// response, and no callback is sent.
				if (cancelled) {
					return;
				}
				statusCode = conn.getResponseCode();
				headers = readHeaders(conn);
				// Any status outside 200 to 299, such as 404 or 500, goes to failure with the
				// error stream's body, and no progress is reported for it.
				if (statusCode < 200 || statusCode >= 300) {
					byte[] body = readBody(conn.getErrorStream(), -1, false);
					handler.sendFailure(this, statusCode, headers, body,
							new IOException("HTTP " + statusCode + " " + conn.getResponseMessage()));
					return;
				}
				// The handler can reject a 2xx response from its status and headers alone, in
				// which case the body is never downloaded.
				Throwable rejected = handler.checkResponse(statusCode, headers);
				if (rejected != null) {
					handler.sendFailure(this, statusCode, headers, null, rejected);
					return;
				}
				byte[] body = readBody(conn.getInputStream(), conn.getContentLength(), true);
				if (!cancelled) {
					handler.sendSuccess(this, statusCode, headers, body);
				}
			} catch (IOException e) {
				// I/O errors after a cancel are expected, since the disconnect causes them, so
				// they are dropped without a callback.
				if (cancelled) {
					return;
				}
				handler.sendFailure(this, statusCode, headers, null, e);
			} catch (RuntimeException e) {
				// 例如地址格式错误
				if (!cancelled) {
					handler.sendFailure(this, statusCode, headers, null, e);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void writeEntity(HttpURLConnection conn) throws IOException {
			String type = contentType;
			// An explicit contentType takes priority over the entity's own type.
			if (type == null && entity.getContentType() != null) {
				type = entity.getContentType().getValue();
			}
			if (type != null) {
				conn.setRequestProperty("Content-Type", type);
			}
			if (entity.getContentEncoding() != null) {
				conn.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
			}
			conn.setDoOutput(true);
			long length = entity.getContentLength();
			// With a known length, fixed-length streaming sends Content-Length without buffering
			// the whole body. A negative length switches to chunked transfer in 4096-byte chunks.
			if (length >= 0) {
				conn.setFixedLengthStreamingMode((int) length);
			} else {
				conn.setChunkedStreamingMode(BUFFER_SIZE);
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
				out.flush();
			} finally {
				out.close();
			}
		}

		private Header[] readHeaders(HttpURLConnection conn) {
			List<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				if (field.getKey() == null) {
					continue; // 状态行
				}
				for (String value : field.getValue()) {
					list.add(new BasicHeader(field.getKey(), value));
				}
			}
			return list.toArray(new Header[list.size()]);
		}

		private byte[] readBody(InputStream in, int contentLength, boolean reportProgress) throws IOException {
			if (in == null) {
				return new byte[0];
			}
			// The buffer is pre-sized to the declared length when there is one; otherwise it
			// starts at 4096 bytes and grows as needed.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(contentLength > 0 ? contentLength : BUFFER_SIZE);
			try {
				byte[] chunk = new byte[BUFFER_SIZE];
				int count = 0;
				int read;
				while ((read = in.read(chunk)) != -1) {
					// A cancel during the download throws here, and execute's IOException handler
					// then drops the request without a callback.
					if (cancelled) {
						throw new IOException("Request cancelled");
					}
					buffer.write(chunk, 0, read);
					count += read;
					// Progress is reported after every chunk, with the running total and the
					// declared length, which is -1 when the server sends none.
					if (reportProgress) {
						handler.sendProgress(this, count, contentLength);
					}
				}
			} finally {
				in.close();
			}
			return buffer.toByteArray();
		}
	}
}
