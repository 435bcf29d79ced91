/*
 * Runs a chat screen between the driver and traffic police for the current accident case, backed
 * by FinalDb rows of Police_IM filtered by the stored accidentno. Text and hold-to-talk MP3 clips
 * go out through makeEntity, which saves a local row and posts a MESSAGEEvent, and then through
 * AsynIM.postMessage. Camera photos go to UploadPicService instead. Each MESSAGEEvent makes
 * refresh_message reload the list. MyHandler drives a one-second recording tick, a five-second
 * heartbeat poll whose success raises an accept dialog or a notification, and the delayed close
 * and voice-send steps.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ChatMsgViewAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.Police_IM;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.event.CloseIMMESSAGEEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.event.MESSAGEEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynIM;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyUtil;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class Police_IMActivity extends BaseActivity implements View.OnClickListener {
    private static final int CAMERA = 100;
    /**
     * These codes match literal values in MyHandler's switch, so changing a constant here does not
     * change how messages are routed.
     */
    private static final int KEEPALIVE = 101;
    private static final int RETURN = 701;
    private ChatMsgViewAdapter adapter;
    /**
     * Set on ACTION_DOWN. checkIs60S measures the recording length from it, and ACTION_UP compares
     * it with endTimestamp for the 800 ms check.
     */
    private long beginTimestamp;
    private Button btn_camera;
    private Button btn_send;
    private Button btn_speak;
    private FinalDb db;
    private long endTimestamp;
    private EditText et_content;
    public Handler handler;
    private String imuser_to;
    private ImageView iv_toggle_keyboard;
    private ImageView iv_toggle_speak;
    /**
     * Holds the body of the most recent successful heartbeat. The accept dialog and the
     * notification both pass it to the confirm screen as the json_str extra.
     */
    private String json_str;
    private LinearLayout ll_keyboard;
    private LinearLayout ll_speak;
    private ListView lv_content;
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayer1;
    private String mp3name;
    private NotificationManager nm;
    private int notifyNum;
    private String photoname;
    private ProgressDialog progressDialog;
    private ProgressDialog showProgress;
    private ProgressDialog showProgressDialog;
    /**
     * MD5 of the app key, the secret and the userid. It is sent with every postMessage call, and
     * getKeepAlive builds the same value for its URL.
     */
    private String sn;
    private String taskno;
    private TextView tv_return;
    private TextView tv_title;
    private String userid;
    /**
     * Non-null only while a recording runs. ACTION_UP, checkIs60S and onDestroy stop it and clear
     * it, and ACTION_DOWN starts a new one only when it is null.
     */
    private MP3Recorder mp3Recorder = null;
    public AlertDialog dialog = null;
    public List<Police_IM> ims = new ArrayList();
    /**
     * When true, the next message-1 tick queues sending the clip (what 20001) and stops ticking,
     * instead of checking the length again. It is set by ACTION_UP or by checkIs60S at the limit,
     * and cleared on ACTION_DOWN or once the send is queued.
     */
    private boolean is60S = false;
    private boolean isFlag = true;
    public ActivityManager mActivityManager = null;
    /**
     * Checked each time message 101 fires, so setting it false stops the heartbeat loop after at
     * most one more delivery.
     */
    private boolean keepAliveEnabled = true;
    /**
     * Set by sendNotify so that a background heartbeat posts the confirm notification only once
     * per activity instance.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.police_im);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the id-0 notification that refresh_message posts while the screen is in the
        // background, so returning to the chat removes it.
        notifiCancle();
    }

    public void notifiCancle() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }

    @Override
    public void initData() {
        this.handler = new MyHandler();
        // The first heartbeat runs five seconds after start. Case 101 reschedules itself while
        // keepAliveEnabled is true.
        this.handler.sendEmptyMessageDelayed(101, 5000L);
        // Subscribes by method name, so renaming refresh_message or close_im_message silently
        // stops delivery of these events.
        EventBus.getDefault().register(this, "refresh_message", MESSAGEEvent.class);
        EventBus.getDefault().register(this, "close_im_message", CloseIMMESSAGEEvent.class);
        this.db = FinalDb.create(getApplicationContext());
        this.taskno = ConfigManager.getString(this.mActivity, "accidentno", "");
        // Single quotes in the case number are doubled before going into the SQL where-clause, so
        // a case number O'K becomes caseno = 'O''K'.
        this.ims = this.db.findAllByWhere(Police_IM.class, "caseno = '" + String.valueOf(this.taskno).replace("'", "''") + "'");
        this.adapter = new ChatMsgViewAdapter(this, this.ims);
        this.lv_content.setAdapter(this.adapter);
        this.userid = ConfigManager.getString(this.mActivity, "userid", "");
        this.sn = CipherUtil.encodeByMD5("YOUR_APPKEY" + "YOUR_APP_SECRET" + ConfigManager.getString(this.mActivity, "userid", ""));
    }

    /**
     * Handles every MESSAGEEvent, including the one makeEntity posts after saving an outgoing row.
     * It re-enables the talk button, dismisses the send-progress dialog and reloads the whole case
     * history from the database.
     */
    public void refresh_message(MESSAGEEvent event) {
        this.btn_speak.setClickable(true);
        prodialogdis(this.showProgressDialog);
        // While the screen is in the background, it posts a notification that reopens this
        // activity with the "single" extra.
        if (MyUtil.isActivityToBackground(this)) {
            MyLogUtils.i("" + MyUtil.isActivityToBackground(this));
            Intent intent = new Intent(this.mActivity, Police_IMActivity.class);
            intent.putExtra("single", true);
            showNotifi(this, "通知", "即时消息", "交警发来的即时消息", intent, true);
        }
        // The reload is skipped until initData has built the adapter, so events that arrive
        // earlier change nothing.
        if (this.adapter != null) {
            this.ims = this.db.findAllByWhere(Police_IM.class, "caseno = '" + String.valueOf(this.taskno).replace("'", "''") + "'");
            this.adapter = new ChatMsgViewAdapter(this, this.ims);
            this.lv_content.setAdapter(this.adapter);
            // Scrolls to the newest row. An empty history leaves the selection unchanged.
            if (this.lv_content != null && this.ims.size() >= 1) {
                this.lv_content.setSelection(this.ims.size() - 1);
            }
        }
    }

    /**
     * Only MESSAGEEvent is dropped, so the list stops refreshing. This close handler itself stays
     * registered until onDestroy unregisters everything.
     */
    public void close_im_message(CloseIMMESSAGEEvent event) {
        EventBus.getDefault().unregister(this, MESSAGEEvent.class);
    }

    /**
     * Builds a notification with lights, sound and vibration that clears itself when tapped. It
     * always posts under id 0, so each call replaces the previous one, and onStart cancels it.
     */
    private void showNotifi(Context context, String title, String message, String ticker, Intent intent, boolean isClearTop) {
        Notification n = new Notification();
        n.icon = R.drawable.ic_logo;
        n.defaults = Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.when = System.currentTimeMillis();
        n.tickerText = ticker;
        if (intent != null) {
            if (isClearTop) {
                // The setFlags call that follows replaces this flag instead of adding to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The PendingIntent below uses a random request code.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            n.contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, n);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                // Closing is delayed: the progress dialog stays up for two seconds, and then case
                // 701 dismisses it, stops playback and finishes.
                this.showProgress = showProgress("正在关闭沟通对话，请稍等");
                this.handler.sendEmptyMessageDelayed(RETURN, 2000L);
                return;
            case R.id.btn_camera:
                takePic();
                return;
            case R.id.iv_toggle_speak:
                this.ll_speak.setVisibility(View.VISIBLE);
                this.ll_keyboard.setVisibility(View.GONE);
                return;
            case R.id.iv_toggle_keyboard:
                this.ll_keyboard.setVisibility(View.VISIBLE);
                this.ll_speak.setVisibility(View.GONE);
                return;
            case R.id.btn_send:
                String content = this.et_content.getText().toString();
                if (content == null || content.equals("")) {
                    showToask("文字内容不能为空");
                } else {
                    // Java evaluates arguments left to right, so makeEntity runs, saves the row
                    // and refreshes imuser_to from config before this.imuser_to is read as a later
                    // argument.
                    new AsynIM(this.mActivity).postMessage(content, "", "0", makeEntity(content, 0, "0"), "0", this.imuser_to, "0", this.userid, this.sn);
                }
                // The input box is cleared whether or not anything was sent.
                this.et_content.setText("");
                return;
            default:
                return;
        }
    }

    /**
     * Request code 609 is the only one onActivityResult handles. The same value is also passed as
     * the phototype extra.
     */
    private void takePic() {
        Intent in = new Intent(this.mActivity, CustomeCameraActivity.class);
        in.putExtra("phototype", 609);
        startActivityForResult(in, 609);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, or from any other request, are ignored apart from the super call.
        if (data != null && requestCode == 609) {
            PhotoInfos photoInfos = makePhotoInfo(data.getStringExtra("photoname"), resultCode);
            if (photoInfos != null) {
                // The photo record is saved locally first, and then the same object is handed to
                // the upload service as the photoinfo extra.
                this.db.save(photoInfos);
                startPostPhoto(photoInfos);
            } else {
                showToask("照片保存失败，稍候请重新尝试");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPostPhoto(PhotoInfos photoInfos) {
        Intent in = new Intent(getApplicationContext(), UploadPicService.class);
        in.putExtra("photoinfo", photoInfos);
        in.putExtra("bupai", true);
        startService(in);
    }

    /**
     * Builds an upload record for a photo file under Constants.PHOTOPATH. It fills type "5", flow
     * "1", the current location from MyApplication and the current time. If MyUtil.getFileStr
     * returns an empty string, it shows a toast and returns null, so the caller skips saving.
     */
    private PhotoInfos makePhotoInfo(String photoName, int resultCode) {
        PhotoInfos photoInfos = new PhotoInfos();
        photoInfos.setImagename(photoName);
        photoInfos.setUserid(ConfigManager.getString(this.mActivity, "userid", ""));
        photoInfos.setAccidentno(ConfigManager.getString(this.mActivity, "accidentno", ""));
        String fileStr = MyUtil.getFileStr(this.mActivity, new File(Constants.PHOTOPATH + photoName));
        if (!TextUtils.isEmpty(fileStr)) {
            photoInfos.setImagetype("5");
            photoInfos.setFlowtype("1");
            photoInfos.setImagelon(MyApplication.application.getLongitude() + "");
            photoInfos.setImagelat(MyApplication.application.getLatitude() + "");
            photoInfos.setImagedate(DateUtil.getDateTime());
            photoInfos.setSize("");
        } else {
            showToask("照片保存失败，稍候请重新尝试");
            photoInfos = null;
        }
        return photoInfos;
    }

    @Override
    public void initView() {
        this.lv_content = (ListView) findViewById(R.id.lv_content);
        this.btn_send = (Button) findViewById(R.id.btn_send);
        this.btn_speak = (Button) findViewById(R.id.btn_speak);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_return = (TextView) findViewById(R.id.tv_return);
        this.iv_toggle_speak = (ImageView) findViewById(R.id.iv_toggle_speak);
        this.iv_toggle_keyboard = (ImageView) findViewById(R.id.iv_toggle_keyboard);
        this.ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
        this.ll_keyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
        this.et_content = (EditText) findViewById(R.id.et_content);
        this.btn_camera = (Button) findViewById(R.id.btn_camera);
        this.btn_camera.setOnClickListener(this);
        this.lv_content.setSelected(true);
        // The adapter is created in initData, which runs after initView and sets it on the list.
        this.lv_content.setAdapter(this.adapter);
        this.tv_return.setOnClickListener(this);
        this.btn_send.setOnClickListener(this);
        this.iv_toggle_speak.setOnClickListener(this);
        this.iv_toggle_keyboard.setOnClickListener(this);
        // Hold-to-talk: pressing starts a recording and the one-second tick, and releasing stops
        // it and lets the tick queue the send.
        this.btn_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Without a network, the touch is consumed and nothing is recorded or sent.
                if (!MyUtil.checkNetworkInfo(Police_IMActivity.this.mActivity)) {
                    Toast.makeText(Police_IMActivity.this.mActivity, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return true;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Police_IMActivity.this.is60S = false;
                        // The previous tone player is released before a new one is created, so
                        // repeated presses do not leak players.
                        if (Police_IMActivity.this.mMediaPlayer != null) {
                            Police_IMActivity.this.mMediaPlayer.release();
                        }
                        Police_IMActivity.this.mMediaPlayer = MediaPlayer.create(Police_IMActivity.this.mActivity, R.raw.voice_go);
                        Police_IMActivity.this.mMediaPlayer.start();
                        Police_IMActivity.this.beginTimestamp = System.currentTimeMillis();
                        MyLogUtils.i("down-----------");
                        // A recorder that checkIs60S already stopped is null here, so each new
                        // press starts a fresh file named from DateUtil.getTime1().
                        if (Police_IMActivity.this.mp3Recorder == null) {
                            Police_IMActivity.this.mp3name = DateUtil.getTime1() + ".mp3";
                            String strPath = Constants.MP3PATH + Police_IMActivity.this.mp3name;
                            Police_IMActivity.this.mp3Recorder = new MP3Recorder(strPath, 8000);
                            Police_IMActivity.this.mp3Recorder.start();
                        }
                        // Starts the tick chain that checkIs60S and case 1 keep alive until is60S
                        // becomes true.
                        Police_IMActivity.this.handler.sendEmptyMessageDelayed(1, 1000L);
                        return false;
                    // ACTION_UP and ACTION_CANCEL: stops the recorder and sets is60S so the next tick queues the
                    // send. Recordings under 800 ms only get a toast and are still sent.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Police_IMActivity.this.showProgressDialog = Police_IMActivity.this.showProgress("正在发送消息，请稍候...");
                        Police_IMActivity.this.btn_speak.setClickable(false);
                        Police_IMActivity.this.is60S = true;
                        Police_IMActivity.this.endTimestamp = System.currentTimeMillis();
                        if (Police_IMActivity.this.mp3Recorder != null) {
                            Police_IMActivity.this.mp3Recorder.stop();
                            Police_IMActivity.this.mp3Recorder = null;
                        }
                        MyLogUtils.i("up-----------");
                        // A press from t=1000 to t=1500 gives 500 < 800, so it shows only the
                        // toast. The tick still sees is60S and sends the clip.
                        if (Police_IMActivity.this.endTimestamp - Police_IMActivity.this.beginTimestamp < 800) {
                            Toast.makeText(Police_IMActivity.this.mActivity, "您说话时间太短", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Polls the server for a police decision on this accident. The URL carries the userid, the app
     * key, the MD5 signature, the accidentno and an empty paperno. Failures and any resultcode
     * other than 1 are ignored, and the next poll comes from case 101.
     */
    private void getKeepAlive() {
        String url;
        String userid = ConfigManager.getString(getApplicationContext(), "userid", "");
        String accidentno = ConfigManager.getString(getApplicationContext(), "accidentno", "");
        url = Constants.URL + "processpapertimer?userid=" + userid + "&appkey=YOUR_APPKEY&sn=" + CipherUtil.encodeByMD5("YOUR_APPKEY" + "YOUR_APP_SECRET" + userid) + "&accidentno=" + accidentno + "&paperno=";
        MyLogUtils.i("发送心跳请求:" + url);
        new AsyncHttpUtil(getApplicationContext()).get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle.getInt("resultcode") == 1) {
                    try {
                        String data = bundle.getString("json_str");
                        Police_IMActivity.this.json_str = data;
                        MyLogUtils.i("IM获取心跳快处单返回串=" + data);
                        JSONObject object = new JSONObject(data);
                        String paperNo = object.optString("paperno");
                        // Persists the returned paperno and the raw response under
                        // now_police_paperno and process_json_str.
                        ConfigManager.put(Police_IMActivity.this.getApplicationContext(), "now_police_paperno", paperNo);
                        ConfigManager.put(Police_IMActivity.this.getApplicationContext(), "process_json_str", Police_IMActivity.this.json_str);
                        // A heartbeat success raises an alert when none is showing, or a
                        // notification when none has been posted yet.
                        if (MyUtil.isActivityToBackground(Police_IMActivity.this)) {
                            if (!Police_IMActivity.this.success) {
                                Police_IMActivity.this.sendNotify();
                            }
                        } else if (Police_IMActivity.this.dialog == null || !Police_IMActivity.this.dialog.isShowing()) {
                            Police_IMActivity.this.showDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Plays R.raw.voice as an alert. Each call creates a new player in mMediaPlayer1. An exception
     * from prepare is only printed, and start still runs.
     */
    private void startAlarm() {
        this.mMediaPlayer1 = MediaPlayer.create(this, R.raw.voice);
        try {
            this.mMediaPlayer1.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mMediaPlayer1.start();
    }

    /**
     * Plays the alert and shows a non-cancelable dialog. Accepting stops the heartbeat, opens the
     * confirm screen in a new task with json_str, and finishes this chat.
     */
    public void showDialog() {
        startAlarm();
        MyDialog myDialog = new MyDialog();
        this.dialog = myDialog.creatSingleDialog("交警给您发来事故责任指导意见，请接收", "接收", this.mActivity, new MyDialog.SingelDialogImp() {
            @Override
            public void setPosotive() {
                Police_IMActivity.this.keepAliveEnabled = false;
                Intent intent = new Intent(Police_IMActivity.this.getApplicationContext(), Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
                intent.putExtra("json_str", Police_IMActivity.this.json_str);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Police_IMActivity.this.startActivity(intent);
                Police_IMActivity.this.finish();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the confirm notification under the fixed id and request code 10316, so repeats would
     * replace it. It sets success so later background heartbeats skip it.
     */
    public void sendNotify() {
        this.nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifi = new Notification(R.drawable.ic_logo, "快处信息到了", System.currentTimeMillis());
        // Unlike showDialog this does not stop the heartbeat.
        notifi.defaults = Notification.DEFAULT_ALL;
        notifi.flags = Notification.FLAG_AUTO_CANCEL;
        Intent contentIntent = new Intent(this, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
        contentIntent.putExtra("json_str", this.json_str);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.notifyNum = 10316;
        notifi.contentIntent = PendingIntent.getActivity(this, this.notifyNum, contentIntent, 0);
        this.success = true;
        this.nm.notify(this.notifyNum, notifi);
    }

    /**
     * Saves an outgoing message as a local Police_IM row with state "302" and posts a MESSAGEEvent
     * so the list reloads. It returns the uuid that postMessage sends with the message. The uuid
     * is userid followed by DateUtil.getTime1(), so two sends with the same time value share a
     * uuid.
     */
    public String makeEntity(String content, int length, String msgtype) {
        Police_IM ims = new Police_IM();
        String uuid = this.userid + DateUtil.getTime1();
        // Refreshes the recipient from config on every send. Both send paths read imuser_to only
        // after this call.
        this.imuser_to = ConfigManager.getString(this.mActivity, Constants.MESSAGE_FORM, "");
        ims.setUuid(uuid);
        ims.setMsgid("");
        ims.setCaseno(this.taskno);
        ims.setMsgtype(msgtype);
        ims.setContent(content);
        ims.setSendtime(DateUtil.getDateTime());
        ims.setPerson_from(this.userid);
        ims.setPerson_to(this.imuser_to);
        ims.setVoicelength(length + "");
        ims.setState("302");
        this.db.save(ims);
        EventBus.getDefault().post(new MESSAGEEvent());
        return uuid;
    }

    /**
     * Reads the whole MP3 in 2048-byte chunks into memory, Base64-encodes it and sends it as
     * message type "1". The file name becomes the local row's content.
     */
    public void sendVoice(String mp3name) {
        File file = new File(Constants.MP3PATH + mp3name);
        ByteArrayOutputStream arrayos = new ByteArrayOutputStream();
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "rw");
            accessFile.seek(0L);
            byte[] bt = new byte[2048];
            while (true) {
                int count = accessFile.read(bt, 0, 2048);
                if (count != -1) {
                    arrayos.write(bt, 0, count);
                } else {
                    String base64 = Base64Utils.encodeToString(arrayos.toByteArray(), true);
                    // The length is whole kilobytes plus one, so a 5000-byte file gives 5000/1024
                    // + 1 = 5. The same value is stored as voicelength and sent to postMessage.
                    int length = (arrayos.size() / 1024) + 1;
                    String uuid = makeEntity(mp3name, length, "1");
                    new AsynIM(this.mActivity).postMessage(base64, mp3name, length + "", uuid, "1", this.imuser_to, "0", this.userid, this.sn);
                    return;
                }
            }
        } catch (Exception e) {
            this.btn_speak.setClickable(true);
            prodialogdis(this.showProgressDialog);
            showToask("录音系统异常，请重新录制");
            try {
                if (arrayos != null) {
                    arrayos.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (Exception e2) {
                try {
                    e.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Queues the same delayed what-20001 voice send that case 1 builds, using the given file name.
     */
    public void sendMessage(String mp3name) {
        Message msg = new Message();
        msg.what = 20001;
        msg.obj = mp3name;
        this.handler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * All work on this handler runs on the thread that created it, so the recording tick, the
     * heartbeat and the sends never overlap one another.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While recording, it checks the length and ticks again. Once is60S is set, it
                    // queues the send of the current mp3name one second later and resets the flag,
                    // which ends the tick chain.
                    if (!Police_IMActivity.this.is60S) {
                        Police_IMActivity.this.checkIs60S();
                        Police_IMActivity.this.handler.sendEmptyMessageDelayed(1, 1000L);
                        break;
                    } else {
                        Message msg2 = new Message();
                        msg2.what = 20001;
                        msg2.obj = Police_IMActivity.this.mp3name;
                        Police_IMActivity.this.handler.sendMessageDelayed(msg2, 1000L);
                        Police_IMActivity.this.is60S = false;
                        break;
                    }
                case 101:
                    // Each heartbeat schedules the next one five seconds later. With
                    // keepAliveEnabled false, the chain ends here.
                    if (Police_IMActivity.this.keepAliveEnabled) {
                        Police_IMActivity.this.getKeepAlive();
                        Police_IMActivity.this.handler.sendEmptyMessageDelayed(101, 5000L);
                        break;
                    }
                    break;
                case 701:
                    // Stops any voice playing in the list before finishing, so audio does not
                    // outlive the screen.
                    Police_IMActivity.this.prodialogdis(Police_IMActivity.this.showProgress);
                    Police_IMActivity.this.adapter.playOrStopMusic("");
                    Police_IMActivity.this.finish();
                    break;
                case 20001:
                    Police_IMActivity.this.sendVoice((String) msg.obj);
                    break;
                case 30001:
                    // Dismisses progressDialog and starts a phone call intent to the fixed number.
                    Police_IMActivity.this.prodialogdis(Police_IMActivity.this.progressDialog);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:123"));
                    Police_IMActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Auto-stops a recording at 61000 ms. It stops the recorder, plays the end tone, toasts the
     * 60-second limit and sets is60S so the next tick sends. For example, at 61500 ms since
     * beginTimestamp it stops, while at 30000 ms it only logs and keeps is60S false.
     */
    private void checkIs60S() {
        if (System.currentTimeMillis() - this.beginTimestamp >= 61000) {
            MyLogUtils.i("" + (System.currentTimeMillis() - this.beginTimestamp));
            if (this.mp3Recorder != null) {
                this.mp3Recorder.stop();
                this.mp3Recorder = null;
            }
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.release();
            }
            this.mMediaPlayer = MediaPlayer.create(this.mActivity, R.raw.voice);
            this.mMediaPlayer.start();
            Toast.makeText(this.mActivity, "语音最多60秒", Toast.LENGTH_SHORT).show();
            this.is60S = true;
            return;
        }
        MyLogUtils.i("" + (System.currentTimeMillis() - this.beginTimestamp));
        this.is60S = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, Back included, first stops list playback and then falls through to
        // default handling.
        this.adapter.playOrStopMusic("");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Disabling the flag turns any heartbeat still queued into a no-op, because only the tick
        // messages are removed below.
        this.keepAliveEnabled = false;
        this.isFlag = false;
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
        if (this.mp3Recorder != null) {
            this.mp3Recorder.stop();
            this.mp3Recorder = null;
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
        }
        if (this.mMediaPlayer1 != null) {
            this.mMediaPlayer1.stop();
            this.mMediaPlayer1.release();
        }
        // Removes every EventBus registration, including the close handler that close_im_message
        // left in place.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
