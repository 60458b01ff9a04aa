/*
 * Shows an answer sheet in a full-width popup. The constructor inflates the layout, wires the
 * close and submit controls and builds an inner PopupWindow that does all the displaying, while
 * this outer object mostly delegates to it. refreshSheet groups the questions by type name for a
 * ChannelGroupAdapter and fills the answered, wrong and unanswered counters from the cached
 * SaveProblem list. showAsDropDown calls refreshSheet before each show so the counters follow the
 * cache.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.ui.adapter.testbank.ChannelGroupAdapter;
import com.gardenia.eduol.util.cache.AppCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡弹窗
 */
public class AnswerSheetPopup extends PopupWindow {

    /**
     * Static, so every instance shares it; code here only ever writes 1 into it, on dismiss and on
     * a close click.
     */
    public static int popupState = 1;//PopupWindow的状态（1:关闭）

    Activity activity;

    PopupWindow popupWindow;

    TextView answeredText;//已答题

    TextView wrongText;//错题

    TextView unansweredText;//未答

    ListView listView;

    TextView submitButton;//交卷

    List<QuestionLib> questions;

    String typeNames;

    /**
     * The typeNames argument is stored, but refreshSheet, called here and on each show, rebuilds
     * it from the questions, so the passed value is replaced.
     */
    public AnswerSheetPopup(Activity activity, List<QuestionLib> questions,String typeNames, final OnSubmitListener listener) {
        super();
        this.activity = activity;
        this.typeNames = typeNames;
        this.questions = questions;
        View view = LayoutInflater.from(activity).inflate(R.layout.answer_sheet_ppw,null);
        TextView close = (TextView) view.findViewById(R.id.zuotik_close);

        answeredText = (TextView) view.findViewById(R.id.cnt_anwer);//已答题

        wrongText = (TextView) view.findViewById(R.id.cnt_wrong);//错题

        unansweredText = (TextView) view.findViewById(R.id.cnt_notanwer);//未答

        listView = (ListView) view.findViewById(R.id.expandableListView);

        submitButton = (TextView) view.findViewById(R.id.pop_tv_submit);

        close.setOnClickListener(new CloseClickListener());

        // With no listener the submit button is hidden.
        if (listener!=null){
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the listener runs.
                    popupWindow.dismiss();
                    listener.click();
                }
            });
        }else{
            submitButton.setVisibility(View.GONE);
        }

        // Runs before popupWindow is created, which is fine because refreshSheet only touches the
        // views found above.
        refreshSheet();

        WindowManager window = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // Width is the full display width in pixels; height wraps the content.
        popupWindow = new PopupWindow(view,window.getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.translucence)));
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                popupState = 1;
            }
        });
    }

    /**
     * Rebuilds grouping and counters from scratch. Groups keep first-seen order: types A, A, B
     * join to "A,A,B,", split into A, A, B (Java drops the trailing empty piece), dedupe to [A, B]
     * and give groups [[q0, q1], [q2]].
     */
    public void refreshSheet(){

        List<List<QuestionLib>> groups = new ArrayList<List<QuestionLib>>(0);

        typeNames = "";

        for (int i = 0; i < questions.size(); i++) {

            typeNames += questions.get(i).getQuestionType().getName()+",";
        }
        List<String> groupNames = new ArrayList<String>(0);

        for (int i = 0; i < typeNames.split(",").length; i++) {
            if (!groupNames.contains(typeNames.split(",")[i])) {
                groupNames.add(typeNames.split(",")[i]);
            }
        }
        // Each group is filled by a full scan comparing type names, so order inside a group
        // follows the input list.
        for (int j = 0; j < groupNames.size(); j++) {
            List<QuestionLib> grounBeans = new ArrayList<QuestionLib>(0);
            for (int i = 0; i < questions.size(); i++) {
                if (groupNames.get(j).equals(questions.get(i).getQuestionType().getName())) {
                    grounBeans.add(questions.get(i));
                }
            }
            groups.add(grounBeans);
        }
        List<SaveProblem> saveProblems = AppCacheHelper.getInstance().getSaveProblems();

        int correctcnt=0;//已答
        int wrongcnt=0;//错题数

        // Counts cover every cached SaveProblem, not only these questions; answerCorrect 1 or 2
        // adds to answered, 4 adds to wrong, any other value to neither.
        if (saveProblems!=null){
            for (SaveProblem saveProblem:saveProblems) {
                if (saveProblem.getAnswerCorrect().equals(2)||saveProblem.getAnswerCorrect().equals(1)){
                    correctcnt++;
                }else if (saveProblem.getAnswerCorrect().equals(4)){
                    wrongcnt++;
                }
            }
        }
        // The remainder is shown as unanswered, e.g. 10 questions with 3 answered and 2 wrong give
        // 5.
        int noanwser=questions.size()-correctcnt-wrongcnt;//未答

        answeredText.setText(correctcnt+"");
        wrongText.setText(wrongcnt+"");
        unansweredText.setText(noanwser+"");

        ChannelGroupAdapter answerSheetAdapter = new ChannelGroupAdapter(activity, groupNames, groups, saveProblems);
        listView.setAdapter(answerSheetAdapter);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View parent) {
        // Refreshing first makes the counters match the cache at the moment of showing.
        refreshSheet();
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);
        // The sheet is placed centred in the anchor's window, not below the anchor.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.update();
        super.showAsDropDown(parent);
    }

    /**
     * 关闭ppw
     */
    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // popupState is reset before the id check, whichever view was clicked.
            popupState = 1;
            if(R.id.zuotik_close==v.getId()){
                dismiss();
            }
        }
    }

    /**
     * 提交
     */
    public interface OnSubmitListener {
        public void click();
    }
}
