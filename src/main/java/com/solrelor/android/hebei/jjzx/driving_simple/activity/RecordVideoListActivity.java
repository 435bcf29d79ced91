/*
 * Lets the user record up to three short videos, shows a thumbnail for each and uploads each one
 * as soon as it comes back. The record button starts ShortActivity for a result. onActivityResult
 * takes the returned path and metadata and fills the slot picked by the counter x. For that slot
 * it saves the path in the "videolist" preferences, builds a JSON description with a Base64 JPEG
 * thumbnail, and hands the file and the JSON to upload. Tapping a thumbnail opens
 * PlayVideoActivity with the same preference key the slot's path was stored under.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileSizeUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Utils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class RecordVideoListActivity extends BaseActivity implements View.OnClickListener {
    private HttpUtils httpUtils;
    private Button recored_list_button;
    private TextView record_list_finish;
    private ImageView record_iv_return;
    private ImageButton record_video01;
    private ImageButton record_video02;
    private ImageButton record_video03;
    private String first;
    private String secend;
    private String third;
    /**
     * Slot counter for the next returned video, from 1 to 3. Each handled slot increments it, and
     * it wraps back to 1 once it passes 3, so a fourth recording fills slot 1 again.
     */
    private int x = 1;
    /**
     * Holds the size of the latest video as a string; it is written into the upload JSON as
     * "videosize".
     */
    private String videosize;
    private File file;
    /**
     * Holds the Base64 text of the latest thumbnail; it is sent in the upload JSON as "videopic".
     */
    String videopic;

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts a window feature request before content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordvideolist_activity);
        // One client is shared by every upload from this screen, with a connection timeout of
        // 10000 ms.
        httpUtils = new HttpUtils(10000);
        recored_list_button = (Button) findViewById(R.id.recored_list_button);
        record_video01 = (ImageButton) findViewById(R.id.record_video01);
        record_video02 = (ImageButton) findViewById(R.id.record_video02);
        record_video03 = (ImageButton) findViewById(R.id.record_video03);
        record_iv_return = (ImageView) findViewById(R.id.record_iv_return);
        record_list_finish = (TextView) findViewById(R.id.record_list_finish);
        recored_list_button.setOnClickListener(this);
        record_video01.setOnClickListener(this);
        record_video02.setOnClickListener(this);
        record_video03.setOnClickListener(this);
        record_iv_return.setOnClickListener(this);
        record_list_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }


    /**
     * Sends one multipart POST to the "/videoproof" endpoint with the video as a file part and the
     * JSON metadata as the "param" text part. It returns at once; the outcome only shows up as a
     * toast and a log line.
     */
    protected void upload(File file, String param) {
        RequestParams params = new RequestParams();
        // The file part is named after the path with every slash removed; for example,
        // "/sdcard/v.mp4" becomes the part name "sdcardv.mp4".
        params.addBodyParameter(file.getPath().replace("/", ""), file);
        params.addBodyParameter("param", param);

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL + "/videoproof", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(RecordVideoListActivity.this, "上传失败，检查一下服务器地址是否正确", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", error.getExceptionCode() + "=====" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Toast.makeText(RecordVideoListActivity.this, "上传成功，马上去服务器看看吧！", Toast.LENGTH_SHORT).show();
                Log.i("MainActivity", "====upload_error=====" + responseInfo.result);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recored_list_button:
                Intent intent = new Intent();
                intent.setClass(RecordVideoListActivity.this, ShortActivity.class);
                // Request code 200 is the only code onActivityResult handles, so the two must stay
                // in step.
                startActivityForResult(intent, 200);
                break;
            case R.id.record_video01:
                Intent play1 = new Intent();
                play1.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
                // The "str" extra carries the preference key ("first", "secend" or "third") under
                // which this slot's path is saved.
                play1.putExtra("str", "first");
                startActivity(play1);
                break;
            case R.id.record_video02:
                Intent play2 = new Intent();
                play2.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
                play2.putExtra("str", "secend");
                startActivity(play2);
                break;
            case R.id.record_video03:
                Intent play3 = new Intent();
                play3.setClass(RecordVideoListActivity.this, PlayVideoActivity.class);
                play3.putExtra("str", "third");
                startActivity(play3);
                break;
            case R.id.record_iv_return:
                finish();
                break;
            case R.id.record_list_finish:
                finish();
                break;
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored. A non-OK result from ShortActivity only
        // shows a toast, and no slot is filled.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                String screendate = data.getStringExtra("screendate");
                String videoduration = data.getStringExtra("videoduration");
                String flowtype = data.getStringExtra("flowtype");
                // accidentno and userid come from ConfigManager and fall back to empty strings
                // when unset; they go into every upload.
                String accidentno = ConfigManager.getString(mActivity, "accidentno", "");
                String userid = ConfigManager.getString(mActivity, "userid", "");
                SharedPreferences videopath = getSharedPreferences(
                        "videolist", MODE_PRIVATE);
                SharedPreferences.Editor editor = videopath.edit();


                // When x is 4 after the third slot, it is reset here, so the next video overwrites
                // slot 1.
                if (x > 3) {
                    x = 1;
                }
                if (x == 1) {
                    editor.putString("first", path);
                    first = videopath.getString("first", "");
                    // If no thumbnail can be made, bitmapToBase64 returns null. org.json then
                    // drops the "videopic" key instead of storing a value.
                    Bitmap recordbit = Utils.createVideoThumbnail(path);
                    record_video01.setImageBitmap(recordbit);
                    record_video01.setVisibility(View.VISIBLE);
                    /**
                     * 得转为 base64 编码
                     */
                    videopic = bitmapToBase64(recordbit);
                    Toast.makeText(mActivity,videopic,Toast.LENGTH_LONG).show();
                    // The size text is whatever FileSizeUtil returns for argument 2, turned into a
                    // string by concatenation.
                    videosize = FileSizeUtil.getFileOrFilesSize(path, 2) + "";

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("videosize", videosize);
                        jsonObject.put("videoduration", videoduration);
                        jsonObject.put("screendate", screendate);
                        jsonObject.put("flowtype", flowtype);
                        // Each slot uses its own fixed video name, whatever the real file name is.
                        jsonObject.put("videoname","reco1rding.mp4");
                        jsonObject.put("accidentno", accidentno);
                        jsonObject.put("userid", userid);
                        jsonObject.put("videopic",videopic);

                        String content = jsonObject.toString();
                        String json_info = new String(content.getBytes("UTF-8"), "UTF-8");
                        // The file is checked before uploading. Returning here also skips the x++
                        // and the editor.commit below, so the path is not saved and the same slot
                        // is used for the next video.
                        file = new File(path);
                        if (!file.exists()) {
                            Toast.makeText(RecordVideoListActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        upload(file, json_info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    x++;
                } else if (x == 2) {
                    editor.putString("secend", path);
                    secend = videopath.getString("secend", "");
                    Bitmap recordbit = Utils.createVideoThumbnail(path);
                    record_video02.setImageBitmap(recordbit);
                    record_video02.setVisibility(View.VISIBLE);
                    videopic = bitmapToBase64(recordbit);
                    videosize = FileSizeUtil.getFileOrFilesSize(path, 2) + "";

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("videosize", videosize);
                        jsonObject.put("videoduration", videoduration);
                        jsonObject.put("screendate", screendate);
                        jsonObject.put("flowtype", flowtype);
                        jsonObject.put("videoname","reco2rding.mp4");
                        jsonObject.put("accidentno", accidentno);
                        jsonObject.put("userid", userid);
                        jsonObject.put("videopic",videopic);
                        String content = jsonObject.toString();
                        String json_info = new String(content.getBytes("UTF-8"), "UTF-8");
                        file = new File(path);
                        if (!file.exists()) {
                            Toast.makeText(RecordVideoListActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        upload(file, json_info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    x++;
                } else if (x == 3) {
                    editor.putString("third", path);
                    third = videopath.getString("third", "");
                    Bitmap recordbit = Utils.createVideoThumbnail(path);
                    videopic = bitmapToBase64(recordbit);
                    record_video03.setImageBitmap(recordbit);
                    record_video03.setVisibility(View.VISIBLE);
                    // Filling the third slot hides the record button, so no further recordings can
                    // be started from this screen.
                    recored_list_button.setVisibility(View.GONE);
                    videosize = FileSizeUtil.getFileOrFilesSize(path, 2) + "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("videosize", videosize);
                        jsonObject.put("videoduration", videoduration);
                        jsonObject.put("screendate", screendate);
                        jsonObject.put("flowtype", flowtype);
                        jsonObject.put("videoname","reco3rding.mp4");
                        jsonObject.put("accidentno", accidentno);
                        jsonObject.put("userid", userid);
                        jsonObject.put("videopic",videopic);
                        String content = jsonObject.toString();
                        String json_info = new String(content.getBytes("UTF-8"), "UTF-8");
                        file = new File(path);
                        if (!file.exists()) {
                            Toast.makeText(RecordVideoListActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        upload(file, json_info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    x++;
                }

                // The editor's changes are only saved here; until then, this call's path is not
                // stored in "videolist".
                editor.commit();
            } else {
                Toast.makeText(this, "未知原因失败，请稍候重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 功能description: bitmap转为base64
     *
     * @param bitmap
     * @return
     */
    public String bitmapToBase64(Bitmap bitmap) {

        // Stays null when the bitmap is null, so callers receive null rather than an empty string.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // The JPEG is written at quality 100, so the Base64 text grows with the
                // thumbnail's detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all
                // the compressed bytes.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output, and those breaks end up
                // inside the JSON string value.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here so it is also released when an exception occurred;
            // closing twice is harmless for this stream type.
            try {
                if (baos != null) {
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
     * Reverses bitmapToBase64: it decodes the DEFAULT-flag Base64 text and then the image bytes.
     * BitmapFactory returns null if the bytes are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
