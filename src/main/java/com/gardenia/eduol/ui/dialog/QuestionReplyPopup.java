/*
 * Shows a question's discussion in a full-width popup. Replies are fetched page by page into
 * replyList and drawn by a SocialReplyAdapter in an expandable list, and one input field posts
 * either a new topic or a reply. showAsDropDown opens the inner popupWindow and calls loadReplies
 * unless the question is already marked in loadedQuestions. fillReplyList then builds the adapter
 * for the first page and appends later pages. Tapping reply on a row records its topic and
 * position, which sends the next text through sendReply instead of sendTopic. Dismissing clears
 * the list, the loaded marks and the page counter, so each showing starts over.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.TestBankApi;
import com.gardenia.eduol.entity.testbank.BaseTestBankBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.ui.adapter.testbank.SocialReplyAdapter;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.pross.LoadingDialog;
import com.gardenia.eduol.widget.list.NestedExpandaleListView;
import com.gardenia.eduol.widget.list.pullable.PullToRefreshLayout;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.ErrorCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;
import com.taltevan.base.ui.loadsir.NetworkErrorCallback;
import com.taltevan.base.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库社区回复Popup
 */
public class QuestionReplyPopup extends PopupWindow {
    /**
     * These three are set together by replyClickListener. hasSelectedTopic decides which send the
     * reply button runs, and only sendReply's onSuccess clears it, so a failed reply keeps the
     * same target.
     */
    private Topic selectedTopic;//选中回复的话题
    private boolean hasSelectedTopic = false;//是否选中了项
    private int selectedIndex = -1;//当前选中对象

    private EditText replyInput;
    private Activity activity;
    private String sourceTag;
    private QuestionLib question;
    private List<Topic> topics;
    private NestedExpandaleListView listView;
    private SocialReplyAdapter replyAdapter;
    private LoadService loadService;
    /**
     * Keys are question ids, marked true once their first page is in replyList; showAsDropDown
     * skips the request for a key found here.
     */
    private Map<Integer, Boolean> loadedQuestions = new HashMap<>();
    /**
     * Holds every loaded page plus newly posted topics. The adapter is built on this same list, so
     * changes reach the screen through notifyDataSetChanged.
     */
    private List<Topic> replyList = new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    /**
     * One map is reused by every loadReplies call, and its keys are overwritten each time.
     */
    private Map<String, String> requestParams;
    /**
     * The page sent next, starting at 1. Load-more bumps it before the request, and a failed
     * further page steps it back; two successful pulls from a fresh start send page 3.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    private TextView closeButton;

    LoadingDialog loadingDialog;
    private TextView replyButton;
    /**
     * Holds the inflated layout; showAsDropDown and dismiss act on this window.
     */
    private PopupWindow popupWindow;
    private TextView titleView;

    /**
     * Builds the layout and the inner window but requests nothing; loading waits for
     * showAsDropDown.
     */
    public QuestionReplyPopup(Activity activity, QuestionLib question, String sourceTag, View.OnClickListener listener) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.question = question;
        View view = LayoutInflater.from(activity).inflate(R.layout.question_social_reply_ppw, null);

        replyButton = (TextView) view.findViewById(R.id.question_qus);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a row selected, the text goes as a reply to that topic; otherwise it is
                // posted as a new topic on the question.
                if (hasSelectedTopic)
                    sendReply(v);
                else
                    sendTopic(v);
            }
        });

        replyInput = (EditText) view.findViewById(R.id.question_ques);
        closeButton = (TextView) view.findViewById(R.id.main_top_close);
        titleView = (TextView) view.findViewById(R.id.main_top_title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.waterdrop_refresh_view_o);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down does not refetch; the Handler only ends the refresh state after 1000
                // ms.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //这里是延迟重置刷新状态
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The counter moves before the request so that loadReplies sends the next page;
                // onFailure undoes it when replies are already listed.
                pageIndex++;
                loadReplies();
                // The load-more state ends after 1000 ms, whatever the outcome of the request.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //这里是延迟重置刷新状态
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        listView = (NestedExpandaleListView) view.findViewById(R.id.waterdrop_mylistview_o);
        listView.setDivider(null);

        // Status views (loading, empty, error) cover the ll_view area. A reload retries with the
        // current pageIndex.
        loadService = LoadSir.getDefault().register(view.findViewById(R.id.ll_view), new
                Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadReplies();
                    }
                });
        requestParams = new HashMap<>();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Full display width, with the height wrapping the content.
        popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.translucence)));

        // 当pop挂掉的时候将数据清空
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                replyList.clear();
                // Shown again, the discussion loads anew from its first page.
                loadedQuestions.clear();
                pageIndex = 1;
            }
        });
    }

    public void loadReplies() {
        // 请求讨论列表
        if (question != null) {
            requestParams.put("userId", "" + AppCacheHelper.getInstance().getUserId());
            requestParams.put("socialType", "");
            requestParams.put("questionId", "" + question.getId());
            requestParams.put("pageIndex", "" + pageIndex);
            requestParams.put("pageSize", "" + pageSize);
            // Without a network no request is made and the network-error view shows.
            if (CommonUtils.isNetworkAvailable(activity)) {
                ServiceFactory.getRetrofit().create(TestBankApi.class).getSocialAndReplyList(requestParams)
                        .compose(RxUtils.<BaseTestBankBean>transformResult()).subscribeWith(new ResponseCallback<BaseTestBankBean>() {
                    @Override
                    protected void onFailure(String err, int errCode, boolean isNetError) {
                        // A further page that fails or has none keeps the replies already shown,
                        // and is asked for again by the next pull.
                        if (replyList.size() != 0) {
                            pageIndex--;
                            return;
                        }
                        // A failure changes the screen only when nothing is listed: NO_DATA gives
                        // the empty view, and any other code gives the error view.
                        if (errCode == BaseActivity.NO_DATA)
                            loadService.showCallback(EmptyCallback.class);
                        else
                            loadService.showCallback(ErrorCallback.class);
                    }

                    @Override
                    protected void onSuccess(BaseTestBankBean obj) {
                        if (obj != null) {
                            // A page with rows is stored in topics and appended, then the list is
                            // shown over any status view.
                            if (obj.rows != null && obj.rows.size() > 0) {
                                topics = obj.rows;
                                if (topics != null) {
                                    fillReplyList();
                                    loadService.showSuccess();
                                } else if (replyList.size() == 0) {
                                    loadService.setCallBack(EmptyCallback.class, new Transport() {
                                        @Override
                                        public void order(Context context, View view) {
                                            TextView tv = (TextView) view.findViewById(R.id.tv_empty_text);
                                            tv.setText("还没有讨论哦！快来发表吧");
                                        }
                                    });
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            } else {
                                // Empty rows on a first page show the empty view with its custom
                                // prompt. When replies are already shown, this branch changes
                                // neither the list nor pageIndex.
                                if (replyList.size() == 0) {

                                    loadService.setCallBack(EmptyCallback.class, new Transport() {
                                        @Override
                                        public void order(Context context, View view) {
                                            TextView tv = (TextView) view.findViewById(R.id.tv_empty_text);
                                            tv.setText("还没有讨论哦！快来发表吧");
                                        }
                                    });
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        } else {
                            // A null body counts as an error.
                            loadService.showCallback(ErrorCallback.class);
                        }

                    }
                });
            } else
                loadService.showCallback(NetworkErrorCallback.class);
        } else {
            loadService.showCallback(ErrorCallback.class);

        }
    }

    // 显示软键盘
    private void showSoftKeyboard(Activity activity, final EditText EditTextWidget) {
        // The field is made focusable and focused first, so the keyboard opens for it.
        EditTextWidget.setFocusable(true);
        EditTextWidget.setFocusableInTouchMode(true);
        EditTextWidget.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(EditTextWidget, 0);
    }

    /**
     * The adapter calls this with the row position and topic; the position is later used as an
     * index into replyList.
     */
    SocialReplyAdapter.OnReplyClickListener replyClickListener = new SocialReplyAdapter.OnReplyClickListener() {

        @Override
        public void onReplyClick(int position, Topic selectTopic) {
            hasSelectedTopic = true;
            selectedTopic = selectTopic;
            selectedIndex = position;
            if (replyInput != null)
                showSoftKeyboard(activity, replyInput);
        }
    };

    /**
     * For a first page (empty replyList) it copies the rows, marks the question loaded, builds the
     * adapter and expands the groups; later pages are appended and notified. For example, a first
     * page of 8 and a second of 5 give a title of 13.
     */
    private void fillReplyList() {

        if (replyList.size() == 0) {
            replyList.addAll(topics);
            // The count is posted as a message, so the title is set on a later pass of this
            // thread's looper rather than at once.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    titleView.setText(replyList.size() + "");
                }
            }.sendEmptyMessage(0);
            loadedQuestions.put(question.getId(), true);
            replyAdapter = new SocialReplyAdapter(activity, replyList, replyClickListener);
            listView.setAdapter(replyAdapter);
            // Each index below listView.getCount() is expanded, so the replies under each topic
            // show without a tap.
            int groupCount = listView.getCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        } else {
            replyList.addAll(topics);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    titleView.setText(replyList.size() + "");
                }
            }.sendEmptyMessage(0);
            replyAdapter.notifyDataSetChanged();

        }
    }

    public void sendTopic(final View view) {
        // Blank or whitespace-only text only shows a toast.
        if (!replyInput.getText().toString().trim().equals("")) {
            // The button stays disabled until a response arrives or the invalid-course exit
            // re-enables it, which blocks double posts.
            view.setEnabled(false);
            Integer currentCourseId = CommonUtils.getCurrentCourseId();
            // Without a valid current course nothing is sent and no loading dialog opens.
            if (!CommonUtils.isValidId(currentCourseId)) {
                view.setEnabled(true);
                return;
            }
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            CommonUtils.fetchTopicList(activity, "", currentCourseId, question.getChapterId(),
                    replyInput.getText().toString().trim(), AppCacheHelper.getInstance().getUser().getId(), question.getId(), new ResponseCallback<List<Topic>>() {
                        @Override
                        protected void onSuccess(List<Topic> obj) {
                            if (obj != null && !obj.equals("")) {
                                replyInput.setText("");
                                // New topics go on top. If that brings the list to exactly 8,
                                // index 7 is dropped: 7 shown plus 1 new makes 8, trimmed back to
                                // 7, while 8 plus 1 makes 9 and nothing is removed.
                                replyList.addAll(0, obj);
                                if (replyList.size() == 8)
                                    replyList.remove(replyList.get(7));
                                if (replyAdapter != null) {
                                    replyAdapter.notifyDataSetChanged();
                                } else {
                                    replyAdapter = new SocialReplyAdapter(activity, replyList, replyClickListener);
                                    listView.setAdapter(replyAdapter);
                                    int groupCount = listView.getCount();
                                    for (int i = 0; i < groupCount; i++) {
                                        listView.expandGroup(i);
                                    }
                                }
                                // Replaces any empty or error view that may be showing.
                                loadService.showSuccess();
                            } else {
                                ToastUtils2.showShort("");
                            }
                            view.setEnabled(true);
                            loadingDialog.dismiss();
                        }

                        @Override
                        protected void onFailure(String err, int errCode, boolean isNetError) {
                            loadingDialog.dismiss();
                            ToastUtils2.showShort("");
                            view.setEnabled(true);
                        }
                    });
        } else {
            ToastUtils2.showShort("");
        }
    }

    public void sendReply(final View view) {
        // The button is disabled before any check, so each exit below re-enables it.
        view.setEnabled(false);
        if (!replyInput.getText().toString().trim().equals("")) {
            if (selectedTopic != null) {
                // The reply names the selected topic and its author's user id.
                CommonUtils.replyTopic(activity, "", selectedTopic.getId(),
                        replyInput.getText().toString().trim(),
                        selectedTopic.getUser().getId(), new ResponseCallback<Topic>() {
                            @Override
                            protected void onFailure(String err, int errCode, boolean isNetError) {
                                // On failure the selection is kept, so resending goes to the same
                                // topic.
                                view.setEnabled(true);
                            }

                            @Override
                            protected void onSuccess(Topic obj) {
                                if (obj != null) {
                                    replyInput.setText("");
                                    // The reply goes first in the selected row's reply list, found
                                    // by the position from the click. With no position or no rows,
                                    // only the input is cleared.
                                    if (selectedIndex != -1 && replyList.size() != 0) {
                                        // 在列表中插入新的回复
                                        replyList.get(selectedIndex).getAskUserReplyList().add(0, obj);
                                        if (replyAdapter != null) {
                                            replyAdapter.notifyDataSetChanged();
                                        } else {
                                            replyAdapter = new SocialReplyAdapter(activity, replyList, replyClickListener);
                                            listView.setAdapter(replyAdapter);
                                            int groupCount = listView.getCount();
                                            for (int i = 0; i < groupCount; i++) {
                                                listView.expandGroup(i);
                                            }
                                        }
                                    }
                                }
                                // This is cleared even when the body is null, so the next send
                                // posts a new topic unless a row is tapped again.
                                hasSelectedTopic = false;
                                view.setEnabled(true);
                            }
                        });
            } else {
                ToastUtils2.showShort("");
                view.setEnabled(true);
            }
        } else {
            ToastUtils2.showShort("");
            view.setEnabled(true);
        }
    }


    @Override
    public void dismiss() {
        // Only the inner window is closed; its dismiss listener then resets the list, the marks
        // and the page.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View view) {
        // Outside touches close the window, and being focusable lets the EditText take input.
        // update applies these flags after showAtLocation.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The window is centred in the anchor's window with zero offsets, wherever the anchor
        // sits.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();

        // 请求讨论列表
        if (loadedQuestions.isEmpty() || !loadedQuestions.containsKey(question.getId())) {
            loadReplies();
        } else {
            if (topics != null) {
                fillReplyList();
            } else if (replyList.size() == 0) {

                //没讨论信息
                loadService.setCallBack(EmptyCallback.class, new Transport() {
                    @Override
                    public void order(Context context, View view) {
                        TextView tv = (TextView) view.findViewById(R.id.tv_empty_text);
                        tv.setText("还没有讨论哦！快来发表吧");

                    }
                });
                loadService.showCallback(EmptyCallback.class);
            }
        }
        super.showAsDropDown(view);
    }

}
