/*
 * Wraps one shared AsyncHttpClient to send JSON, image and tagged uploads by POST, plain GETs, and
 * file downloads, and turns the client's response handler callbacks into three small callback
 * interfaces. For text requests the response body becomes a String and goes to
 * AsyncParseDB.parseReturnJson, and the resulting Bundle goes to the caller's onSuccess. Downloads
 * instead pass the bytes to AsynLoadFile.saveFile. Every request method sets the timeout on the
 * static client just before it starts its request. Only post_RequestHttp and get_RequestHttp keep
 * their RequestHandle, and cancelRequest uses that handle.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solrelor.android.hebei.jjzx.driving_simple.http.AsyncHttpClient;
import com.solrelor.android.hebei.jjzx.driving_simple.http.AsyncHttpResponseHandler;
import com.solrelor.android.hebei.jjzx.driving_simple.http.BinaryHttpResponseHandler;
import com.solrelor.android.hebei.jjzx.driving_simple.http.RequestHandle;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 基于 AsyncHttpClient 的网络访问方法
 */
public class AsyncHttpUtil {
	
	/**
	 * Static, so every instance shares one client and one timeout setting; the first constructor
	 * call creates it.
	 */
	private static AsyncHttpClient mHttpc;  
	/**
	 * Holds the handle of the latest post_RequestHttp or get_RequestHttp call only, and each such
	 * call overwrites it.
	 */
	private RequestHandle requestHandle;
	private Context context;
	
	public AsyncHttpUtil(Context con){
		// Later instances reuse the existing client instead of building a new one.
		if(mHttpc==null){
			 mHttpc = new AsyncHttpClient(false);  
		}
		// Kept per instance and passed to the context-taking post calls; the GET and download
		// methods don't use it.
		context = con;
	}
	/**
	 * 一般请求的回调接口
	 */
	public interface AsynyHttpInterface{
		 public void onStart();
		 public void onSuccess(Bundle result);
		 public void onFailure();
	}
	/**
	 * 带标识的上传请求的回调接口
	 */
	public interface AsynyIMInterface{
		 /**
		  * imgid echoes the identifier the caller gave, so several uploads sharing one callback
		  * can be told apart.
		  */
		 public void onSuccess(Bundle result,String imgid);
		 public void onFailure(String imgid);
		 public void onProgress(int progress,int size);
	}
	/**
	 * 带进度的请求的回调接口
	 */
	public interface AsynyDownloadInterface{
		 public void onSuccess(Bundle result);
		 public void onFailure();
		 public void onProgress(int totalsize,int currentsize);
		 public void onStart();
	}

	/**
	 * 进行一般的json post 的访问请求，返回的是根据rescode生成的 bundle数据
	 * @param url：接口地址
	 * @param is：请求数据
	 * @param m_callback：约定回调函数
	 */
	public void post_RequestHttp(String url, final StringEntity is, final AsynyHttpInterface m_callback) {
		   // The timeout is set on the shared client, so it also applies to later requests from
		   // other instances until another method resets it.
		   mHttpc.setTimeout(40*1000);
		   
		   requestHandle = mHttpc.post(context,url , is, "application/json",
		                new AsyncHttpResponseHandler() {
		            @Override
		            public void onStart() {
		            	m_callback.onStart();
		            	super.onStart();
		            }
		            @Override
		            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
		            	AsyncParseDB mparser = new AsyncParseDB();
		            	// The body is decoded with the platform default charset. A non-JSON body
		            	// still reaches onSuccess, as a Bundle with resultcode 0, because
		            	// parseReturnJson catches the parse error.
		            	Bundle mbl = mparser.parseReturnJson(new String(responseBody));
		            	m_callback.onSuccess(mbl);
		            }
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						// Any failure reaches the caller with no status code or error detail.
						m_callback.onFailure();	
					}   
		        });
	}
	
	/**
	 * 以 text/json 进行 post 访问请求，返回的是根据rescode生成的 bundle数据，并回调进度
	 * 
	 * @param url：接口地址
	 * @param is：请求数据
	 * @param m_callback：约定回调函数
	 */
	public void post_RequestHttp_Special(String url, final StringEntity is, final AsynyDownloadInterface m_callback) {
		   mHttpc.setTimeout(40*1000);
		   // Same flow as post_RequestHttp, but labelled text/json, with the handle not stored and
		   // progress forwarded.
		   mHttpc.post(context,url , is, "text/json",
		                new AsyncHttpResponseHandler() {
		          
		            @Override
		            public void onSuccess(int ii, Header[] header, byte[] responseBody) {  
		            	AsyncParseDB mparser = new AsyncParseDB();
		            	Bundle mbl = mparser.parseReturnJson(new String(responseBody));
		            	m_callback.onSuccess(mbl);
		            }
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						m_callback.onFailure();	
					}
					
					 @Override
					public void onProgress(int bytesWritten, int totalSize) {
							m_callback.onProgress(bytesWritten, totalSize);
							super.onProgress(bytesWritten, totalSize);
					}
		        });
	}
	
	/**
	 * 以 image/jpg 类型进行 post 上传
	 * 
	 * @param url：接口地址
	 * @param is：请求数据
	 * @param m_callback：约定回调函数
	 */
	public void post_RequestHttp_Image(String url, final StringEntity is, final AsynyDownloadInterface m_callback) {
		   // Image uploads get 60 s, longer than the 40 s used for JSON posts.
		   mHttpc.setTimeout(60*1000);
		   mHttpc.post(context,url , is, "image/jpg",
		                new AsyncHttpResponseHandler() {
		          
		            @Override
		            public void onSuccess(int ii, Header[] header, byte[] responseBody) {  
		            	AsyncParseDB mparser = new AsyncParseDB();
		            	Bundle mbl = mparser.parseReturnJson(new String(responseBody));
		            	m_callback.onSuccess(mbl);
		            }
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						m_callback.onFailure();	
					}
					
					 @Override
					public void onProgress(int bytesWritten, int totalSize) {
							m_callback.onProgress(bytesWritten, totalSize);
							super.onProgress(bytesWritten, totalSize);
					}
					 @Override
					public void onStart() {
						// Unlike the other methods, the base onStart runs before the caller's.
						super.onStart();
						m_callback.onStart();
					}
		        });
	}
	
	
	/**
	 * 以 text/json 进行 post 上传，回调时带回传入的标识
	 * 
	 * @param imgid：回调时带回的标识
	 * @param url：接口地址
	 * @param is：请求数据
	 * @param m_callback：约定回调函数
	 */
	public void post_RequestHttp_IM(final String imgid, String url, final StringEntity is, final AsynyIMInterface m_callback) {
		   mHttpc.setTimeout(60*1000);
		   mHttpc.post(context,url , is, "text/json",
		                new AsyncHttpResponseHandler() {
		          
		            @Override
		            public void onSuccess(int ii, Header[] header, byte[] responseBody) {  
		            	AsyncParseDB mparser = new AsyncParseDB();
		            	Bundle mbl = mparser.parseReturnJson(new String(responseBody));
		            	// imgid is captured from the method argument, so both outcomes carry the
		            	// same identifier given at call time.
		            	m_callback.onSuccess(mbl,imgid);
		            }
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						m_callback.onFailure(imgid);	
					}
					
					 @Override
					public void onProgress(int bytesWritten, int totalSize) {
							m_callback.onProgress(bytesWritten, totalSize);
							super.onProgress(bytesWritten, totalSize);
					}
		        });
	}
	

	
	/**
	 * 进行一般的get访问请求，返回的是根据rescode生成的 bundle数据
	 * 与post请求的区别在于没有请求数据
	 * @param urlstr：接口地址
	 * @param m_callback：约定回调函数
	 */
	public void get_RequestHttp(String urlstr, final AsynyHttpInterface m_callback) {		
		   // GET requests use a 30 s timeout, the shortest in this class.
		   mHttpc.setTimeout(30*1000);
		   // Storing the handle makes this request the one cancelRequest targets.
		   requestHandle = mHttpc.get(urlstr, null,
			                new AsyncHttpResponseHandler() {
			            @Override
			            public void onStart() {
			            	m_callback.onStart();
			            	super.onStart();
			            	Log.v("CCC", "get_RequestHttp.onStart");
			            }
			            @Override
						public void onFailure(int errorno, Header[] headers, byte[] responsebody, Throwable error) {  
							m_callback.onFailure();
							Log.v("CCC", "get_RequestHttp.onFailure");
						   }
			            @Override
						public void onSuccess(int arg0, Header[] arg1, byte[] responsebody) { 
			            		AsyncParseDB mparser = new AsyncParseDB();
		            			Bundle mbl = mparser.parseReturnJson(new String(responsebody));
		            			m_callback.onSuccess(mbl);
		            			Log.v("CCC", "get_RequestHttp.onSuccess");
						   }
			        });

	}
	/**
	 * 仅仅下載文件
	 * @param url
	 * @param filename
	 * @param m_callback
	 * @param index
	 */
	public void downFile(String url, final String filename, final AsynyDownloadInterface m_callback,final int index){
		// Content types handed to BinaryHttpResponseHandler for this download; the POST variant
		// uses a shorter list without audio/x-mpeg, audio/mp3 and audio/mpegs.
		String[] mimeTypes = new String[] {"audio/x-mpeg","image/jpeg","image/jpg", "image/png", "audio/mpeg","application/octet-stream","audio/mp3","audio/mpegs"};
		mHttpc.setTimeout(60*1000);
		mHttpc.get(url, new BinaryHttpResponseHandler(mimeTypes) {  
	        @Override  
	        public void onSuccess(int responsecode, Header[] header, byte[] Binarydata) {  
	        		MyLogUtils.i("downFile onSuccess"); 
	                AsynLoadFile mFile = new AsynLoadFile();
	                // AsynLoadFile writes the bytes under filename with index passed through, and
	                // its Bundle is what the caller receives.
	                Bundle result = mFile.saveFile(filename,Binarydata,index);
	                m_callback.onSuccess(result);
	        }  
	  
	        @Override  
	        public void onFailure(int responsecode, Header[] header, byte[] Binarydata, Throwable error) {  
	        		MyLogUtils.i("downFile onFailure"+error.getMessage()); 
	        		m_callback.onFailure();
	        }  
	  
	        @Override  
	        public void onProgress(int current, int totalsize) {  
	        	MyLogUtils.i("downFile onProgress"); 
	            // Arguments are swapped to fit the interface's totalsize-first order, e.g. 300 of
	            // 1000 bytes arrives as onProgress(1000, 300).
	            m_callback.onProgress(totalsize, current); 
	            super.onProgress(current, totalsize);
	        } 
	       
	        @Override  
            public void onStart() {  
	        	MyLogUtils.i("downFile onStart");	
                m_callback.onStart();  
                super.onStart();  
            }  
		});
	}
	
	
	public void downFile_post(String url, final String filename, final AsynyDownloadInterface m_callback,final int index){
		String[] mimeTypes = new String[] {"image/jpeg","image/jpg", "image/png", "audio/mpeg","application/octet-stream"};
		mHttpc.setTimeout(60*1000);
		// Uses the url-and-handler overload of post, so no entity or context is sent; otherwise
		// mirrors downFile without the logging.
		mHttpc.post(url, new BinaryHttpResponseHandler(mimeTypes) {  
	        @Override  
	        public void onSuccess(int responsecode, Header[] header, byte[] Binarydata) {  
	                AsynLoadFile mFile = new AsynLoadFile();
	                Bundle result = mFile.saveFile(filename,Binarydata,index);
	                m_callback.onSuccess(result);
	        }  
	  
	        @Override  
	        public void onFailure(int responsecode, Header[] header, byte[] Binarydata, Throwable error) {  
	        		m_callback.onFailure();
	        }  
	  
	        @Override  
	        public void onProgress(int current, int totalsize) {  
	            m_callback.onProgress(totalsize, current); 
	            super.onProgress(current, totalsize);
	        } 
	       
	        @Override  
            public void onStart() {  
                m_callback.onStart();  
                super.onStart();  
            }  
		});
	}
	
	/**停止访问请求
	 * 
	 */
	public void cancelRequest(){
		MyLogUtils.i("---------------cancel current request--------------------");
		// Affects only the request last stored by post_RequestHttp or get_RequestHttp on this
		// instance.
		requestHandle.cancel(true);
	}
	
}
