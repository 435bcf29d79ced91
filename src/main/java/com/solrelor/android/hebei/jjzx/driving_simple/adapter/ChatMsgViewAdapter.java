/*
 * Feeds a ListView with Police_IM chat records and draws each one as a left or right bubble,
 * depending on whether its sender equals the userid read from ConfigManager. The msgtype picks how
 * content is drawn: "0" as text, "1" as a voice clip stored under Constants.MP3PATH, and "3" as a
 * photo stored under Constants.PHOTOPATH. The state shows a progress bar for "302" or an error
 * label for "303". Tapping a "303" record sets it to "302" in FinalDb and posts a MESSAGEEvent on
 * EventBus; text and voice records are then sent again through AsynIM. Other taps play voice
 * through one shared MediaPlayer or open a photo dialog.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfo_add;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.Police_IM;
import com.solrelor.android.hebei.jjzx.driving_simple.event.MESSAGEEvent;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsynIM;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 类ChatMsgViewAdapter 的实现描述： 用listview做的聊天页面
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * Every getCount, getItemViewType and getView call reads this list, so its indices must match
     * the rows the ListView last asked for.
     */
    public List<Police_IM> police_IMs;
    private LayoutInflater mInflater;
    /**
     * 用于播放录音
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * FinalDb handle used by the click handlers to write a record's new state, looked up by uuid.
     */
    private FinalDb db;
    private FinalBitmap finalBitmap;
    /**
     * One options object is shared by every photo decode in getView, so a change here affects all
     * rows.
     */
    private BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
    private AlertDialog.Builder builder;
    private Context context;
    /**
     * Compared with each record's person_from to tell sent messages from received ones, and passed
     * as the sender when a message is sent again.
     */
    private String userid;
    /**
     * Signature argument passed last to AsynIM.postMessage on every resend.
     */
    private String sn;

    public List<Police_IM> getPolice_IMs() {
        return police_IMs;
    }

    /**
     * Swaps only the reference and does not call notifyDataSetChanged, so the list shows the new
     * data only after a refresh is triggered.
     */
    public void setPolice_IMs(List<Police_IM> police_IMs) {
        this.police_IMs = police_IMs;
    }

    public ChatMsgViewAdapter(Context context, List<Police_IM> police_IMs) {
        super();
        // The bounds-only flag is switched back off, so decodeFile returns real pixels.
        // BitmapFactory rounds inSampleSize down to a power of two, so 5 acts as 4: a 4000x3000
        // photo decodes to about 1000x750, and RGB_565 stores it at two bytes per pixel.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapFactoryOptions.inSampleSize = 5;
        bitmapFactoryOptions.inJustDecodeBounds = false;
        this.mInflater = LayoutInflater.from(context);
        db = FinalDb.create(context);
        finalBitmap = FinalBitmap.create(context);
        this.context = context;
        this.police_IMs = police_IMs;
        this.userid = ConfigManager.getString(context, "userid", "");
        // MD5 of a fixed prefix joined with the user id, computed once because the id is read only
        // at construction.
        this.sn = CipherUtil.encodeByMD5("SIGN_SALT_PLACEHOLDER" + ConfigManager.getString(context, "userid", ""));
    }

    @Override
    public int getCount() {
        return police_IMs.size();
    }

    @Override
    public Object getItem(int position) {
        return police_IMs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids are not stable when the list changes.
        return position;
    }

    // 每行都有2个view显示，1个是发送到服务器，1个是服务器返回
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 必须要重写这个方法 不然即使不同布局 也会显示同一个布局
    @Override
    public int getItemViewType(int position) {

        // Records sent by this user use the right-hand layout (IMVT_TO_MSG) and all others the
        // left-hand one. getView must make the same choice, or ListView would recycle a view of
        // the wrong layout.
        if (police_IMs.get(position).getPerson_from().equals(userid)) {
            return IMsgViewType.IMVT_TO_MSG;
        } else {
            return IMsgViewType.IMVT_COM_MSG;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Police_IM police_m = police_IMs.get(position);
        boolean isComMsg = true;
        if (police_m.getPerson_from().equals(userid)) {
            isComMsg = false;
        }
        // Because getItemViewType separates the two layouts, a recycled convertView always already
        // has the left or right layout this record needs.
        if (convertView == null) {

            if (isComMsg) {

                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);

            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);

            }

            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tv_error = (TextView) convertView.findViewById(R.id.tv_error);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.tbar = (ProgressBar) convertView.findViewById(R.id.tv_progressBar);
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Looks these views up again on the recycled view; tvSendTime and tv_error come from
            // the holder as stored.
            viewHolder.tbar = (ProgressBar) convertView.findViewById(R.id.tv_progressBar);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);

        }

        viewHolder.tvSendTime.setText(police_m.getSendtime());

        if (police_m.getMsgtype().equals("1")) {
            viewHolder.img_photo.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            // Visibility is set only for "301", "302" and "303". Any other state leaves the
            // progress bar and error label as the recycled view had them.
            if (police_m.getState().equals("302")) {
                viewHolder.tbar.setVisibility(View.VISIBLE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (police_m.getState().equals("301")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (police_m.getState().equals("303")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.VISIBLE);
            }

            // Shows the stored voicelength with a '' suffix, with the voice icon drawn at the
            // right.
            viewHolder.tvContent.setText(police_m.getVoicelength() + "''");
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds
                    (0, 0, R.drawable.chatto_voice_playing, 0);

            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrStopMusic("");// 播放音乐
                    MyLogUtils.i("playOrStopMusic:" + "空");
                }
            });

        } else if (police_m.getMsgtype().equals("0")) {
            // A text record never shows the progress bar, and shows the error label only in state
            // "303". The compound drawable is cleared here because a recycled view may still carry
            // the voice icon.
            viewHolder.tbar.setVisibility(View.GONE);
            viewHolder.img_photo.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            if (police_m.getState().equals("303")) {

                viewHolder.tv_error.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_error.setVisibility(View.GONE);
            }
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.tvContent.setText(police_m.getContent());

        } else if (police_m.getMsgtype().equals("3")) {

            viewHolder.img_photo.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setVisibility(View.GONE);
            if (police_m.getState().equals("302")) {
                viewHolder.tbar.setVisibility(View.VISIBLE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (police_m.getState().equals("301")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.GONE);
            } else if (police_m.getState().equals("303")) {
                viewHolder.tbar.setVisibility(View.GONE);
                viewHolder.tv_error.setVisibility(View.VISIBLE);
            }
            try {
                // decodeFile returns null for a missing or unreadable file, which leaves the
                // ImageView empty rather than throwing.
                viewHolder.img_photo.setImageBitmap(BitmapFactory.decodeFile(Constants.PHOTOPATH + police_m.getContent(), bitmapFactoryOptions));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set on every bind so the listener uses this row's record, not the one the recycled view
        // showed before.
        viewHolder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (police_m.getMsgtype().equals("3")) {
                    // A failed photo is not opened. Its state is set to "302" and listeners are
                    // told through EventBus. If no PhotoInfo_add row has this photo name, a toast
                    // asks the user to take the photo again.
                    if (police_m.getState().equals("303")) {
                        Police_IM police_im = new Police_IM();
                        police_im.setState("302");
                        db.update(police_im, "uuid='" + sqlEscape(police_m.getUuid()) + "'");
                        EventBus.getDefault().post(new MESSAGEEvent());
                        List<PhotoInfo_add> lPhotoInfo_adds = db.findAllByWhere(PhotoInfo_add.class, "photoname='" + sqlEscape(police_m.getContent()) + "'");
                        if (lPhotoInfo_adds.size() <= 0) {
                            Toast.makeText(context, "读取图片文件出错，请重新拍摄此照片", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                    creatSelfDialog(police_m.getContent());
                }

            }
        });
        // Set after the voice listener above, this is the listener the content view keeps. State
        // "303" resends the message; state "301" plays a voice clip.
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (police_m.getState().equals("303")) {
                    if (police_m.getMsgtype().equals("1")) {

                        Police_IM police_im = new Police_IM();
                        police_im.setState("302");
                        db.update(police_im, "uuid='" + sqlEscape(police_m.getUuid()) + "'");
                        EventBus.getDefault().post(new MESSAGEEvent());
                        // Reads the whole voice file into memory in 2048-byte chunks, then
                        // Base64-encodes it as the payload for postMessage.
                        File file = new File(Constants.MP3PATH + police_m.getContent());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        RandomAccessFile ra = null;
                        try {
                            ra = new RandomAccessFile(file, "rw");
                            ra.seek(0);
                            byte[] bs = new byte[2048 * 1];
                            int i;
                            while ((i = ra.read(bs, 0, bs.length)) != -1) {
                                out.write(bs, 0, i);
                            }
                            String channelData = Base64Utils.encodeToString(out.toByteArray(), true);
                            new AsynIM(context).postMessage(channelData, police_m.getContent(), police_m.getVoicelength(), police_m.getUuid(), police_m.getMsgtype(), police_m.getPerson_to(), "0", userid, sn);
                            MyLogUtils.i("上传失败的语音可以上传");
                        } catch (final Exception e1) {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                                if (ra != null) {
                                    ra.close();
                                }
                            } catch (Exception e) {
                                try {
                                    e1.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                            }
                            MyLogUtils.i("上传失败的语音不可以上传");
                            e1.printStackTrace();

                        }
                    } else if (police_m.getMsgtype().equals("0")) {

                        Police_IM police_im = new Police_IM();
                        police_im.setState("302");
                        db.update(police_im, "uuid='" + sqlEscape(police_m.getUuid()) + "'");
                        EventBus.getDefault().post(new MESSAGEEvent());
                        // For text, the content itself is both the payload and the name argument.
                        new AsynIM(context).postMessage(police_m.getContent(), police_m.getContent(), police_m.getVoicelength(), police_m.getUuid(), police_m.getMsgtype(), police_m.getPerson_to(), "0", userid, sn);
                    }

                } else {
                    // Only a voice record in state "301" plays; taps in other states do nothing.
                    if (police_m.getState().equals("301")) {
                        if (police_m.getMsgtype().equals("1")) {
                            playOrStopMusic(Constants.MP3PATH + police_m.getContent());// 播放音乐
                            MyLogUtils.i("playOrStopMusic:" + Constants.MP3PATH + police_m.getContent());
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * getView returns these values, so they must stay in the range 0 to getViewTypeCount() - 1.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    /**
     * Caches a row's child views, stored on the row view through setTag.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public TextView tv_error;
        public boolean isComMsg;
        public ProgressBar tbar;
        public ImageView img_photo;
    }

    /**
     * Acts as a toggle on the single player shared by all rows. If any clip is playing, a tap on
     * any voice row stops it instead of switching clips, and the next tap starts the tapped clip.
     * prepare() runs on the calling thread, and errors such as a bad path are printed and
     * swallowed.
     */
    public void playOrStopMusic(String path) {

        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            } else {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();// 缓冲
                mMediaPlayer.start();// 开始
                // On completion the player is stopped, so isPlaying() is false and the next call
                // resets it and starts again.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop(); // 停止播放
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog with the photo at Constants.PHOTOPATH plus name; FinalBitmap loads it into
     * the dialog's ImageView.
     */
    public void creatSelfDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.im_photo, null);
        ImageView mImageView = (ImageView) layout.findViewById(R.id.img_pic);
        finalBitmap.display(mImageView, Constants.PHOTOPATH + name);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 转义SQL字符串字面量中的单引号
    private static String sqlEscape(String value) {
        // Doubles each single quote so a value cannot end the quoted SQL literal: "a'b" becomes
        // "a''b". A null value stays null, and string concatenation then puts the text null in the
        // clause.
        return value == null ? null : value.replace("'", "''");
    }

}
