/*
 * Uploads locally recorded photos and videos described by PhotoInfos, then stores the outcome in
 * each record's uploadsuccess field as "true" or "false" through FinalDb. Images go through
 * AsynUpPic with a bundle from MakeBundle. Videos are posted by HttpUtils as a multipart request
 * to Constants.URL plus "videoproof", together with a URL-encoded JSON description that includes a
 * Base64 thumbnail. The constructor creates the database handle and both uploaders, so an instance
 * must exist before upImg or upVideo is called. Static and instance helpers convert between Bitmap
 * and Base64 text.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageAndVideo {
    public Context mContext;
    public PhotoInfos info;
    //图片上传接口
    private InsuranceUpPic insuranceUpPic;
    private AsynUpPic asynUpPic;

    /**
     * Shared by the image and video callbacks, which use it to write the upload result back to the
     * record's row.
     */
    public FinalDb db;
    //视频上传
    private HttpUtils httpUtils;
    /**
     * Creates the FinalDb, HttpUtils and AsynUpPic objects that every later upload on this
     * instance reuses.
     */
    public UploadImageAndVideo(Context context) {
        this.mContext=context;
        db=FinalDb.create(mContext);
        if(httpUtils==null){
            httpUtils=new HttpUtils();
        }
        if(asynUpPic==null){
            asynUpPic=new AsynUpPic(mContext);
        }

    }

    /**
     * 上传图片
     * @param info
     */
    public void upImg(final PhotoInfos info){
        MyLogUtils.i(" 图片的info===="+info.toString());
        MyLogUtils.i(" 图片的infoeee===="+info.getImagetype());
        if(info!=null){
            // The result arrives in one of the two callbacks below and is never returned to the
            // caller.
            asynUpPic.uploadPic(new AsynUpPic.UpPicInterface() {
                @Override
                public void onSuccess(String value) {
                    MyLogUtils.i("图片上传成功=="+value);
                    // Both callbacks update the row whose imagename equals this record's
                    // imagename, so that file name is what picks the row.
                    info.uploadsuccess="true";
                    db.update(info, "imagename='" + info.getImagename() + "'");
                }
                @Override
                public void onFailure() {

                    MyLogUtils.i("图片上传失败");
                    info.uploadsuccess="false";
                    db.update(info, "imagename='" + info.getImagename() + "'");
                }
            },MakeBundle.makeBundle(info,0));
        }
    }

    /**
     * 上传视频
     * @param info
     */
    public void upVideo(final PhotoInfos info){

        MyLogUtils.i(" 视频的info===="+info.toString());
        // imagename holds the video's file path, which is used for the thumbnail, the file size
        // and the uploaded file.
        String videoname=info.getImagename();
        // The record's size value is what is sent as videoduration.
        String duration= info.getSize();
        Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(videoname, 3);
        MyLogUtils.i("视频截图==="+bitmap);
        // When no thumbnail is produced, bitmapToBase64 returns null, and JSONObject.put with a
        // null value leaves videopic out of the JSON.
        String videopic=bitmapToBase64(bitmap);
        String size=FileSizeUtil.getFileOrFilesSize(videoname, 2)+"";
        String videosize=size;
        String accidentno=info.getAccidentno();
        // The user id falls back to an empty string when none is saved, and it also goes into sn.
        String userid= ConfigManager.getString(mContext, "userid", "");
        RequestParams params = null;
        try{
            JSONObject object=new JSONObject();
            object.put("userid", userid);
            //事故号;
            object.put("accidentno", accidentno);
            //流程类型;
            object.put("flowtype", "0");
            //截屏时间;
            object.put("screendate",getCurrentDate());
            //    视频时长;
            object.put("videoduration", duration);
            //        视频大小;
            object.put("videosize", videosize);
            //        视频截图;
            object.put("videopic",videopic);
            object.put("appkey", "YOUR_APP_KEY");
            object.put("lon", MyApplication.application.getLongitude()+"");
            object.put("lat", MyApplication.application.getLatitude()+"");
            // sn is the MD5 of the two key strings followed by the user id, so its value changes
            // from user to user.
            object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+userid));
            File file=	new File(info.getImagename());
            object.put("videoname", file.getName());
            params=new RequestParams();
            // The part name is the file path with every slash removed, for example "/sdcard/a.mp4"
            // becomes "sdcarda.mp4".
            params.addBodyParameter(file.getPath().replace("/",""), file,
                    "video/mp4");
            // The whole JSON text is URL-encoded as UTF-8 and sent as a single "param" field next
            // to the file.
            params.addBodyParameter("param", URLEncoder.encode(object.toString(), "UTF-8"));
        }catch (Exception e){}
        // send is asynchronous, so the callbacks write to the info record later, after upVideo has
        // returned.
        httpUtils.send(HttpRequest.HttpMethod.POST,Constants.URL+"videoproof",params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLogUtils.i("---------------onFailure------------------>"+msg);
                        Log.i("MainActivity",error.getExceptionCode()+"=====" + msg);
                        info.setUploadsuccess("false");
                        db.update(info, "imagename='" + info.getImagename() + "'");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLogUtils.i("-----------UploadVideo---------------->"+responseInfo.result);
                        try {
                            JSONObject object=new JSONObject(responseInfo.result);
                            String rescode= object.optString("rescode");
                            // A body such as {"rescode":"200"} marks the record "true", and any
                            // other or missing rescode marks it "false".
                            if("200".equals(rescode)){
                                info.setUploadsuccess("true");
                            }else{
                                info.setUploadsuccess("false");
                            }
                            db.update(info, "imagename='" + info.getImagename() + "'");

                        } catch (JSONException e) {
                            // If the response is not valid JSON, db.update is skipped and the
                            // record keeps its previous flag.
                            e.printStackTrace();
                        }

                    }

                });

    }
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate(){
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers, and the output is a 24-hour timestamp down to seconds.
        SimpleDateFormat sDateFormat=   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String   date = sDateFormat.format(new Date());
        return date;
    }
    /**
     * Bitmap转Base64
     */
    @SuppressWarnings("null")
    public  String bitmapToBase64(Bitmap bitmap){
        // Stays null when the bitmap is null or compression throws, so callers get null in both
        // cases.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if(bitmap != null){
                baos = new ByteArrayOutputStream();
                // Uses JPEG at full quality, unlike Bitmap2StrByBase64, which uses quality 40.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64Utils.encodeToString(bitmapBytes, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            // Closing a ByteArrayOutputStream has no effect, so repeating flush and close here
            // after the try block is harmless.
            try {
                if(baos != null){
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Base64转Bitmap
     */
    public static Bitmap base64ToBitmap(String result){
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bit= Base64.decode(result, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bit,0,bit.length);

        return bitmap;
    }
    /**
     *Bitmap转字符串
     * @param bitmap
     * @return
     */
    public String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        // Flag 0 is Base64.DEFAULT, the same flag base64ToBitmap decodes with, so its output can
        // be read back by that method.
        String result=Base64.encodeToString(bytes, 0);
        return result;
    }

}
