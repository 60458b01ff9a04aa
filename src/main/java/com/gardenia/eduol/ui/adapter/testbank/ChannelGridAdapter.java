/*
 * Fills one grid of numbered answer-sheet cells, one per question in the list it is given, and
 * colours each cell from the saved answers whose question id matches. Each instance takes its
 * starting number from the shared counter AnswerSheetPopup.popupState and advances it by its
 * question count when constructed. Grids must therefore be built in display order for the labels
 * to run on without gaps. Cells are reused through an ItemHolder kept in the view tag.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.ui.dialog.AnswerSheetPopup;

import java.util.List;

public class ChannelGridAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Activity activity;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 题目列表
     */
    List<QuestionLib> questions;

    /**
     * Saved answers used to colour the cells; when null, every cell keeps the default look.
     */
    List<SaveProblem> saveProblems;

    /**
     * The number of this grid's first cell.
     */
    private int firstNumber;

    public ChannelGridAdapter(Activity activity, List<QuestionLib> questons, List<SaveProblem> saveProblems) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.saveProblems = saveProblems;
        this.questions = questons;
        // The cells are numbered on from the grids built before this one, by the shared counter
        // AnswerSheetPopup.popupState, which a closed sheet sets back to 1.
        firstNumber = AnswerSheetPopup.popupState;
        // Example: with the counter at 1 and 5 questions, this grid labels its cells 1 to 5 and
        // leaves the counter at 6 for the next grid.
        AnswerSheetPopup.popupState += questons.size();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a cell, sets its label and default look, then scans every saved answer for
     * one whose question id matches this cell's question.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.channel_grid_item, parent, false);
            holder.itemText = (TextView) view
                    .findViewById(R.id.channel_gridview_item);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // The label counts on from the grids built before this one (see the constructor), so
        // numbering continues from one grid to the next.
        holder.itemText.setText((firstNumber + position) + "");
        // A recycled cell first gets the layout's look back.
        holder.itemText.setTextColor(activity.getResources().getColor(R.color.text_color_353537));
        holder.itemText.setBackgroundResource(R.drawable.bg_answer_sheet_item);
        // The scan doesn't stop at the first match, so if two saved entries share a question id,
        // the later one in the list decides the colours. A match turns the text white.
        // getAnswerCorrect values 2, 4 and 1 pick the true, false and press backgrounds, and 1
        // also swaps the text colour to eduol_login_txt. Any other value keeps the default
        // background with white text.
        if (saveProblems != null) {
            for (int j = 0; j <  saveProblems.size(); j++) {
                if (questions.get(position).getId().equals(saveProblems.get(j).getDidQuestionId())) {
                    holder.itemText.setTextColor(activity.getResources().getColor(R.color.white));
                    if (saveProblems.get(j).getAnswerCorrect().equals(2)) {
                        holder.itemText.setBackgroundResource(R.drawable.conwdate_true_item_bg);
                    } else if (saveProblems.get(j).getAnswerCorrect().equals(4)) {
                        holder.itemText.setBackgroundResource(R.drawable.conwdate_false_item_bg);
                    } else if (saveProblems.get(j).getAnswerCorrect().equals(1)) {
                        holder.itemText.setBackgroundResource(R.drawable.conwdate_press_item_bg);
                        holder.itemText.setTextColor(activity.getResources().getColor(R.color.eduol_login_txt));
                    }
                }
            }
        }
        return view;
    }

    /**
     * Holds the cell's TextView so a recycled view skips the findViewById lookup.
     */
    public class ItemHolder {
        TextView itemText;
    }

}
