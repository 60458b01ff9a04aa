/*
 * Fills the answer-option views of a question page from a QuestionLib, and builds the argument
 * Bundle for such a page. bindOptions looks up ten option views by id, fills each one whose text
 * is non-empty, records it in the returned map under its letter, and attaches one shared click
 * listener to all ten. The views for A to E are also kept in static fields, so setOptionTextSize
 * later resizes the ones from the most recent bindOptions call; F to J exist only inside that
 * call.
 */
package com.gardenia.eduol.util;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.taltevan.base.widget.rictextview.CheckXRichText;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class QuestionOptionBinder {
    private static CheckXRichText optionA;
    private static CheckXRichText optionB;
    private static CheckXRichText optionC;
    private static CheckXRichText optionD;
    private static CheckXRichText optionE;

    public static Bundle createArguments(QuestionLib questionLib, SaveProblem saveProblem, boolean isPager, int position, int pageSize) {
        // Whatever reads this Bundle must use these exact key strings, including their mixed
        // capitalisation; both entities are stored as Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuestionLib", questionLib);
        bundle.putSerializable("SaveProblem", saveProblem);
        bundle.putBoolean("IsPager", isPager);
        bundle.putInt("indexPage", position);
        bundle.putInt("pageSize", pageSize);
        return bundle;
    }

    public static Map<String, CheckBox> bindOptions(boolean isDisorder, View rootView, QuestionLib questionLib,
                                                    CheckXRichText.Callback imageListener,
                                                    boolean isTest, View optionContainer,
                                                    View.OnClickListener testOptionListener,
                                                    View.OnClickListener practiceOptionListener) {
        Map<String, CheckBox> optionsMap;
        // With isDisorder the map is a HashMap, whose iteration order is undefined. Otherwise a
        // TreeMap keeps the letters in String order from A to J, so callers walking the map see
        // the options alphabetically.
        if (isDisorder) {
            optionsMap = new HashMap<>();
        } else {
            optionsMap = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return compareKeys(o1, o2);
                }

                public int compareKeys(String strA, String strB) {
                    return strA.compareTo(strB);
                }
            });
        }

        // These assignments overwrite the static fields on every call, so after a second page is
        // bound the fields point at that page's views, and setOptionTextSize acts on those.
        optionA = (CheckXRichText) rootView.findViewById(R.id.check_a);
        optionB = (CheckXRichText) rootView.findViewById(R.id.check_b);
        optionC = (CheckXRichText) rootView.findViewById(R.id.check_c);
        optionD = (CheckXRichText) rootView.findViewById(R.id.check_d);
        optionE = (CheckXRichText) rootView.findViewById(R.id.check_e);
        // F to J stay local, so nothing outside this call can reach them later.
        CheckXRichText optionF = (CheckXRichText) rootView.findViewById(R.id.check_f);
        CheckXRichText optionG = (CheckXRichText) rootView.findViewById(R.id.check_g);
        CheckXRichText optionH = (CheckXRichText) rootView.findViewById(R.id.check_h);
        CheckXRichText optionI = (CheckXRichText) rootView.findViewById(R.id.check_i);
        CheckXRichText optionJ = (CheckXRichText) rootView.findViewById(R.id.check_j);

        // 控制选项展示
        if (questionLib.getA() != null && !questionLib.getA().isEmpty()) {
            // A is put in the map and filled, but unlike B to J its visibility is not changed
            // here, so it keeps whatever the layout or an earlier call set. An option with null or
            // empty text is left untouched and stays out of the map.
            optionsMap.put("A", optionA);
            optionA.callback(imageListener).text(questionLib.getA() + "");
            // setPadding takes raw pixels, so this is 25 px on each side and none vertically at
            // any screen density.
            optionA.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getB() != null && !questionLib.getB().isEmpty()) {
            optionsMap.put("B", optionB);
            optionB.setVisibility(View.VISIBLE);
            optionB.callback(imageListener).text(questionLib.getB() + "");
            optionB.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getC() != null && !questionLib.getC().isEmpty()) {
            optionC.setVisibility(View.VISIBLE);
            optionsMap.put("C", optionC);
            optionC.callback(imageListener).text(questionLib.getC() + "");
            optionC.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getD() != null && !questionLib.getD().isEmpty()) {
            optionD.setVisibility(View.VISIBLE);
            optionsMap.put("D", optionD);
            optionD.callback(imageListener).text(questionLib.getD() + "");
            optionD.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getE() != null && !questionLib.getE().isEmpty()) {
            optionE.setVisibility(View.VISIBLE);
            optionsMap.put("E", optionE);
            optionE.callback(imageListener).text(questionLib.getE() + "");
            optionE.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getF() != null && !questionLib.getF().isEmpty()) {
            optionF.setVisibility(View.VISIBLE);
            optionsMap.put("F", optionF);
            optionF.callback(imageListener).text(questionLib.getF() + "");
            optionF.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getG() != null && !questionLib.getG().isEmpty()) {
            optionG.setVisibility(View.VISIBLE);
            optionsMap.put("G", optionG);
            optionG.callback(imageListener).text(questionLib.getG() + "");
            optionG.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getH() != null && !questionLib.getH().isEmpty()) {
            optionH.setVisibility(View.VISIBLE);
            optionsMap.put("H", optionH);
            optionH.callback(imageListener).text(questionLib.getH() + "");
            optionH.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getI() != null && !questionLib.getI().isEmpty()) {
            optionI.setVisibility(View.VISIBLE);
            optionsMap.put("I", optionI);
            optionI.callback(imageListener).text(questionLib.getI() + "");
            optionI.setPadding(25, 0, 25, 0);
        }
        if (questionLib.getJ() != null && !questionLib.getJ().isEmpty()) {
            optionJ.setVisibility(View.VISIBLE);
            optionsMap.put("J", optionJ);
            optionJ.callback(imageListener).text(questionLib.getJ() + "");
            optionJ.setPadding(25, 0, 25, 0);
        }

        // 绑定选项点击事件
        if (optionContainer != null) {
            // isTest picks testOptionListener, and otherwise practiceOptionListener; the other
            // listener is never read in this call.
            if (isTest) {
                optionA.setOnClickListener(testOptionListener);
                optionB.setOnClickListener(testOptionListener);
                optionC.setOnClickListener(testOptionListener);
                optionD.setOnClickListener(testOptionListener);
                optionE.setOnClickListener(testOptionListener);
                optionF.setOnClickListener(testOptionListener);
                optionG.setOnClickListener(testOptionListener);
                optionH.setOnClickListener(testOptionListener);
                optionI.setOnClickListener(testOptionListener);
                optionJ.setOnClickListener(testOptionListener);
            } else {
                optionA.setOnClickListener(practiceOptionListener);
                optionB.setOnClickListener(practiceOptionListener);
                optionC.setOnClickListener(practiceOptionListener);
                optionD.setOnClickListener(practiceOptionListener);
                optionE.setOnClickListener(practiceOptionListener);
                optionF.setOnClickListener(practiceOptionListener);
                optionG.setOnClickListener(practiceOptionListener);
                optionH.setOnClickListener(practiceOptionListener);
                optionI.setOnClickListener(practiceOptionListener);
                optionJ.setOnClickListener(practiceOptionListener);
            }
        }

        // The keys are the letters whose text was non-empty, so a question with text only in A and
        // B yields a map of just those two.
        return optionsMap;
    }

    /**
     * Applies a size in sp to the stored A to E views only. Fields that are still null before any
     * bindOptions call are skipped, and F to J keep their size.
     */
    public static void setOptionTextSize(int textSize) {
        if (optionA != null) {
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (optionB != null) {
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (optionC != null) {
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (optionD != null) {
            optionD.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (optionE != null) {
            optionE.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
