/*
 * A service that uploads one photo record for each start command. onCreate turns the AlermUtil
 * reminder on and onDestroy turns it off. Each start lazily opens the FinalDb. It reads a
 * serialized PhotoInfos from the "photoinfo" extra and a "bupai" flag, then passes the record to
 * AsynUpPic. The upload callback writes uploadsuccess as "true" or "false" back to the row with
 * the same imagename. Rows left at "false" are the ones the two timer services query for another
 * attempt.
 */
package com.solrelor.android.hebei.jjzx.nationwide_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AlermUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynUpPic;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MakeBundle;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;

import net.tsz.afinal.FinalDb;

public class UploadPicService extends Service {
	/**
	 * Created on the first start command and set to null in onDestroy.
	 */
	public FinalDb db;
	private PhotoInfos info;
	private boolean booleanExtra;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		MyLogUtils.i("UploadPic_Service---onCreate");
		AlermUtil.setReminder(true, this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLogUtils.i("UploadPic_Service---onStartCommand");
		if (db == null) {
			db = FinalDb.create(this.getApplicationContext());
		}
		try {
			if (intent != null) {
				// getExtras() returns null for an intent without extras. The resulting exception
				// is caught below, so that start does nothing.
				info = (PhotoInfos) (intent
						.getExtras().getSerializable("photoinfo"));
				booleanExtra = intent.getBooleanExtra("bupai", false);
				MyLogUtils.i("info=" + info);
				if (info != null) {
					final PhotoInfos info = this.info;
					final boolean booleanExtra = this.booleanExtra;
					// 自定义 上传接口，可以拿到上传结果
					AsynUpPic asynUpPic = new AsynUpPic(this);
					asynUpPic.uploadPic(new AsynUpPic.UpPicInterface() {
						@Override
						public void onSuccess(String bid) {
							File file = new File(Constants.PHOTOPATH + info.getImagename());
							// The toast is shown only when the "bupai" extra was true; otherwise
							// success is silent.
							if(booleanExtra){
								Toast.makeText(getApplicationContext(), "提交补拍照片成功", Toast.LENGTH_LONG).show();
							}
							// The info used here is a local copy of the service field, so a later
							// start command cannot replace it before this callback runs.
							info.uploadsuccess = "true";

							// Single quotes are doubled so that a name such as a'b.jpg yields
							// imagename='a''b.jpg' and stays inside the SQL literal.
							db.update(info, "imagename='"
									+ String.valueOf(info.getImagename()).replace("'", "''") + "'"); // 更新指定条件下的数据
							MyLogUtils.i("success" + "---" + "db.update:"
									+ String.valueOf(info));
						}

						@Override
						public void onFailure() {
							// A failed upload leaves the row at "false", which keeps it in the
							// retry queries of UploadPicService2 and UploadVideoService.
							info.uploadsuccess = "false";// 把成功标志置成false.然后更新
							db.update(info, "imagename='"
									+ String.valueOf(info.getImagename()).replace("'", "''") + "'"); // 更新指定条件下的数据
							MyLogUtils.i("failure" + "---" + "db.update:"
									+ String.valueOf(info));
						}
					}, MakeBundle.makeBundle(info, 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the platform default start mode; no sticky behaviour is chosen here.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		MyLogUtils.i("UploadPic_Service---onDestroy");
		db = null;
		AlermUtil.setReminder(false, this);
		super.onDestroy();
	}

}
