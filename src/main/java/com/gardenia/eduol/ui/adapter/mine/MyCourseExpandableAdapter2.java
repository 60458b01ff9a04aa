/*
 * Lists videos grouped by course in an expandable list, showing each video's title, a "new" badge,
 * a playing marker and a progress line. Child binding also drives auto-play: while autoPlayPending
 * is set, the first row that qualifies becomes the playing row and is reported through
 * VideoSelectListener, and then the flag clears. In mode 0 every row qualifies; otherwise only the
 * row whose id matches the stored study record qualifies, or any row when there is no record.
 * Progress comes from the latest cached watch record when one exists, otherwise from the video's
 * own watch and total times. Taps go through VideoClickListener, which requires a login first.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.cache.ReadVideoRecordCache;
import com.greendao.entity.CourseEntity;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.entity.video.VideoDown;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.ui.dialog.GoLoginDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.ImageLoaderUtils;
import com.lxj.xpopup.XPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我的课程视频列表适配器
 * 
 */
public class MyCourseExpandableAdapter2 extends BaseExpandableListAdapter {

	private Activity activity;
	private List<Course> courses;// 课程
	/**
	 * -1 means no row is marked as playing. Auto-play sets these public fields, and outside code
	 * can also set them.
	 */
	public int playingGroup = -1;
	public int playingChild = -1;
	private boolean autoPlayPending; // 自动播放待触发标记
	private LayoutInflater inflater;
	private VideoSelectListener callback; // 通知外部 Act 选中视频
	/**
	 * Read once in the constructor; its getCourseType is compared with video ids to pick the
	 * auto-play target when mode is not 0.
	 */
	private CourseEntity studyRecord; //记录
	private int mode; // 为 0 时不按学习记录筛选自动播放的视频
	private Map<String,Integer> subcourseMap;//子课程配置
	private int termId;//课程id
	/**
	 * Checked only by maybeAutoPlay, which is used for state-4 rows; handlePlay does not check it.
	 */
	private boolean allowAutoPlay = true;

	public MyCourseExpandableAdapter2(Activity activity, List<Course> courses,
									  VideoSelectListener callback,
									  boolean autoPlayPending, int mode, int termId) {
		this.activity = activity;
		this.courses = courses;
		this.callback = callback;
		this.autoPlayPending = autoPlayPending;
		this.mode = mode;
		this.termId = termId;
		// The inflater is created only when an activity is given, and both view methods rely on
		// it.
		if (activity != null) {
			inflater = LayoutInflater.from(activity);
		}
		// This constructor looks up the latest record by termId; the other one looks it up by
		// secondaryId.
		ReadVideoRecordCache readVideoRecordCache =new ReadVideoRecordCache();
		//读取视频记录缓存表
		this.studyRecord = readVideoRecordCache.findLatestRecord(AppCacheHelper.getInstance().getUser(),0,termId);

	}

	public MyCourseExpandableAdapter2(Activity activity, List<Course> courses,
			VideoSelectListener callback,
			boolean autoPlayPending, int mode,int termId,int secondaryId) {
		this.activity = activity;
		this.courses = courses;
		this.callback = callback;
		this.autoPlayPending = autoPlayPending;
		this.mode = mode;
		this.termId = termId;
		if (activity != null) {
			inflater = LayoutInflater.from(activity);
		}
		ReadVideoRecordCache readVideoRecordCache =new ReadVideoRecordCache();
		//读取视频记录缓存表
		this.studyRecord = readVideoRecordCache.findLatestRecordBySecondaryKey(AppCacheHelper.getInstance().getUser(),0,secondaryId);

	}

	@Override
	public int getGroupCount() {
		return courses.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return courses.get(groupPosition).getVideos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courses.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return courses.get(groupPosition).getVideos().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CourseGroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new CourseGroupHolder();
			convertView = inflater.inflate(R.layout.mycourse_group_item, parent, false);
			groupHolder.titleText = convertView.findViewById(R.id.mycourse_group_contitle);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (CourseGroupHolder) convertView.getTag();
		}
		groupHolder.titleText.setText(CommonUtils.nullToEmpty(courses.get(groupPosition).getName()));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		VideoChildHolder childHolder;
		if (convertView == null) {
			childHolder = new VideoChildHolder();
			convertView = inflater.inflate(R.layout.mycourse_group_childent_item, parent, false);
			childHolder.titleText = convertView.findViewById(R.id.course_item_videostxt);
			childHolder.scheduleText = convertView.findViewById(R.id.course_item_videos_schedule);
			childHolder.coverImage = convertView.findViewById(R.id.course_item_videosimg);
			childHolder.newTag = convertView.findViewById(R.id.course_item_new);
			childHolder.dayText = convertView.findViewById(R.id.video_time_day);
			childHolder.monthText = convertView.findViewById(R.id.video_time_mouth);
			convertView.setTag(childHolder);
		} else {
			childHolder = (VideoChildHolder) convertView.getTag();
		}
		final Video child = (Video) getChild(groupPosition, childPosition);
		childHolder.titleText.setText(CommonUtils.nullToEmpty(child.getVideoTitle()));
		//读取子课程配置
		if (null != child.getSubcourseId() && child.getSubcourseId() != 0){
			this.subcourseMap = AppCacheHelper.getInstance().getConfigMap(child.getSubcourseId());
		}
		// The badge and cover are reset first because recycled rows may carry the previous video's
		// state.
		childHolder.newTag.setVisibility(View.GONE);
		childHolder.coverImage.setVisibility(View.VISIBLE);
		String upLoadTime;
		childHolder.coverImage.setOnClickListener(null);
		upLoadTime = child.getUpLoadTime() != null ? child.getUpLoadTime() : "";
		// State-4 rows get no "new" check and use maybeAutoPlay. Other rows check the upload date
		// and use handlePlay.
		if(child.getState().equals(4)){
			ImageLoaderUtils.setImageResource(childHolder.coverImage,R.drawable.video_live_back_free_new);
			convertView.setOnClickListener(new VideoClickListener(child,groupPosition,childPosition,childHolder));
			if(mode ==0 ){
				maybeAutoPlay(groupPosition, childPosition, child);
			}else{//其他
				if(studyRecord != null){//有历史记录
					if (child.getId().equals(studyRecord.getCourseType())) {//是否为需要自动播放的对象
						maybeAutoPlay(groupPosition, childPosition, child);
					}
				}else{//无历史记录
					maybeAutoPlay(groupPosition, childPosition, child);
				}
			}
		}else{
			try {
				if (!upLoadTime.isEmpty()){
					// Both dates are "yyyy-MM-dd" strings. A video uploaded 3 days ago gives 3,
					// which is below 5, so the badge shows.
					long betweenDays = CommonUtils.daysBetweenStrings(upLoadTime, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
					if (betweenDays < 5) {
						childHolder.newTag.setVisibility(View.VISIBLE);
					}
				}

			} catch (ParseException e) {
				// A date that fails to parse is logged and the badge stays hidden.
				e.printStackTrace();
			}
			ImageLoaderUtils.setImageResource(childHolder.coverImage,R.drawable.video_live_back_free_new);
			convertView.setOnClickListener(new VideoClickListener(child,groupPosition,childPosition,childHolder));
			if(mode == 0 ){
				handlePlay(groupPosition,childPosition,child);
			}else{//其他
				if(studyRecord != null){//有历史记录
					if (child.getId().equals(studyRecord.getCourseType())) {//是否为需要自动播放的对象
						handlePlay(groupPosition,childPosition,child);
					}
				}else{//无历史记录
					handlePlay(groupPosition,childPosition,child);
				}
			}
		}
		// A finished download for this video hides the cover image.
		VideoDown videoDown = AppCacheHelper.getInstance().getVideoDown(child.getId());
		if (videoDown != null) {
			if (child.getId() == videoDown.getVid()) {
				if (videoDown.getCacheState() && videoDown.getIscachedown()) {
					childHolder.coverImage.setVisibility(View.GONE);
				} else if (videoDown.getIscachedown()) {
					childHolder.coverImage.setVisibility(View.GONE);
				}
			}
		}
		// Only the row at playingGroup/playingChild gets the highlight colour and the play icon;
		// every other row is reset to the default.
		if (playingChild == childPosition && playingGroup == groupPosition) { // 当前正在播放的视频
			childHolder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.personal_report_analysis));
			ImageLoaderUtils.setImageResource(childHolder.coverImage,R.drawable.ic_course_play_video);

		} else { // 未播放
			childHolder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.edu_fbu_text));
			ImageLoaderUtils.setImageResource(childHolder.coverImage,R.drawable.video_live_back_free_new);
		}

		// Falls back to "00:00" when the duration is missing or empty.
		String totalTime = "00:00";
		totalTime = ("".equals(child.getDuration())  || null == child.getDuration()) ?   totalTime : child.getDuration();
		//读取视频记录 缓存 的长度/视频的长度  比上  已学习课程 缓存 的长度 比上 视频的总长度
		ReadVideoRecordCache readVideoRecordCache =new ReadVideoRecordCache();
		//读取视频记录缓存表
		CourseEntity record= readVideoRecordCache.findLatestRecord(AppCacheHelper.getInstance().getUser(),child.getId(),termId);
		if (null != record) {
			float present = 0.00f;
			// watchTime is multiplied by 1000 and compared with the record's student count, and
			// the larger of the two is divided by the total count. For example, watchTime 30 gives
			// 30000; against a count of 20000 and a total of 60000, that is 50%.
			if (null != child.getWatchTime() && ((child.getWatchTime()*1000) > record.getStudentCount())) {
				present = (float) (child.getWatchTime()*1000) / record.getTotalCount() * 100;
			} else {
				present = (float) record.getStudentCount() / record.getTotalCount() * 100;
			}
			// Clamped so that any started video shows at least 1% and anything above 99% shows
			// 100%.
			if (present < 1.00f) {
				present = 1.00f;
			} else if (present > 99.00f) {
				present = 100.00f;
			}
			int presentInt = (int) present;

			// The percentage the view already shows for this video is parsed and kept if it is
			// larger. For "12:30 时长  已学习课程45%", the text between "程" and the final "%" gives 45.
			String overSchedule = childHolder.scheduleText.getText().toString();
			int startIndex = overSchedule.indexOf("程");
			// The shown number is reused only when the tag matches this video. This stops a
			// recycled row from carrying over another video's percentage.
			if (startIndex > 0 && child.getId().equals(childHolder.scheduleText.getTag())) {
				int endIndex = overSchedule.length() - 1;
				int overPresentInt = Integer.parseInt(overSchedule.substring(startIndex + 1, endIndex));
				if (overPresentInt > present) {
					presentInt = overPresentInt;
				}
			}

			childHolder.scheduleText.setText(totalTime+" 时长  已学习课程" + presentInt + "%");
		}else{

			//观看进度缓存
			int watchTime = null == child.getWatchTime() ? 0 : child.getWatchTime();
			int totalVideoTime = null == child.getTotalVideoTime() ? 0 : child.getTotalVideoTime();
			if (watchTime == 0) {
				childHolder.scheduleText.setText(totalTime+" 时长  "+activity.getString(R.string.course_learn_to_vidoe)+"0%");
			} else if (totalVideoTime <= watchTime) {
				childHolder.scheduleText.setText(totalTime+" 时长  "+activity.getString(R.string.course_learn_to_vidoe)+"100%");
			} else if (totalVideoTime > watchTime){
				int present = watchTime*100 / totalVideoTime;
				childHolder.scheduleText.setText(totalTime+" 时长  "+activity.getString(R.string.course_learn_to_vidoe)+ present + "%");
			}
		}
		// The video whose progress the row now shows.
		childHolder.scheduleText.setTag(child.getId());
		return convertView;
	}

	/**
	 * For example, 30 of 120 gives 25 and returns "已学习课程25%". If either value is zero or negative,
	 * it returns "未开始学习".
	 */
	private String describeProgress(Video child) {
		int watch = child.getWatchTime();
		int total = child.getTotalVideoTime();
		if (watch > 0 && total > 0) {
			float present = (float) watch / total * 100;
			if (present < 1.00f) {
				present = 1.00f;
			} else if (present > 99.00f) {
				present = 100.00f;
			}
			return "已学习课程" + (int) present + "%";
		}
		return "未开始学习";
	}

	/**
	 * Fires at most once per pending flag, and only while allowAutoPlay is true.
	 */
	private void maybeAutoPlay(final int groupPosition, final int childPosition,
							   final Video video) {
		if (autoPlayPending&&allowAutoPlay) { // 仅在待自动播放时触发
			playingChild = childPosition;
			playingGroup = groupPosition;
			callback.onVideoSelected(video, groupPosition, childPosition); // 通知 Act
			autoPlayPending = false;
		}
	}

	/**
	 * Same as maybeAutoPlay but ignores allowAutoPlay.
	 */
	private void handlePlay(final int groupPosition, final int childPosition,
							final Video video) {
		if (autoPlayPending) { // 仅在待自动播放时触发
			playingChild = childPosition;
			playingGroup = groupPosition;
			callback.onVideoSelected(video, groupPosition, childPosition); // 通知 Act
			autoPlayPending = false;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class CourseGroupHolder {
		TextView titleText;
	}

	class VideoChildHolder {
		TextView titleText,scheduleText, newTag,dayText,monthText;
		ImageView coverImage;
	}

	public interface VideoSelectListener {
		void onVideoSelected(Video video, int groupPosition, int childPosition);
	}

	/**
	 * Captures the video and its positions at bind time, so a tap reports the row as it was bound.
	 */
	public class VideoClickListener implements View.OnClickListener{

		Video video;
		int groupPosition;
		int childPosition;
		VideoChildHolder holder;

		private VideoClickListener(Video video, int groupPosition, int childPosition, VideoChildHolder holder) {
			this.video = video;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			//判断当前登录状态
			if (!AppUtils.isLoggedIn()) {
				// Without a login the login dialog opens and the callback is not called.
				new XPopup.Builder(activity).asCustom(new GoLoginDialog(activity,activity)).show();
				return;
			}
			callback.onVideoSelected(video, groupPosition, childPosition);
		}

	}

	/**
	 * The "no" button opens the login screen with request code 10. Every handled id dismisses the
	 * loading dialog.
	 */
	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popgg_btn_No:
					// 跳转登录界面
					activity.startActivityForResult(new Intent(activity, LoginRegisterAct.class),10);
					CommonUtils.getLoadingDialog(activity).dismiss();
					break;

				case R.id.popgg_btn_qq:
					CommonUtils.getLoadingDialog(activity).dismiss();
					break;

				case R.id.main_loading_totallay:
					CommonUtils.getLoadingDialog(activity).dismiss();
					break;

				default:
					break;
			}
		}
	};
}
