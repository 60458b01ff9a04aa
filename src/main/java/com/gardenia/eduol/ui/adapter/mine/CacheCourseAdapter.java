/*
 * Binds a list of cached course video entries into rows. Each entry's numeric section type picks
 * one of four labelled blocks to show, and the row's text is built from the course name. Tapping a
 * row opens the cached section screen with that entry's course id, section type and the same
 * title.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.ui.activity.testbank.PersonalCacheSectionAct;

import java.util.List;

/**
 * 离线缓存 我的课程Adapter
 */
public class CacheCourseAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held as passed, not copied, so getCount and getItem read the caller's list directly.
	 */
	List<VideoCacheTable> courses;

	public CacheCourseAdapter(Activity activity, List<VideoCacheTable> list) {
		super();
		this.activity = activity;
		this.courses = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return this.courses.size();
	}

	@Override
	public Object getItem(int position) {
		return this.courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 VideoCacheTable videoCacheTable =  courses.get(position);
		// Views are looked up once per inflated row and kept in the tag, so a recycled row skips
		// every findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cacheitem_course_item,
					parent, false);
			holder.lectureText = (TextView) convertView
					.findViewById(R.id.item_course_mychilend_txt);// 精讲
			holder.challengeText = (TextView) convertView
					.findViewById(R.id.item_course_mychilend_cctxt);// 冲刺
			holder.questionText = (TextView) convertView
					.findViewById(R.id.item_course_mychilend_yttxt);// 押题
			holder.liveReplayText = (TextView) convertView
					.findViewById(R.id.item_course_mychilend_zbtxt);// 直播回顾
			holder.lectureView = convertView.findViewById(R.id.item_course_mychilend_view);// 精讲
			holder.challengeView =  convertView.findViewById(R.id.item_course_mychilend_ccview);// 冲刺
			holder.questionView =  convertView.findViewById(R.id.item_course_mychilend_ytview);// 押题
			holder.liveReplayView = convertView.findViewById(R.id.item_course_mychilend_zbview);// 直播回顾
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four blocks are hidden on every bind, so a reused row drops the block it showed.
		holder.lectureView.setVisibility(View.GONE);
		holder.challengeView.setVisibility(View.GONE);
		holder.questionView.setVisibility(View.GONE);
		holder.liveReplayView.setVisibility(View.GONE);
		// With a null section type all four blocks stay hidden and no click listener is attached
		// in this bind.
		if (videoCacheTable.getSectionType() != null) {
			String titleName = "";			
			// parseInt throws NumberFormatException on non-numeric text. A value outside 1 to 4
			// leaves every block hidden and the title empty, but the click listener is still
			// attached. For example, type "2" with course name X shows "《X》冲刺视频" in the challenge
			// block.
			switch(Integer.parseInt(videoCacheTable.getSectionType())){
			//精讲视频
			case 1:
				titleName = "《" + videoCacheTable.getCourseName() + "》精讲视频";	
				holder.lectureView.setVisibility(View.VISIBLE);
				holder.lectureText.setText(titleName);			
				break;
	    	//冲刺视频
			case 2:
				titleName = "《" + videoCacheTable.getCourseName() + "》冲刺视频";	
				holder.challengeView.setVisibility(View.VISIBLE);
				holder.challengeText.setText(titleName);			
				break;
		    //押题视频
			case 3:
				titleName = "《" + videoCacheTable.getCourseName() + "》押题视频";				
				holder.questionView.setVisibility(View.VISIBLE);
				holder.questionText.setText(titleName);			
				break;
		    //直播回顾
			case 4:
				titleName = "《" + videoCacheTable.getCourseName() + "》直播回顾";	
				holder.liveReplayView.setVisibility(View.VISIBLE);
				holder.liveReplayText.setText(titleName);			
				break;
			}
			// A new listener is made on each bind so that it carries this row's entry and title
			// rather than one left by an earlier row.
			convertView.setOnClickListener(new CacheItemClickListener(videoCacheTable, titleName));
		
		}
		return convertView;
	}

	/**
	 * Each label is paired with a container view, and visibility is toggled on the container.
	 */
	public class ViewHolder {
		TextView lectureText,challengeText,questionText,liveReplayText;
		View lectureView,challengeView,questionView,liveReplayView; 
	}
	
	class CacheItemClickListener implements OnClickListener {
		VideoCacheTable  courseItem;
		String titleName;

		public CacheItemClickListener(VideoCacheTable courseItem,
				String titleName) {
			this.courseItem = courseItem;
			this.titleName = titleName;
		}

		@Override
		public void onClick(View v) {
			// The course id is sent as a String, and the section type is the raw stored text, not
			// the parsed number.
			activity.startActivity(
					new Intent(activity, PersonalCacheSectionAct.class)
							.putExtra("course_id", String.valueOf(courseItem.getCourseId()))
							.putExtra("section_type", courseItem.getSectionType())
							.putExtra("title_name", titleName));											
		}
	}
		
}
