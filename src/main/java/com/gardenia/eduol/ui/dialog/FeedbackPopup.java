/*
 * Shows a near-full-screen form where the user types text and sends it as a question correction,
 * general feedback or a custom live-broadcast request, chosen by feedbackType. The constructor
 * sets the title by type and sizes the inner PopupWindow. Tapping post calls submit, which
 * prefixes the text with device and app details, fills a key-sorted parameter map and sends it
 * through MineApi or VideoApi. Responses arrive in onSubmitResult, which closes the form and shows
 * a dialog on status 1 or shows a failure toast otherwise. Both response paths cancel the loading
 * dialog created in submit.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.api.VideoApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.pross.LoadingDialog;
import com.lxj.xpopup.XPopup;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.utils.ToastUtils2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 反馈(纠错，建议)
 * 如果是纠错 则传题库ID
 */

public class FeedbackPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View backButton;
    private TextView postButton;
    private EditText contentEdit;
    /**
     * 3 means a custom broadcast request and 2 general feedback; any other value is treated as an
     * error report and sent as errorType.
     */
    private int feedbackType;
    /**
     * Optional; when set, its id is sent as questionLibId.
     */
    private QuestionLib questionLib;
    private PopupWindow popupWindow;
    private TextView titleView;


    /**
     * Created anew by each accepted submit; the response callbacks cancel it, so they rely on
     * submit having run first.
     */
    LoadingDialog loadingDialog;
    /**
     * Starts as an empty HashMap and is replaced by a key-sorted TreeMap on each submission.
     */
    Map<String, String> params = null;
    public FeedbackPopup(Activity activity, QuestionLib questionLib, final int feedbackType) {
        super();
        this.activity = activity;
        this.feedbackType = feedbackType;
        this.questionLib = questionLib;

        View view = LayoutInflater.from(activity).inflate(R.layout.feedback_activity,
                null);

        backButton = view.findViewById(R.id.main_top_back);
        contentEdit = (EditText) view.findViewById(R.id.error_etxt);
        postButton = (TextView) view.findViewById(R.id.error_post);
        titleView = (TextView) view.findViewById(R.id.main_top_title);

        titleView.setText(BaseApplication.getInstance().getString(R.string.personal_test_error_correction));
        // The error-correction title set above stays for every type except 2 and 3.
        if (feedbackType == 2) {
            titleView.setText(BaseApplication.getInstance().getString(R.string.personal_feed_back));
        } else if (feedbackType == 3) {
            titleView.setText(BaseApplication.getInstance().getString(R.string.personal_custom_broadcast));
        }

        backButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        params = new HashMap<>();
        WindowManager manager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // Height is the display height minus the status bar, so the form stops below it;
        // getStatusBarHeight returns 0 when the system dimension is not found.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, manager.getDefaultDisplay().getHeight() - getStatusBarHeight());

         /*自定义动画显示效果*/
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.eduol_select_teach)));

        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }


    /**
     * An empty or whitespace-only entry only shows the "cannot be empty" toast and sends nothing.
     */
    public void submit(View view) {
        String content = contentEdit.getText().toString().trim();
        if (!content.equals("")) {
            String feedbackContent = buildFeedbackContent(content);
            view.setEnabled(false);
            Integer curCourseId = CommonUtils.getCurrentCourseId();
            // An invalid current course id re-enables the button and returns silently, with no
            // request and no message.
            if (CommonUtils.isValidId(curCourseId.intValue())) {
                loadingDialog = new LoadingDialog(activity);
                // Keys are ordered by String.compareTo; for an error report with a question the
                // map iterates as errorContent, errorType, questionLibId, userId.
                params = new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return signCompareKeys(o1, o2);
                    }

                    public int signCompareKeys(String first, String second) {
                        return first.compareTo(second);
                    }
                });
              if(questionLib!=null){
                  params.put("questionLibId", questionLib.getId() + "");
              }
                // Type 3 sends courseId and content, other types send errorType and errorContent,
                // and userId is sent in both cases.
                if (feedbackType == 3) {
                    params.put("courseId", curCourseId + "");
                    params.put("content", feedbackContent + "");
                    params.put("userId", AppCacheHelper.getInstance().getUser().getId() + "");
                } else {
                    params.put("errorType", feedbackType + "");
                    params.put("errorContent", feedbackContent + "");
                    params.put("userId", AppCacheHelper.getInstance().getUser().getId() + "");
                }

                if (feedbackType == 3) {
                    ServiceFactory.getInstance().create(VideoApi.class).submitVideoTeachCustom(params)
                            .compose(RxUtils.transformObject())
                            .subscribeWith(new ResponseCallback<String>() {
                                @Override
                                protected void onFailure(String msg, int code, boolean isNetworkError) {
                                    hideLoading();
                                }

                                @Override
                                protected void onSuccess(String result) {
                                    onSubmitResult(result);
                                }
                            });
                } else {
                    ServiceFactory.getInstance().create(MineApi.class).submitErrorFeedback(
                            params)
                            .compose(RxUtils.transformObject())
                            .subscribeWith(new ResponseCallback<String>() {
                                @Override
                                protected void onFailure(String msg, int code, boolean isNetworkError) {
                                    hideLoading();
                                }

                                @Override
                                protected void onSuccess(String result) {
                                    onSubmitResult(result);
                                }
                            });

                }

                // The dialog is shown after the request is started, and the button is enabled
                // again right below, before any response arrives.
                loadingDialog.show();
            } else {
                view.setEnabled(true);
                return;
            }
            view.setEnabled(true);
        } else {
            ToastUtils2.showShort("不能为空！");
        }
    }

    /**
     * Builds "deviceInfo,brand,model,release,package,version,content:text". Any Throwable is
     * swallowed, so if reading the package info fails the device part stays and only package and
     * version are skipped, as in "...,release,content:text".
     */
    private String buildFeedbackContent(String content) {
        StringBuilder contentBuilder = new StringBuilder();
        try {
            contentBuilder.append(StringUtils.getDeviceInfo()).append(",").append(Build.BRAND).append(",")
                    .append(Build.MODEL).append(",").append(Build.VERSION.RELEASE)
                    .append(",");
            PackageInfo pi;
            if (activity != null) {
                pi = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),
                        0);
                // app包名
                contentBuilder.append(pi.packageName).append(",").append(pi.versionName).append(",");//当前版本
            }
        } catch (Throwable ignored) {
        }
        contentBuilder.append("content:").append(content);
        return contentBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_top_back:
                dismiss();
                break;
            case R.id.error_post:
                submit(v);
                break;
        }

    }

    /**
     * A null or empty result skips both outcomes and only cancels the loading dialog.
     */
    private void onSubmitResult(String result) {
        if (result != null && !result.equals("")) {
            // Status 1 is the only success; the form closes first, then a dialog shows the message
            // with a single close button and no-op callbacks.
            int status = CommonUtils.getJsonStatus(result);
            if (status == 1) {
                dismiss();
                String msg = "";
                if (feedbackType == 3) {
                    msg = "定制成功，等待直播~分享给大家!";

                } else {
                    // For types other than 3, the message text comes from the response's "msg"
                    // field.
                    msg = CommonUtils.getJsonString(result, "msg");
                }
                new XPopup.Builder(activity).asCustom(new DefaultDialog(activity, new PopViewBean().setTitle(msg).setShowBtnNo(false).setBtnYesName("关闭"), new DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                })).show();

            } else {
                // Any other status keeps the form open and shows a short failure toast.
                ToastUtils2.showShort("提交失败！");
            }
        }
        loadingDialog.cancel();
    }

    /**
     * Network or server failures only cancel the dialog; no message is shown and the typed text
     * stays for a retry.
     */
    private void hideLoading() {
        loadingDialog.cancel();
    }

    /**
     * Closes only the inner window, and only if it is showing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * The flags are set before showing so the form takes focus and closes on an outside touch; it
     * sits at the bottom of the anchor's window before the outer window is shown as a drop-down.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        super.showAsDropDown(anchor);
    }
}
