/*
 * Checks a server for a newer app version, downloads the APK into the external cache and opens the
 * system installer. checkUpdate starts VersionFetchThread, which posts a JSON line to
 * versionHandler. That handler sets newVersionCode and downloadUrl and calls promptUpdate when the
 * server's code is higher. promptUpdate either installs an already complete file, asks the user
 * first, or opens showDownloadDialog, which starts DownloadThread; that thread streams the file
 * and posts progress and completion to progressHandler, which calls installApk. The threads share
 * downloadProgress, downloadDir and cancelDownload, and the "apkKey" preference marks a download
 * that has not finished.
 */
package com.gardenia.eduol.util.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.net.HttpUtils;
import com.taltevan.base.utils.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Both Handler fields use the no-argument constructor, which binds them to the Looper of the
 * thread that builds this object. An instance must therefore be created on the main thread for its
 * dialogs and progress updates to run there.
 */
public class UpdateManager {
    public static final String PACKAGE_NAME = "com.gardenia.eduol";
    /* 下载中 */
    private static final int MSG_PROGRESS = 1;
    /* 下载结束 */
    private static final int MSG_INSTALL = 2;
    /* 无SD卡 */
    private static final int MSG_NO_SDCARD = 3;
    /* 是否取消更新 */
    private boolean cancelDownload = false;
    // 是否提示用户更新
    boolean forceUpdate = false;
    int newVersionCode;
    int currentVersionCode;
    // 从服务器上传下来的下载路径
    String downloadUrl;
    ProgressDialog progressDialog;
    /**
     * progressBar and progressText are assigned only in showDownloadDialog, before the download
     * starts, and the MSG_PROGRESS case uses both.
     */
    private ProgressBar progressBar;
    TextView progressText;
    private Dialog dialog;
    private Activity activity;
    /**
     * Set to the same "<external cache>/download" path by isApkDownloaded and by DownloadThread.
     * installApk reads it, so one of those two must have run first.
     */
    private String downloadDir;
    /**
     * A percentage written by DownloadThread on the worker thread and read by progressHandler on
     * the main thread.
     */
    private int downloadProgress;// 当前进度

    /*
     * Handler: 跟主线程交流用的
     */
    private Handler progressHandler = new Handler() {
        // Handles messages posted by DownloadThread, and by promptUpdate for a direct install.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(downloadProgress);
                    progressText.setText(activity.getString(R.string.main_updata_loading) + downloadProgress + "%");
                    break;
                case MSG_INSTALL:
                    // Clearing apkKey marks the downloaded file as complete, which later lets
                    // promptUpdate install it directly instead of downloading again.
                    SpUtils.setBoolean(activity, "apkKey", false);
                    installApk();// 安装应用
                    break;
                case MSG_NO_SDCARD:
                    ToastUtils2.showShort(activity.getString(R.string.main_updata_select_sd));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * isForce selects the asking flow: a confirmation dialog before the download, a cancel button
     * during it, and a toast when no update exists.
     */
    public UpdateManager(Activity activity, boolean isForce) {
        forceUpdate = isForce;
        this.activity = activity;
    }

    public void checkUpdate() {
        try {
            currentVersionCode = getVersionCode(activity); // 获得当前版本号
            // The key "upjson" must match the key versionHandler reads from the message bundle.
            new VersionFetchThread("upjson").start();
        } catch (Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /****
     * 提示用户更新版本
     */
    private void promptUpdate(final String version) {
        // Without forceUpdate, a file with the URL's name in the download dir together with apkKey
        // false means an earlier download finished, so that file is installed right away. If
        // apkKey is still true, the file was left by an unfinished download and is downloaded
        // again. With forceUpdate, the user confirms first and the file is always downloaded anew.
        if (!forceUpdate) {
            if (isApkDownloaded()) {// 判断是否为第一次下载
                if (!SpUtils.getBoolean(activity, "apkKey")) {
                    progressHandler.sendEmptyMessage(MSG_INSTALL);
                } else {
                    showDownloadDialog(version);
                }
            } else {
                showDownloadDialog(version);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.main_updata_now) + version);
            builder.setMessage(activity.getString(R.string.main_updata_now_sure));
            builder.setPositiveButton(activity.getString(R.string.main_updata_now_up), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDownloadDialog(version);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(final String version) {
        // Builds a non-cancelable progress dialog, assigns progressBar and progressText from its
        // layout, and only then starts the download, so progress messages find the views. Only
        // forceUpdate adds a button that stops the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.main_updata_top) + version);
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.softupdate_progress_item, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        progressText = (TextView) v.findViewById(R.id.txt_progress);
        builder.setView(v);
        if (forceUpdate) {
            builder.setNegativeButton(activity.getString(R.string.main_updata_cancel_up), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // DownloadThread checks this flag after each chunk and then stops writing.
                    // apkKey stays true, so the partial file is never installed directly later.
                    cancelDownload = true;
                }
            });
        }
        dialog = builder.create();
        dialog.show();
        startDownload();
    }

    /****
     * 检测版本信息
     */
    public class VersionFetchThread extends Thread implements Runnable {
        String bundleKey;

        public VersionFetchThread(String key) {
            bundleKey = key;
        }

        /**
         * Fetches the first line from the URL held in the updateUrl string resource, on this
         * worker thread, and hands it to versionHandler in the message's data bundle. If the fetch
         * throws, no message is sent and no prompt appears.
         */
        public void run() {
            try {
                String jsonStr = "";
                Message msg = Message.obtain();
                Bundle b = msg.getData();
                String upInfo = BaseApplication.getInstance().getString(R.string.updateUrl);
                jsonStr = HttpUtils.getFirstLine(upInfo);

                b.putString(bundleKey, jsonStr);
                versionHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /****
     * 获取当前的版本信息
     */
    Handler versionHandler = new Handler() {
        // Ignores the result when the activity is finishing, so no dialog opens over it, and an
        // empty or missing line does nothing. The JSON needs versionCode as an integer string and
        // needs updateUrl; versionName is read only when an update exists. A missing field or a
        // bad number is caught, and the check ends silently.
        @Override
        public void handleMessage(Message msg) {
            if (activity.isFinishing() == false) {
                Bundle b = msg.getData();
                String upjson = b.getString("upjson");
                if (null == upjson || upjson.equals("")) {
                } else {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(upjson);
                        newVersionCode = Integer.valueOf(jsonObj.getString("versionCode"));
                        // downloadUrl must be set before promptUpdate runs, because its file
                        // checks and the later install both derive the file name from it.
                        downloadUrl = jsonObj.getString("updateUrl");
                        if (newVersionCode > currentVersionCode) { // 更新新版本
                            String version = jsonObj.getString("versionName");
                            promptUpdate(version);// 提示用户更新
                        } else {
                            if (forceUpdate) {
                                ToastUtils2.showShort(activity.getString(R.string.main_updata_new));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载新版到SD卡
     *
     * @ClassName: DownloadThread
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String cacheDir = BaseApplication.getInstance().getExternalCacheDir() + File.separator + "/";// 取外部缓存目录（SD卡）
                    downloadDir = cacheDir + "download";
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(downloadDir);
                    try {
                        // An existing directory is emptied of its plain files first, so the new
                        // download is the only file left in it. A missing directory is created
                        // instead.
                        if (file.exists()) {
                            clearDownloadDir(file);
                        } else {
                            file.mkdir();
                        }
                    } catch (Exception e) {
                        file.mkdir();
                        e.printStackTrace();
                    }
                    // The file takes the URL's last path segment as its name, so "a/b/app.apk" is
                    // saved as "app.apk". isApkDownloaded and installApk derive the same name.
                    File ApkFile = new File(downloadDir, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // The float cast avoids integer division: 512,000 of 1,024,000 bytes gives
                        // 50.
                        downloadProgress = (int) (((float) count / length) * 100);
                        progressHandler.sendEmptyMessage(MSG_PROGRESS);// 更新进度
                        // read returns -1 at the end of the stream, which ends the loop and posts
                        // MSG_INSTALL.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            progressHandler.sendEmptyMessage(MSG_INSTALL);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelDownload);
                    fos.close();
                    is.close();
                } else {
                    progressHandler.sendEmptyMessage(MSG_NO_SDCARD);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This runs on the worker thread, so the toast is posted to the UI thread. apkKey
                // stays true after a failure.
                activity.runOnUiThread(() -> ToastUtils2.showShort(activity.getString(R.string.main__can_not_download3)));
            }
            dialog.dismiss();
        }
    }

    /**
     * 开始下载APK
     */
    private void startDownload() {
        // Until this download ends, the file it leaves is not taken for a whole APK.
        SpUtils.setBoolean(activity, "apkKey", true);
        new DownloadThread().start();
    }

    /**
     * 判断是否为第一次下载该安装包
     *
     * @return true不是第一次下载 false是第一次下载
     */
    private boolean isApkDownloaded() {
        // Returns true only when the download dir holds a file whose name equals the URL's last
        // path segment, and only on KITKAT or later; on older versions it always returns false. It
        // also sets downloadDir, which installApk needs when promptUpdate goes straight to
        // MSG_INSTALL.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);// 从URL里获取出文件名称
        String cacheDir = BaseApplication.getInstance().getExternalCacheDir() + File.separator + "/";
        downloadDir = cacheDir + "download";
        File file = new File(downloadDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (file.exists()) {
                File[] apk = file.listFiles();
                if (apk != null && apk.length > 0) {
                    for (File f : apk) {
                        if (fileName.equals(f.getName())) {
                            return true;
                        } else {
                            Log.e("main", f.getName());
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 安装APK文件
     */
    public void installApk() {
        // Rebuilds the path from downloadDir and downloadUrl. A missing file gives a toast instead
        // of an install.
        File apkfile = new File(downloadDir, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        if (activity != null && apkfile.exists()) {
            openInstaller(apkfile, activity);
        } else {
            ToastUtils2.showShort(activity.getString(R.string.main__can_not_download3));
        }
    }

    /**
     * 安装应用
     *
     * @param file    要安装的文件
     * @param context 上下文
     */
    public void openInstaller(File file, Context context) {
        Intent install = new Intent();
        // NEW_TASK lets the install screen start even when context is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // From VERSION_CODES.O the app must be allowed to install packages. Without that
        // permission, a dialog leads to the unknown-sources settings and this call returns without
        // installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canRequestPackageInstalls = context.getPackageManager().canRequestPackageInstalls();
            if (!canRequestPackageInstalls) {
                new AlertDialog.Builder(context).setCancelable(false).setTitle("安装应用需要打开未知来源权限，请去设置中开启权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            openUnknownSourcesSettings(activity);
                        } catch (Exception e) {
                            Intent intent=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            activity.startActivityForResult(intent, 999);
                            e.printStackTrace();
                        }
                    }
                }).show();
                return;
            } else {
                // The authority "<package>.provider" must match a FileProvider declared in the
                // manifest. The read grant lets the installer open the content URI.
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
        } else {
            // Below N a plain file URI works, with its type taken from getFileMimeType.
            install.setDataAndType(Uri.fromFile(file), getFileMimeType(file));
        }
        try {
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            // If no activity can handle the install intent, a toast is shown instead.
            ToastUtils2.showShort(activity.getString(R.string.main_updata_nofind));
        }
    }

    public static void openUnknownSourcesSettings(Context context) {
        // Does nothing for a null context; any other context must be an Activity because of the
        // cast below. The package: URI opens this app's own entry, and request code 999 is
        // returned to that activity.
        if (context == null){
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以后版本使用这个page
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            //8.0以前版本使用这个page
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }
        ((Activity) context).startActivityForResult(intent,999);
    }

    /**
     * Looks up the text after the last dot, lower-cased, so "app.apk" queries "apk"; with no dot,
     * the whole name is used. MimeTypeMap returns null for an unknown extension.
     */
    public String getFileMimeType(File file) {
        String fName = file.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * Deletes only the plain files directly inside fileDir. Subdirectories stay, and the results
     * of delete are not checked.
     */
    private void clearDownloadDir(File fileDir) {
        File[] fileList = fileDir.listFiles();
        if (null != fileList && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    File file = new File(fileList[i].getPath());
                    Log.d("photoPath -->> ", file.getPath());
                    file.delete();
                }
            }
        }
    }

    /*
     * 获取当前程序的版本号
     */
    private int getVersionCode(Context context) {
        // Returns a fixed value and ignores context. The server's versionCode must exceed this
        // value for an update prompt to appear.
        return 83;
    }

}
