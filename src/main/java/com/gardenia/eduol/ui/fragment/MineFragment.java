/*
 * Builds the user-centre tab from the cached user and a series of server loads, each answered by a
 * callback that fills a view and switches that section's LoadService state. Sections are
 * registered in finishCreateView, loaded once the tab is first shown (lazyLoad), and the user's
 * own sections are loaded again when a login event arrives. Changing the avatar is a chain: the
 * picked image is uploaded, onPhotoUploaded keeps the returned URL in photoUrl and sends editUser,
 * and onUserEdited writes that URL into the cached user. Tapping a running order stores it in
 * chosenOrder and asks HomePresenter for its course sets, which onCourseSetsLoaded then lists.
 */
package com.gardenia.eduol.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.mine.AppMoneyLogs;
import com.gardenia.eduol.entity.mine.AppMoneySource;
import com.gardenia.eduol.entity.mine.BaseMineBean;
import com.gardenia.eduol.entity.mine.LearnRecordRsBean;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.entity.other.UploadPhotoBean;
import com.gardenia.eduol.entity.testbank.ExpertsSuggest;
import com.gardenia.eduol.presenter.HomePresenter;
import com.gardenia.eduol.presenter.UserCenterPresenter;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.activity.mine.MineOfflineVideoSucAct;
import com.gardenia.eduol.ui.adapter.challenge.MoneyLogAdapter;
import com.gardenia.eduol.ui.adapter.course.MyCourseChildAdapter;
import com.gardenia.eduol.ui.adapter.home.HomeLiveVideoTwoAdapter;
import com.gardenia.eduol.ui.adapter.mine.StudentProfileAdapter;
import com.gardenia.eduol.ui.dialog.CoinIntroPopup;
import com.gardenia.eduol.ui.dialog.FeedbackPopup;
import com.gardenia.eduol.ui.dialog.ProfileEditPopup;
import com.gardenia.eduol.ui.dialog.RebuyCoursePopup;
import com.gardenia.eduol.ui.dialog.SharePopup;
import com.gardenia.eduol.ui.dialog.WechatPopup;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.common.UpdateManager;
import com.gardenia.eduol.util.img.loader.ImageLoader;
import com.gardenia.eduol.view.callback.HomeView;
import com.gardenia.eduol.view.callback.MineView;
import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.common.BaseLazyFragment;
import com.taltevan.base.ui.loadsir.GoLoginCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static com.taltevan.base.common.BaseActivity.showFailure;
import static com.taltevan.base.common.BaseActivity.showList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

/**
 * 我的：the header (the cached user, or a login entry when there is none), the entries (offline
 * cache, feedback, feedback video, update, share, WeChat), then one section per UserCenterPresenter
 * load. LoadSir shows a section's loading, empty (status 2000) or error state in its place; the
 * sections of the user's own data show the login entry while nobody is logged in. An order's course
 * sets come from HomePresenter.loadCourseSets.
 */
public class MineFragment extends BaseLazyFragment<UserCenterPresenter> implements MineView, HomeView {

    /** An order with this many days left or fewer is offered for renewal. */
    private static final int REBUY_DAYS = 7;
    /**
     * Request code for the feedback-video pick; onActivityResult tests REQUEST_PICK first, so this
     * value must differ from CommonUtils.REQUEST_PICK or a picked video would be uploaded as the
     * avatar.
     */
    private static final int REQUEST_VIDEO = 3;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvQq;
    /**
     * Course and order counts from loadMineInfo; hidden, together with phone and QQ, while no user
     * is cached.
     */
    private TextView tvSummary;
    /** The uploaded photo, until editUser has made it the user's avatar. */
    private String photoUrl;
    /**
     * A second presenter, used only for an order's course sets; the fragment creates it, so
     * onDestroyView detaches it.
     */
    private HomePresenter coursePresenter;
    /** The order whose course sets were asked for. */
    private OrderDetial chosenOrder;
    /** The collection and wrong-review counts share their callbacks: one request at a time. */
    private boolean studyCoursesLoading;
    /** The tab has been shown (lazyLoad), so its sections have loaded. */
    private boolean loaded;
    /**
     * Starts empty and is filled only by onHistoryVideosLoaded, which replaces the whole list.
     */
    private HomeLiveVideoTwoAdapter historyAdapter;
    private StudentProfileAdapter paymentAdapter;
    /**
     * One state wrapper per section, each created in finishCreateView around the view whose id it
     * was given.
     */
    private LoadService learnRecordState, ordersState, allOrdersState, studyCoursesState, suggestionsState,
            moneyLogsState, paymentsState, videoCoursesState, moneySourcesState;
    /** The sections of the user's own data, with their loads. */
    private final Map<LoadService, Runnable> userSections = new LinkedHashMap<>();

    /**
     * Order matters: the views must be bound before any listener or showUser touches them, and the
     * sections must exist before lazyLoad or a login event runs their loads.
     */
    @Override
    public void finishCreateView(Bundle state) {
        ivAvatar = parentView.findViewById(R.id.iv_mine_avatar);
        tvName = parentView.findViewById(R.id.tv_mine_name);
        tvPhone = parentView.findViewById(R.id.tv_mine_phone);
        tvQq = parentView.findViewById(R.id.tv_mine_qq);
        tvSummary = parentView.findViewById(R.id.tv_mine_summary);
        // With no user the name reads as the login entry, so a tap opens login instead of the
        // nick-name editor.
        tvName.setOnClickListener(v -> {
            if (AppUtils.isLoggedIn()) {
                editProfile(v, 0);
            } else {
                AppUtils.goLogin(mContext);
            }
        });
        // The QQ line is visible only while a user is cached (showUser), so it needs no login
        // check of its own.
        tvQq.setOnClickListener(v -> editProfile(v, 1));
        ivAvatar.setOnClickListener(v -> {
            if (AppUtils.checkLoginOrPrompt(mContext)) {
                // The answer arrives in onActivityResult under REQUEST_PICK and goes on to
                // uploadPhoto.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), CommonUtils.REQUEST_PICK);
            }
        });
        coursePresenter = new HomePresenter(this);
        historyAdapter = new HomeLiveVideoTwoAdapter(R.layout.item_home_live_video, new ArrayList<>());
        list(R.id.rv_mine_history).setAdapter(historyAdapter);
        paymentAdapter = new StudentProfileAdapter(R.layout.item_student_profile, new ArrayList<>());
        list(R.id.rv_mine_payments).setAdapter(paymentAdapter);

        // Registration order is the order loadUserSections walks, because userSections is a
        // LinkedHashMap.
        learnRecordState = userSection(R.id.tv_mine_learn_record, () -> mPresenter.loadLearnRecord(new HashMap<>()));
        ordersState = userSection(R.id.ll_mine_orders, () -> mPresenter.loadOrders(new HashMap<>()));
        allOrdersState = userSection(R.id.ll_mine_all_orders, () -> mPresenter.loadAllOrders(new HashMap<>()));
        // The study-courses section opens on the collection counts; the wrong-reviews tap reuses
        // the same section and callbacks.
        studyCoursesState = userSection(R.id.ll_mine_study_courses, () -> loadStudyCourses(mPresenter::loadCollectionCounts));
        suggestionsState = userSection(R.id.ll_mine_suggestions, () -> mPresenter.loadExpertSuggestions(new HashMap<>()));
        moneyLogsState = userSection(R.id.lv_mine_money_logs, () -> mPresenter.loadMoneyLogs(new HashMap<>()));
        paymentsState = userSection(R.id.rv_mine_payments, () -> mPresenter.loadRegistrationPayments(new HashMap<>()));
        // Registered without the login check, so these two sections are not in userSections;
        // lazyLoad requests them directly.
        videoCoursesState = register(R.id.tv_mine_video_courses, () -> mPresenter.loadVideoCourses(levelParams()));
        moneySourcesState = register(R.id.lv_mine_money_sources, () -> mPresenter.loadMoneySources(new HashMap<>()));

        // Both taps go through loadStudyCourses, which drops a tap while the other request is
        // still pending.
        parentView.findViewById(R.id.tv_mine_collections).setOnClickListener(v -> loadStudyCourses(mPresenter::loadCollectionCounts));
        parentView.findViewById(R.id.tv_mine_wrong_reviews).setOnClickListener(v -> loadStudyCourses(mPresenter::loadWrongReviewCounts));
        parentView.findViewById(R.id.tv_mine_coin_intro).setOnClickListener(v -> new CoinIntroPopup(mContext).showAsDropDown(v));
        parentView.findViewById(R.id.tv_mine_offline).setOnClickListener(v -> startActivity(new Intent(mContext, MineOfflineVideoSucAct.class)));
        parentView.findViewById(R.id.tv_mine_feedback).setOnClickListener(v -> {
            if (AppUtils.checkLoginOrPrompt(mContext)) {
                new FeedbackPopup(mContext, null, 2).showAsDropDown(v);
            }
        });
        parentView.findViewById(R.id.tv_mine_feedback_video).setOnClickListener(v -> {
            if (AppUtils.checkLoginOrPrompt(mContext)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), REQUEST_VIDEO);
            }
        });
        parentView.findViewById(R.id.tv_mine_update).setOnClickListener(v -> new UpdateManager(mContext, true).checkUpdate());
        // Shared without a title: the app's download page, which earns the inviter coins.
        parentView.findViewById(R.id.tv_mine_share).setOnClickListener(v -> new SharePopup(mContext).showSimpleShare(v, null, null));
        parentView.findViewById(R.id.tv_mine_wechat).setOnClickListener(v -> new WechatPopup(mContext, 0).showAt(v, getString(R.string.home_wechat_message)));
        // The cached header is shown at once; once CommonUtils.login finishes, it calls showUser
        // again to show the refreshed user.
        showUser();
        if (AppUtils.isLoggedIn()) {
            // Restores the cached user's session the way it signed in (by password or quick login).
            CommonUtils.login(mContext, this::showUser);
        }
    }

    /** A section of the user's own data: without a user it shows the login entry, which opens login. */
    private LoadService userSection(int id, Runnable load) {
        // The retry lambda needs the service that register is about to return, so a one-element
        // array holds it; the lambda reads service[0] only when it runs, after the assignment.
        LoadService[] service = new LoadService[1];
        service[0] = register(id, () -> {
            if (AppUtils.isLoggedIn()) {
                load.run();
            } else {
                service[0].showCallback(GoLoginCallback.class);
                AppUtils.goLogin(mContext);
            }
        });
        // The stored value is the bare load, without the login check, so loadUserSections does
        // that check itself.
        userSections.put(service[0], load);
        return service[0];
    }

    /**
     * Each section shows its loading state before its request goes out; with no user every section
     * shows the login entry and nothing is sent.
     */
    private void loadUserSections() {
        for (Map.Entry<LoadService, Runnable> section : userSections.entrySet()) {
            if (AppUtils.isLoggedIn()) {
                section.getKey().showCallback(LoadingCallback.class);
                section.getValue().run();
            } else {
                section.getKey().showCallback(GoLoginCallback.class);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Set first so that an ISlOGIN event arriving later knows the sections have been loaded
        // and reloads them.
        loaded = true;
        loadMineInfo();
        loadUserSections();
        mPresenter.loadHomeVideos(courseParams());
        // These two sections skip the LoadingCallback step that loadUserSections performs for the
        // others.
        mPresenter.loadVideoCourses(levelParams());
        mPresenter.loadMoneySources(new HashMap<>());
    }

    /** Shown again, the header shows the cached user as it is now (a share may have earned coins). */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // showUser touches the bound views, so this waits until the fragment is prepared.
        if (isVisibleToUser && isPrepared) {
            showUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The literal comes first so a null message is simply not a match; the text must equal
        // "ISlOGIN" exactly, case included.
        if ("ISlOGIN".equals(event.getMessage())) {
            showUser();
            loadMineInfo();
            // The user's sections load with the tab, once it has been shown.
            if (loaded) {
                loadUserSections();
            }
        }
    }

    /** The classes of the subcourse the user studies (chosen in the course centre), else all. */
    private Map<String, String> courseParams() {
        Map<String, String> params = new HashMap<>();
        // The id is turned into a string by concatenation, so an id of 12 is sent as "12".
        params.put("courseAttrId", CommonUtils.getCurrentCourseId() + "");
        return params;
    }

    /** The chosen major (course centre), when chosen. */
    private Map<String, String> levelParams() {
        // With no level cached the map stays empty and the request goes out without courseLevelId.
        Map<String, String> params = new HashMap<>();
        if (AppCacheHelper.getInstance().getCourseLevel() != null) {
            params.put("courseLevelId", AppCacheHelper.getInstance().getCourseLevel().getId() + "");
        }
        return params;
    }

    private void showUser() {
        // Callbacks from login or the profile popup can come after the fragment has left its
        // activity, and getString would then throw IllegalStateException.
        if (!isAdded()) {
            return;
        }
        User user = AppCacheHelper.getInstance().getUser();
        // No user: phone, QQ and summary are hidden, the coins read 0, and the name becomes the
        // login entry.
        int shown = user == null ? View.GONE : View.VISIBLE;
        tvPhone.setVisibility(shown);
        tvQq.setVisibility(shown);
        tvSummary.setVisibility(shown);
        ((TextView) parentView.findViewById(R.id.tv_mine_coins)).setText(getString(R.string.mine_section_coins,
                user == null || user.getXkwMoney() == null ? 0 : user.getXkwMoney()));
        if (user == null) {
            tvName.setText(R.string.mine_login_entry);
            ivAvatar.setImageResource(R.drawable.bg_gray_circle);
            return;
        }
        tvName.setText(user.getNickName());
        tvPhone.setText(user.getPhone());
        tvQq.setText(getString(R.string.mine_qq, user.getQq()));
        // With no small image URL the avatar keeps whatever it last showed, such as the gray
        // circle left from a logged-out state.
        if (!TextUtils.isEmpty(user.getSmalImageUrl())) {
            ImageLoader.loadRoundImage(mContext, user.getSmalImageUrl(), ivAvatar);
        }
    }

    private void loadMineInfo() {
        // With no cached user nothing is requested and the summary keeps its last text.
        User user = AppCacheHelper.getInstance().getUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            mPresenter.loadMineInfo(params);
        }
    }

    @Override
    public void onMineLoaded(BaseMineBean mineBean) {
        tvSummary.setText(getString(R.string.mine_summary, mineBean.getCourseCount(), mineBean.getOrderCount()));
    }

    /** type 0: the nick name, 1: the QQ number (ProfileEditPopup). */
    private void editProfile(View anchor, int type) {
        // The popup's update listener redraws the header from the cache after a successful edit.
        ProfileEditPopup popup = new ProfileEditPopup(mContext, null, type);
        popup.setOnUpdateListener(this::showUser);
        popup.showAsDropDown(anchor);
    }

    /** A picked photo is uploaded, then made the avatar (onPhotoUploaded); a picked video is feedback. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no content URI, ends here without a message.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == CommonUtils.REQUEST_PICK) {
            upload(data, "avatar.jpg", "image/*", mPresenter::uploadPhoto);
        } else if (requestCode == REQUEST_VIDEO) {
            upload(data, "feedback.mp4", "video/*", mPresenter::uploadFile);
        }
    }

    private void upload(Intent data, String fileName, String type, Consumer<MultipartBody.Part> presenterCall) {
        // The whole file is read into memory and the stream is closed by try-with-resources; a
        // missing file throws FileNotFoundException, which is an IOException and so ends up in the
        // toast.
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData())) {
            byte[] file = Okio.buffer(Okio.source(in)).readByteArray();
            // The server receives it as the multipart field "file", under the given name and media
            // type.
            presenterCall.accept(MultipartBody.Part.createFormData("file", fileName,
                    RequestBody.create(MediaType.parse(type), file)));
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onPhotoUploaded(UploadPhotoBean photoBean) {
        // Kept in a field because onUserEdited receives only the JSON answer, not the URL it has
        // to store.
        photoUrl = photoBean.getUrl();
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(AppCacheHelper.getInstance().getUserId()));
        // The same uploaded URL serves as both the small and the big image.
        params.put("smalImageUrl", photoUrl);
        params.put("bigImageUrl", photoUrl);
        mPresenter.editUser(params);
    }

    /** editUser's answer to the avatar change. */
    @Override
    public void onUserEdited(String json) {
        // Only status 1 counts as success; any other status shows the server's msg and leaves the
        // cached user as it was.
        if (CommonUtils.getJsonStatus(json) != 1) {
            showToast(CommonUtils.getJsonString(json, "msg"));
            return;
        }
        User user = AppCacheHelper.getInstance().getUser();
        user.setSmalImageUrl(photoUrl);
        user.setBigImageUrl(photoUrl);
        // The cache is saved before showUser runs, because showUser reads the avatar URL back from
        // the cache.
        AppCacheHelper.getInstance().saveUser(user);
        showUser();
        showToast(getString(R.string.mine_photo_updated));
    }

    @Override
    public void onPhotoUploadFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onEditUserFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onLearnRecordLoaded(LearnRecordRsBean.VBean record) {
        ((TextView) parentView.findViewById(R.id.tv_mine_learn_record)).setText(getString(R.string.mine_learn_record,
                record.getDidQuestionNum(), record.getCorrectRate(), record.getStudyDays(), record.getWatchTime()));
        // The text is filled before the success state replaces the loading view, so the old text
        // is never shown.
        learnRecordState.showSuccess();
    }

    @Override
    public void onLearnRecordFailed(String msg, int statusCode) {
        showFailure(learnRecordState, statusCode);
    }

    /** UserCenterPresenter drops a failure of this load: the list just stays as it was. */
    @Override
    public void onHistoryVideosLoaded(List<HomeVideoBean> list) {
        historyAdapter.setNewData(list);
    }

    /** The running orders; one close to expiry is offered for renewal in the course centre. */
    @Override
    public void onOrdersLoaded(List<OrderDetial> list) {
        // showList runs after the rows are built, so the section is revealed with its content
        // already in place.
        fillOrders(R.id.ll_mine_orders, list);
        showList(ordersState, list);
        for (OrderDetial order : list) {
            // Expired orders also pass this test (0 or less is at most 7). With days 10, 3, 1 only
            // the 3-day order is offered, and break limits it to one popup per load.
            if (order.getRemainDays() <= REBUY_DAYS) {
                // Posted so the popup is shown after the current pass over the view tree, once
                // parentView is laid out and can anchor it.
                parentView.post(() -> new RebuyCoursePopup(mContext, order, () -> mContext.startActivityForResult(
                        new Intent(mContext, SelectCourseCenterAct.class), 9)).showPopup(parentView));
                break;
            }
        }
    }

    /** UserCenterPresenter reports a failure of loadOrders here. */
    @Override
    public void onOrdersFailed(String msg, int statusCode) {
        showFailure(ordersState, statusCode);
    }

    @Override
    public void onAllOrdersLoaded(List<OrderDetial> list) {
        fillOrders(R.id.ll_mine_all_orders, list);
        showList(allOrdersState, list);
    }

    /** UserCenterPresenter reports a failure of loadAllOrders here. */
    @Override
    public void onAllOrdersFailed(String msg, int statusCode) {
        showFailure(allOrdersState, statusCode);
    }

    /** One row per order; in my courses a tap shows the order's course sets below the list. */
    private void fillOrders(int id, List<OrderDetial> orders) {
        LinearLayout box = parentView.findViewById(id);
        // Rows are cleared first, so a reload replaces the list instead of adding to it.
        box.removeAllViews();
        for (OrderDetial order : orders) {
            // A positive remaining-day count shows that count; 0 or less shows the expired text.
            TextView row = line(order.getRemainDays() > 0 ? getString(R.string.mine_order, order.getKcname(), order.getRemainDays())
                    : getString(R.string.mine_order_expired, order.getKcname()));
            box.addView(row);
            // Rows in the all-orders list are not clickable; only the running orders open course
            // sets.
            if (id != R.id.ll_mine_orders) {
                continue;
            }
            row.setOnClickListener(v -> {
                // Set before the request because onCourseSetsLoaded passes it to the adapter; a
                // second tap before the answer arrives makes the later order the one shown.
                chosenOrder = order;
                Map<String, String> params = new HashMap<>();
                params.put("itemsId", order.getItemsId() + "");
                coursePresenter.loadCourseSets(params);
            });
        }
    }

    private TextView line(String text) {
        TextView line = new TextView(mContext);
        // Padding values are pixels, so the spacing does not scale with screen density.
        line.setPadding(24, 12, 24, 12);
        line.setText(text);
        return line;
    }

    /** The sets of the chosen order, each subcourse of each material one row. */
    @Override
    public void onCourseSetsLoaded(List<CourseSetList> groups) {
        List<CourseSetList> sets = new ArrayList<>();
        // A group without children is listed itself, otherwise only its children are: A(no
        // children), B(b1, b2) becomes A, b1, b2.
        for (CourseSetList group : groups) {
            if (group.getChildCourseSetList() == null) {
                sets.add(group);
            } else {
                sets.addAll(group.getChildCourseSetList());
            }
        }
        ListView list = parentView.findViewById(R.id.lv_mine_course_sets);
        list.setAdapter(new MyCourseChildAdapter(mContext, sets, chosenOrder));
        // Sized after the adapter is set so the height matches the new rows.
        CommonUtils.setListViewHeight(list);
    }

    /** HomePresenter reports a failure of loadCourseSets here. */
    @Override
    public void onCourseSetsFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onVideoCoursesLoaded(List<Course> list) {
        StringBuilder names = new StringBuilder();
        for (Course course : list) {
            // The separator is skipped while the builder is empty: courses X, Y, Z read "X、Y、Z",
            // and a single course gets no separator.
            names.append(names.length() == 0 ? "" : "、").append(course.getName());
        }
        ((TextView) parentView.findViewById(R.id.tv_mine_video_courses)).setText(names);
        // An empty list still clears the text before showList sets the section's state.
        showList(videoCoursesState, list);
    }

    /** UserCenterPresenter reports a failure of loadVideoCourses here. */
    @Override
    public void onVideoCoursesFailed(String msg, int statusCode) {
        showFailure(videoCoursesState, statusCode);
    }

    /** The collection or the wrong-review counts (loadCollectionCounts / loadWrongReviewCounts). */
    private void loadStudyCourses(Consumer<Map<String, String>> load) {
        // Without a user only the login entry is shown, and no request is made.
        if (!AppUtils.isLoggedIn()) {
            studyCoursesState.showCallback(GoLoginCallback.class);
        } else if (!studyCoursesLoading) {
            studyCoursesLoading = true;
            studyCoursesState.showCallback(LoadingCallback.class);
            load.accept(new HashMap<>());
        }
    }

    @Override
    public void onSubcourseCountsLoaded(List<Course> courses) {
        // Cleared on success and on failure alike, so the next tap can send a new request.
        studyCoursesLoading = false;
        LinearLayout box = parentView.findViewById(R.id.ll_mine_study_courses);
        box.removeAllViews();
        for (Course course : courses) {
            // The count is the number of entries in the course's question-id array; a missing
            // array counts as 0.
            int count = course.getQuestionIdTypes() == null ? 0 : course.getQuestionIdTypes().length;
            box.addView(line(getString(R.string.mine_study_course, course.getName(), count)));
        }
        showList(studyCoursesState, courses);
    }

    @Override
    public void onSubcourseCountsFailed(String msg, int statusCode) {
        studyCoursesLoading = false;
        showFailure(studyCoursesState, statusCode);
    }

    @Override
    public void onExpertSuggestsLoaded(List<ExpertsSuggest> list) {
        LinearLayout box = parentView.findViewById(R.id.ll_mine_suggestions);
        box.removeAllViews();
        for (ExpertsSuggest suggest : list) {
            // Each suggestion is one plain row of title, record time and content.
            box.addView(line(getString(R.string.mine_suggestion, suggest.getTitle(), suggest.getRecordTime(), suggest.getContent())));
        }
        showList(suggestionsState, list);
    }

    /** UserCenterPresenter reports a failure of loadExpertSuggestions here. */
    @Override
    public void onExpertSuggestsFailed(String msg, int statusCode) {
        showFailure(suggestionsState, statusCode);
    }

    @Override
    public void onMoneyLogsLoaded(List<AppMoneyLogs> list) {
        // Logs go in the third argument with flag 1; sources use the second argument with flag 0
        // (onMoneySourcesLoaded).
        showMoney(R.id.lv_mine_money_logs, new MoneyLogAdapter(mContext, null, list, 1));
        showList(moneyLogsState, list);
    }

    /** UserCenterPresenter reports a failure of loadMoneyLogs here. */
    @Override
    public void onMoneyLogsFailed(String msg, int statusCode) {
        showFailure(moneyLogsState, statusCode);
    }

    @Override
    public void onMoneySourcesLoaded(List<AppMoneySource> list) {
        showMoney(R.id.lv_mine_money_sources, new MoneyLogAdapter(mContext, list, null, 0));
        showList(moneySourcesState, list);
    }

    @Override
    public void onMoneySourcesFailed(String msg, int statusCode) {
        showFailure(moneySourcesState, statusCode);
    }

    private void showMoney(int id, MoneyLogAdapter adapter) {
        // A new adapter is set on each load, then the list is resized to its rows.
        ListView list = parentView.findViewById(id);
        list.setAdapter(adapter);
        CommonUtils.setListViewHeight(list);
    }

    /** Every registration of every record, the first record's study address on the cards. */
    @Override
    public void onRegistrationPaymentsLoaded(List<UserRegistrationPaymentInfo> list) {
        List<UserRegistrationPaymentInfo.StudentSchoolListBean> schools = new ArrayList<>();
        // Every record's school list is added, so records holding 2 and 1 registrations give 3
        // cards.
        for (UserRegistrationPaymentInfo info : list) {
            schools.addAll(info.getStudentSchoolList());
        }
        // With no records the address is blank; otherwise the first record's address is used for
        // every card.
        paymentAdapter.setAddress(list.isEmpty() ? "" : list.get(0).getAddress());
        paymentAdapter.setNewData(schools);
        showList(paymentsState, schools);
    }

    @Override
    public void onRegistrationPaymentsFailed(String msg, int statusCode) {
        showFailure(paymentsState, statusCode);
    }

    /** The feedback video's answer: where the server keeps it. */
    @Override
    public void onFileUploaded(String url) {
        // Only a confirmation is shown; the returned URL is not stored.
        showToast(getString(R.string.mine_feedback_video_done));
    }

    @Override
    public void onFileUploadFailed(String msg, int statusCode) {
        showToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was torn down before finishCreateView ran.
        if (coursePresenter != null) {
            coursePresenter.detachView();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected UserCenterPresenter getPresenter() {
        // The presenter that receives every section load except the course sets, which go through
        // coursePresenter.
        return new UserCenterPresenter(this);
    }
}
