/*
 * Retries a photo upload for the current case whenever a broadcast arrives. It reads, from the
 * local FinalDb store, the photos for the saved accident number whose uploadsuccess is still
 * "false". It uploads the first through AsynUpPic, and on success marks that record as uploaded.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynUpPic;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MakeBundle;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class UploadPicReceiver extends BroadcastReceiver {
	/**
	 * Holds the photo being sent, for the success callback to update.
	 */
	private PhotoInfos info;
	private FinalDb db;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			db = FinalDb.create(context);
			String accidentno=ConfigManager.getString(context,"accidentno","");
			// 转义单引号，防止拼接到查询条件中出错
			List<PhotoInfos> infos=db.findAllByWhere(PhotoInfos.class, "accidentno='"+accidentno.replace("'", "''")+"' and uploadsuccess='false'");
			if(infos.size()>0){
				// One photo per broadcast: three pending photos need three broadcasts.
				info=infos.get(0);
				if(info!=null){
					new AsynUpPic(context).uploadPic(new AsynUpPic.UpPicInterface() {
						@Override
						public void onSuccess(String data) {
							File file=new File(Constants.PHOTOPATH+info.getImagename());
								// On failure nothing changes, so the record stays "false" and the
								// next broadcast tries it again.
								info.uploadsuccess = "true";
								// Matches by image name, so every row sharing that name is marked
								// uploaded.
								db.update(info,"imagename='"+String.valueOf(info.getImagename()).replace("'", "''")+"'");
							MyLogUtils.i("repass---success---db.update:"+String.valueOf(info));
						}
						@Override
						public void onFailure() {

						}
					}, MakeBundle.makeBundle(info,0));
				}
			}else{
				MyLogUtils.i("目前没有上传失败的照片");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
