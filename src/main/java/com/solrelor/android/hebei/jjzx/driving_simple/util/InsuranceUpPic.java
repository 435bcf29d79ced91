/*
 * Uploads insurance claim photos: uploadPic builds a request body from the bean list, posts it
 * through AsyncHttpUtil to the insureimages endpoint and passes the outcome to the caller's
 * InsuranceUpPicInterface. Each image file is read from the insurance folder and sent
 * Base64-encoded inside one JSON object with the user id and accident number. The context given to
 * the constructor serves both the HTTP helper and the failure toast.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ConfirmInsuranceBean;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class InsuranceUpPic {

	private Context context;

	public InsuranceUpPic(Context context){
		this.context = context;
	}

	/**
	 * The body is built on the calling thread before posting, reading and encoding every listed
	 * file at once.
	 */
	public void uploadPic(final InsuranceUpPicInterface upPicInterface, List<ConfirmInsuranceBean> confirmInsuranceBeanList, String userId, String ccbLbNo){
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(context);
		asyncHttpUtil.post_RequestHttp_Image(Constants.INSURANCE_STATE_UPLOADIMAGE_URL + "insureimages", IteratorList(confirmInsuranceBeanList, userId, ccbLbNo), new AsyncHttpUtil.AsynyDownloadInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String reason = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");

				MyLogUtils.i("上传返回串"+json_str);
				// Only resultcode 1 counts as success; any other code, including a missing key
				// read as 0, shows the server's resdes text in a toast and reports failure.
				if(resultcode == 1){
					MyLogUtils.i("上传照片成功");
					upPicInterface.onSuccess(json_str);
				}else{
					MyLogUtils.i("上传照片失败--onFailure()");
					Toast.makeText(InsuranceUpPic.this.context, ""+reason, Toast.LENGTH_SHORT).show();
					upPicInterface.onFailure();
				}
			}

			@Override
			public void onStart() {
				upPicInterface.onStart();
			}

			@Override
			public void onProgress(int contentLength, int numberOfContentLeftToBeDownload) {
			}

			@Override
			public void onFailure() {
				upPicInterface.onFailure();
				MyLogUtils.i("上传照片失败--onFailure()");
			}
		});
	}


	
	// Builds the URL-encoded JSON body with every image as Base64; returns null for an empty list or on error
	private StringEntity IteratorList(List<ConfirmInsuranceBean> confirmInsuranceBeanList, String userId, String ccbLbNo) {
		JSONObject json= new JSONObject();
		StringEntity entity = null;
		JSONArray imagelist = new JSONArray();
		if(confirmInsuranceBeanList != null && confirmInsuranceBeanList.size() > 0){
			try {
				for(ConfirmInsuranceBean bean : confirmInsuranceBeanList){
					JSONObject iteratorObject = new JSONObject();
					String base64picdata = "";

					// A missing file still adds an entry, with empty contentdata and size 0.
					File file = new File(Constants.INSURANCEPATH, bean.getImagename());
					int length = 0;

					if(file.exists()){
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						RandomAccessFile raf = new RandomAccessFile(file, "rw");
						byte [] bytes = new byte[2048];
						int length_t = 0;
						// Copies the file in 2048-byte chunks into memory, so the whole image is
						// held before encoding.
						while ((length_t=raf.read(bytes, 0, 2048))!=-1) {
							outStream.write(bytes, 0, length_t);
						}
						raf.close();
						// size is the raw byte count, not the encoded length: a 3000-byte file
						// gives size 3000 but about 4000 Base64 characters plus the line breaks
						// Base64.DEFAULT inserts.
						length = outStream.size();
						base64picdata = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
					}

					iteratorObject.put("contentdata", base64picdata);
					iteratorObject.put("imagename", bean.getImagename());
					iteratorObject.put("imagetype", bean.getImagetype());
					// Every image gets the application's current position, read when the body is
					// built, not a location stored per photo.
					iteratorObject.put("imagelon", ""+MyApplication.application.getLongitude());
					iteratorObject.put("imagelat", ""+MyApplication.application.getLatitude());
					iteratorObject.put("imagedate", bean.getImagedate());
					iteratorObject.put("size", length);
					iteratorObject.put("flowtype", "4");
					imagelist.put(iteratorObject);
				}

				json.put("userid", userId);
				json.put("accidentno", ccbLbNo);
				json.put("imageslist", imagelist);

				// The whole JSON text is URL-encoded as one string; any exception above leaves
				// entity null.
				entity = new StringEntity(URLEncoder.encode(json.toString(), "UTF-8"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * Writes the string to json1.txt at the external storage root, replacing any earlier file; if
	 * opening fails, the close in finally also fails and both errors are only printed.
	 */
	private void writeFile(String json_str){
		InputStream is = new ByteArrayInputStream(json_str.getBytes());
		OutputStream os = null;

		try {
			File file = new File(Environment.getExternalStorageDirectory(),"json1.txt");
			os = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len = 0;

			while ((len=is.read(buf) ) != -1) {
				os.write(buf, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * onStart fires when the request begins, onSuccess gets the raw response string, onFailure
	 * covers a non-1 result code or a failed request.
	 */
	public interface InsuranceUpPicInterface{
		void onSuccess(String json_str);
		void onStart();
		void onFailure();
	}

}
