/*
 * Turns a CDN address into a local m3u8 playlist whose hosts have been rewritten, in two
 * asynchronous hops. formatUrl rewrites the URL host, and a pool task fetches JSON whose "u" field
 * is the playlist URL. The handler on the main looper receives that URL, records its host as
 * playHost, and starts a second task to fetch the playlist. When the text returns, the handler
 * replaces every host-like match with playHost, writes it to a file and passes the file to the
 * listener. playHost is only written and read inside the handler, so both hops share it on the
 * main thread.
 */
package com.dravazo.damaitv.service.dispatch;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dravazo.damaitv.DamaiTVApp;
import com.dravazo.damaitv.R;
import com.dravazo.damaitv.constants.AppConstant;
import com.dravazo.damaitv.http.HttpTaskManager;
import com.dravazo.damaitv.utils.CloseUtils;
import com.dravazo.damaitv.utils.ToastUtil;
import com.dravazo.damaitv.view.dialogview.VipVideoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchUrl {
    private static final String TAG = "DispatchUrl";
    private static final String HOST_REGEX = "(\\d{1,3}\\.){3}(\\d{1,3}):?\\d*|(\\w*\\.){2,}(\\w*)";
    private static final String REPLACEMENT_CDN_HOST = "data.video.global.cdn.example";//默认CDN主机

    private static final int DOWNLOAD_M3U8 = 1;
    private static final int DOWNLOAD_JSON = 2;
    private final DownloadHandler mDownloadHandler;
    private String playHost;
    private DownloadCompleteListener mDownloadCompleteListener;
    /**
     * Holds DispatchUrl weakly so that queued messages do not keep it alive; if it has been
     * collected, messages are ignored.
     */
    private static class DownloadHandler extends Handler {
        private WeakReference<DispatchUrl> dispatchUrlRef;

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        public void setDispatchUrl(DispatchUrl dispatchUrl) {
            dispatchUrlRef = new WeakReference<DispatchUrl>(dispatchUrl);
        }

        @Override
        public void dispatchMessage(Message msg) {
            DispatchUrl dispatchUrl = dispatchUrlRef.get();
            switch (msg.what) {
                case DOWNLOAD_M3U8:
                    String content = msg.obj.toString();
                    Log.i(TAG, content);
                    // Empty text means all ten downloads failed, and in that case the listener is
                    // never called.
                    if (TextUtils.isEmpty(content)) return;
                    if (dispatchUrl != null) {
                        Log.i(TAG, (dispatchUrl == null) + "");
                        File localFile = dispatchUrl.replaceHost(content, dispatchUrl.playHost);
                        // Null means storage was unavailable or the write failed; replaceHost has
                        // already shown the dialog.
                        if (localFile == null) return;
                        try {
                            dispatchUrl.mDownloadCompleteListener.onComplete(localFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case DOWNLOAD_JSON:
                    String m3u8Url = msg.obj.toString();
                    Log.e("[onPrepare--m3u8Url]==", m3u8Url);
                    if (dispatchUrl != null && m3u8Url != null) {
                        // A JSON failure yields "", for which getHost finds no match and returns
                        // null. The user then sees the server-error toast and no playlist is
                        // fetched.
                        dispatchUrl.playHost = dispatchUrl.getHost(m3u8Url);
                        if (dispatchUrl.playHost == null) {
                            ToastUtil.show(DamaiTVApp.getInstance(), "服务器异常");
                            break;
                        }
                        dispatchUrl.downM3U8(m3u8Url);
                        Log.e("[onPostExecute-m3u8Url]", m3u8Url);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    }
    private Context mActivity;
    private VipVideoDialog fileOpenFailDialog;
    public DispatchUrl(Context activity) {
        // Bound to the main looper so that toasts, dialogs and listener callbacks run on the UI
        // thread.
        mDownloadHandler = new DownloadHandler(activity.getMainLooper());
        mDownloadHandler.setDispatchUrl(this);
        mActivity = activity;
    }
    /**
     * 格式化CDN URL (替换host)
     */
    public void formatUrl(String url) {
        // Fails fast because the handler calls the listener without a null check once the playlist
        // is written.
        if (mDownloadCompleteListener == null) {
            throw new NullPointerException("没有设置DownloadCompleteListener，要先调用setDownloadCompleteListener方法");
        }
        String cdnUrl = formatCDNUrl(url);
        Log.i(TAG, "[dispatch == cdnUrl] :" + cdnUrl);

        getM3U8Url(cdnUrl);
    }

    private void getM3U8Url(final String cdnUrl) {
        HttpTaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                // Makes up to ten attempts. downloadData returns an empty array rather than null
                // on any failure, so the length check is safe, and data ends up empty if every try
                // fails.
                for (int i = 0; i < 10; i++) {
                    data = downloadData(cdnUrl);
                    if (data.length > 0) {
                        break;
                    }
                }
                String m3u8Url = parseM3u8Url(data);
                // Dropping a result that is still queued means only the newest URL is handled when
                // requests overlap.
                mDownloadHandler.removeMessages(DOWNLOAD_JSON);
                Message msg = mDownloadHandler.obtainMessage();
                msg.what = DOWNLOAD_JSON;
                msg.obj = m3u8Url;
                mDownloadHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Decodes with the platform default charset. Returns "" when the body is not JSON or lacks
     * "u", which includes the empty body left after failed downloads.
     */
    private String parseM3u8Url(byte[] data) {
        String m3u8json = new String(data, 0, data.length);
        String m3u8URL = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(m3u8json);
            m3u8URL = jsonObject.getString("u");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m3u8URL;
    }

    /**
     * Replaces every match, not just the first, so any other host-like text in the URL is also
     * rewritten to the CDN host.
     */
    private String formatCDNUrl(String cdnUrl) {
        Pattern p = Pattern.compile(HOST_REGEX);
        Matcher m = p.matcher(cdnUrl);
        return m.replaceAll(REPLACEMENT_CDN_HOST);
    }

    /**
     * 替换m3u8内容的域名并写入本地文件
     *
     * @param fileContent m3u8文件内容
     * @param host        替换的域名
     * @return 写好的本地文件; 外部存储不可用或写入失败时提示并返回 null
     */
    private File replaceHost(String fileContent, String host) {
        File localFile = null;
        // Without mounted external storage the playlist cannot be written, so the error dialog is
        // shown and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            localFile = new File(AppConstant.WEB_ROOT + AppConstant.NAME_M3U8_FILE);
        } else {
            createDialogs();
            fileOpenFailDialog.showWindow();
            return null;
        }
        // Creates the parent directories unless the parent path is a regular file; mkdirs does
        // nothing when they already exist.
        if (!localFile.getParentFile().isFile()) {
            localFile.getParentFile().mkdirs();
        }
        // Deleting first ensures no earlier playlist survives if this write fails.
        if (localFile.exists()) {
            localFile.delete();
        }
        // With empty content nothing is written, and the returned File names a path that was just
        // deleted.
        if(!fileContent.equals("")) {
            Pattern p = Pattern.compile(HOST_REGEX);
            Matcher m = p.matcher(fileContent);
            String result = m.replaceAll(host);
            Log.e("m3u8", result);

            byte[] m3u8 = result.getBytes();
            FileOutputStream output = null;
            try {

                localFile.createNewFile();
                // The false ownerOnly argument grants read and write access to all users, not just
                // the app.
                localFile.setReadable(true, false);

                localFile.setWritable(true, false);
                output = new FileOutputStream(localFile);
                output.write(m3u8, 0, m3u8.length);
            } catch (IOException e) {
                createDialogs();
                fileOpenFailDialog.showWindow();
                e.printStackTrace();
                // Nulling the result tells the handler not to call the listener.
                localFile = null;
            } finally {
                CloseUtils.closeQuietly(output);
            }
        }

        return localFile;

    }

    /**
     * Builds a new dialog on each call using the stored context; both buttons only dismiss it.
     */
    private void createDialogs() {
        String btnString = DamaiTVApp.getInstance().getString(R.string.open_file_error_tip);
        String tipString = DamaiTVApp.getInstance().getString(R.string.open_file_error_des);
        String negativeString = DamaiTVApp.getInstance().getString(R.string.open_file_error_confirm);
        String forwardString = DamaiTVApp.getInstance().getString(R.string.play_login_ok);
        fileOpenFailDialog = new VipVideoDialog(mActivity, btnString, tipString, negativeString, forwardString, null, VipVideoDialog.DialogBg.D, false);
        fileOpenFailDialog.setOnBtnClicklistener(new VipVideoDialog.OnBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                fileOpenFailDialog.dismiss();
            }

            @Override
            public void onNegativeBtnClick() {
                fileOpenFailDialog.dismiss();
            }

            @Override
            public void onDismissWithoutPressBtn() {

            }
        });
    }

    private String getHost(String cdnUrl) {
        String host = null;
        try {
            Pattern p = Pattern.compile(HOST_REGEX);
            Matcher m = p.matcher(cdnUrl);
            // Takes only the first match. When there is none, group() throws
            // IllegalStateException, which is caught so that the method returns null.
            m.find();
            host = m.group();
        } catch (IllegalStateException e) {
            Log.i(TAG, "服务器异常");
        }
        return host;
    }

    private void downM3U8(final String m3u8Url) {

        HttpTaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                for (int i = 0; i < 10; i++) {
                    data = downloadData(m3u8Url);
                    if (data.length > 0) {
                        break;
                    }
                }
                // Removes stale messages as the JSON stage does. A download whose attempts all
                // failed is sent as "", so the handler stops without calling the listener.
                mDownloadHandler.removeMessages(DOWNLOAD_M3U8);
                Message msg = mDownloadHandler.obtainMessage(DOWNLOAD_M3U8);
                msg.obj = (data.length > 0) ? new String(data, 0, data.length) : "";
                mDownloadHandler.sendMessage(msg);
            }
        });
    }

    private byte[] downloadData(String cdnUrl) {
        Log.i(TAG, "[== downloadData ==]");
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(cdnUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Each attempt waits at most three seconds to connect and three seconds per blocked
            // read.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any status other than 200 falls through to the empty array, which callers treat as a
            // failed attempt.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int len = connection.getContentLength();
                // buffer size follows the content length up to a fixed size, which is also used when it is unknown (e.g. chunked responses)
                int bufferSize = len > 0 ? Math.min(len, 1024) : 1024;
                inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream(bufferSize);
                byte[] buffer = new byte[bufferSize];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, length);
                }
                return stream.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new byte[0];
    }

    public void setDownloadCompleteListener(DownloadCompleteListener downloadCompleteListener) {
        mDownloadCompleteListener = downloadCompleteListener;
    }

    /**
     * onComplete is called on the main thread with the written playlist file; any IOException it
     * throws is caught and printed by the handler.
     */
    public interface DownloadCompleteListener {
        void onComplete(File m3u8File) throws IOException;
        void onYodDrmComplete(String m3u8url);
    }
}
