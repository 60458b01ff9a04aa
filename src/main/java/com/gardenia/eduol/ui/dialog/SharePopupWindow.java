/*
 * Shows a full-screen share sheet around a preview view from ShareImageHelper (a chart view for
 * type 0, an evaluation view for type 1), and lets the user save that preview as a JPEG or send it
 * through the social-share SDK. The show methods store the title, content, image URL and related
 * text; showPopupFull also captures the preview into bitmap 1.5 s after showing. share chooses
 * what to send from whichever of bitmap, title, imageUrl and content are set. A successful share
 * calls addShareScore, which reports the action to the server and adds 5 to the cached user's
 * balance. The bitmap, the share target and the text fields are state shared by the show methods,
 * the click handler and the share callbacks.
 */
package com.gardenia.eduol.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.ViewImageUtils;
import com.gardenia.eduol.util.view.ColorFilterTouchListener;
import com.gardenia.eduol.util.view.ShareImageHelper;
import com.taltevan.base.utils.ToastUtils2;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @des 根据传递的参数，分享分为带图片与不带图片
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {


    /**
     * Holds the generated preview view inside the inflated layout.
     */
    RelativeLayout container;

    TextView closeView, wechatCircleView, wechatFriendView, saveImgView;
    /**
     * Inner full-screen window that the show methods, the close button and the share start
     * callback all act on.
     */
    PopupWindow popupWindow;
    Activity activity;
    View shareView;
    /**
     * Captured preview. When it is set, share sends it as the image and saveImage writes it
     * without capturing again.
     */
    Bitmap bitmap;
    String content;
    String imageUrl;
    /**
     * 0 selects the chart preview with a visible close button, 1 the evaluation preview with the
     * close button hidden; any other value leaves shareView unset.
     */
    int type;
    String title;
    String subtitle;
    private String url;
    private String desc;
    private String defaultTitle = "考试成绩界面";

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Target of the next share; each share branch in onClick assigns it before calling share.
     */
    SHARE_MEDIA shareMedia = SHARE_MEDIA.ALIPAY;
    /**
     * Rebuilt on every reporting call in addShareScore.
     */
    Map<String, String> actionParams = null;
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes the sheet as soon as the SDK starts, so it is gone however the share ends.
            popupWindow.dismiss();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Points are requested only on success, not on error or cancel.
            addShareScore();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Appends the platform's error text to the failure message.
            Toast.makeText(activity, " 分享失败啦" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Leaves every view and window field null; the show, click and save methods need the
     * two-argument constructor.
     */
    public SharePopupWindow() {

    }

    @SuppressWarnings("deprecation")
    public SharePopupWindow(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        // Screen size in pixels; both the popup and the preview are sized to fill it.
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        View view = View.inflate(activity, R.layout.lr_share_ppw, null);
        container = (RelativeLayout) view.findViewById(R.id.linearLayout1);
        closeView = (TextView) view.findViewById(R.id.share_close);
        wechatCircleView = (TextView) view.findViewById(R.id.wx_py);
        wechatFriendView = (TextView) view.findViewById(R.id.wx_hy);
        saveImgView = (TextView) view.findViewById(R.id.lr_share_save_img);
        wechatCircleView.setOnClickListener(this);
        wechatFriendView.setOnClickListener(this);
        saveImgView.setOnClickListener(this);
        //给关闭绑定触摸监听器
        closeView.setOnTouchListener(new ColorFilterTouchListener(R.color.zt_select_text));
        // The close button dismisses only the inner window.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        // Full-screen popup; the BitmapDrawable background lets outside taps and the back key
        // dismiss it once the show methods make it focusable and outside-touchable.
        popupWindow = new PopupWindow(view, mScreenWidth, mScreenHeight);
        popupWindow.setAnimationStyle(R.style.PopXkb);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (type == 0) {
            shareView = ShareImageHelper.getInstance().createChartShareView(activity);
            closeView.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            shareView = ShareImageHelper.getInstance().createEvalShareView(activity);
            closeView.setVisibility(View.GONE);
        }
        // Scales the preview to the screen size before it is added to the container.
        ViewImageUtils.fitToSize(shareView, mScreenWidth, mScreenHeight);

        container.addView(shareView);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saving needs write permission. Without it this tap only requests permission with
            // request code 998, and no save runs on this tap.
            case R.id.lr_share_save_img:
                //保存到相册
                String[] permission = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permission, 998);
                } else
                    saveImage(System.currentTimeMillis() + ".JPEG");

                break;

            case R.id.wx_py:
                // Both WEIXIN targets check that the client is installed; if it is not, a toast is
                // shown and nothing is shared.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {


                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    share();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_wechat));
                }

                break;
            case R.id.wx_hy:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    // With no bitmap yet, for instance before showPopupFull's 1.5 s capture has
                    // run, sharing waits 1 s; if bitmap is still null then, share falls back to
                    // its text and icon branches.
                    if (bitmap == null) {
                        //延迟分享
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                share();

                            }
                        }, 1000);
                    }else {
                        share();
                    }
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_wechat));
                }

                break;
            case R.id.qq:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    shareMedia = SHARE_MEDIA.QQ;
                    share();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_qq));
                }
                break;
            case R.id.qq_zone:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    shareMedia = SHARE_MEDIA.QZONE;
                    share();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_qq));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 保存图片
     *
     * @param imageName
     */
    public void saveImage(String imageName) {
        String pathString = "";
        // Captures the preview on demand when no bitmap exists. If capture throws, the whole save
        // is retried 1.5 s later under a new file name, and this call stops.
        if (bitmap == null) {
            try {
                bitmap = ViewImageUtils
                        .captureView(shareView);
            } catch (Throwable t) {
                //延迟重试保存
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        saveImage(System.currentTimeMillis() + ".JPEG");
                    }
                }, 1500);
                return;
            }
        }

        // Uses the DCIM/Camera subfolder for one device brand and DCIM itself for all others, both
        // under the external storage root.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            pathString = Environment.getExternalStorageDirectory()
                    .getPath() + "/DCIM/Camera/" + imageName;
        } else { // 其他手机
            pathString = Environment.getExternalStorageDirectory()
                    .getPath() + "/DCIM/" + imageName;

        }
        File file = new File(pathString);
        // An existing file of the same name is replaced, not appended to.
        if (file.exists()) {// 如果文件存在就删掉文件
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 means the lowest JPEG compression. The file is registered in MediaStore
            // only when compress reports success; otherwise the save has failed.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), imageName, "");
            } else {
                ToastUtils2.showShort("保存失败！");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils2.showShort("保存失败！");
            return;
        }

        // Reached only after a successful write; the broadcast asks the media scanner to index the
        // file so gallery apps list it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathString)));
        ToastUtils2.showShort("图片已保存，请从相册中选择图片进行分享。");
    }

    /**
     * Takes the first branch that matches. A captured bitmap is sent as an image with title,
     * content and url. Otherwise title, imageUrl and content together send the network image with
     * content plus a download suffix. Title and content send the app icon. Title alone builds the
     * text from the title. With nothing set, a generic download share is sent. E.g. after
     * showSimplePopup with a title and content and no bitmap, the third branch runs.
     */
    private void share() {

        if (getBitmap() != null) {//若生成图片中有分享的图片
            CommonUtils.shareWebOrImage(shareMedia,activity,new UMImage(BaseApplication.getInstance(),getBitmap()),title,content,url,shareListener);
        } else if ((title != null) && (imageUrl != null) && (content != null)) {//若分享的是视频(分享的是网络图片)
            CommonUtils.shareVideo(shareMedia,activity,new UMImage(activity,imageUrl),title,content,content + BaseApplication.getInstance().getString(R.string.share_download_content2),shareListener);
        } else if ((title != null) && (content != null)) {
            CommonUtils.shareVideo(shareMedia,activity,new UMImage(activity,R.drawable.ic_launcher),title,content,BaseApplication.getInstance().getString(R.string.share_content2),shareListener);
        } else if (title != null) {
            CommonUtils.shareVideo(shareMedia,activity,new UMImage(activity,R.drawable.ic_launcher),title,title + BaseApplication.getInstance().getString(R.string.share_download_title1),BaseApplication.getInstance().getString(R.string.share_content2),shareListener);
        } else {
                CommonUtils.shareWebOrImage(shareMedia,activity,new UMImage(activity,R.drawable.ic_launcher),BaseApplication.getInstance().getString(R.string.share_download_url),BaseApplication.getInstance().getString(R.string.share_download_content1),BaseApplication.getInstance().getString(R.string.share_content2),shareListener);
        }
    }

    /**
     * 分享回调添加积分
     */
    public void addShareScore() {
        // Needs both a cached user and a network connection; otherwise nothing is reported and no
        // points are added.
        final User user = AppCacheHelper.getInstance().getUser();
        if (user != null) {
            if (CommonUtils.isNetworkAvailable(activity)) {
                actionParams = new HashMap<>();
                // Same title/imageUrl/content test as share's second branch, used to tell a
                // content share (articleShare) from a platform invite (peopleInvite).
                if ((title != null) && (imageUrl != null) && (content != null)) {//若分享的是课件等详细信息
                    actionParams.put("actionName", "articleShare");
                } else {//分享的是整个平台
                    actionParams.put("actionName", "peopleInvite");
                }
                ServiceFactory.getInstance().create(MineApi.class).submitMoneyLogs(actionParams).compose(RxUtils.transformResult()).subscribeWith(new ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        // On server success the local balance goes up by 5 and the user is cached
                        // again without refetching; on failure the cached balance stays as it was.
                        user.setXkwMoney(user.getXkwMoney() + 5);
                        AppCacheHelper.getInstance().saveUser(user);
                    }


                    @Override
                    protected void onFailure(String msg, int code, boolean b) {


                    }
                });
            }
        }


    }


    /**
     * Stores the text and shows the sheet centered without capturing a bitmap, so share uses its
     * text branches unless bitmap was set by setBitmap or an earlier save.
     */
    public void showPopup(View v, String content, String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();


    }

    /**
     * Like showPopup, also storing subtitle.
     */
    public void showPopupWithPreview(View v, String content, String title, String subtitle, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.subtitle = subtitle;
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();

    }

    /**
     * Also stores url, which the bitmap branch of share sends, and desc, then schedules the
     * preview capture for 1.5 s after showing.
     */
    public void showPopupFull(View v, String content, String title, String imageUrl, String url, String desc) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.url = url;
        this.desc = desc;
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        //延迟生成图片
        try {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (type == 0) {
                        // For type 0, hides lr_share_del during the capture so it is left out of
                        // the bitmap, then shows it again.
                        shareView.findViewById(R.id.lr_share_del).setVisibility(View.GONE);
                        bitmap = ViewImageUtils
                                .captureView(shareView);
                        shareView.findViewById(R.id.lr_share_del).setVisibility(View.VISIBLE);
                    } else {
                        bitmap = ViewImageUtils
                                .captureView(shareView);
                    }

                }
            }, 1500);
        } catch (Throwable t) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (type == 0) {
                        shareView.findViewById(R.id.lr_share_del).setVisibility(View.GONE);
                        bitmap = ViewImageUtils
                                .captureView(shareView);
                        shareView.findViewById(R.id.lr_share_del).setVisibility(View.VISIBLE);
                    } else {
                        bitmap = ViewImageUtils
                                .captureView(shareView);
                    }

                }
            }, 1500);
        }
    }


    /**
     * Sets only title and content; imageUrl keeps whatever an earlier call stored, so share's
     * branch can depend on earlier calls too.
     */
    public void showSimplePopup(View v, String title, String content) {
        this.title = title;
        this.content = content;
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();

    }


}
