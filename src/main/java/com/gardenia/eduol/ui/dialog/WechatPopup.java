/*
 * Shows a centered full-screen popup that offers a contact account for the current course, fetched
 * from the server and cached per course id in memory. showAt calls loadWechat, sets the message
 * text and shows the window. loadWechat either binds cached data or clears the fields and requests
 * a fresh list. bindWechat takes the first entry and fills the content and the button text. The
 * action button either copies an account to the clipboard and launches the messaging app, or opens
 * the returned link in a web view. In every case it then dismisses the popup.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.base.BaseWebViewActivity;
import com.gardenia.eduol.entity.mine.WXBean;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.ColorFilterTouchListener;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 添加微信
 */
public class WechatPopup {

    /**
     * Filled from the first list entry by bindWechat and cleared before each new request, so the
     * action button never uses a previous course's values.
     */
    private String wechatNo;
    private String wechatLink;
    Map<String, String> params = null;
    private String courseId;
    /**
     * Keyed by course id string; entries are never removed and last as long as this instance.
     */
    private Map<String, List<WXBean>> cache = new HashMap<>();
    PopupWindow popupWindow;
    Context context;
    TextView contentText;
    TextView messageText;
    TextView actionButton;
    TextView qqButton;
    private int type = 0;

    /**
     * Sets up no layout or window; only the two-argument constructor creates the views that showAt
     * and loadWechat use.
     */
    public WechatPopup() {
    }

    /**
     * type=2的时候复制固定公众号，其他情况复制接口返回的微信号
     */
    public WechatPopup(final Context context, final int type) {
        this.context = context;
        this.type = type;
        View layout = View.inflate(context, R.layout.popgg_activity, null);
        contentText = layout.findViewById(R.id.popgg_btn);
        actionButton = layout.findViewById(R.id.popgg_btn_No);
        qqButton = layout.findViewById(R.id.popgg_btn_qq);
        messageText = layout.findViewById(R.id.popg_txt);

        TextView colose = layout.findViewById(R.id.popgg_close);
        colose.setOnTouchListener(new ColorFilterTouchListener(R.color.zt_select_text));
        colose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // The QQ button is always shown, but it only closes the popup.
        qqButton.setVisibility(View.VISIBLE);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置取消和确定弹出框动画
        popupWindow.setAnimationStyle(R.style.PopXkb);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the app is not installed, nothing is copied or opened and the popup just
                // closes.
                if (CommonUtils.isWechatInstalled(context)) {
                    //复制公众号
                    if (TextUtils.isEmpty(wechatLink)) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        // Type 2, or a missing number from the server, copies the fixed literal
                        // instead of the fetched number.
                        if (type != 2 && !TextUtils.isEmpty(wechatNo)) {
                            clipboard.setText(wechatNo);
                        } else {
                            clipboard.setText("exampleaccount");
                        }
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.video_live_video_get_xkb_copy));
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        // NEW_TASK lets the launch work even when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, BaseWebViewActivity.class)
                                .putExtra("Url", wechatLink)
                                .putExtra("wechat", "true")
                                .putExtra("Title", context.getString(R.string.home_content_start_wecaht)));
                    }
                }
                popupWindow.dismiss();
            }
        });


        qqButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Only the first entry is used; an empty list or null content throws inside the try, and the
     * catch leaves any views not yet set unchanged.
     */
    private void bindWechat(List<WXBean> bean) {
        try {
            if (bean == null || bean.size() < 0) {
                return;
            }
            wechatNo = bean.get(0).weixinNo;
            String content = bean.get(0).content;
            wechatLink = bean.get(0).weixinLink;
            // Content over 101 characters is cut to its first 100, e.g. 150 becomes 100, while
            // exactly 101 is kept whole.
            if (content.length() > 101)
                content = content.substring(0, 100);

            if (type == 2) {
                contentText.setText(context.getString(R.string.main_copy_xkw_weChat));
            } else {
                contentText.setText(content);
            }

            // Types other than 0, 1 and 2 keep the button text from the layout unless a link is
            // present.
            if (type == 1 || type == 0) {
                actionButton.setText(BaseApplication.getInstance().getString(R.string.main_copy_open_weChat));
            } else if (type == 2) {
                actionButton.setText(BaseApplication.getInstance().getString(R.string.main_get_xkb_wechat_btn));
            }

            //重新设置按钮文本
            if (!TextUtils.isEmpty(wechatLink))
                actionButton.setText(BaseApplication.getInstance().getString(R.string.main_start_open_weChat));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When a request is needed, the window appears first and the content fills in once the reply
     * arrives.
     */
    public void showAt(View view, String message) {
        loadWechat();
        messageText.setText(message);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    public void loadWechat() {
        // String concatenation means this is never null; a null course id becomes the text "null"
        // and is used as a key like any other.
        courseId = CommonUtils.getCurrentCourseId() + "";
        // The cache is used only when it holds a non-null list for this id; otherwise a request is
        // made.
        if (courseId == null || "".equals(courseId) || !cache.containsKey(courseId) //如果缓存中有数据就使用缓存中的数据
                || cache.get(courseId) == null || "".equals(cache.get(courseId))) {
            // Cleared before the request so a tap during loading cannot act on the previous
            // course's account.
            wechatNo = "";
            wechatLink = "";
            contentText.setText("");
            params = new HashMap<String, String>();
            params.put("courseId", courseId);
            // Captures the id at request time, because a later loadWechat can change courseId
            // before this reply arrives.
            final String requestedId = courseId;
            // When offline, the fields stay cleared and nothing is cached, so the next showAt
            // tries again.
            if (CommonUtils.isNetworkAvailable(context)) {
                ServiceFactory.getInstance()
                        .create(MineApi.class)
                        .getWeChatList(params)
                        .compose(RxUtils.transformResult())
                        .subscribeWith(new ResponseCallback<List<WXBean>>() {

                            @Override
                            protected void onSuccess(List<WXBean> data) {
                                // A reply for a course no longer current is cached under its
                                // own id but not shown.
                                if (requestedId.equals(courseId)) {
                                    bindWechat(data);
                                }
                                // The reply is stored under the requested id, so a later
                                // loadWechat for that course binds from the cache without a
                                // request.
                                if (courseId != null && !"".equals(courseId)) {
                                    cache.put(requestedId, data);
                                }
                            }

                            // A failed request caches nothing, so the next call for the same
                            // course requests again.
                            @Override
                            protected void onFailure(String errorMsg, int errorResult, boolean netError) {
                                //加载网络数据失败
                            }
                        });
            }
        } else {
            bindWechat(cache.get(courseId));
        }
    }


}
