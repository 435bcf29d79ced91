package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.os.Bundle;

import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;

/**
 * Builds the Bundle that AsynUpPic uploads a photo from.
 */
public class MakeBundle {

	/**
	 * The photo's fields under the keys AsynUpPic reads. Every caller passes flag 0 and no other
	 * value means anything; it is accepted for the callers' form only.
	 */
	public static Bundle makeBundle(PhotoInfos info, int flag) {
		Bundle bundle = new Bundle();
		bundle.putString("imagename", info.getImagename());
		bundle.putString("userid", info.getUserid());
		bundle.putString("accidentno", info.getAccidentno());
		bundle.putString("imagetype", info.getImagetype());
		bundle.putString("imagelat", info.getImagelat());
		bundle.putString("imagelon", info.getImagelon());
		bundle.putString("imagedate", info.getImagedate());
		bundle.putString("flowtype", info.getFlowtype());
		return bundle;
	}
}
