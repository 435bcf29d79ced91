/*
 * Receives instant messages for the current case, stores them in the Police_IM table through
 * FinalDb, and sends outgoing messages to the server. getMessage skips any msgid already stored,
 * saves text messages at once, and hands voice messages to downloadVoice, which saves the row only
 * after the audio file arrives. postMessage submits a message and then updates the local row
 * matched by uuid with the server msgid or a failure state. Each completed path posts a
 * MESSAGEEvent so subscribers can reload, and playMp3 sounds a notification tone for incoming
 * messages.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.Police_IM;
import com.solrelor.android.hebei.jjzx.driving_simple.event.MESSAGEEvent;
import com.solrelor.android.hebei.jjzx.params.Constants;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

//即时消息处理类
public class AsynIM {
    private FinalDb db;
    private Context context;
    private MediaPlayer mMediaPlayer;
    /**
     * Case number and own IM user number are read once in the constructor, so later changes in
     * ConfigManager are not seen by an existing instance.
     */
    private String taskno;
    private String imuserno;
    public AsynIM(Context context) {
        this.context = context;
        db = FinalDb.create(context);
        taskno = ConfigManager.getString(context, "accidentno", "");
        imuserno=ConfigManager.getString(context, "imuser_no", "");
    }

    //下载语音
    private boolean downloadVoice(String url, final String jsonstr, final String type) {
        // The file name comes from the current time at call time and is also stored as the message
        // content, so the saved row points to the downloaded file.
        final String mp3name = DateUtil.getTime1() + ".mp3";
        AsyncHttpUtil async = new AsyncHttpUtil(context);
        async.downFile(url, mp3name,
                new AsyncHttpUtil.AsynyDownloadInterface() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.i("ABCABC", "语音的下载onSuccess");
                        Log.i("ABCABC", jsonstr);
                        // A false or missing "state" means the file was not saved; then no row is
                        // written and no event is posted.
                        boolean downState = bundle.getBoolean("state", false);
                        if (downState) {
                            try {
                                //执行下载下来音频的保存，音频播放、更新会话列表 的操作
                                JSONObject jsonObject = new JSONObject(jsonstr);
                                String uuid = jsonObject.optString("from") + DateUtil.getTime1();
                                if (type.equals("0")) {//通知标志
                                    // The duplicate check is repeated after the download because
                                    // getMessage checked before the asynchronous download began,
                                    // so a copy that arrived meanwhile is dropped here. Single
                                    // quotes are doubled so a quote in msgid cannot end the SQL
                                    // string literal. getString throws when msgid is missing, and
                                    // the catch below turns that into a log line.
                                    List<Police_IM> ims_pdata = db.findAllByWhere(Police_IM.class, "msgid = '" + jsonObject.getString("msgid").replace("'", "''") + "'");
                                    if (ims_pdata != null && ims_pdata.size() > 0) {
                                        // 已存在该消息，不再处理
                                        return;
                                    }
                                    Police_IM im = new Police_IM();
                                    String voicelength = jsonObject.optString("duration");
                                    im.setUuid(uuid);
                                    im.setMsgid(jsonObject.getString("msgid"));
                                    im.setCaseno(taskno);
                                    im.setMsgtype("1");//语音
                                    im.setContent(mp3name);//语音本地路径
                                    im.setSendtime(DateUtil.getDateTime());
                                    im.setPerson_from(jsonObject.getString("from"));
                                    im.setPerson_to(imuserno);
                                    im.setState("301");
                                    // optString yields "" when duration is absent, so the length
                                    // falls back to "10".
                                    im.setVoicelength("".equals(voicelength) ? "10" : voicelength);//语音时长
                                    db.save(im);
                                    Log.i("ABCABC", "db.save(im);");
                                    playMp3();
                                } else if (type.equals("1")) {//广播标志

                                }

                                // Posted for type "1" as well, although that branch stores
                                // nothing.
                                EventBus.getDefault().post(new MESSAGEEvent());
                                Log.i("ABCABC", "ventBus.getDefault().post(new MESSAGEEvent());");
                                MyLogUtils.i("onSuccess----即时消息语音接收到");
                            } catch (Exception e) {
                                MyLogUtils.i("onSuccess----即时语音消息没有接收到");
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        MyLogUtils.i("onStart----即时语音消息接收开始");
                    }

                    @Override
                    public void onFailure() {
                        MyLogUtils.i("onFailure----即时语音消息没有接收到");
                    }

                    @Override
                    public void onProgress(int rate, int fileSize) {
                        MyLogUtils.i("onProgress----即时语音消息接收中。。。。");

                    }
                }, 3);

        // Always false; the outcome is known only through the callback above.
        return false;
    }

    //存入数据库
    public void getMessage(JSONObject jsonObject) {
        Log.i("ABCABC", "getMessage");
        Log.i("ABCABC", jsonObject.toString());
        String accidentno = jsonObject.optString("accidentno");
        String msgid = jsonObject.optString("msgid");
        String from = jsonObject.optString("from");
        String type = jsonObject.optString("type");
        String content = jsonObject.optString("content");
        String msgtype = jsonObject.optString("msgtype");
        // Same duplicate rule as in downloadVoice: an existing row with this msgid makes the
        // message ignored. With optString a missing msgid becomes "" and is matched against rows
        // with an empty msgid.
        List<Police_IM> ims_pdata = db.findAllByWhere(Police_IM.class, "msgid = '" + msgid.replace("'", "''") + "'");
        if (ims_pdata != null && ims_pdata.size() > 0) {
            return;
        }
        // msgtype "0" is text, stored and announced at once; "1" is voice, where content holds the
        // download URL; any other value is dropped without storing.
        if (msgtype.equals("0")) {
            Police_IM im = new Police_IM();
            im.setUuid(from + DateUtil.getTime1());
            im.setMsgid(msgid);
            im.setCaseno(accidentno);
            im.setMsgtype(msgtype);
            im.setContent(content);
            im.setSendtime(DateUtil.getDateTime());
            im.setPerson_from(from);
            im.setState("301");
            im.setPerson_to(imuserno);
            im.setVoicelength("");
            db.save(im);
            EventBus.getDefault().post(new MESSAGEEvent());
            MyLogUtils.i("即时消息文字接收到");
            playMp3();
        } else if (msgtype.equals("1")) {
            Log.i("ABCABC", "语音");
            // 下载语音
            MyLogUtils.i("语音的下载地址=" + content);
            Log.i("ABCABC", "语音的下载地址=" + content);
            // The whole JSON is passed on as a string so the callback can read msgid, from and
            // duration after the download; type decides whether a row is saved.
            downloadVoice(content, jsonObject.toString(), type);
        }
    }

    //声音提示通知
    public void playMp3() {
        // Releasing the previous player first keeps at most one MediaPlayer alive when messages
        // arrive quickly.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, R.raw.voice_com);
        mMediaPlayer.start();
    }

    //发送消息
    public void postMessage(final String content, String msgid, String voicelength, String uuid, String msgtype, String to, final String type, String mTaskuserid, String template) {
        // Parameter msgid is the local data name: the body sends an empty "msgid" and puts this
        // value under "dataname", while the server's id comes back in the response.
        JSONObject postobj = new JSONObject();
        StringEntity entity = null;
        try {
            postobj.put("userid", mTaskuserid);
            postobj.put("appkey", "YOUR_APP_KEY");
            postobj.put("sn", template);
            postobj.put("accidentno", taskno);
            postobj.put("from", mTaskuserid);
            postobj.put("to", to);
            postobj.put("content", content);
            postobj.put("msgtype", msgtype);
            postobj.put("msgid", "");
            postobj.put("dataname", msgid);
            postobj.put("size", "");
            postobj.put("duration", voicelength);
            postobj.put("type", type);
            // The JSON text is URL-encoded as a whole and sent as the raw body.
            entity = new StringEntity(URLEncoder.encode(
                    postobj.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil mhttpUtil = new AsyncHttpUtil(context);
        mhttpUtil.post_RequestHttp_IM(msgid, Constants.URL + "submitmsg", entity,
                new AsyncHttpUtil.AsynyIMInterface() {
                    @Override
                    public void onSuccess(Bundle bundle, String voice_File) {
                        // resultcode 1 means accepted; any other code is handled like a network
                        // failure and marks the row "303".
                        int resultcode = bundle.getInt("resultcode");
                        bundle.getString("resdes");
                        String json_str = bundle.getString("json_str");
                        MyLogUtils.i("提交即时消息接口返回串:" + json_str);
                        if (resultcode == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(json_str);
                                // The server-assigned msgid is written to the row whose uuid the
                                // caller passed, so that row must already be saved with this uuid
                                // for the update to find it.
                                String msgid = jsonObject.getString("msgid");
                                  if (type.equals("0")) {//通知标志
                                Police_IM im = new Police_IM();
                                im.setMsgid(msgid);
                                im.setState("301");
                                db.update(im, "uuid='" + uuid + "'");}
                                else if (type.equals("1")) {//广播标志

                                }

                                EventBus.getDefault().post(new MESSAGEEvent());
                                MyLogUtils
                                        .i("onSuccess---------即时消息提交成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (type.equals("0")) {//通知标志
                                Police_IM im = new Police_IM();
                                im.setState("303");
                                db.update(im, "uuid='" + uuid + "'");}
                                else if (type.equals("1")) {//广播标志

                                }
                                EventBus.getDefault().post(new MESSAGEEvent());
                                MyLogUtils
                                        .i("onSuccess---------即时消息提交失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int rate, int fileSize) {

                    }

                    @Override
                    public void onFailure(String temp) {
                        // Transport failure is handled like a rejected result: only type "0" rows
                        // get state "303".
                        if (type.equals("0")) {//通知标志
                        Police_IM im = new Police_IM();
                        im.setState("303");
                        db.update(im, "uuid='" + uuid + "'");}
                        else if (type.equals("1")) {//广播标志

                        }
                        EventBus.getDefault().post(new MESSAGEEvent());
                        MyLogUtils.i("onFailure---------即时消息提交失败");
                    }
                });
    }

}
