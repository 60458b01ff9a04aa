/*
 * Runs one practice session for a subclass screen. initData clears the saved answers, wires the
 * buttons, applies the text size and night mode, and loads the questions, either from the
 * presenter or from the offline greenDAO bank when "Offline" is set. onQuestionLibsLoaded then
 * builds the answer sheet and shows the first question. A tap or the confirm button goes through
 * onOptionClick or onClick to answer, which stores a SaveProblem in AppCacheHelper and shows the
 * verdict. handIn reads those stored answers, writes the learning record, and passes them to the
 * subclass's submit; on success it reveals the analysis and the result card. The timer runs across
 * all of this and pauses while the screen is not in front.
 */
package com.gardenia.eduol.ui.activity.testbank.problem;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.ui.dialog.AnswerSheetPopup;
import com.gardenia.eduol.ui.dialog.FeedbackPopup;
import com.gardenia.eduol.ui.dialog.PhotoViewerPopup;
import com.gardenia.eduol.ui.dialog.QuestionReplyPopup;
import com.gardenia.eduol.ui.dialog.SettingsPopupWindow;
import com.gardenia.eduol.ui.dialog.SharePopupWindow;
import com.gardenia.eduol.util.ElapsedTimer;
import com.gardenia.eduol.util.QuestionOptionBinder;
import com.gardenia.eduol.util.SettingsPrefs;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.ShareImageHelper;
import com.gardenia.eduol.view.callback.TestBankView;
import com.greendao.cache.LearnRecordManager;
import com.greendao.cache.QuestionLibCache;
import com.greendao.entity.LearnRecord;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BaseSkinActivity;
import com.taltevan.base.network.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the practice screens share: their questions one at a time, each answered once and kept in
 * AppCacheHelper's saved problems ("SaveProblem", emptied when a screen opens); the answer sheet,
 * settings, discussion, correction and collection of the question shown; handing in, then the
 * result card. In an exam the verdicts wait until it is handed in. With "Offline" the questions
 * come from the offline bank stored in greenDAO. Each session goes into the user's learning records.
 */
public abstract class QuestionPracticeAct extends BaseSkinActivity<TestBankPresenter>
        implements TestBankView, View.OnClickListener, SettingsPopupWindow.SettingsListener {

    /**
     * Null until a load succeeds, so onClick and onMessageEvent check it before reading it.
     */
    protected List<QuestionLib> questions;
    /**
     * Position of the shown question; only show sets it, and answering and navigation read it.
     */
    private int index;
    /**
     * Maps an option letter to its CheckBox for the shown question; QuestionOptionBinder replaces
     * the whole map on each show.
     */
    private Map<String, CheckBox> options = new HashMap<>();
    /**
     * Started in initData, paused in onPause and resumed in onResume, stopped in onDestroy; its
     * seconds become the submitted used time and the record's time.
     */
    private final ElapsedTimer timer = new ElapsedTimer();
    /**
     * Built only when questions arrive, which is why onClick opens it only after checking that
     * questions exist.
     */
    private AnswerSheetPopup answerSheet;
    private SettingsPopupWindow settings;
    private View root;
    private TextView indexView, titleView, confirmView, analysisView, collectView;
    /**
     * Taken from SettingsPrefs (15 by default) and applied again in each show, because each show
     * binds new option views.
     */
    private int textSize;
    /**
     * Becomes true only after the server accepts a hand-in; in an exam it is what lets showAnswer
     * reveal the analysis.
     */
    private boolean handedIn;
    /**
     * Lets record write only once per screen, so a hand-in followed by onDestroy does not write a
     * second row.
     */
    private boolean recorded;

    /**
     * Reads the screen's extras and names it; returns its question ids, comma-separated.
     */
    protected abstract String readExtras();

    protected abstract int subcourseId();

    /**
     * The subclass sends the answers; the callback's result is a JSON envelope, and handIn treats
     * it as accepted only when its status is 1.
     */
    protected abstract void submit(String usedTime, boolean complete, List<SaveProblem> answers,
                                   ResponseCallback<String> callback);

    /**
     * Sent with collect requests; 0 unless a subclass ties the screen to a paper.
     */
    protected int paperId() {
        return 0;
    }

    /**
     * When true, verdicts and analysis stay hidden until the hand-in succeeds; the flag is also
     * passed to QuestionOptionBinder.
     */
    protected boolean isExam() {
        return false;
    }

    /**
     * Intended for subclasses, for example from readExtras, since the title view lives in this
     * shared layout.
     */
    protected void setScreenTitle(CharSequence title) {
        ((TextView) findViewById(R.id.act_title)).setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.practice_daily_activity;
    }

    @Override
    protected TestBankPresenter createPresenter() {
        return new TestBankPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Done first because answerOf reads this cache; otherwise answers from an earlier session
        // would show here as already given.
        AppCacheHelper.getInstance().removeKey("SaveProblem");
        root = findViewById(R.id.practice_root);
        indexView = findViewById(R.id.tv_question_index);
        titleView = findViewById(R.id.tv_question_title);
        confirmView = findViewById(R.id.tv_confirm_answer);
        analysisView = findViewById(R.id.tv_question_analysis);
        collectView = findViewById(R.id.tv_collect);
        for (int id : new int[]{R.id.act_back, R.id.tv_answer_sheet, R.id.tv_practice_settings, R.id.tv_discuss,
                R.id.tv_correct, R.id.tv_ask_lesson, R.id.tv_collect, R.id.tv_confirm_answer, R.id.tv_prev_question,
                R.id.tv_next_question, R.id.tv_submit_paper}) {
            findViewById(id).setOnClickListener(this);
        }
        // Read before onNightModeChanged and before any show, so the first question is drawn at
        // the saved size.
        textSize = SettingsPrefs.getInt("TextSize", 15);
        // Needs root and titleView, so it must come after their lookups above.
        onNightModeChanged(SettingsPrefs.getInstance().isNightMode());
        Map<String, String> params = new HashMap<>();
        params.put("ids", readExtras());
        Integer userId = AppCacheHelper.getInstance().getUserId();
        // A signed-out user is sent as an empty userId instead of being left out.
        params.put("userId", userId == null ? "" : userId.toString());
        if (getIntent().getBooleanExtra("Offline", false)) {
            List<Long> ids = new ArrayList<>();
            // The comma-separated ids are parsed as Longs; a blank or non-numeric id makes
            // Long.valueOf throw NumberFormatException.
            for (String id : params.get("ids").split(",")) {
                ids.add(Long.valueOf(id.trim()));
            }
            List<QuestionLib> stored = new QuestionLibCache().queryQuestions(ids);
            // Example: for ids 7,3,5, the positions in ids are 7→0, 3→1, 5→2, so a stored list of
            // 3,5,7 is sorted to 7,3,5.
            if (stored != null) {
                // in the order asked for, as the server gives them
                Collections.sort(stored, (a, b) -> ids.indexOf((long) a.getId()) - ids.indexOf((long) b.getId()));
            }
            // A missing or empty offline result is reported as NO_DATA, like an empty online
            // answer.
            if (stored == null || stored.isEmpty()) {
                onQuestionLibsFailed("", BaseActivity.NO_DATA);
            } else {
                onQuestionLibsLoaded(stored);
            }
        } else {
            presenter.loadQuestionLibs(params);
        }
        // Starts right after the load is requested; the online load is asynchronous, so the time
        // counts from opening the screen.
        timer.reset();
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.setPaused(true);
    }

    @Override
    protected void onDestroy() {
        // A screen left before any time elapsed writes nothing. Otherwise record(null) stores the
        // time alone, unless a hand-in already recorded the session.
        if (timer.getElapsedSeconds() > 0) {
            record(null);
        }
        timer.stop();
        super.onDestroy();
    }

    /**
     * The session in the signed-in user's learning record of the day and subcourse: handed in, its
     * questions and correct rate (merged with the day's other practices) and its time; left without
     * handing in, its time alone.
     */
    private void record(List<SaveProblem> answers) {
        Integer userId = AppCacheHelper.getInstance().getUserId();
        // The flag is set before writing, so a record that fails to write is not tried again.
        if (recorded || userId == null) {
            return;
        }
        recorded = true;
        // LearnRecord's courseId is the user and its chapterId the course (LearnRecordDao's columns)
        LearnRecord record = new LearnRecord(null, userId, subcourseId(), CommonUtils.getTodayDate(), null, null,
                null, null, (int) timer.getElapsedSeconds(), 0);
        // Only a hand-in passes answers, and handIn never passes an empty list, so the division is
        // safe. Example: 6 right out of 8 gives a total score of 75.0.
        if (answers != null) {
            record.setDoneCount(answers.size());
            record.setTotalScore(rightCount(answers) * 100f / answers.size());
        }
        new LearnRecordManager().insertOrUpdate(record, answers == null ? LearnRecordManager.MODE_REPLACE
                : LearnRecordManager.MODE_MERGE);
    }

    /**
     * Counts only verdict 2; verdicts 1 and 4 both count as not right.
     */
    private static int rightCount(List<SaveProblem> answers) {
        int right = 0;
        for (SaveProblem problem : answers) {
            right += problem.getAnswerCorrect() == 2 ? 1 : 0;
        }
        return right;
    }

    @Override
    public void onQuestionLibsLoaded(List<QuestionLib> list) {
        questions = list;
        // The sheet's hand-in action is handIn, the same method the submit button calls.
        answerSheet = new AnswerSheetPopup(this, questions, "", this::handIn);
        show(0);
    }

    @Override
    public void onQuestionLibsFailed(String msg, int statusCode) {
        // The message goes in the question-title view, since no question is shown.
        titleView.setText(statusCode == BaseActivity.NO_DATA ? getString(R.string.tb_no_data) : getString(R.string.tb_load_failed, msg));
    }

    private void show(int position) {
        index = position;
        QuestionLib question = questions.get(position);
        // Example: position 0 of 20 single-choice questions passes 1, 20 and the type's name to
        // the format string.
        indexView.setText(getString(R.string.practice_index, position + 1, questions.size(),
                question.getQuestionType().getName()));
        titleView.setText(Html.fromHtml(question.getQuestionTitle()));
        // The old options are hidden first, because the new question may have fewer letters than
        // the last one.
        for (CheckBox option : options.values()) {
            option.setVisibility(View.GONE);
        }
        // Tapping an image opens PhotoViewerPopup; both option callbacks go to onOptionClick.
        options = QuestionOptionBinder.bindOptions(false, root, question, (urls, page) ->
                        new PhotoViewerPopup(this, urls).showAsDropDown(root), isExam(),
                findViewById(R.id.ll_options), this::onOptionClick, this::onOptionClick);
        for (Map.Entry<String, CheckBox> option : options.entrySet()) {
            // Puts the letter before the bound text, for example "A. " followed by the option's
            // text.
            option.getValue().setText(TextUtils.concat(option.getKey(), ". ", option.getValue().getText()));
            option.getValue().setVisibility(View.VISIBLE);
            // Cleared and unlocked here; showAnswer locks the options again when the question is
            // already answered.
            option.getValue().setChecked(false);
            option.getValue().setEnabled(true);
        }
        onTextSizeChanged(textSize);
        // Uses Integer.valueOf(1).equals so that a null collection state reads as not collected.
        collectView.setText(Integer.valueOf(1).equals(question.getCollectionState())
                ? R.string.practice_collected : R.string.practice_collect);
        SaveProblem answer = answerOf(question);
        // The confirm button appears only for an unanswered multiple-choice question; other types
        // are answered by a single tap.
        confirmView.setVisibility(answer == null && isMultiple(question) ? View.VISIBLE : View.GONE);
        analysisView.setVisibility(View.GONE);
        // Going back to an answered question restores its chosen letters and locks it.
        if (answer != null) {
            showAnswer(question, answer);
        }
    }

    private static boolean isMultiple(QuestionLib question) {
        // Type id 2 is multiple choice; equals handles a null id.
        return Integer.valueOf(2).equals(question.getQuestionType().getId());
    }

    /**
     * A linear search of the saved answers by question id; returns null when the question has no
     * answer yet.
     */
    private SaveProblem answerOf(QuestionLib question) {
        for (SaveProblem problem : AppCacheHelper.getInstance().getSaveProblems()) {
            if (question.getId().equals(problem.getDidQuestionId())) {
                return problem;
            }
        }
        return null;
    }

    /**
     * A single or true/false question is answered by its tap; a multiple one by 确定.
     */
    private void onOptionClick(View view) {
        QuestionLib question = questions.get(index);
        // On a multiple-choice question a tap only toggles its box, and the answer waits for the
        // confirm button. A question that already has an answer ignores taps, so each question is
        // answered once.
        if (isMultiple(question) || answerOf(question) != null) {
            return;
        }
        // The tapped CheckBox is matched by identity to find its letter.
        for (Map.Entry<String, CheckBox> option : options.entrySet()) {
            if (option.getValue() == view) {
                answer(question, option.getKey());
            }
        }
    }

    private void answer(QuestionLib question, String letters) {
        // The saved answer goes into AppCacheHelper before it is shown, so answerOf, handIn and
        // the answer sheet all see it. A null score is stored as 0.
        SaveProblem problem = new SaveProblem();
        problem.setDidQuestionId(question.getId());
        problem.setDidAnswer(letters);
        problem.setAnswerCorrect(verdict(question, letters));
        problem.setScore(question.getScore() == null ? 0 : question.getScore());
        AppCacheHelper.getInstance().addSaveProblem(problem);
        showAnswer(question, problem);
    }

    /**
     * 2 right (the same letters in any order), 4 wrong; 1 answered when there is no letter answer.
     */
    private static int verdict(QuestionLib question, String answer) {
        if (StringUtils.isEmpty(question.getObAnswer())) {
            return 1;
        }
        // Example: "BA" and "AB" both become "AB", giving 2; "AC" against "AB" gives 4.
        return sorted(answer).equals(sorted(question.getObAnswer())) ? 2 : 4;
    }

    private static String sorted(String letters) {
        // The string is upper-cased before sorting, and spaces sort ahead of letters, so trim
        // removes them. Example: "b a" becomes " AB", then "AB".
        char[] chars = letters.toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars).trim();
    }

    private void showAnswer(QuestionLib question, SaveProblem problem) {
        for (Map.Entry<String, CheckBox> option : options.entrySet()) {
            // An option is checked when the given answer contains its letter; for example, "AC"
            // checks A and C.
            option.getValue().setChecked(problem.getDidAnswer().contains(option.getKey()));
            option.getValue().setEnabled(false);
        }
        confirmView.setVisibility(View.GONE);
        // After a successful hand-in, handIn calls show again, which reaches this line with
        // handedIn true and reveals the analysis in an exam.
        if (!isExam() || handedIn) {
            analysisView.setVisibility(View.VISIBLE);
            // Shows the correct answer, the given answer and a label, then the analysis HTML on a
            // new line. Any verdict other than 2 gets the wrong label.
            analysisView.setText(TextUtils.concat(getString(R.string.practice_answer, question.getObAnswer(),
                    problem.getDidAnswer(), getString(problem.getAnswerCorrect() == 2 ? R.string.practice_right
                            : R.string.practice_wrong)), "\n", Html.fromHtml(CommonUtils.nullToEmpty(question.getAnalyzeWord()))));
        }
    }

    @Override
    public void onClick(View v) {
        // The order of branches matters. Back and settings work before questions load, the next
        // branch stops the rest while no questions exist, and the sign-in check only guards the
        // branches after it (discuss, correct, ask, collect).
        int id = v.getId();
        if (id == R.id.act_back) {
            finish();
        } else if (id == R.id.tv_practice_settings) {
            if (settings == null) {
                settings = new SettingsPopupWindow(this, this);
            }
            settings.showAsDropDown(v);
        } else if (questions == null || questions.isEmpty()) {
            return;
        } else if (id == R.id.tv_answer_sheet) {
            answerSheet.showAsDropDown(root);
        } else if (id == R.id.tv_submit_paper) {
            handIn();
        } else if (id == R.id.tv_prev_question || id == R.id.tv_next_question) {
            // Example: pressing previous on question 0 gives -1, so the "first question" toast
            // shows and nothing moves.
            int next = index + (id == R.id.tv_next_question ? 1 : -1);
            if (next < 0 || next >= questions.size()) {
                showToast(getString(next < 0 ? R.string.practice_first : R.string.practice_last));
            } else {
                show(next);
            }
        } else if (id == R.id.tv_confirm_answer) {
            // The letters come out in HashMap order, which does not matter because verdict sorts
            // them before comparing.
            StringBuilder letters = new StringBuilder();
            for (Map.Entry<String, CheckBox> option : options.entrySet()) {
                letters.append(option.getValue().isChecked() ? option.getKey() : "");
            }
            if (letters.length() == 0) {
                showToast(getString(R.string.practice_choose));
            } else {
                answer(questions.get(index), letters.toString());
            }
        } else if (AppCacheHelper.getInstance().getUser() == null) {
            CommonUtils.showGoLoginDialog(this, "");
        } else if (id == R.id.tv_discuss) {
            new QuestionReplyPopup(this, questions.get(index), "", null).showAsDropDown(root);
        } else if (id == R.id.tv_correct || id == R.id.tv_ask_lesson) {
            // FeedbackPopup gets type 1 for a correction and 3 for a question about the lesson.
            new FeedbackPopup(this, questions.get(index), id == R.id.tv_correct ? 1 : 3).showAsDropDown(root);
        } else if (id == R.id.tv_collect) {
            collect(questions.get(index));
        }
    }

    private void collect(final QuestionLib question) {
        // When the status is 1, the data field holds the question's new collection state, which
        // updates the question and the button. The server's msg is shown either way.
        CommonUtils.fetchQuestionLibData(this, question, subcourseId(), paperId(), new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                if (CommonUtils.getJsonStatus(result) == 1) {
                    question.setCollectionState(Integer.valueOf(CommonUtils.getJsonDataField(result)));
                    collectView.setText(question.getCollectionState() == 1 ? R.string.practice_collected
                            : R.string.practice_collect);
                }
                showToast(CommonUtils.getJsonString(result, "msg"));
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    private void handIn() {
        // Reads the answers given so far in this session, since initData emptied the cache.
        final List<SaveProblem> answers = AppCacheHelper.getInstance().getSaveProblems();
        if (answers.isEmpty()) {
            showToast(getString(R.string.practice_nothing_answered));
            return;
        }
        // The time is taken once, so the record, the submission and the result card all use the
        // same number of seconds.
        final long usedTime = timer.getElapsedSeconds();
        // The record is written before the server answers, so it stays even if the submission is
        // refused.
        record(answers);
        // Complete when every question has an answer; for example, 20 answers to 20 questions is
        // complete, 15 is not.
        submit(String.valueOf(usedTime), answers.size() >= questions.size(), answers, new ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                // A refused hand-in leaves handedIn false, so an exam stays hidden and can be
                // handed in again.
                if (CommonUtils.getJsonStatus(result) != 1) {
                    showToast(CommonUtils.getJsonString(result, "msg"));
                    return;
                }
                handedIn = true;
                // RESULT_OK tells the calling screen that the session was handed in.
                setResult(RESULT_OK);
                show(index);
                showResult(answers, usedTime);
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                showToast(msg);
            }
        });
    }

    /**
     * The result card: correct rate, time used, wrong answers and questions answered.
     */
    private void showResult(List<SaveProblem> answers, long usedTime) {
        int right = rightCount(answers);
        // Integer arithmetic; for example, 7 right out of 9 gives 700 / 9 = 77, shown as "77%".
        String rate = right * 100 / answers.size() + "%";
        ShareImageHelper.getInstance().setEvalStats(rate, CommonUtils.formatSecondsToHms(usedTime),
                String.valueOf(answers.size() - right), String.valueOf(answers.size()));
        String title = getString(R.string.practice_share_title, rate);
        // The same rate text is used as both the share popup's title and its text.
        new SharePopupWindow(this, 1).showPopupFull(root, title, title, null, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The answer sheet posts "GO_SPECIFY_QUESTION" with a position; only the upper bound is
        // checked before jumping there.
        if ("GO_SPECIFY_QUESTION".equals(event.getMessage()) && questions != null && event.getValue() < questions.size()) {
            answerSheet.dismiss();
            show(event.getValue());
        }
    }

    @Override
    public void onTextSizeChanged(int newSizeSp) {
        // Kept so that the next show applies it to that question's new option views.
        textSize = newSizeSp;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSizeSp);
        QuestionOptionBinder.setOptionTextSize(newSizeSp);
    }

    @Override
    public void onDayNightSuggest() {
        showToast(getString(R.string.practice_eye_suggest));
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        // Only the root background and the title's text colour change; the options keep their own
        // colours.
        root.setBackgroundColor(ContextCompat.getColor(this, isNight ? R.color.practice_night_bg : R.color.white));
        titleView.setTextColor(ContextCompat.getColor(this, isNight ? R.color.practice_night_text : R.color.text_color_353537));
    }
}
