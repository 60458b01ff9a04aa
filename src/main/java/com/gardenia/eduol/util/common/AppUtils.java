/*
 * Static helpers used across the app: a tap debouncer, a file-extension MIME lookup, month-grid
 * and date-string helpers, a one-off Retrofit download request, login checks that can open a login
 * dialog or screen, dp-to-pixel conversion, a text span styler, and float arithmetic rounded
 * through BigDecimal. The methods are independent of each other with three exceptions: isToday and
 * isPastDay share one SimpleDateFormat per thread through getDateFormat, formatSmartTime chooses
 * its format by calling isToday, and checkLoginOrPrompt relies on isLoggedIn. The only mutable
 * state is the last tap time and the per-thread formatter.
 */
package com.gardenia.eduol.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.gardenia.eduol.api.DownloadApi;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.ui.dialog.GoLoginDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtils {
    /**
     *最后一次点击的时间
     */
    private static long lastClickTime;
    /**
     * 双击时间间隔
     */
    private static final int DOUBLE_CLICK_INTERVAL = 1000;

    /**
     * Returns true when less than DOUBLE_CLICK_INTERVAL milliseconds have passed since the
     * previous call, and records the time of every call, fast or not. With a previous call at
     * 10,000 ms, a call at 10,600 ms returns true and a call at 11,000 ms returns false. Taps
     * spaced 600 ms apart keep returning true, because each tap resets the reference time. The
     * first call compares against 0 and returns false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= DOUBLE_CLICK_INTERVAL) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Each extension is lower-case and keeps its leading dot, which matches how getMimeType slices
     * the file name.
     */
    private static final String[][] MIME_TYPES = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".pdf", "application/pdf"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".txt", "text/plain"},
            {".wps", "application/vnd.ms-works"},
            {"", "*/*"}
    };

    public static String getMimeType(File file) {
        String type = "*/*";
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;
        for (int i = 0; i < MIME_TYPES.length; i++) {
            if (end.equals(MIME_TYPES[i][0]))
                type = MIME_TYPES[i][1];
        }
        return type;
    }


    /**
     * Builds the cells of a Sunday-first grid for the current month: one "0" placeholder for each
     * weekday before the 1st, then "1" through mDays. Calendar numbers Sunday as 1 and Saturday as
     * 7, so a month that starts on a Wednesday (4) gets three placeholders. With mDays 30 the list
     * then holds 33 entries. mDays is not checked against the real month length; getLastDayOfMonth
     * gives the matching value.
     */
    public static List<String> buildCalendarDays(int mDays) {
        List<String> dayList = new LinkedList<String>();
        Calendar cal = Calendar.getInstance();
        // Moving to the 1st of the current month is what makes DAY_OF_WEEK report the weekday the
        // month starts on.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayInt = cal.get(Calendar.DAY_OF_WEEK);
        if (firstDayInt != Calendar.SUNDAY) {
            for (int i = 0; i < firstDayInt - 1; i++) {
                dayList.add("0");
            }
        }
        for (int i = 0; i < mDays; i++) {
            dayList.add(String.valueOf(i + 1));
        }

        return dayList;
    }

    /**
     * Sets the date to the 1st and then rolls it back one day. roll wraps within the month without
     * changing the month, so the result is the current month's last day: 28 for February in a
     * non-leap year, 31 for January.
     */
    public static int getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.roll(Calendar.DATE, -1);
        return c.get(Calendar.DATE);
    }

    /**
     * SimpleDateFormat keeps parse state inside the instance and is not thread-safe, so each
     * thread gets its own instance, created lazily by getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> DATE_FORMAT_HOLDER =
            new ThreadLocal<SimpleDateFormat>();

    /**
     * 判断一个字符串的时期是不是今天
     *
     * @param dateStr
     * @return
     */
    public static boolean isToday(String dateStr) {
        // Parses only the leading yyyy-MM-dd text, because DateFormat.parse(String) stops after
        // the pattern, so a string with a trailing time parses to that day's midnight. The same
        // day means the same year and the same day of year. A null or unparseable string is caught
        // and gives false.
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));

            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateFormat().parse(dateStr));

            if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 判断一个字符串的日期是不是以前的日期
     *
     * @param dateStr
     * @return
     */
    public static boolean isPastDay(String dateStr) {
        // Returns true for a date in an earlier year, or in the current year with a smaller day of
        // year. Today, any later date, and any null or unparseable string return false. Like
        // isToday, it reads only the leading yyyy-MM-dd text.
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));

            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateFormat().parse(dateStr));
            if (cal.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                return true;
            } else {
                if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) < 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Returns the calling thread's formatter and creates it on first use. The pattern carries no
     * time zone, so parsed dates use the device's default zone, the same zone that
     * Calendar.getInstance uses in the callers.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DATE_FORMAT_HOLDER.get()) {
            DATE_FORMAT_HOLDER.set(new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.CHINA));
        }
        return DATE_FORMAT_HOLDER.get();
    }

    /**
     * Shows a time such as "9:05" for a timestamp dated today, and a "MM-dd" date such as "03-07"
     * otherwise. The string must be in "yyyy-MM-dd HH:mm:ss" form for formatTime, while isToday
     * reads only its date part. A string that cannot be parsed ends in null from formatTime.
     */
    public static String formatSmartTime(String dateStr) {
        if (isToday(dateStr)) {
            return formatTime(dateStr, false);
        } else {
            return formatTime(dateStr, true);
        }
    }

    /**
     * Parses str as "yyyy-MM-dd HH:mm:ss" in the default locale. With withDate true it returns a
     * zero-padded "MM-dd"; otherwise it returns "H:mm" with only the minute padded, so 09:05
     * becomes "9:05" and 14:30 stays "14:30". Calendar months are 0-based, hence the +1. Returns
     * null if parsing fails.
     */
    public static String formatTime(String str, boolean withDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(calendar.YEAR);
            int month = calendar.get(calendar.MONTH);
            int day = calendar.get(calendar.DAY_OF_MONTH);
            int hour = calendar.get(calendar.HOUR_OF_DAY);
            int mintue = calendar.get(calendar.MINUTE);
            String strMintue = mintue < 10 ? "0" + mintue : String.valueOf(mintue);
            if (withDate) {
                String strMonth = "" + (month + 1);
                String strDay = "" + day;
                if ((month + 1) < 10) {
                    strMonth = "0" + (month + 1);
                }
                if (day < 10) {
                    strDay = "0" + day;
                }
                return strMonth + "-" + strDay;
            } else {
                return hour + ":" + strMintue;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-formats a "yyyy-MM-dd HH:mm:ss" string as year-month-day with no zero padding, so month
     * 3, day 7 gives "<year>-3-7". The time part is dropped. Returns null if parsing fails.
     */
    public static String formatDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int year = calendar.get(calendar.YEAR);
            int month = calendar.get(calendar.MONTH);
            int day = calendar.get(calendar.DAY_OF_MONTH);
            int hour = calendar.get(calendar.HOUR_OF_DAY);
            int mintue = calendar.get(calendar.MINUTE);
            String strMintue = mintue == 0 ? "00" : String.valueOf(mintue);
            return year + "-" + (month + 1) + "-" + day;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 下载完整的url
     *
     * @param url
     */
    public static void sendRequest(String url, Callback<ResponseBody> callback) {
        // A new Retrofit client is built on every call. Retrofit needs a base URL to build; the
        // url argument is what gets passed to DownloadApi.downloadUrl for the request itself.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DownloadApi httpService = retrofit.create(DownloadApi.class);

        // An empty or null url sends nothing, and the callback is then never invoked, so a caller
        // waiting on it gets no result.
        if (!TextUtils.isEmpty(url)) {
            httpService.downloadUrl(url).enqueue(callback);
        }
    }

    /**
     * 是否已登陆
     *
     * @return
     */
    public static boolean isLoggedIn() {
        // Logged in means only that the cache holds a user object; nothing else about the user is
        // checked here.
        return AppCacheHelper.getInstance().getUser() != null;
    }


    /**
     * 将dp转换成px值
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5, which becomes 28. dpToPx below computes exactly the same value.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns true when a user is cached. Otherwise it shows GoLoginDialog as an XPopup over the
     * given activity and returns false at once, without waiting for the dialog, so callers must
     * stop the guarded action when this returns false.
     */
    public static boolean checkLoginOrPrompt(Activity context) {
        if (!isLoggedIn()) {
            new XPopup.Builder(context)
                    .asCustom(new GoLoginDialog(context, context))
                    .show();
            return false;
        }
        return true;
    }

    public static void goLogin(Activity context) {
        // Request code 10 identifies the login result in the calling activity's onActivityResult.
        context.startActivityForResult(new Intent(context, LoginRegisterAct.class), 10);
    }

    /**
     * Enlarges and colors the text before the first "/": in "30/100", the "30" becomes 18 dip in
     * the fixed color and "/100" keeps its style. str must contain a "/". Without one, indexOf
     * returns -1 and each span's end falls before its start.
     */
    public static SpannableString highlightBeforeSlash(String str) {
        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString(str);
        // The true flag makes 18 a dip size, so the text scales with screen density.
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, sp.toString().indexOf("/") , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#18BB99")), 0, sp.toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Divides v1 by v2 in float arithmetic and rounds the result half-up to scale decimal places.
     * v1 may be an Integer, Long or Float; any other type fails the Float cast and yields 0, as
     * does a null argument or a zero divisor. Example: v1 = 1, v2 = 3, scale = 2 gives
     * 0.33333334f, which rounds to 0.33. Rounding works on the float's exact binary value.
     */
    public static float divideScale(Object v1,   Integer v2, int scale) {
        try{
        if (v1 == null || v2 == null||v2 ==0) return 0;
            if(v1 instanceof Integer){
              // The (float) cast binds to the unboxed v1 before the division, which avoids integer
              // division: 1/3 gives 0.33333334 rather than 0.
              return  new BigDecimal((float) (Integer)v1/v2).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
            }else if(v1 instanceof Long){
                return  new BigDecimal((float) (Long)v1/v2).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
            }else{
                return  new BigDecimal((Float)v1/v2).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
            }

        }catch (Throwable e){
            return 0;
        }

    }

    /**
     * Adds the two values as floats, then rounds the sum half-up to scale places, so 1.25f + 2.5f
     * = 3.75 becomes 3.8 at scale 1. A null argument gives 0. An infinite or NaN sum throws inside
     * BigDecimal and also gives 0.
     */
    public static float addScale(Float v1, Float v2, int scale) {
        try{
        if (v1 == null || v2 == null ) return 0;
        return  new BigDecimal(v1+v2).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        }catch (Throwable e){
            return 0;
        }

    }

    /**
     *
     * @return 在msgStr中找searchStr的任何一个字符，若包含则返回true
     */
    public static boolean containsAnyChar(String msgStr, String searchStr){
        // Compares every character of msgStr with every character of searchStr and stops at the
        // first equal pair, so "hello" and "xyo" give true at 'o'. Both strings must be non-null;
        // an empty string on either side gives false.
        char[] myCharArray =  msgStr.toCharArray();
        for(char tmpChar: myCharArray){
            char[] searchCharArray =  searchStr.toCharArray();
            for(char searchChar: searchCharArray){
                if(searchChar == tmpChar) return true;
            }
        }
        return false;
    }
}
