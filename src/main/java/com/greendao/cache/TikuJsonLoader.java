/*
 * Downloads an offline question bank as a JSON file for a pid, parses it with Gson, keeps the
 * parsed list in memory and hands it to CourseEntityManager for storage, recording the stored
 * version in AppCacheHelper. checkUpdate asks the server for the version state, optionally through
 * a confirm dialog and a progress dialog, then calls startDownload. Its background thread resumes
 * or restarts the file and posts messages to handler, and the completion message runs
 * parseAndStore on the handler's thread. The busy flag keeps a second checkUpdate out until the
 * run finishes, fails or is cancelled, and cancelled lets the dialog stop the loop. Results reach
 * the one registered DownloadListener as onSuccess or onFailed.
 */
package com.greendao.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.UpdateBean;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.greendao.entity.OfflineQuestionBank;
import com.taltevan.base.utils.ToastUtils2;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 题库数据缓存到GreenDAO数据库
 */
public class TikuJsonLoader {
    /**
     * Prefix of the AppCacheHelper key that holds the last stored version; the pid is appended, so
     * pid 12 uses tiku_json_version12.
     */
    private static final String VERSION_KEY_PREFIX = "tiku_json_version";
    /**
     * Version reported by the last version check; it is saved under the pid key only after
     * parseAndStore has stored the bank.
     */
    private String version;
    private DownloadListener listener;
    private String pid;
    private String cacheDir;
    private File jsonFile;
    private String downloadUrl;
    /**
     * Length of the partial file when a Range request was sent; it becomes the write position when
     * the server answers 206.
     */
    private long resumeOffset;
    /**
     * Percentage computed on the download thread and read by the handler when it updates the
     * dialog.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel button and checked after each chunk is written;
     * startDownload resets it.
     */
    private boolean cancelled = false;
    /**
     * True from the start of a version check until the run ends; while it is set, checkUpdate
     * returns at once with onSuccess(null).
     */
    private boolean busy = false;

    private ProgressBar progressBar;
    private TextView progressText;
    private Dialog progressDialog;
    /**
     * When false, the handler skips progress updates, so the progress views need not exist.
     */
    private boolean showProgress = false;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_NO_SD_CARD = 3;
    private static final int MSG_CONNECT_ERROR = 4;
    private Activity activity;
    /**
     * matKey:习题包ID
     */
    private Map<String, List<OfflineQuestionBank>> jsonCache = new HashMap<>();

    /**
     * Returns the list parsed by the last parseAndStore for this pid, or null for an empty key or
     * a pid not parsed in this process.
     */
    public List<OfflineQuestionBank> getCachedList(String matKey) {
        if (TextUtils.isEmpty(matKey)) {
            return null;
        }
        return jsonCache.get(matKey);
    }

    public TikuJsonLoader() {
    }

    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first call. The public
     * constructor still allows separate instances, each with its own state.
     */
    public static final TikuJsonLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final TikuJsonLoader INSTANCE = new TikuJsonLoader();
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null silences all
     * callbacks.
     */
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 更新题库数据缓存
     *
     * @param pid          题库ID
     * @param showProgress true: 显示更新对话框
     */
    public void checkUpdate(Activity activity, Integer pid, final boolean showProgress) {
        // A run already in progress or a missing argument is reported as onSuccess(null), the same
        // as having nothing to update.
        if (busy || activity == null || pid == null) {
            if (listener != null) {
                listener.onSuccess(null);
            }
            return;
        }
        this.activity = activity;
        this.pid = String.valueOf(pid);
        this.showProgress = showProgress;
        // No network is reported as onFailed before busy is set, so a later call can still start.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            if (listener != null) {//网络不可用
                listener.onFailed();
            }
            return;
        }
        busy = true;
        //当前缓存的版本号
        String currentVersion = AppCacheHelper.getInstance().getStringOrDefault(VERSION_KEY_PREFIX + this.pid);
        String versionUrl = buildVersionCheckUrl(this.pid, currentVersion);
        CommonUtils.checkAppUpdate(versionUrl, new ResponseCallback<UpdateBean>() {

            @Override
            protected void onSuccess(UpdateBean versionBean) {
                String type = versionBean.getType();
                version = versionBean.getVersion();
                // Type "-1" downloads, asking first through the update dialog when showProgress is
                // set. Type "1" downloads silently only if pid.json is still in the cache
                // directory; parseAndStore renames that file after a successful store, so its
                // presence means the last download was not stored. Any other type ends with
                // onSuccess(null).
                if ("-1".equals(type)) {
                    if (TikuJsonLoader.this.showProgress) {
                        showUpdateDialog(version);
                    } else {
                        startDownload();
                    }
                } else if ("1".equals(type)) {
                    try {
                        File cacheFile = new File(createCacheDir("tiku" + File.separator + TikuJsonLoader.this.pid),
                                File.separator + TikuJsonLoader.this.pid + ".json");
                        if (cacheFile.exists()) {
                            TikuJsonLoader.this.showProgress = false;
                            startDownload();
                        } else {
                            busy = false;
                            if (listener != null) listener.onSuccess(null);
                        }
                    } catch (IOException e) {
                        busy = false;
                        e.printStackTrace();
                    }
                } else {
                    busy = false;
                    if (listener != null) listener.onSuccess(null);
                }
            }

            @Override
            protected void onFailure(String message, int code, boolean canDisplay) {
                busy = false;
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * An empty pid gives an empty path. An empty or "default" stored version is sent as 0; for
     * example, pid 12 with nothing stored gives
     * /Export/json/VersionCheckNoLogin.do?pid=12&version=0.
     */
    private String buildVersionCheckUrl(String pid, String currentVersion) {
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        return new StringBuilder()
                .append("/Export/json/VersionCheckNoLogin.do?")
                .append("pid=").append(pid)
                .append("&version=").append((TextUtils.isEmpty(currentVersion) || "default".equals(currentVersion)) ? "0" : currentVersion)
                .toString();
    }

    /**
     * Asks the user before downloading: confirming opens the progress dialog, which starts the
     * download, and declining ends the run with onFailed.
     */
    private void showUpdateDialog(final String newVersion) {
        // Builder 显示检查更新对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.main_updata_now) + newVersion);
        builder.setMessage(activity.getString(R.string.main_updata_now_sure));
        // 当点确定按钮时从服务器缓存
        builder.setPositiveButton(activity.getString(R.string.main_updata_now_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog(newVersion);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                busy = false;
                if (listener != null) {//放弃下载缓存
                    listener.onFailed();
                }
            }
        });
        Dialog dialog = builder.create();
        // When the activity is finishing, the dialog is not shown and the run ends with busy
        // cleared but no listener call.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        } else {
            busy = false;
        }
    }

    /**
     * Builds a non-cancellable progress dialog whose views the handler updates. It then starts the
     * download even when the activity is finishing and the dialog was not shown.
     */
    private void showDownloadDialog(String newVersion) {
        // 创建软件系统更新下载进度条
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.main_updata_top) + newVersion);
        builder.setCancelable(false);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.softupdate_progress_item, null);
        progressBar = v.findViewById(R.id.update_progress);
        progressText = v.findViewById(R.id.txt_progress);
        builder.setView(v);
        // 添加取消按钮
        builder.setNegativeButton(activity.getString(R.string.main_updata_cancel_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download thread sees this after its current chunk, stops writing and clears
                // busy. No completion message is sent, so the partial file stays for the next
                // resume.
                cancelled = true;
                if (listener != null) {//手动取消下载缓存
                    listener.onFailed();
                }
            }
        });
        progressDialog = builder.create();
        if (activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }
        // 下载文件
        startDownload();
    }

    /**
     * Clears cancelled so an earlier cancel does not stop the new thread. It neither checks nor
     * sets busy; checkUpdate has set it before any path reaches here.
     */
    public void startDownload() {
        cancelled = false;
        new DownloadThread().start();
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cacheDir = createCacheDir("tiku" + File.separator + pid);
                    jsonFile = new File(cacheDir, File.separator + pid + ".json");
                    downloadUrl = "https://api.example//Export/json/ExportJsonNewNoLogin.do?pid=" + pid;
                    // Sent where every request goes (ServiceFactory's host setting).
                    URL downloadurl = ServiceFactory.target(HttpUrl.parse(downloadUrl)).url();
                    HttpURLConnection connection = (HttpURLConnection) downloadurl.openConnection();
                    // Identity encoding keeps the body uncompressed, so byte counts and Range
                    // offsets refer to the same bytes as the file on disk.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    // An existing pid.json is treated as a partial download, so only the bytes
                    // after its length are requested; a 300000-byte file sends Range:
                    // bytes=300000-.
                    if (jsonFile.exists()) {
                        connection.setRequestProperty("Range", "bytes=" + jsonFile.length() + "-");
                        resumeOffset = jsonFile.length();
                    } else {
                        jsonFile.createNewFile();
                    }
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.connect();
                    // Only 200 and 206 are read; any other status posts MSG_CONNECT_ERROR.
                    if (connection.getResponseCode() == 200
                            || connection.getResponseCode() == 206) {
                        // Content length of this response, which for a 206 reply covers only the
                        // remaining bytes.
                        int fileSize = connection.getContentLength();
                        InputStream inputStream = connection.getInputStream();
                        File cacheFileDir = new File(cacheDir);
                        if (!cacheFileDir.exists()) {
                            cacheFileDir.mkdir();
                        }
                        // Mode rwd writes each chunk's content through to the storage device
                        // before write returns.
                        RandomAccessFile tmpFile = new RandomAccessFile(jsonFile, "rwd");
                        // A 206 reply continues after the bytes already in the file; a 200 reply
                        // rewrites it from byte 0.
                        tmpFile.seek(connection.getResponseCode() == 206 ? resumeOffset : 0);
                        byte[] buf = new byte[1024];
                        int len;
                        // Counts only the bytes of this response, so after a resume the percentage
                        // covers the remaining part.
                        int offset = 0;
                        do {
                            len = inputStream.read(buf);
                            // read returns -1 at end of stream; reaching it posts MSG_COMPLETE,
                            // whose handler parses the file.
                            if (len <= 0) {
                                handler.sendEmptyMessage(MSG_COMPLETE);
                                break;
                            }
                            offset += len;
                            // Example: 512000 of 1024000 bytes gives 50. Progress messages are
                            // posted only while a listener is set.
                            progress = (int) ((float) offset / (float) fileSize * 100);
                            if (listener != null) {
                                handler.sendEmptyMessage(MSG_PROGRESS);
                            }
                            tmpFile.write(buf, 0, len);
                        } while (!cancelled);
                        tmpFile.close();
                        inputStream.close();
                        // A cancelled loop exits without MSG_COMPLETE, so busy is cleared here
                        // instead of in parseAndStore.
                        if (cancelled) busy = false;
                    } else {
                        handler.sendEmptyMessage(MSG_CONNECT_ERROR);
                    }

                } else {
                    handler.sendEmptyMessage(MSG_NO_SD_CARD);
                }
            } catch (Throwable e) {
                // An I/O or network error ends the run with onFailed, called on the download
                // thread rather than the handler's thread.
                busy = false;
                if (listener != null) {
                    listener.onFailed();
                }
            }
            // Reached after success, error or cancel, so the progress dialog closes in every case
            // that gets this far.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates this object, so messages from
     * DownloadThread, including parseAndStore and the view updates, run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The progress views exist only when showDownloadDialog ran, which is the case
                    // where showProgress stayed true.
                    if (showProgress) {
                        progressBar.setProgress(progress);
                        progressText.setText(activity.getString(R.string.main_updata_loading) + progress + "%");
                    }
                    break;
                case MSG_COMPLETE://习题包下载完成并解析存储
                    parseAndStore();
                    break;
                case MSG_NO_SD_CARD:
                    ToastUtils2.showShort( activity.getString(R.string.main_updata_select_sd));
                    busy = false;
                    if (listener != null) {
                        listener.onFailed();
                    }
                    break;
                case MSG_CONNECT_ERROR:
                    ToastUtils2.showShort( activity.getString(R.string.connect_error));
                    busy = false;
                    if (listener != null) {
                        listener.onFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String createCacheDir(String projectName) throws IOException {
        File dir = new File(BaseApplication.getInstance().getExternalCacheDir(), projectName);
        // mkdirs returns false when the directory already exists; createNewFile then finds the
        // path taken and changes nothing.
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 解析题库并存入缓存
     */
    public void parseAndStore() {
        try {
            String json = readFileToString(activity, jsonFile);
            Gson gson = new Gson();
            Type type = new TypeToken<List<OfflineQuestionBank>>() {
            }.getType();
            //获取习题集合
            List<OfflineQuestionBank> offlineQuestionBankList = new ArrayList<>();
            // Gson returns null for empty text, such as the empty string readFileToString gives
            // without storage, which leaves an empty list to cache and save.
            List<OfflineQuestionBank> entities = gson.fromJson(json, type);
            if (entities != null && entities.size() > 0) {
                for (OfflineQuestionBank entity : entities) {
                    //此处解析存入数据库
                    if (entity != null) {
                        // Each entity is given the shared list. After the loop, that list is what
                        // gets cached under pid and passed to saveList.
                        entity.setDataToDB(offlineQuestionBankList);
                    }
                }
            }
            // The in-memory copy replaces any earlier list for this pid.
            jsonCache.put(pid, offlineQuestionBankList);
            if (listener != null) {
                // onSuccess fires before saveList runs, so a failed save is followed by an
                // onFailed call to the same listener.
                listener.onSuccess(cacheDir);
            }
            CourseEntityManager manager = new CourseEntityManager();
            boolean isSave = manager.saveList(offlineQuestionBankList);
            if (isSave) {
                // The version is kept only once the bank is stored, so a download that stopped or
                // failed is fetched again by the next check.
                AppCacheHelper.getInstance().saveString(VERSION_KEY_PREFIX + pid, version);
                if (jsonFile != null && jsonFile.exists()) {
                    //缓存成功重命名文件
                    File renameFile = new File(jsonFile.getParent() + File.separator + "cache" + pid + ".json");
                    jsonFile.renameTo(renameFile);
                    jsonFile.delete();
                }
            } else {//缓存失败
                if (listener != null) {
                    listener.onFailed();
                }
            }
            busy = false;
        } catch (Throwable e) {
            busy = false;
            // A file that does not parse is dropped, so the next download fetches it whole.
            if (jsonFile != null) jsonFile.delete();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * 读取SD卡中文本文件
     */
    public static String readFileToString(Context context, File file) throws IOException {
        // Returns an empty string when external storage is not mounted.
        StringBuilder text = new StringBuilder("");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileInputStream in = new FileInputStream(file);
            // 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            len = in.read(buf);
            while (len > 0) {
                bytes.write(buf, 0, len);
                len = in.read(buf);
            }
            in.close();
            // ByteArrayOutputStream.toString() decodes the collected bytes with the platform
            // default charset.
            text.append(bytes.toString());
        }
        return text.toString();
    }

    /**
     * Callbacks can arrive on the download thread after an error, as well as on the handler's
     * thread and from the version-check callback.
     */
    public interface DownloadListener {
        /**
         * 缓存题库成功
         *
         * @param targetDir 缓存文件夹路径
         */
        void onSuccess(String targetDir);

        /**
         * 缓存失败
         */
        void onFailed();
    }
}
