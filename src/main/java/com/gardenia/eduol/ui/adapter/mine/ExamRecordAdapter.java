/*
 * Lists past test records with their title and time, and lets the user start one again. A tap on a
 * row's start button calls loadRecord with that record's id. loadRecord shows a loading dialog
 * and, when a network is available, asks TestBankApi for the record's question ids and types.
 * requestRecord sorts those questions into a Filter by type and opens either the full paper screen
 * or the chapter exercise screen. Either way it uses startActivityForResult and closes the dialog
 * after success or failure. The subcourse given to the constructor is passed on to whichever
 * screen opens.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.api.TestBankApi;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.Inforproblem;
import com.gardenia.eduol.entity.testbank.RecordGet;
import com.gardenia.eduol.entity.testbank.Report;
import com.gardenia.eduol.entity.testbank.WrongOrColltion;
import com.gardenia.eduol.ui.activity.testbank.ExamPreparationPageAct;
import com.gardenia.eduol.ui.activity.testbank.problem.ChapterExercisesAct;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.pross.LoadingDialog;
import com.taltevan.base.network.ResponseCallback;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamRecordAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Report> reports;
    private LoadingDialog progressDialog;
    /**
     * Last response from requestRecord, kept after the next screen has been started.
     */
    private RecordGet record;
    private CourseLevelBean.SubCoursesBean subCourse;


    public ExamRecordAdapter(Activity activity, List<Report> reports, CourseLevelBean.SubCoursesBean subCourse) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.reports = reports;
        this.subCourse = subCourse;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;

        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = inflater.inflate(R.layout.new_eduol_record_item, parent, false);

            holder.testTimeText = (TextView) convertView.findViewById(R.id.item_tv_test_time);
            holder.startButton = (TextView) convertView.findViewById(R.id.item_tv_start);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_tv_title);

            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        holder.titleText.setText(reports.get(position).getReportTitle());
        holder.testTimeText.setText("时间：" + reports.get(position).getRecordTime());
        // A new listener is set on each bind so a recycled row starts the record it now shows.
        holder.startButton.setOnClickListener(new RecordStartListener(reports.get(position)));

        return convertView;
    }

    /**
     * Holds the report its row was bound to, so the click uses that report's did-record id.
     */
    class RecordStartListener implements View.OnClickListener {
        Report report;

        public RecordStartListener(Report r) {
            report = r;
        }

        @Override
        public void onClick(View v) {
            loadRecord(report.getDidRecordId());
        }
    }

    public class RecordViewHolder {
        TextView titleText;
        TextView testTimeText;
        TextView startButton;
    }

    /**
     * The loading dialog is shown before the network check. The request is only sent when a
     * network is available; without one the dialog is closed again.
     */
    public void loadRecord(int id) {
        // A new dialog replaces the field on each call; the callbacks in requestRecord dismiss
        // whichever dialog the field holds when they run.
        progressDialog = new LoadingDialog(activity, "正在出题...");
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        // The id is sent as a string parameter named didRecordId.
        map.put("didRecordId", "" + id);
        if (CommonUtils.isNetworkAvailable(activity)) {
            requestRecord(map);
        } else {
            progressDialog.dismiss();
        }
    }

    List<WrongOrColltion> wrongCollections;

    private void requestRecord(Map<String, String> params) {
        ServiceFactory.getInstance().create(TestBankApi.class).getRedoQuestionIdTypes(params).compose(RxUtils.transformResult())
                .subscribeWith(new ResponseCallback<RecordGet>() {

                    @Override
                    protected void onSuccess(RecordGet response) {
                        // A null response opens nothing, but the dialog is still closed below.
                        if (response != null) {

                            record = response;

                            // Each row is a pair: index 0 is the question id and index 1 is its
                            // type code.
                            Integer[][] questionIdTypes = record.getQuestionIdTypes();
                            Map<Integer, Integer> danMap = new HashMap<>();
                            Map<Integer, Integer> duoMap = new HashMap<>();
                            Map<Integer, Integer> panMap = new HashMap<>();
                            Map<Integer, Integer> buMap = new HashMap<>();
                            Map<Integer, Integer> jianMap = new HashMap<>();
                            Filter screenBean = new Filter();
                            String screenStr = "";
                            // Types 1 to 5 each go into their own map, keyed by question id with
                            // the type as value; ids of any other type code stay out of the maps
                            // but still go into screenStr. For [[7,1],[9,3],[12,6]], danMap is
                            // {7=1}, panMap is {9=3} and screenStr is "7,9,12,".
                            for (int i = 0; i < questionIdTypes.length; i++) {
                                int key = questionIdTypes[i][0];
                                int value = questionIdTypes[i][1];
                                //problems 字符串用逗号分隔的id
                                screenStr = screenStr + questionIdTypes[i][0] + ",";

                                if (value == 1) {
                                    danMap.put(key, value);
                                } else if (value == 2) {
                                    duoMap.put(key, value);
                                } else if (value == 3) {
                                    panMap.put(key, value);
                                } else if (value == 4) {
                                    buMap.put(key, value);
                                } else if (value == 5) {
                                    jianMap.put(key, value);
                                }

                            }
                            screenBean.setTidanMap(danMap);
                            screenBean.setTiduoMap(duoMap);
                            screenBean.setTipanMap(panMap);
                            screenBean.setTibuMap(buMap);
                            screenBean.setTijianeMap(jianMap);
                            // The chapter id is set only when the record has a chapter; the
                            // subcourse is read without such a check.
                            if (record.getChapter() != null) {
                                screenBean.setSubid(record.getChapter().getId());
                            }
                            Inforproblem inforproblem = new Inforproblem(record.getSubcourse().getId());
                            screenBean.setInforprobm(inforproblem);
                            Intent intent;
                            // Do type 3 opens the whole paper with the filter; any other type
                            // reopens the listed questions as exercises, and only that branch uses
                            // screenStr.
                            if (record.getDoTypeId() == 3) {
                                //整套试卷模拟
                                intent = new Intent(activity, ExamPreparationPageAct.class);
                                intent.putExtra("Paper", record.getPaper());
                                intent.putExtra("Filter", screenBean);
                                intent.putExtra("subCourse", subCourse);

                            } else {
                                //重新做题
                                if (screenStr.length() != 0) {
                                    // Drops the trailing comma, so "7,9,12," becomes "7,9,12";
                                    // with no questions the string stays empty and substring is
                                    // not called.
                                    screenStr = screenStr.substring(0, screenStr.lastIndexOf(","));
                                }
                                intent = new Intent(activity, ChapterExercisesAct.class);
                                intent.putExtra("SelectMap", screenBean);
                                intent.putExtra("Questionstr", screenStr);
                                intent.putExtra("subCourse", subCourse);

                            }
                            // Request code 1 is used for either screen.
                            activity.startActivityForResult(intent, 1);

                        }
                        // Checked before dismissing because the dialog may already be closed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg, int errorCode, boolean isNetworkError) {
                        // On failure nothing is opened; the dialog is just closed if it is still
                        // shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
