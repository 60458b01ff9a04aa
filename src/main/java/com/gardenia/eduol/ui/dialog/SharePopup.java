/*
 * Offers a full-screen share sheet whose platform buttons pass the stored title, description,
 * image and link to CommonUtils share helpers built on the Umeng share SDK. Each show method
 * stores its content in fields and opens the inner popupWindow. A platform click first checks that
 * the app is installed, picks the SHARE_MEDIA value and calls shareToPlatform, which chooses a web
 * or video share by which fields are set. On a successful result the listener reports the share to
 * the server and, once that succeeds, adds 5 to the cached user's xkwMoney. Fields set by one show
 * method persist into later ones that don't set them.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.ColorFilterTouchListener;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.utils.ToastUtils2;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class SharePopup extends PopupWindow implements View.OnClickListener {

    TextView closeButton;
    TextView wechatMomentsButton;
    TextView wechatFriendsButton;
    TextView qqButton;
    TextView weiboButton;
    TextView qqZoneButton;
    PopupWindow popupWindow;
    Activity activity;
    String shareSource;
    /**
     * Rebuilt by each recordShareReward call.
     */
    Map<String, String> requestParams = null;
    Bitmap shareBitmap;

    String shareImageUrl;
    String shareTitle;
    String shareDesc;
    private String shareUrl;
    private String shareType;

    /**
     * Initial value only; each handled click overwrites it before shareToPlatform runs.
     */
    SHARE_MEDIA shareMedia = SHARE_MEDIA.ALIPAY;
    /**
     * onStart closes the sheet as the share begins. Only onResult records the reward, so cancelled
     * or failed shares earn nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            popupWindow.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            recordShareReward();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    };

    public SharePopup() {
        super();
    }

    /**
     * Builds and wires the sheet without showing it; a show method opens it.
     */
    public SharePopup(Activity context) {
        super(context);
        this.activity = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = View.inflate(context, R.layout.share_ppw, null);

        LinearLayout shareQqLayout = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        // The ll_share_qq layout is hidden from the start.
        shareQqLayout.setVisibility(View.GONE);
        closeButton = (TextView) view.findViewById(R.id.share_close);
        wechatMomentsButton = (TextView) view.findViewById(R.id.wx_py);
        wechatFriendsButton = (TextView) view.findViewById(R.id.wx_hy);
        qqButton = (TextView) view.findViewById(R.id.qq);
        weiboButton = (TextView) view.findViewById(R.id.wbsina);
        qqZoneButton = (TextView) view.findViewById(R.id.qq_zone);
        wechatMomentsButton.setOnClickListener(this);
        wechatFriendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        closeButton.setOnTouchListener(new ColorFilterTouchListener(R.color.zt_select_text));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Sized to the whole display.
        popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        popupWindow.setAnimationStyle(R.style.PopXkb);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    @Override
    public void onClick(View v) {
        // Four ids are handled here. Both QQ targets check for the QQ app and both WeChat targets
        // check for WeChat, and a toast asks for the install when the app is missing.
        switch (v.getId()) {
            case R.id.qq:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    shareMedia = SHARE_MEDIA.QQ;
                    shareToPlatform();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_qq));
                }
                break;
            case R.id.qq_zone:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    shareMedia = SHARE_MEDIA.QZONE;
                    shareToPlatform();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_qq));
                }
                break;
            case R.id.wx_hy:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    shareToPlatform();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_wechat));
                }
                break;
            case R.id.wx_py:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    shareToPlatform();
                } else {
                    ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.toast_insert_wechat));
                }
                break;
        }
    }

    private void shareToPlatform() {

        // Branches are tried in order. First comes a link share when shareType matches the
        // hd_share_type string and title, desc and link are non-empty. Next, title plus desc gives
        // shareVideo with the remote image or the launcher icon, then the title alone, then
        // resource defaults. For example, showSimpleShare(v, "T", null) on a fresh popup reaches
        // the third branch.
        if (activity.getString(R.string.hd_share_type).equals(shareType) && !TextUtils.isEmpty(shareTitle)
                && !TextUtils.isEmpty(shareDesc) && !TextUtils.isEmpty(shareUrl)) {
            CommonUtils.shareWebOrImage(shareMedia, activity, new UMImage(BaseApplication.getInstance(), R.drawable.ic_launcher), shareTitle, shareDesc, shareUrl,shareListener);

        } else if (shareTitle != null && shareDesc != null) {

            UMImage image = shareImageUrl != null ? new UMImage(activity, shareImageUrl) : new UMImage(activity, R.drawable.ic_launcher);
            CommonUtils.shareVideo(shareMedia, activity, image,
                    shareTitle, shareDesc, shareDesc + BaseApplication.getInstance().getString(R.string.share_download_content2), shareListener);
        } else if (shareTitle != null) {
            CommonUtils.shareVideo(shareMedia, activity, new UMImage(activity, R.drawable.ic_launcher),
                    shareTitle, shareTitle + BaseApplication.getInstance().getString(R.string.share_download_title1),
                    BaseApplication.getInstance().getString(R.string.share_content2), shareListener);
        } else {
            CommonUtils.shareVideo(shareMedia, activity, new UMImage(activity, R.drawable.ic_launcher),
                    BaseApplication.getInstance().getString(R.string.share_download_url), BaseApplication.getInstance().getString(R.string.share_download_content1),
                    BaseApplication.getInstance().getString(R.string.share_content2), shareListener);
        }
    }

    /**
     * Also stores sourceTag in shareSource; shareUrl and shareType keep any earlier values.
     */
    public void showWithImage(View view, String desc, String title, String sourceTag,
                              String imageUrl) {
        this.shareTitle = title;
        this.shareImageUrl = imageUrl;
        this.shareDesc = desc;
        this.shareSource = sourceTag;
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    /**
     * Needs a cached user and a network, otherwise nothing is sent. The action is articleShare
     * when title, image url and desc are all set, else peopleInvite; showSimpleShare on a fresh
     * popup leaves the image url null and reports peopleInvite.
     */
    public void recordShareReward() {
        final User user = AppCacheHelper.getInstance().getUser();
        if (user != null && CommonUtils.isNetworkAvailable(activity)) {
            requestParams = new HashMap<>();
            if (shareTitle != null && shareImageUrl != null && shareDesc != null) {
                requestParams.put("actionName", "articleShare");

            } else {
                requestParams.put("actionName", "peopleInvite");
            }
            ServiceFactory.getRetrofit().create(MineApi.class).submitMoneyLogs(requestParams)
                    .compose(RxUtils.<Object>transformResult())
                    .subscribeWith(new ResponseCallback<Object>() {
                        @Override
                        protected void onFailure(String err, int errCode, boolean isNetError) {
                        }

                        @Override
                        protected void onSuccess(Object obj) {
                            // 保存文币
                            user.setXkwMoney(user.getXkwMoney() + 5);
                            AppCacheHelper.getInstance().saveUser(user);

                        }
                    });
        }
    }

    /**
     * Leaves shareUrl and shareType as an earlier showShareWithType set them, so the link branch
     * of shareToPlatform can still apply.
     */
    public void showArticleShare(View view, String desc, String title, String imageUrl) {
        this.shareTitle = title;
        this.shareImageUrl = imageUrl;
        this.shareDesc = desc;
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    /**
     * The only show method that sets shareUrl and shareType, which the link branch of
     * shareToPlatform needs.
     */
    public void showShareWithType(View view, String desc, String title, String imageUrl, String shareUrl, String shareType) {
        this.shareTitle = title;
        this.shareImageUrl = imageUrl;
        this.shareDesc = desc;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    /**
     * The image url is not reset, so a value from an earlier show remains and still affects the
     * shared image and the reward action.
     */
    public void showSimpleShare(View view, String title, String desc) {
        this.shareTitle = title;
        this.shareDesc = desc;
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }
}
