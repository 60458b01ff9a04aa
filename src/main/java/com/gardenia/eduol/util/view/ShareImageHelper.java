/*
 * Builds two shareable views for learning records from data set beforehand. Callers set dayStats
 * and chartData, then call createChartShareView, which inflates the chart layout, fills three text
 * fields and, when chart data exists, draws a line chart whose end animation pops a tooltip on the
 * last point; or they set four strings with setEvalStats and call createEvalShareView. Data is
 * held in instance fields between the set calls and the create calls, and the chart call also
 * keeps its inflated views in fields that bindChart reads.
 */
package com.gardenia.eduol.util.view;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.taltevan.base.widget.chartview.LineChartView;
import com.taltevan.base.widget.chartview.animation.ChartAnimation;
import com.taltevan.base.widget.chartview.model.LineSet;
import com.taltevan.base.widget.chartview.tooltip.Tooltip;
import com.taltevan.base.widget.chartview.util.Tools;
import com.taltevan.base.widget.chartview.view.AxisController;

import org.json.JSONObject;

import java.util.List;

public class ShareImageHelper {
	private Integer totalCount;
	private Integer rightCount;
	private String title;

	private static ShareImageHelper instance;
	
	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getRightCount() {
		return rightCount;
	}

	public void setRightCount(Integer rightCount) {
		this.rightCount = rightCount;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public ShareImageHelper() {
	}

	/**
	 * Created on first call and reused after; the public constructor can still make separate
	 * instances.
	 */
	public static ShareImageHelper getInstance() {
		if (instance == null)
			instance = new ShareImageHelper();
		return instance;
	}
	
	//学习记录
	private JSONObject dayStats;
	/**
	 * Expected to hold "dateList" as a List of String and "crList" as a List of Float placed
	 * directly as Java objects, since bindChart casts what opt returns.
	 */
	private JSONObject chartData;
	
	public void setDayStats(JSONObject dayStats) {
		this.dayStats = dayStats;
	}
	
	public void setChartData(JSONObject chartData) {
		this.chartData = chartData;
	}
	
	/**
	 * Set by each createChartShareView call and used by bindChart and the tooltip runnable.
	 */
	private LineChartView chartView;
	private TextView daysView, didsView, correctRateView;
	private Tooltip tooltip;
	
	public View createChartShareView(Context context){
		if(context == null){
			return null;
		}
		
		// Inflated with no parent, so the root's layout params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.learn_record_share_two_ppw, null, false);
		
		chartView = (LineChartView) view.findViewById(R.id.lr_share_chart);
		daysView = (TextView) view.findViewById(R.id.lr_share_days);
		didsView = (TextView) view.findViewById(R.id.lr_share_dids);
		correctRateView = (TextView) view.findViewById(R.id.lr_share_correct_rate);
		
		if(dayStats != null && dayStats.length() > 0){
			// optInt yields 0 for missing keys, so an absent dayCount shows "0天".
			daysView.setText(dayStats.optInt("dayCount") + "天");
			didsView.setText(String.valueOf(dayStats.optInt("didQuestionNum")));
			correctRateView.setText(dayStats.optInt("allCorrectRate") + "%");
		}
		
		if(chartData != null && chartData.length() > 0){
			bindChart(context);
		}
		
		return view;
	}
	
	private void bindChart(Context context){
		final List<String> dateList = (List<String>) chartData.opt("dateList");
		final List<Float> crList = (List<Float>) chartData.opt("crList");
		
		// Clears earlier data before the new series is added.
		chartView.reset();
		//处理提示
		tooltip = new Tooltip(context, R.layout.linechart_white_tooltip, R.id.value);
        
		tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
		tooltip.setDimensions((int) Tools.fromDpToPx(30), (int) Tools.fromDpToPx(22));
		tooltip.setMargins(0, 0, 0, -(int) Tools.fromDpToPx(15));
				
		// Enter and exit animations use property holders, which need API 14; on older versions the
		// tooltip has none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
		             PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f),
		             PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)
					 ).setDuration(200);
			
			tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
		              PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f),
		              PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f)
		            ).setDuration(200);
			
			tooltip.setPivotX(Tools.fromDpToPx(45) / 2);
			tooltip.setPivotY(Tools.fromDpToPx(25));
		}
        
		//数据处理
        LineSet series = new LineSet(dateList,crList);
		// The series spans the whole list, from index 0 to dateList.size().
		series.setColor(Color.WHITE)
		.setFill(Color.parseColor("#26FFFFFF"))
		.setDotsColor(Color.WHITE)
		.setDotsStrokeColor(Color.WHITE)
		.setThickness(4f)
		.setSmooth(true)
		.setDotsStrokeThickness(4f)
		.beginAt(0).endAt(dateList.size());
		
		chartView.setAxisColor(Color.WHITE); 
		chartView.addData(series);
		//创建虚线
		 DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 0);
		 // Grid lines use this paint, dashed 5 px on and 5 px off and 0.75 dp wide.
		 Paint paint = new Paint();
		 paint.setColor(Color.WHITE);
	     paint.setStyle(Paint.Style.STROKE);
	     paint.setAntiAlias(true);
	     paint.setPathEffect(dashPathEffect);
	     paint.setStrokeWidth(Tools.fromDpToPx(0.75f));
	     chartView.setGrid(4, 0, paint);
	     // Runs once the chart animation ends and anchors the tooltip to the last entry, passing
	     // the last correct rate as its value; both lists must be non-empty and match in length.
	     final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					tooltip.prepare(chartView.getEntriesArea(0).get(dateList.size()-1), crList.get(crList.size()-1));
					chartView.showTooltip(tooltip,true);
				}
			};
		
		// Values are bounded to 0 through 100 with a step of 100 between axis values.
		chartView.setStep(100);
		chartView
		.setAxisBorderValues(0f, 100f)
		.setXLabels(AxisController.LabelPosition.NONE)
		 .setTooltips(tooltip).show(new ChartAnimation()
    							.setEasing(new BounceInterpolator())
    							.setStartDelay(0)
    							.setEndAction(runnable));
	}

	/**
	 * Filled by setEvalStats and read by createEvalShareView.
	 */
	private String correctRateText, didTimesText, didWrongsText,didsText;
	
	/**
	 * 学习记录成绩分享
	 * @param correctRateText
	 * @param didTimesText
	 * @param didWrongsText
	 * @param didsText
	 */
	public void setEvalStats(String correctRateText, String didTimesText, String didWrongsText,String didsText){
		this.correctRateText = correctRateText;
		this.didTimesText = didTimesText;
		this.didWrongsText = didWrongsText;
		this.didsText = didsText;
	}
	
	public View createEvalShareView(Context context) {
		
		if(context == null){
			return null;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.learning_record_share_ppw, null, false);
		
		TextView evalCorrateView = (TextView) view.findViewById(R.id.eval_share_corrate);
		TextView evalDidTimesView = (TextView) view.findViewById(R.id.eval_share_did_times);
		TextView evalDidWrongsView = (TextView) view.findViewById(R.id.eval_share_did_wrongs);
		TextView evalDidsView = (TextView) view.findViewById(R.id.eval_share_dids);
		
		// Empty or null text leaves the layout's own text in place.
		if(!TextUtils.isEmpty(correctRateText))
			evalCorrateView.setText(correctRateText);
		
		if(!TextUtils.isEmpty(didTimesText))
			evalDidTimesView.setText(didTimesText);
		
		if(!TextUtils.isEmpty(didWrongsText))
			evalDidWrongsView.setText(didWrongsText);
		
		if(!TextUtils.isEmpty(didsText))
			evalDidsView.setText(didsText);
		
		return view;
	}
	
}
