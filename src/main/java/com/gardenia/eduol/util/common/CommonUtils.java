/*
 * Shared helpers used across the app: date and duration formatting, input checks that toast on
 * failure, JSON field extraction, cache directory lookup, sharing through the Umeng social SDK,
 * dialogs, and request wrappers. Each wrapper builds a string parameter map, creates an API
 * interface from ServiceFactory, composes it with an RxUtils transformer and subscribes the
 * caller's ResponseCallback. Most wrappers first call isNetworkAvailable, which toasts when there
 * is no active network; when offline they send nothing and the callback never runs. Static state
 * carries across calls: the lazily built loading dialog, the login callback that login stores and
 * that handleLoginResult or handleLoginFailure fires, the traffic sample read by getNetworkSpeed,
 * and one CompositeDisposable. The camera, crop, pick and course-loading methods are instance
 * methods that keep their results in instance fields.
 */
package com.gardenia.eduol.util.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.HomeApi;
import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.api.Task;
import com.gardenia.eduol.api.TestBankApi;
import com.gardenia.eduol.api.UserApi;
import com.gardenia.eduol.api.VideoApi;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.entity.UpdateBean;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.CheckCommentRsBean;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseNew;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.home.AppAD;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.entity.testbank.WrongOrColltion;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.activity.home.SureBuyCourseAct;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.ui.dialog.GoLoginDialog;
import com.gardenia.eduol.ui.dialog.CustomDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.encrypt.HashUtil;
import com.gardenia.eduol.util.encrypt.SignUtil;
import com.gardenia.eduol.widget.pedant.SweetAlert.SweetAlertDialog;
import com.lxj.xpopup.XPopup;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.utils.RequestSigner;
import com.taltevan.base.utils.ToastUtils2;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Read once when the class loads. takePhoto appends a file name straight after the trailing
     * slash, so the photo lands at the root of external storage.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory() + "/";
    /**
     * Captured once at class load, so takePhoto sees the mount state from when CommonUtils was
     * first touched, not the state at the time of the call.
     */
    public static final String externalStorageState = Environment.getExternalStorageState();
    /**
     * Request codes that takePhoto and pickImage pass to startActivityForResult; the caller's
     * onActivityResult tells the two results apart by these values. cropImage uses the literal 2
     * instead.
     */
    public static final int REQUEST_CAPTURE = 0;
    public static final int REQUEST_PICK = 1;
    /**
     * One dialog for the whole process. getLoadingDialog builds it from the first Activity it
     * receives and returns that same instance to every later caller, whatever Activity they pass.
     */
    private static CustomDialog loadingDialog;
    /**
     * Instance fields that only the response callbacks of loadCourses and loadNewCourses fill;
     * each call replaces them with the newest server list.
     */
    List<Course> courseList;
    List<Course> childCourseList;
    List<CourseNew> newCourseList;
    /**
     * Set by login and run by handleLoginResult or handleLoginFailure once the request ends. A
     * second login before the first answers overwrites it, so both responses run the newer
     * callback.
     */
    private static Task loginCallback;
    /**
     * Previous traffic sample, in the KB unit that getNetworkTrafficKb returns, and the wall-clock
     * millisecond it was taken. getNetworkSpeed reads both and then overwrites them on every call.
     */
    public static long lastTrafficBytes = 0;
    public static long lastTrafficTime = 0;
    /**
     * Created on demand by addDisposable. clearDisposable disposes it and sets it back to null, so
     * the next add starts a fresh container.
     */
    protected static CompositeDisposable compositeDisposable;

    /**
     * Reads versionName from this package's PackageInfo. When the package manager cannot find the
     * package, it falls back to the eg_version_number string resource, so the result is a
     * displayable string in either case.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return context.getString(R.string.eg_version_number);
        }
    }

    /*******
     * 获取最近的 num 天
     * num=0 时只返回当天
     */
    public static List<String> getRecentDates(int num) {
        // Dates come out as "yyyy-MM-dd", newest first. num=3 gives today, yesterday and the day
        // before. num=0 and num=1 both give only today, and a negative num gives an empty list.
        List<String> dateList = new ArrayList<>();
        if (num == 0) {
            String date = getDateOffset(num);
            dateList.add(date);
        } else {
            // Offsets run 0, -1, -2 and so on, so index 0 is today.
            for (int i = 0; i < num; i++) {
                String date = getDateOffset(-i);
                dateList.add(date);
            }
        }
        return dateList;
    }

    /**
     * Same steps as getDateOffset, but with the "MM.dd" pattern. Because Calendar is lenient,
     * setting DATE past the month end rolls into the next month: on the last day of a 31-day
     * month, dates=1 gives the first of the next month.
     */
    public static String getShortDate(int dates) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dates);
        Date tmp = null;
        try {
            // The shifted time is formatted and parsed back with the same pattern, so the returned
            // text always has the "MM.dd" form.
            tmp = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(tmp);
    }

    /**
     * Returns today shifted by `dates` days as "yyyy-MM-dd". A negative value goes back in time,
     * and the lenient Calendar carries the day across month and year boundaries, so -1 on the
     * first of a month gives the last day of the month before.
     */
    public static String getDateOffset(int dates) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dates);
        Date tmp = null;
        try {
            tmp = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(tmp);
    }

    /**
     * The input must look like "yyyy-MM-dd HH:mm:ss", optionally followed by fractional seconds.
     * Everything from the last dot on is cut off before parsing. The result is formatted with the
     * caller's pattern. Any failure returns null, including a null input, a bad pattern or
     * unparsable text, because every Throwable is swallowed.
     */
    public static String formatDateString(String str, String format) {
        String ret = null;
        try {
            int point = str.lastIndexOf(".");
            if (str.contains(".")) {
                str = str.substring(0, point);
            }
            SimpleDateFormat inputs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dates = inputs.parse(str);
            SimpleDateFormat out = new SimpleDateFormat(format);
            ret = out.format(dates);
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * Builds three lists for a chart that stay index-aligned: labels, rounded correct-rate values
     * and time values. Empty date strings add nothing to any list. The final index is labelled
     * "今天", so callers must put today last. getRecentDates returns newest first, so its list has
     * to be reversed before being passed here. Any exception, such as a null map, makes the method
     * return null.
     */
    public static JSONObject buildChartJson(List<String> dates, Map<String, Integer> crMap, Map<String, Integer> timeMap) {
        try {
            JSONObject paperJson = new JSONObject();
            List<Object> dateList = new ArrayList<>();
            List<Object> crList = new ArrayList<>();
            List<Object> timeList = new ArrayList<>();
            for (int i = 0; i < dates.size(); i++) {
                String date = dates.get(i);
                if (!TextUtils.isEmpty(date)) {
                    if (i == dates.size() - 1) { // 假如到最後一個元素
                        dateList.add("今天");
                    } else {
                        // Drops everything up to and including the first "-" and turns the
                        // remaining dashes into dots, so a "yyyy-MM-dd" value becomes "MM.dd".
                        dateList.add(date.substring(date.indexOf("-") + 1).replace("-", "."));
                    }
                    // A missing or zero entry is charted as 0.0. Any other Integer goes through a
                    // half-up rounding to scale 0 and is stored as a float.
                    if (crMap.get(date) != null && crMap.get(date) != 0) {
                        BigDecimal bigDecimal = new BigDecimal(crMap.get(date));
                        int cr = (int) bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                        crList.add((float) cr);
                    } else {
                        crList.add(0.0F);
                    }
                    if (timeMap.get(date) == null || timeMap.get(date) == 0) {
                        timeList.add(0.0F);
                    } else {
                        // A missing or zero time stays 0.0. Any other value is handed to
                        // AppUtils.divideScale with divisor 3600 and scale 1.
                        float time = AppUtils.divideScale(timeMap.get(date), 3600, 1);
                        timeList.add(time);
                    }
                }
            }
            paperJson.put("dateList", dateList);
            paperJson.put("crList", crList);
            paperJson.put("timeList", timeList);
            return paperJson;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Every value is turned into a string with + "", so a null caid or order id is sent as the
     * text "null". The map goes to submitAppCommentNew. The score travels under the key "score",
     * taken from the parameter named i.
     */
    public static void submitEvaluation(final Activity context, Integer caid, String content, int itemsId, String xkworderId, int i, ResponseCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", caid + "");
        map.put("content", content + "");
        map.put("itemsId", itemsId + "");
        map.put("OrderID", xkworderId + "");
        map.put("score", i + "");
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(HomeApi.class)
                    .submitAppCommentNew(map)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        }
    }

    /**
     * Confirming opens SureBuyCourseAct and passes the clicked HomeVideoBean as the "selItem"
     * extra. Cancelling does nothing in this code.
     */
    public static void showBuyCourseDialog(final Activity activity, HomeVideoBean item) {
        String buy_course_message = activity.getString(R.string.eg_unlock_course);
        String buy_course_btn_yes = activity.getString(R.string.Unlocked);
        String buy_course_btn_no = activity.getString(R.string.cancel);
        PopViewBean bean = new PopViewBean()
                .setTitle(buy_course_message)
                .setBtnYesName(buy_course_btn_yes)
                .setBtnNoName(buy_course_btn_no);
        new XPopup.Builder(activity).asCustom(new DefaultDialog(activity, bean, new DefaultDialog.DefaultDialogListener() {
            @Override
            public void onConfirm() {
                activity.startActivity(new Intent(activity, SureBuyCourseAct.class).putExtra("selItem", item));
            }

            @Override
            public void onCancel() {
            }
        })).show();
    }

    /**
     * Sends only itemsId to getSelectAppCommentOrder. The callback gets the result only when
     * isNetworkAvailable reports a network.
     */
    public static void loadCheckComment(final Activity context, Integer itemsId, ResponseCallback<CheckCommentRsBean.VBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("itemsId", itemsId + "");

        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(HomeApi.class)
                    .getSelectAppCommentOrder(map)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        }
    }

    /**
     * Width in physical pixels of the Activity's default display, read through DisplayMetrics.
     */
    public static final int getScreenWidth(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取加载Dialog
    public static CustomDialog getLoadingDialog(Activity context) {
        if (loadingDialog == null) loadingDialog = new CustomDialog.Builder(context).build();
        return loadingDialog;
    }

    /**
     * Height in physical pixels of the default display. It is read the same way as getScreenWidth.
     */
    public static final int getScreenHeight(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * True only when the active network is Wi-Fi and reports itself available. A mobile connection
     * returns false, and unlike isNetworkAvailable this method never toasts.
     */
    public static boolean isWifiConnected(Activity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null) {
            if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Accepts 6 to 20 ASCII letters or digits and nothing else. "abc123" passes, "abc12" is too
     * short, and "abc_123" fails because of the underscore. A null or empty input shows a
     * different toast from a malformed one.
     */
    public static boolean checkPassword(Activity context, String password) {

        if ((password != null) && !password.equals("")) {
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6,20}$");
            Matcher matcher = pattern.matcher(password);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_password_range));
                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_password_blank));
            return false;
        }
    }

    /**
     * Accepts exactly 11 digits where the first is 1 and the second is one of 3, 4, 5, 7, 8 or 9.
     * An 11-digit number whose second digit is 6 fails with eg_number_error.
     */
    public static boolean checkPhoneNumber(Activity context, String mobiles) {
        if (mobiles != null && !mobiles.equals("")) {
            Pattern pattern = Pattern.compile("^[1][345789]\\d{9}$");
            Matcher matcher = pattern.matcher(mobiles);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_number_error));
                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_number_empty));
            return false;
        }
    }

    /**
     * Accepts 5 to 12 digits and nothing else. A 4-digit or 13-digit value gets the
     * eg_qq_number_error toast; an empty value gets eg_qq_error.
     */
    public static boolean checkQqNumber(Activity context, String qq) {
        if (qq != null && !qq.equals("")) {
            Pattern pattern = Pattern.compile("^[0-9]{5,12}$");
            Matcher matcher = pattern.matcher(qq);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_qq_number_error));

                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_qq_error));

            return false;
        }
    }

    /**
     * matches() needs the whole string to be 2 to 10 characters. Each one must be an ASCII word
     * character (letter, digit or underscore) or a CJK character from U+4E00 to U+9FA5. The
     * lookbehind then rejects names that end in an underscore, so "a_b" passes and "ab_" fails.
     */
    public static boolean checkNickname(Activity context, String nickname) {
        if ((nickname != null) && !nickname.equals("")) {
            Pattern pattern = Pattern.compile("[\\w\u4E00-\u9FA5]{2,10}(?<!_)");
            Matcher matcher = pattern.matcher(nickname);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_nickname_error));

                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_nickname_empty));
            return false;
        }
    }

    /**
     * Uses the same pattern as checkNickname but its own toasts, eg_enter_error and eg_enter_name.
     */
    public static boolean checkName(Activity context, String nickname) {
        if ((nickname != null) && !nickname.equals("")) {
            Pattern pattern = Pattern.compile("[\\w\u4E00-\u9FA5]{2,10}(?<!_)");
            Matcher matcher = pattern.matcher(nickname);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_enter_error));
                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_enter_name));

            return false;
        }
    }

    public static boolean checkEmail(Activity context, String email) {
        if (email != null && !email.equals("")) {
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_email_error));
                return false;
            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.eg_email_empty));

            return false;
        }

    }

    /**
     * Checks only the shape, not a checksum. The 18-character form is a nonzero-led six-digit
     * area, a year starting 1 to 9, month and day ranges, three digits, and a final digit or X/x.
     * The 15-character form is eight digits, month, day and three digits.
     */
    public static boolean checkIdCard(Activity context, String id) {
        if (id == null || "".equals(id)) {
            ToastUtils2.showShort(context.getString(R.string.eg_idcard_empty));
            return false;
        } else {
            Pattern pattern18 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$");
            Pattern pattern15 = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");

            Matcher idcm18 = pattern18.matcher(id);
            Matcher idcm15 = pattern15.matcher(id);
            if (idcm18.matches() || idcm15.matches()) {
                return true;
            } else {
                ToastUtils2.showShort(context.getString(R.string.eg_idcard_error));
                return false;
            }
        }
    }


    /**
     * Each row is built with getView(i, null, listView), so every row is inflated fresh. It is
     * measured with spec 0, which is MeasureSpec.UNSPECIFIED. The row heights are summed and the
     * dividers between rows are added, so the ListView grows to show every row. Example: three
     * 100px rows with a 2px divider give 304px.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        } else {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                //计算子项View的宽高
                listItem.measure(0, 0);
                //统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /****
     * 设置局部文字大小颜色
     */
    public static void setTextSpan(Activity context, TextView view,
                                   int start, String text, int color, int textsize) {
        // The TextView's text must already be a Spannable, for example set with
        // BufferType.SPANNABLE; otherwise the cast throws ClassCastException. The spans cover
        // start up to text.length(), so `text` must be the string whose length marks the end
        // position, not just the highlighted piece.
        Spannable wordtoSpan = (Spannable) view.getText();
        // The colour argument is a resource id, resolved through the application's resources.
        wordtoSpan.setSpan(
                new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(color)), start,
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int textSize = textsize;
        // dip=true makes textsize a density-independent value rather than raw pixels.
        wordtoSpan.setSpan(
                new AbsoluteSizeSpan(textSize, true), start,
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // SPAN_INCLUSIVE_INCLUSIVE makes characters later typed at either edge of the range take
        // on the colour, size and style too.
        wordtoSpan.setSpan(
                new StyleSpan(android.graphics.Typeface.NORMAL),
                start, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * A null context returns false without a toast. No active network shows main_no_internet and
     * returns false. Otherwise the result is NetworkInfo.isAvailable. Most request wrappers in
     * this class test this first, so an offline device sees this toast while the request is
     * quietly skipped.
     */
    public static boolean isNetworkAvailable(Context activity) {
        if (activity == null) {
            return false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
            ToastUtils2.showShort(activity.getString(R.string.main_no_internet));
        }
        return false;
    }

    //微信朋友圈
    public static void shareToWeixinCircle(Activity activity, UMShareListener callback, String webpageUrl) {
        // The link target is always the share_download_url resource. The string passed as
        // webpageUrl becomes the card title, and eg_share1 is the description.
        UMWeb web = new UMWeb(BaseApplication.getInstance().getString(R.string.share_download_url));
        web.setTitle(webpageUrl);//标题
        web.setThumb(new UMImage(activity, R.drawable.ic_launcher));  //缩略图
        web.setDescription(activity.getString(R.string.eg_share1));//描述
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(callback)
                .share();

    }

    //微信好友
    public static void shareToWeixin(Activity activity, UMShareListener callback, String webpageUrl) {
        // Same card as shareToWeixinCircle, sent to a WeChat chat instead of Moments.
        UMWeb web = new UMWeb(BaseApplication.getInstance().getString(R.string.share_download_url));
        web.setTitle(webpageUrl);//标题
        web.setThumb(new UMImage(activity, R.drawable.ic_launcher));  //缩略图
        web.setDescription(activity.getString(R.string.eg_share1));//描述
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(callback)
                .share();

    }

    //share video
    public static void shareVideo(final SHARE_MEDIA shareMeida, final Activity context, UMImage umImage, String shareUrl, String videoTitle, String videoDes, UMShareListener umShareListener) {
        // Shares a video card for shareUrl with the fixed text "xkw" attached. The listener gets
        // the SDK's share results.
        UMVideo video = new UMVideo(shareUrl);
        video.setTitle(videoTitle);//视频的标题
        video.setThumb(umImage);//视频的缩略图
        video.setDescription(videoDes);//视频的描述
        new ShareAction(context)
                .withText("xkw")
                .withMedia(video)
                .setPlatform(shareMeida)
                .setCallback(umShareListener)
                .share();
    }

    //share web &image
    public static void shareWebOrImage(final SHARE_MEDIA shareMeida, final Activity context, UMImage umImage, String shareUrl, String shareTitle, String shareDes, UMShareListener umShareListener) {
        // If any of url, title or description is empty, only the image is shared, both as extra
        // and as media. With all three present, a web card is shared with the image as its
        // thumbnail.
        if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareDes)) {
            new ShareAction(context)
                    .withExtra(umImage)
                    .withMedia(umImage)
                    .setPlatform(shareMeida)
                    .setCallback(umShareListener)
                    .share();
        } else {
            UMWeb umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(shareTitle);//标题
            umWeb.setThumb(umImage);  //缩略图
            umWeb.setDescription(shareDes);//描述
            new ShareAction(context)
                    .withMedia(umWeb)
                    .setPlatform(shareMeida)
                    .setCallback(umShareListener)
                    .share();

        }
    }


    /**
     * The message is rendered as HTML. btnYes labels the dialog's cancel button and wires
     * onSweetClickListener. btnNo labels the confirm button and wires onSweetCancleClickListener.
     * Passing "" leaves that button's text and listener unset, and both labels must be non-null
     * because equals is called on them.
     */
    public static SweetAlertDialog buildSweetAlert(Context ctx, String message, String btnYes, String btnNo,
                                                   SweetAlertDialog.OnSweetClickListener onSweetClickListener,
                                                   SweetAlertDialog.OnSweetClickListener onSweetCancleClickListener) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ctx);
        sweetAlertDialog.setTitleText(Html.fromHtml(message));
        if (!btnYes.equals("")) {
            sweetAlertDialog.setCancelText(btnYes);
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(onSweetClickListener);
        }
        if (!btnNo.equals("")) {
            sweetAlertDialog.setConfirmText(btnNo);
            sweetAlertDialog.setConfirmClickListener(onSweetCancleClickListener);
        }
        return sweetAlertDialog;
    }

    /**
     * Same button wiring as buildSweetAlert, plus a plain-text subtitle as the content line.
     */
    public static SweetAlertDialog buildSweetAlertWithSubtitle(Context ctx, String message, String subtitle, String btnYes, String btnNo,
                                                               SweetAlertDialog.OnSweetClickListener onSweetClickListener,
                                                               SweetAlertDialog.OnSweetClickListener onSweetCancleClickListener) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ctx);
        sweetAlertDialog.setTitleText(Html.fromHtml(message));
        sweetAlertDialog.setContentText(subtitle);
        if (!btnYes.equals("")) {
            sweetAlertDialog.setCancelText(btnYes);
            sweetAlertDialog.showCancelButton(true);
            sweetAlertDialog.setCancelClickListener(onSweetClickListener);
        }
        if (!btnNo.equals("")) {
            sweetAlertDialog.setConfirmText(btnNo);
            sweetAlertDialog.setConfirmClickListener(onSweetCancleClickListener);
        }
        return sweetAlertDialog;
    }

    //格式化视频时间
    public static String formatDuration(int duration) {
        // Takes seconds. Zero or negative gives "00:00". Under an hour it prints mm:ss, so 125
        // gives "02:05". From 3600 on it prints hh:mm:ss, so 3725 gives "01:02:05". 100 hours or
        // more is clamped to "99:59:59".
        if (duration <= 0) {
            return "00:00";
        }
        String time;
        if (duration / 60 < 60) {
            int tm = duration / 60;
            int ts = duration % 60;
            time = padZero(tm) + ":" + padZero(ts);
        } else {
            int hs = duration / 60 / 60;
            if (hs > 99) {
                return "99:59:59";
            }
            int tms = duration / 60 % 60;
            // The remaining seconds come from subtracting whole hours and minutes: for 3725, 3725
            // - 3600 - 120 = 5.
            int tss = duration - hs * 60 * 60 - tms * 60;
            time = padZero(hs) + ":" + padZero(tms) + ":" + padZero(tss);
        }

        return time;
    }

    /**
     * Only 0 to 9 get a leading zero. 7 gives "07", 12 gives "12", and -5 stays "-5".
     */
    public static String padZero(int n) {
        boolean needsPadding = (n >= 0 && n < 10);
        String s = "";
        if (needsPadding) {
            s += "0" + Integer.toString(n);
        } else {
            s += "" + n;
        }
        return s;
    }

    //格式化时间
    public static String formatElapsed(long elapsedTime) {
        // Takes milliseconds and splits them into days, hours, minutes and seconds, each a
        // truncated quotient of what the larger unit leaves. 90061000 ms gives "1 天 1 时 1 分 1 秒 ",
        // with a trailing space. The int constants fit in int and are widened to long for the
        // division.
        return elapsedTime / (60 * 60 * 1000 * 24) + " 天 "
                + elapsedTime % (60 * 60 * 1000 * 24) / (60 * 60 * 1000) + " 时 "
                + (elapsedTime % (60 * 60 * 1000)) / (60 * 1000) + " 分 "
                + elapsedTime % (60 * 1000) / 1000 + " 秒 ";
    }

    /**
     * @param response 请求返回的响应实体
     * @param key      取值键
     * @return value 取值
     * 从响应体中取出指定键的值
     */
    public static String getJsonString(String response, String key) {

        String value = null;

        try {
            JSONObject jo = new JSONObject(response);

            // Missing keys and unparsable text both end up in the catch, and the method returns
            // null. A non-string value such as a number comes back as its text.
            value = jo.getString(key);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the integer "S" field. Parse failures and a missing key both return 0, so callers
     * cannot tell them apart from a real status of 0.
     */
    public static int getJsonStatus(String response) {


        int s = 0;

        try {
            JSONObject jo = new JSONObject(response);

            s = jo.getInt("S");

        } catch (JSONException je) {

            je.printStackTrace();
        }
        return s;
    }

    /**
     * @param response 获得响应体
     * @return 获得 响应参数 V
     */
    public static String getJsonDataField(String response) {
        String data = "";
        try {
            JSONObject jo = new JSONObject(response);
            // Whatever "V" holds comes back as text: an object or array as JSON, a number or
            // boolean as its literal. Failure gives "".
            data = jo.get("V").toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return data;
    }

    /**
     * @param response 请求返回的响应实体
     * @param key      响应参数 V 中的取值键
     * @return value 取值
     */
    public static String getNestedJsonField(String response, String key) {
        String data = getJsonDataField(response);
        String value = "";
        try {
            value = new JSONObject(data).getJSONArray(key).toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }


    /**
     * @param response 请求返回的响应实体
     * @param key      取值键
     * @return value 取值
     */
    public static String getJsonField(String response, String key) {

        String value = "";
        try {
            value = new JSONObject(response).getJSONArray(key).toString();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }

    /**
     * @param response 请求返回的响应实体
     * @param key      响应参数 V 中的取值键
     * @return value 取值
     */
    public static String getNestedJsonValue(String response, String key) {
        String data = getJsonDataField(response);
        String value = "";
        try {

            value = new JSONObject(data).getJSONObject(key).toString();


        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the raw org.json value, which can be a JSONObject, JSONArray, String, Number,
     * Boolean or JSONObject.NULL. It returns null on a parse failure or a missing key.
     */
    public static Object getJsonObject(String response, String key) {
        Object value = null;
        try {
            value = new JSONObject(response).get(key);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return value;
    }

    /**
     * Depends on login having set loginCallback first. A non-null user is cached and the "ISlOGIN"
     * event is posted on the default EventBus. A null user clears the cache. The callback runs in
     * both cases.
     */
    private static void handleLoginResult(User user) {
        if (user != null) {
            AppCacheHelper.getInstance().saveUser(user);
            EventBus.getDefault().post(new MessageEvent("ISlOGIN"));
        } else {
            AppCacheHelper.getInstance().saveUser((User) null);
        }
        loginCallback.execute();
    }

    /**
     * A failed login clears the cached user, so later cache reads see a logged-out state, and then
     * runs the same callback as a success.
     */
    private static void handleLoginFailure() {
        AppCacheHelper.getInstance().saveUser((User) null);
        loginCallback.execute();
    }

    /**
     * 获取两个日期之间的间隔天数
     */
    public static int daysBetween(Date date, Date smdate) throws ParseException {
        // Both dates are formatted to "yyyy-MM-dd" and parsed back, dropping the time of day. The
        // millisecond gap is then divided by 86,400,000 and truncated. The result is positive when
        // smdate is the later day, so yesterday and today give 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = sdf.parse(sdf.format(date));
        smdate = sdf.parse(sdf.format(smdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(smdate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Either argument null gives 0. Malformed text throws ParseException to the caller.
     * parse(String) ignores text after the date, so full timestamps are accepted and only their
     * day counts.
     */
    public static int daysBetweenStrings(String date, String smdate) throws ParseException {
        if (date != null && smdate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(smdate));
            long time2 = cal.getTimeInMillis();
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            return Integer.parseInt(String.valueOf(between_days));
        } else {
            return 0;
        }
    }

    /**
     * 获取间隔时间
     */
    public static String getRelativeTime(String date) {
        // The input must start with "yyyy-MM-dd". If that does not parse, formatDay gets null and
        // throws. On the same day it also needs the full "yyyy-MM-dd HH:mm:ss" form. Example: a
        // time 90 minutes ago gives 90 minutes, which is not under 60, so it becomes 1 hour and
        // returns "1小时前".
        Date currentDate = new Date();
        String currentDateStr = formatDay(currentDate);
        Date queryDate = parseDate(date);
        String queryDateStr = formatDay(queryDate);
        // Only same-day values get minute or hour text. Under one minute and future times fall
        // through to "刚刚".
        if (queryDateStr.equals(currentDateStr)) {
            Date queryDateTime = parseDateTime(date);
            long between = currentDate.getTime() - queryDateTime.getTime();
            long minutes = between / (1000 * 60);
            if (minutes < 60 && minutes >= 1) {
                return String.valueOf(minutes) + "分钟前";
            }
            long hours = between / (1000 * 3600);
            if (hours < 24 && hours >= 1) {
                return String.valueOf(hours) + "小时前";
            }
            return "刚刚";
        } else if (queryDateStr.equals(addDaysToDate(currentDate, -1))) {
            return "昨天";
        } else if (queryDateStr.equals(addDaysToDate(currentDate, -2))) {
            return "前天";
        } else {
            return queryDateStr;
        }
    }

    /**
     * Keeps only the day part: anything after "yyyy-MM-dd" is ignored by the parse and the result
     * is re-emitted in that form. Unparsable text throws.
     */
    public static String normalizeDate(String date) {
        Date parseDate = parseDate(date);
        return formatDay(parseDate);
    }

    public static String formatDay(Date date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(date);
    }

    /**
     * Returns null when the text does not match "yyyy-MM-dd HH:mm:ss". getRelativeTime uses this
     * result without a null check.
     */
    public static Date parseDateTime(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date returnDate = null;
        try {
            returnDate = fmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }

    /**
     * Returns null on a parse failure. Trailing text after the date part is accepted and ignored.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date parseDate = null;
        try {
            parseDate = fmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    /**
     * Calendar.add carries across month and year ends, so -1 on the first day of a year gives the
     * last day of the year before.
     */
    public static String addDaysToDate(Date pDate, int pDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        calendar.add(Calendar.DAY_OF_YEAR, pDays);
        return formatDay(calendar.getTime());
    }


    /***
     * @param preDate 当前日期 yyyy-MM-dd
     * @param beginDate 预约开始日期 yyyy-MM-dd
     * @param endDate 预约结束日期 yyyy-MM-dd
     * @return 时间比较
     * 0 表示日期解析失败
     * 1 表示时间不过期
     * 2 表示暂未开始
     * 3 表示已经结束
     */
    public static int compareDateRange(Date preDate, String beginDate, String endDate) {
        // preDate is formatted and parsed back so only its day counts. Both ends are inclusive, so
        // a preDate equal to endDate gives 1. Unparsable begin or end text is caught and gives 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String str = simpleDateFormat.format(preDate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date begin = df.parse(beginDate);
            Date end = df.parse(endDate);
            Date p = df.parse(str);
            long beginTime = begin.getTime();
            long endTime = end.getTime();
            long pTime = p.getTime();
            if (pTime >= beginTime && pTime <= endTime) {
                return 1;
            } else if (beginTime > pTime) {
                return 2;
            } else if (pTime > endTime) {
                return 3;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Set by takePhoto and kept on this instance so the caller can read the photo file after the
     * camera result comes back.
     */
    private Uri captureUri;

    /**
     * @param context
     * @return 将拍照后的原图返回
     * 参数context由调用此方法的Activity传入
     */
    public Uri takePhoto(Activity context, String name) {
        // The camera writes the full-size image to the file passed as EXTRA_OUTPUT. If storage was
        // not mounted at class load, no camera is started and the current captureUri is returned,
        // which is null on a fresh instance. Exceptions are printed and the current value is
        // returned.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            //存在SDcard
            File file = null;
            // Compares against the literal "mounted", the value of Environment.MEDIA_MOUNTED.
            if ("mounted".equals(CommonUtils.externalStorageState)) {
                file = new File(CommonUtils.externalStorageDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(CommonUtils.externalStorageDir + name);
            }

            if (file != null) {
                captureUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

                context.startActivityForResult(intent, REQUEST_CAPTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return captureUri;

    }

    /**
     * @param context
     * @param uri     裁剪时的原图与返回的剪裁图一致
     *                参数context由调用此方法的Activity传入
     *                参数uri图片的地址
     */
    public void cropImage(Activity context, Uri uri) {

        // Requests a 1:1 crop scaled to 200x200 JPEG. With "return-data" true, the cropped bitmap
        // comes back in the result Intent rather than a file. Request code 2 sits beside
        // REQUEST_CAPTURE (0) and REQUEST_PICK (1).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);

        context.startActivityForResult(intent, 2);

    }

    /**
     * @param context
     *                从相册选择图片
     *                参数context由调用此方法的Activity传入
     */

    public void pickImage(Activity context) {

        // The chosen image's content URI arrives in onActivityResult under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        context.startActivityForResult(intent, REQUEST_PICK);

    }

    /**
     * This method will delete all the files and sub-directories under dir.
     * If a file could not be deleted, it is skipped. After files under dir are
     * deleted, if the directory still is not empty, it is _NOT_ deleted.
     *
     * @param dir     the the dir.
     * @param maxTime the time of max saved.
     * @return int number of deleted files.
     */
    private int deleteFilesOlderThan(File dir, long maxTime) {
        // maxTime is an absolute epoch-millisecond cutoff, not an age: only entries whose
        // lastModified is before it are deleted. The count covers both files and emptied
        // directories. The dir passed in is never deleted by its own call, only by its parent's
        // loop.
        int count = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the loop throws. The catch then ends the scan of this
                // directory and keeps the count reached so far.
                for (File child : dir.listFiles()) {

                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        count += deleteFilesOlderThan(child, maxTime);
                    }

                    // then delete the files and subdirectories in this dir
                    // only empty directory can be deleted, so subdirs have been done first
                    if (child.lastModified() < maxTime) {
                        if (child.delete()) {
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Sent without the isNetworkAvailable check, so the callback also handles offline failures.
     */
    public static void fetchConfig(ResponseCallback<String> callback) {

        ServiceFactory.getInstance().create(HomeApi.class)
                .getProvinceList()
                .compose(RxUtils.transformObject())
                .subscribeWith(callback);
    }



    /**
     * Passes the caller's map as-is to getProvinceIdByName, without a network check.
     */
    public static void submitForm(Map<String, String> obj, ResponseCallback<String> callback) {
        ServiceFactory.getInstance().create(HomeApi.class)
                .getProvinceIdByName(obj)
                .compose(RxUtils.transformObject())
                .subscribeWith(callback);
    }

    /**
     * courseId always comes from getCurrentCourseId, which is -1 when no default course is cached.
     * A null or zero paperId sends the question lib's chapterId instead. questionLibById must be
     * non-null. The request goes to editUserCollection.
     */
    public static void fetchQuestionLibData(final Activity context, QuestionLib questionLibById, Integer subId, Integer paperId, ResponseCallback<String> callback) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put("subcourseId", subId + "");
        obj.put("courseId", String.valueOf(getCurrentCourseId()));
        if (paperId == null || paperId.equals(0)) {
            obj.put("chapterId", questionLibById.getChapterId() + "");
        } else {
            obj.put("paperId", paperId + "");
        }
        obj.put("questionLibId", questionLibById.getId() + "");
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(TestBankApi.class)
                    .editUserCollection(obj)
                    .compose(RxUtils.transformObject())
                    .subscribeWith(callback);
        }
    }

    /**
     * 获取短信验证码
     */
    @SuppressLint("CheckResult")
    public static void sendSmsCode(String phoneNum, final Map<String, String> map, final ResponseCallback<String> callback) {

        // Builds the signed text from each map entry as key=value& in HashMap iteration order,
        // then appends the cached encryptToken. Only the caller's original entries are signed.
        String sign = "sendSMSNoLogin.do ?";
        for (String key : map.keySet()) {
            sign += key + "=" + map.get(key) + "&";
        }
        sign += AppCacheHelper.getInstance().cache.getString("encryptToken");
        String signStr = null;
        try {
            // If signing throws, the stack trace is printed and the request is still sent with a
            // null sign value.
            signStr = SignUtil.sign(sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These keys are added after the sign was computed, so they are not covered by it. The
        // caller's map is changed in place.
        map.put("sign", signStr);

        map.put("template", BaseApplication.getInstance().getString(R.string.send_sms_template));
        map.put("xkwphone", "app");
        map.put("token", generateTag());

        ServiceFactory.getInstance().create(UserApi.class)
                .sendSmsCode(map)
                .compose(RxUtils.transformResult())
                .subscribeWith(callback);
    }

    /**
     * 用缓存的用户信息重新登录，结束后回调 callback
     *
     * @param callback 登录结束后的回调
     */
    @SuppressLint("CheckResult")
    public static void login(Activity context, Task callback) {
        // Stored before any check, so even when offline this call replaces the previous callback,
        // though nothing will run it.
        loginCallback = callback;

        Map<String, String> map = new HashMap<>();
        User user = AppCacheHelper.getInstance().getUser();

        // With no cached user the map stays empty, but an online request is still sent.
        if (user != null) {
            map.put("account", user.getAccount());
            map.put("tag", "xkw" + BaseApplication.getInstance().getString(R.string.xkw_id));
            map.put("appTag", BaseApplication.getInstance().getString(R.string.xkw_id));
            // getMetaData returns "" when the lookup fails, or null when the bundle lacks the key;
            // null is written as "null" before the fixed suffix.
            map.put("appType", CommonUtils.getMetaData(BaseApplication.getInstance(), "JPUSH_CHANNEL") + "_com.liss.eduol");
            map.put("hobby", getUserShortName());
            Boolean loginType = SpUtils.getBoolean(context, "LOGIN_TYPE_PASSWORD");
            // Password login sends the cached password. Any other mode sends state "4" instead.
            if (loginType) { //密码登录时带上密码
                map.put("password", user.getPassword());
            } else {
                map.put("state", "4");
            }

        }


        if (CommonUtils.isNetworkAvailable(context)) {
            // The flag is read again to choose the endpoint. Both paths wrap the map in
            // RequestSigner.buildSignedParams and accept result code 1000.
            Boolean loginType = SpUtils.getBoolean(context, "LOGIN_TYPE_PASSWORD");
            if (loginType) { //密码登录
                ServiceFactory.getInstance()
                        .create(UserApi.class)
                        .loginByPassword(RequestSigner.buildSignedParams(new HashMap<String, Object>(map)))
                        .compose(RxUtils.transformResultWithCode(1000))
                        .subscribeWith(new ResponseCallback<User>() {
                            @Override
                            protected void onFailure(String msg, int code, boolean type) {
                                handleLoginFailure();
                            }

                            @Override
                            protected void onSuccess(User user) {
                                handleLoginResult(user);

                            }
                        });
            } else {
                try {
                    ServiceFactory.getInstance()
                            .create(UserApi.class)
                            .loginByAppUser(RequestSigner.buildSignedParams(new HashMap<String, Object>(map)))
                            .compose(RxUtils.transformResultWithCode(1000))
                            .subscribeWith(new ResponseCallback<User>() {
                                @Override
                                protected void onFailure(String msg, int code, boolean type) {
                                    handleLoginFailure();
                                }

                                @Override
                                protected void onSuccess(User user) {
                                    handleLoginResult(user);

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Joins the answered problems into id, answer and correctness lists and sums the score of
     * problems whose correctness code is 2 or 3. Example: ids 11 and 12, answers A and B, codes 2
     * and 1, scores 5 each give "11,12", "A|B", "2|1" and examScore "5.0". A nonzero chapterId
     * sends chapterId; zero sends paperId.
     */
    public static void submitPracticeRecord(Activity activity, int doTypeId, int sibjectId, int chapterId, int paperId, String selectedQuestionIdSet, String used_time, boolean isComplete, List<SaveProblem> saveProblems, ResponseCallback<String> callback) {
        Map<String, String> obj = new HashMap<>();
        obj.put("doTypeId", doTypeId + "");
        obj.put("subcourseId", sibjectId + "");
        obj.put("courseId", String.valueOf(getCurrentCourseId()));
        if (chapterId != 0) {
            obj.put("chapterId", chapterId + "");
        } else {
            obj.put("paperId", paperId + "");
        }
        String didQuestionIdSet = "", didAnswerSet = "", answerCorrectSet = "";
        double mScoreText = 0;
        if (saveProblems != null && saveProblems.size() != 0) {
            for (SaveProblem sp : saveProblems) {
                didQuestionIdSet += sp.getDidQuestionId() + ",";
                didAnswerSet += sp.getDidAnswer() + "|";
                answerCorrectSet += sp.getAnswerCorrect() + "|";
                // getAnswerCorrect returns an object compared with equals against 2 and 3. Any
                // other code adds nothing to examScore.
                if (sp.getAnswerCorrect().equals(2) || sp.getAnswerCorrect().equals(3)) {
                    mScoreText += sp.getScore();
                }
            }
            // Chapter progress is cached with the trailing comma still attached, because trimming
            // happens after this.
            if (chapterId != 0) {
                //如果按章
                AppCacheHelper.getInstance().saveDid(chapterId, didQuestionIdSet);
            }
            // Each loop iteration appended exactly one separator, so cutting at the last one
            // removes only the trailing separator.
            didQuestionIdSet = didQuestionIdSet.substring(0, didQuestionIdSet.lastIndexOf(","));
            didAnswerSet = didAnswerSet.substring(0, didAnswerSet.lastIndexOf("|"));
            answerCorrectSet = answerCorrectSet.substring(0, answerCorrectSet.lastIndexOf("|"));
        }
        //提交试卷
        if (!selectedQuestionIdSet.equals("")) {
            // The value is cut at its last comma, so callers pass it with a trailing comma: "5,6,"
            // becomes "5,6".
            if (selectedQuestionIdSet.indexOf(",") != -1) {
                selectedQuestionIdSet = selectedQuestionIdSet.substring(0, selectedQuestionIdSet.lastIndexOf(","));
            }
            obj.put("selectedQuestionIdSet", selectedQuestionIdSet + "");

        }
        obj.put("didQuestionIdSet", didQuestionIdSet + "");
        obj.put("didAnswerSet", didAnswerSet + "");
        obj.put("answerCorrectSet", answerCorrectSet + "");
        obj.put("examScore", mScoreText + "");
        obj.put("isAutoNext", "1");
        obj.put("usedTime", used_time);
        obj.put("isComplete", isComplete + "");
        // An empty userId is sent when no user is cached.
        obj.put("userId", AppCacheHelper.getInstance().getUser() == null ? "" : AppCacheHelper.getInstance().getUser().getId() + "");
        if (CommonUtils.isNetworkAvailable(activity)) {
            ServiceFactory.getInstance().create(TestBankApi.class)
                    .saveUserCurrentState(obj)
                    .compose(RxUtils.transformObject())
                    .subscribeWith(callback);
        }
    }


    /**
     * Builds the same answer lists and score as submitPracticeRecord, with doTypeId fixed at 1. A
     * zero challengeId sends dailyPracticeSetId to submitAppDailyPractice; otherwise
     * challengeSetId goes to submitAppChallenge. The selected id set is sent untrimmed, and
     * neither userId nor cached chapter progress is involved.
     */
    public static void submitDailyPracticeRecord(Activity activity, int sibjectId, int dailyId, int challengeId, String selectedQuestionIdSet, String used_time, boolean isComplete, List<SaveProblem> saveProblems, ResponseCallback<String> callback) {
        Map<String, String> obj = new HashMap<>();
        obj.put("doTypeId", 1 + "");
        obj.put("subcourseId", sibjectId + "");
        obj.put("courseId", String.valueOf(getCurrentCourseId()));
        if (challengeId == 0) {
            obj.put("dailyPracticeSetId", dailyId + "");
        } else {
            obj.put("challengeSetId", challengeId + "");
        }
        String didQuestionIdSet = "", didAnswerSet = "", answerCorrectSet = "";
        double mScoreText = 0;
        if (saveProblems != null && saveProblems.size() != 0) {
            for (SaveProblem sp : saveProblems) {
                didQuestionIdSet += sp.getDidQuestionId() + ",";
                didAnswerSet += sp.getDidAnswer() + "|";
                answerCorrectSet += sp.getAnswerCorrect() + "|";
                if (sp.getAnswerCorrect().equals(2) || sp.getAnswerCorrect().equals(3)) {
                    mScoreText += sp.getScore();
                }
            }
            didQuestionIdSet = didQuestionIdSet.substring(0, didQuestionIdSet.lastIndexOf(","));
            didAnswerSet = didAnswerSet.substring(0, didAnswerSet.lastIndexOf("|"));
            answerCorrectSet = answerCorrectSet.substring(0, answerCorrectSet.lastIndexOf("|"));
        }
        //提交试卷
        if (!selectedQuestionIdSet.equals("")) {

            obj.put("selectedQuestionIdSet", selectedQuestionIdSet + "");

        }
        obj.put("didQuestionIdSet", didQuestionIdSet + "");
        obj.put("didAnswerSet", didAnswerSet + "");
        obj.put("answerCorrectSet", answerCorrectSet + "");
        obj.put("examScore", mScoreText + "");
        obj.put("isAutoNext", "1");
        obj.put("usedTime", used_time);
        obj.put("isComplete", isComplete + "");

        if (CommonUtils.isNetworkAvailable(activity)) {
            if (challengeId == 0) {
                ServiceFactory.getInstance().create(TestBankApi.class)
                        .submitAppDailyPractice(obj)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);
            } else {
                ServiceFactory.getInstance().create(TestBankApi.class)
                        .submitAppChallenge(obj)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);
            }

        }
    }

    /**
     * Uses the courseId argument rather than the cached default course. A null subId is omitted. A
     * null chapterId sends neither chapter nor paper. A chapterId of 0 sends paperId, which
     * becomes "null" text when paperId is null.
     */
    public static void fetchWrongQuestions(Activity activity, Integer courseId, Integer subId, Integer chapterId, Integer paperId, ResponseCallback<List<WrongOrColltion>> callback) {
        Map<String, String> obj = new HashMap<>();
        obj.put("courseId", courseId + "");
        if (subId != null) {
            obj.put("subcourseId", subId + "");
        }
        if (chapterId != null) {
            if (chapterId != 0) {
                obj.put("chapterId", chapterId + "");
            } else {
                obj.put("paperId", paperId + "");
            }
        }

        if (CommonUtils.isNetworkAvailable(activity)) {
            ServiceFactory.getInstance().create(TestBankApi.class)
                    .getUserCollections(obj)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        }
    }

    /**
     * The courseId argument is not sent; getCurrentCourseId supplies it. The chapterId value
     * travels under "askUserId". questionId is omitted only when 0. The map goes to
     * addUserSocialForApp.
     */
    public static void fetchTopicList(final Activity context, String socialType, Integer courseId, Integer subCourseId, String title, Integer chapterId, Integer questionId, ResponseCallback<List<Topic>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("socialType", socialType);
        params.put("courseId", String.valueOf(getCurrentCourseId()));
        params.put("subcourseId", subCourseId + "");
        params.put("title", title);
        params.put("askUserId", chapterId + "");
        if (questionId != 0) {
            params.put("questionId", questionId + "");
        }
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(HomeApi.class)
                    .addUserSocialForApp(params)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        }
    }

    /**
     * All four values are sent to replyUserSocial; a null topicId or id becomes "null" text.
     */
    public static void replyTopic(final Activity activity, String socialType, Integer topicId, String topicContent, Integer id, ResponseCallback<Topic> topicResponseCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("socialType", socialType);
        params.put("topicId", topicId + "");
        params.put("content", topicContent);
        params.put("toUserId", id + "");
        if (CommonUtils.isNetworkAvailable(activity)) {
            ServiceFactory.getInstance().create(HomeApi.class)
                    .replyUserSocial(params)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(topicResponseCallback);
        }

    }

    /**
     * A nonzero id sends only that id to submitDiggUp, ignoring courseId and content. id 0 sends
     * courseId and content to submitAppComment.
     */
    public static void saveNote(final Activity context, Integer courseId, String content, int id, ResponseCallback<Object> callback) {
        Map<String, String> param = new HashMap<>();
        if (id != 0) {
            param.put("id", id + "");
        } else {
            param.put("courseId", courseId + "");
            param.put("content", content + "");
        }

        if (CommonUtils.isNetworkAvailable(context)) {
            if (id != 0) { //修改笔记
                ServiceFactory.getInstance().create(HomeApi.class)
                        .submitDiggUp(param)
                        .compose(RxUtils.transformResult())
                        .subscribeWith(callback);
            } else { //添加笔记
                ServiceFactory.getInstance().create(HomeApi.class)
                        .submitAppComment(param)
                        .compose(RxUtils.transformResult())
                        .subscribeWith(callback);
            }

        }
    }

    /**
     * When isNetworkAvailable returns false this also shows not_connect. If there was no active
     * network, the user sees that toast after main_no_internet.
     */
    public static void sendReward(final Activity context, Integer itemsId, int money, int userid, ResponseCallback<Object> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("xkwMoney", money + "");
        param.put("videoTeachId", itemsId + "");
        param.put("userId", userid + "");
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(VideoApi.class)
                    .watchVideoTeachAndDeductMoney(param)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        } else {
            ToastUtils2.showShort(context.getString(R.string.not_connect));
        }
    }

    /**
     * istype 0 sends uid, role, roomid, an empty nickname and expire "600" to getUserAccessUrl.
     * Any other istype sends account, roomId, videoteachId and the type to setVideoTeachUser.
     */
    public static void joinLiveRoom(final Activity context, String videoteachId, String roomId, String account, String role, int istype, ResponseCallback<String> callback) {

        Map<String, String> param = new HashMap<>();
        if (istype == 0) {
            param.put("uid", account + "");
            param.put("nickname", "");
            param.put("role", role + "");
            param.put("roomid", roomId + "");
            param.put("expire", "600");
        } else {
            param.put("account", account + "");
            param.put("roomId", roomId + "");
            param.put("videoteachId", videoteachId + "");
            param.put("type", istype + "");
        }
        if (CommonUtils.isNetworkAvailable(context)) {
            if (istype == 0) {
                ServiceFactory.getInstance().create(MineApi.class)
                        .getUserAccessUrl(param)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);
            } else {
                ServiceFactory.getInstance().create(MineApi.class)
                        .setVideoTeachUser(param)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);

            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.not_connect));
        }
    }

    /**
     * Same routing as joinLiveRoom, except the nickname argument goes out under "role" and no
     * videoteachId is sent.
     */
    public static void getLiveRoomToken(final Activity context, String roomId, String account, String nickname, int istype, ResponseCallback<String> callback) {

        Map<String, String> param = new HashMap<>();
        if (istype == 0) {
            param.put("uid", account + "");
            param.put("nickname", "");
            param.put("role", nickname + "");
            param.put("roomid", roomId + "");
            param.put("expire", "600");
        } else {
            param.put("account", account + "");
            param.put("roomId", roomId + "");
            param.put("type", istype + "");
        }
        if (CommonUtils.isNetworkAvailable(context)) {
            if (istype == 0) {
                ServiceFactory.getInstance().create(MineApi.class)
                        .getUserAccessUrl(param)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);
            } else {
                ServiceFactory.getInstance().create(MineApi.class)
                        .setVideoTeachUser(param)
                        .compose(RxUtils.transformObject())
                        .subscribeWith(callback);

            }
        } else {
            ToastUtils2.showShort(context.getString(R.string.not_connect));
        }
    }

    /**
     * With filterByState the request carries state "2"; otherwise the map is empty.
     */
    public static void loadAppAds(Activity activity, ResponseCallback<List<AppAD>> callback, boolean filterByState) {
        Map<String, String> param = new HashMap<>();
        if (filterByState) {
            param.put("state", "2");
        }
        if (CommonUtils.isNetworkAvailable(activity)) {
            ServiceFactory.getInstance().create(HomeApi.class)
                    .getAppAds(param)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(callback);
        }
    }

    @SuppressLint("CheckResult")
    public List<Course> loadCourses(Context context) {
        if (CommonUtils.isNetworkAvailable(context)) {
            Map<String, String> mapParame = new HashMap<>();
            mapParame.put("CourseType", BaseApplication.getInstance().getString(R.string.zkw_id));
            // The province id is read from SpUtils with the getIntDefault20 lookup under
            // "selectedcityId".
            mapParame.put("provinceId", SpUtils.getIntDefault20(context, "selectedcityId") + "");
            ServiceFactory.getInstance().create(MineApi.class)
                    .getSubcourseByProvinceId(mapParame)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(new ResponseCallback<List<Course>>() {

                        @Override
                        protected void onSuccess(List<Course> rsMineCourseBean) {
                            if (rsMineCourseBean != null && rsMineCourseBean.size() > 0) {
                                childCourseList = new ArrayList<>();
                                courseList = rsMineCourseBean;
                                //整理课程列表独立出子课程
                                if (courseList != null) {
                                    for (int i = 0; i < courseList.size(); i++) {
                                        // Only the children of each top-level course are kept; the
                                        // parents themselves are not added.
                                        childCourseList.addAll(courseList.get(i).getChildrens());
                                    }
                                    //按 orderIndex 从小到大排序
                                    Collections.sort(childCourseList, new Comparator<Course>() {
                                        @Override
                                        public int compare(Course o1, Course o2) {
                                            return compareByOrder(o1, o2);
                                        }

                                        public int compareByOrder(Course lhs, Course rhs) {
                                            return lhs.getOrderIndex().compareTo(rhs.getOrderIndex());
                                        }
                                    });

                                    AppCacheHelper.getInstance().saveIndexCourseList(childCourseList);

                                    EventBus.getDefault().post(new MessageEvent("SELECT_PERSONAL_ONE"));
                                }
                            }
                        }

                        @Override
                        protected void onFailure(String msg, int code, boolean type) {

                        }

                    });
        }

        // Runs whether or not the device is online. loadNewCourses checks the network again, so
        // offline it toasts a second time.
        loadNewCourses(context);

        return AppCacheHelper.getInstance().getIndexCourseList();
    }

    /**
     * 检查app版本
     */
    @SuppressLint("CheckResult")
    public static void checkAppUpdate(String healthCode, ResponseCallback<UpdateBean> callback) {
        // healthCode is passed straight to checkUpdateByUrl; there is no network check here.
        ServiceFactory
                .getInstance()
                .create(UserApi.class)
                .checkUpdateByUrl(healthCode)
                .compose(RxUtils.transformResult())
                .subscribeWith(callback);
    }


    @SuppressLint("CheckResult")
    public void loadNewCourses(Context context) {
        Map<String, String> mapParame = new HashMap<>();
        mapParame.put("courseId", BaseApplication.getInstance().getString(R.string.zkw_id));
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory.getInstance().create(TestBankApi.class)
                    .getCourseLevelNoLogin(mapParame)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(new ResponseCallback<List<CourseNew>>() {
                        @Override
                        protected void onFailure(String msg, int code, boolean type) {
                            Log.d("", code + "");
                        }

                        @Override
                        protected void onSuccess(List<CourseNew> list) {
                            if (list != null && list.size() > 0) {
                                newCourseList = new ArrayList<>();
                                newCourseList = list;
                                if (newCourseList != null && newCourseList.size() != 0) {
                                    AppCacheHelper.getInstance().saveCourseNewList(newCourseList);//将课程列表保存至本地
                                }
                            }
                        }
                    });
        }
    }


    public static void showLockedCourseDialog(final Activity activity) {
        // Confirming starts SelectCourseCenterAct for result with request code 9, which the
        // caller's onActivityResult must match.
        new XPopup.Builder(activity)
                .asCustom(new DefaultDialog(activity, new PopViewBean()
                        .setBtnYesName("立即购买")
                        .setBtnNoName("取消")
                        .setMessage("")
                        .setTitle("暂未解锁！请解锁相应的课程~"), new DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivityForResult(new Intent(activity, SelectCourseCenterAct.class), 9);
                    }

                    @Override
                    public void onCancel() {

                    }
                }))
                .show();
    }

    public static void showUnlockDialog(Activity context) {
        String tip = context.getString(R.string.eg_unlock_course);
        String yes = context.getString(R.string.Unlocked);
        String no = context.getString(R.string.cancel);
        // The arguments cross over: `no` is passed as btnYes and `yes` as btnNo, so in
        // buildSweetAlert the cancel button reads cancel and the confirm button reads Unlocked.
        // Both buttons only dismiss.
        CommonUtils.buildSweetAlert(context,
                tip, no, yes,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends the watch time and record id to saveUserVideoWatchRecord. Success shows a toast;
     * failure is silent.
     */
    public static void uploadStudyTime(Activity context, int totalTime, int recordId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("watchTime", totalTime + "");
        paramMap.put("id", recordId + "");
        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory
                    .getInstance()
                    .create(HomeApi.class)
                    .saveUserVideoWatchRecord(paramMap)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(new ResponseCallback<Object>() {
                        @Override
                        protected void onFailure(String msg, int code, boolean type) {

                        }

                        @Override
                        protected void onSuccess(Object bodyStr) {
                            ToastUtils2.showShort("学时上传成功");
                        }
                    });
        }

    }

    /**
     * Uses the same endpoint as uploadStudyTime but with the full record and a fixed source tag.
     * Null userId or subcourseId become "null" text.
     */
    public static void uploadWatchRecord(Activity context, int totalTime, int recordId, Integer userId, int courseId, int itemsId, Integer subcourseId, String materiaProper, String recordTime) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", recordId + "");
        paramMap.put("watchTime", totalTime + "");
        paramMap.put("userId", userId + "");
        paramMap.put("courseId", courseId + "");
        paramMap.put("itemsId", itemsId + "");
        paramMap.put("subcourseId", subcourseId + "");
        paramMap.put("materiaProper", materiaProper + "");
        paramMap.put("recordTime", recordTime);
        paramMap.put("source", "jszgz_Android_1.0");

        if (CommonUtils.isNetworkAvailable(context)) {
            ServiceFactory
                    .getInstance()
                    .create(HomeApi.class)
                    .saveUserVideoWatchRecord(paramMap)
                    .compose(RxUtils.transformResult())
                    .subscribeWith(new ResponseCallback<Object>() {
                        @Override
                        protected void onFailure(String msg, int code, boolean type) {

                        }

                        @Override
                        protected void onSuccess(Object bodyStr) {
                            ToastUtils2.showShort("学时上传成功");
                        }
                    });
        }

    }

    /**
     * Unix time in whole seconds, truncated.
     */
    public static long getCurrentTimestamp() {
        return (System.currentTimeMillis() / 1000);
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public static String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * Takes seconds and multiplies by 1000 for Date, so passing milliseconds would land far in the
     * future.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(timestamp * 1000));
    }

    /**
     * Parses and formats with the same pattern, which normalizes the text. With "HH:mm", the input
     * "9:5" comes back as "09:05". Unparsable input is returned unchanged.
     */
    public static String reformatDate(String date, String oldPattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(oldPattern);
        Date dateHired = null;
        try {
            dateHired = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
        return formatter.format(dateHired);

    }

    /**
     * Calendar.MONTH is zero-based, hence month + 1. With isMonth the day part is followed by
     * three spaces before the time. Unparsable input returns null.
     */
    public static String formatTime(String timeNow, boolean isMonth) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timeNow);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String newdate = null;
        if (minute == 0) {
            if (isMonth) {
                newdate = month + 1 + "月" + day + "日" + "   " + hour + ":" + "00";
            } else {
                newdate = hour + ":" + "00";
            }
        } else {
            if (isMonth) {
                newdate = month + 1 + "月" + day + "日" + "   " + hour + ":" + minute;
            } else {
                newdate = hour + ":" + minute;
            }
        }
        return newdate;
    }

    public static String formatDateFromSeconds(long seconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(seconds * 1000));
    }

    /**
     * The formatted text always contains one space, so the second piece, "HH:mm:ss", is returned.
     */
    public static String formatTimeFromSeconds(long seconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedString = formatter.format(new Date(seconds * 1000));
        String[] array = formattedString.split("\\s");

        if (array.length > 1) {
            return array[1];
        } else {
            return null;
        }
    }

    /**
     * Takes seconds. Months count as 30 days and years as 360 days (31104000 s). Example: 7200 s
     * ago gives "2小时前" and 40 days ago gives "1个月前". Future timestamps give a negative duration
     * and fall through to "刚刚".
     */
    public static String getRelativeTimeFromSeconds(long publishDate) {
        long nowDate = System.currentTimeMillis() / 1000;
        long duration = nowDate - publishDate;
        if (duration < 60 && duration >= 0) {
            return "刚刚";
        } else if (duration >= 60 && duration < 3600) {
            return duration / 60 + "分钟前";
        } else if (duration >= 3600 && duration < 86400) {
            return duration / 60 / 60 + "小时前";
        } else if (duration >= 86400 && duration < 2592000) {
            return duration / 60 / 60 / 24 + "天前";
        } else if (duration >= 2592000 && duration < 31104000) {
            return duration / 60 / 60 / 24 / 30 + "个月前";
        } else if (duration >= 31104000) {
            return duration / 60 / 60 / 24 / 30 / 12 + "年前";
        } else {
            return "刚刚";
        }
    }

    public static String minutesAgo(long timestamp) {
        // Integer division truncates, so 119 seconds ago returns "1".
        return ((System.currentTimeMillis() / 1000 - timestamp) / 60) + "";
    }

    /**
     * 产生随机数
     *
     * @param getNum 位数
     */
    public static Integer generateRandomDigits(int getNum) {
        // Each of getNum positions gets a random digit 0 to 9. Leading zeros vanish in
        // Integer.valueOf, so "0042" becomes 42. getNum must be 1 to 9 for the value to always
        // fit: 0 yields an empty string and 10 digits can exceed Integer.MAX_VALUE, and both throw
        // NumberFormatException.
        int start = 0;
        int size = getNum - start;
        String[] str = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        Random rd = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String getStr = str[rd.nextInt(str.length)];
            sb.append(getStr);
        }
        return Integer.valueOf(sb.toString());

    }

    /**
     * 获取系统的流量信息
     *
     * @param context
     * @return
     */
    public static long getNetworkTrafficKb(Context context) {
        // The app's uid is used only to test whether per-uid statistics are supported. The value
        // returned is TrafficStats.getTotalRxBytes, covering every app on the device, in KB.
        int uid = context.getApplicationInfo().uid;
        long total;
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            total = 0;
        } else {
            total = (TrafficStats.getTotalRxBytes()) / 1024;
        }

        return total;
    }

    /**
     * 获取网络速度
     *
     * @param context
     * @return
     */
    public static String getNetworkSpeed(Context context) {

        long currentTrafficBytes = getNetworkTrafficKb(context);
        long currentTimeMillis = System.currentTimeMillis();
        // The KB delta is multiplied by 1000 and divided by the millisecond gap, giving KB per
        // second. A zero gap uses 1 to avoid division by zero. Example: 500 KB over 1000 ms gives
        // "500 Kb/s", and 2048 KB over 2000 ms gives 1024, which shows as "1 M/s".
        long speed = (((currentTrafficBytes - lastTrafficBytes) * 1000) / (currentTimeMillis - lastTrafficTime == 0 ? 1 : currentTimeMillis - lastTrafficTime));
        String strSpeed = "";
        // The sample is stored before the text is built, so the next call measures from now.
        lastTrafficTime = currentTimeMillis;
        lastTrafficBytes = currentTrafficBytes;
        if (speed < 1024) {
            strSpeed = String.valueOf(speed) + " Kb/s";
        } else if (speed >= 1024) {
            speed = speed / 1024;
            strSpeed = String.valueOf(speed) + " M/s";
        }
        return strSpeed;
    }

    /******
     * 获取缓存路径
     ****/
    public static File getCacheDirectory(Context context, String longPathName) {
        // Prefers external storage and falls back to internal only when the external lookup
        // returns null. If mkdirs fails the directory is still returned, so callers may get a path
        // that does not exist.
        File cacheDir = getExternalCacheDirectory(context, longPathName);
        if (cacheDir == null) {
            cacheDir = getInternalCacheDirectory(context, longPathName);
        }

        if (cacheDir == null) {
            System.out.println("getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    System.out.println("getCacheDirectory fail ,the reason is make directory fail !");
                }
            }
        }

        return cacheDir;
    }

    /**
     * 手机外部存储缓存路径
     *
     * @param context
     * @param longPathName
     * @return
     */
    public static File getExternalCacheDirectory(Context context, String longPathName) {
        // When storage is mounted, an empty name uses getExternalCacheDir and any other name uses
        // getExternalFilesDir(name). If either returns null, a path under
        // Android/data/<package>/cache/<name> is built by hand, so a mounted device always yields
        // a File. When unmounted the result is null, and getCacheDirectory then switches to
        // internal storage.
        File cacheDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(longPathName)) {
                cacheDir = context.getExternalCacheDir();
            } else {
                cacheDir = context.getExternalFilesDir(longPathName);
            }

            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + longPathName);
            }

            if (cacheDir == null) {
                System.out.println("getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {

                        System.out.println("getExternalDirectory fail ,the reason is make directory fail !");
                    }
                }
            }
        } else {
            System.out.println("getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return cacheDir;
    }

    /**
     * 手机内部存储缓存路径
     *
     * @param context
     * @param longPathName
     * @return
     */
    public static File getInternalCacheDirectory(Context context, String longPathName) {
        // An empty name gives the app's cache dir. Any other name becomes a subfolder of the files
        // dir, created when missing. This never returns null.
        File cacheDir = null;
        if (TextUtils.isEmpty(longPathName)) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = new File(context.getFilesDir(), longPathName);
        }

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                System.out.println("getInternalDirectory fail ,the reason is make directory fail !");
            }
        }

        return cacheDir;
    }

    public static String getCachePath(Context mContext) {
        String cachePath = "";
        // 判断是否存在SD卡
        boolean sdStatus = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Non-removable primary storage counts as usable even when its state is not reported as
        // mounted, so the external cache path is used then too.
        if (sdStatus || !Environment.isExternalStorageRemovable()) {
            cachePath = mContext.getExternalCacheDir().getPath(); // /storage/emulated/0/Android/data/<application
            // package>/cache
        } else {
            cachePath = mContext.getCacheDir().getPath(); // /data/data/<application.package>/cache
        }
        return cachePath;
    }

    /**
     * Percent escapes are decoded as GBK bytes and "+" becomes a space; null gives "". Malformed
     * escapes make URLDecoder throw IllegalArgumentException, which is not caught.
     */
    public static String decodeUrl(String url) {
        if (null == url) {
            return "";
        }
        String decodedUrl;
        try {
            decodedUrl = URLDecoder.decode(url, "GBK");
        } catch (UnsupportedEncodingException e) {
            decodedUrl = "";
            e.printStackTrace();
        }
        return decodedUrl;
    }

    /**
     * The Activity is passed to GoLoginDialog twice, as both arguments.
     */
    public static void showGoLoginDialog(Activity activity, String selItem) {
        new XPopup.Builder(activity)
                .asCustom(new GoLoginDialog(activity, activity))
                .show();
    }

    /**
     * Always returns hh:mm:ss, with hours not capped, unlike formatDuration. 59 gives "00:00:59",
     * 3725 gives "01:02:05", and 360000 gives "100:00:00".
     */
    public static String formatSecondsToHms(long second) {

        long hours;
        long minutes;
        long seconds = second % 3600;
        if (second >= 3600) {
            hours = second / 3600;
            if (seconds >= 60) {
                minutes = seconds / 60;
                seconds %= 60;
            } else {
                minutes = 0;
            }
        } else {
            hours = 0;
            minutes = second / 60;
            seconds = second % 60;
        }
        String hoursNew, minutesNew, secondsNew;
        if (hours < 10) {
            hoursNew = "0" + hours;
        } else {
            hoursNew = hours + "";
        }

        if (minutes < 10) {
            minutesNew = "0" + minutes;
        } else {
            minutesNew = minutes + "";
        }
        if (seconds < 10) {
            secondsNew = "0" + seconds;
        } else {
            secondsNew = seconds + "";
        }
        return hoursNew + ":" + minutesNew + ":" + secondsNew;

    }

    /***
     * 判断百分制的值
     *
     * @param baseScore  总的分数
     * @param realResult 数得到的实际结果
     * @return
     */
    public static String getPercentage(int baseScore, int realResult) {
        String percentage = "0%";
        // Either value being zero short-circuits to "0%" before any division.
        if (baseScore == 0 || realResult == 0) {
            return percentage;
        }
        // The ratio is rounded half-up to two decimals, then multiplied by 100 and truncated. 1 of
        // 4 gives 0.25, which is "25%". Results above the base clamp to "100%" and negative ratios
        // to "0%".
        BigDecimal bigDecimal = new BigDecimal((float) realResult / (float) baseScore);
        double v = 0;
        v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (v > 1) {
            percentage = "100%";
            return percentage;
        }
        if (v < 0) {
            percentage = "0%";
            return percentage;
        }
        int i = (int) (v * 100);
        percentage = i + "%";

        return percentage;
    }

    /***
     * 根据百分制计算小黄星的数量
     *
     * @param score
     * @return
     */
    public static Integer getStarRating(final int score) {
        // score / 20 is rounded to two decimals and each band (0,1], (1,2] and so on to (4,5] maps
        // to 1 to 5 stars. 45 gives 2.25, which is 3 stars; 100 gives 5. Zero, negative or
        // above-100 scores match no band and keep the starting value of 1.
        int starCount = 1;
        float starVS = 20;
        BigDecimal bigDecimal = new BigDecimal(score / starVS);
        double v = 0;
        v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        if (v > 0 && v <= 1) {
            starCount = 1;
        }
        if (v > 1 && v <= 2) {
            starCount = 2;
        }
        if (v > 2 && v <= 3) {
            starCount = 3;
        }
        if (v > 3 && v <= 4) {
            starCount = 4;
        }
        if (v > 4 && v <= 5) {
            starCount = 5;
        }

        return starCount;
    }


    public static Integer getDownloadErrorCode(Throwable ex) {
        // Matches exception class names inside toString, tested in a fixed order. A null or
        // unrecognised exception gives -1; otherwise the codes run 1 to 5 in the order listed.
        String exString = "";
        if (ex != null) {
            exString = ex.toString();
        } else {
            exString = "";
        }

        int errorCode = -1;  // 当作未知错误
        if (exString.indexOf("FileDownloadOutOfSpaceException") != -1) {
            errorCode = 1;
        } else if (exString.indexOf("PathConflictException") != -1) {
            errorCode = 2;
        } else if (exString.indexOf("FileDownloadHttpException") != -1) {
            errorCode = 3;
        } else if (exString.indexOf("FileDownloadGiveUpRetryException") != -1) {
            errorCode = 4;
        } else if (exString.indexOf("FileDownloadNetworkPolicyException") != -1) {
            errorCode = 5;
        }

        return errorCode;
    }


    /**
     * -1 means no default course is cached; isValidId treats that value as invalid.
     */
    public static Integer getCurrentCourseId() {
        if (AppCacheHelper.getInstance().getDeftCourse() == null) {
            return -1;
        }
        return AppCacheHelper.getInstance().getDeftCourse().getId();


    }

    public static String generateTag() {
        // Keeps only the first 8 digits of the 13-digit millisecond time, dropping the last 5, so
        // the hashed tag changes every 100 seconds and calls within that window get the same
        // value.
        String tag = HashUtil.hash("YOUR_WECHAT_APP_ID" + String.valueOf(System.currentTimeMillis()).substring(0, 8));
        return tag;
    }

    /**
     * Walks every installed package looking for com.tencent.mm. When it is not found it shows
     * toast_insert_wechat before returning false.
     */
    public static boolean isWechatInstalled(Context context) {
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        ToastUtils2.showShort(context.getString(R.string.toast_insert_wechat));
        return false;
    }

    /**
     * Returns the default course's short name, or the fixed fallback when there is no default
     * course or it has no short name.
     */
    public static String getUserShortName() {
        String shortName = "xlliss";
        if (AppCacheHelper.getInstance().getDeftCourse() != null && AppCacheHelper.getInstance().getDeftCourse().getShortName() != null) {
            shortName = AppCacheHelper.getInstance().getDeftCourse().getShortName();
        }
        return shortName;
    }

    public static void disableSpaceInput(EditText editText) {
        // setFilters replaces any filters already on the field. Incoming text equal to a single
        // space is swapped for empty text; returning null keeps the input unchanged.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                if (charSequence.equals(" ")) {
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Returns "" when the package lookup fails or the app has no meta-data bundle. It returns null
     * when the bundle lacks the key or holds a non-string value there.
     */
    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appi = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appi != null) {
                Bundle bundle = appi.metaData;
                if (bundle != null) {
                    value = bundle.getString(key);
                }
            }
        } catch (Throwable e) {
        }

        return value;
    }

    public static void addDisposable(Disposable disposable) {
        // Lazily creates the container after clearDisposable has nulled it, so adds after a clear
        // are tracked again.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public static void clearDisposable() {
        if (compositeDisposable != null) {
            // clear disposes the current members, and dispose then ends the container. Nulling it
            // lets the next addDisposable start a new one instead of adding to a disposed
            // container.
            compositeDisposable.clear();
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    public static String nullToEmpty(String val) {
        if (val == null) {
            return "";
        }
        return val;
    }

    /**
     * Only -1, the value getCurrentCourseId returns when no course is cached, is rejected; 0 and
     * other negatives count as valid.
     */
    public static boolean isValidId(int val) {
        if (val == -1) {
            return false;
        }
        return true;
    }
}
