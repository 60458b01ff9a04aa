/*
 * Backs an expandable discussion list. Each group is a Topic showing the poster's round avatar,
 * nickname, trimmed time and title. Its children are the entries of that topic's
 * getAskUserReplyList, also read as Topic objects, showing avatar, nickname, trimmed time and
 * content. Tapping a group's reply button hands its position and Topic to the OnReplyClickListener
 * given at construction. Group and reply rows each recycle their own holder from the view tag, and
 * ids are simply the group or child positions.
 */
package com.gardenia.eduol.ui.adapter.testbank;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.util.img.ImageLoaderUtils;
import com.gardenia.eduol.util.img.RoundImageView;

import java.util.List;

public class SocialReplyAdapter extends BaseExpandableListAdapter {


    /**
     * Callback for a group's reply button; index is the group position.
     */
    public interface OnReplyClickListener {
        void onReplyClick(int index, Topic currentTopic);
    }

    private Activity activity;
    private LayoutInflater inflater;
    private OnReplyClickListener listener;
    private List<Topic> topics;

    public SocialReplyAdapter( Activity mactivity,  List<Topic> topics,  OnReplyClickListener listener) {

        this.activity = mactivity;
        this.topics = topics;
        this.listener = listener;
        if (mactivity != null) {
            inflater = LayoutInflater.from(mactivity);
        }
    }

    /**
     * A null or empty topic list counts as zero groups.
     */
    @Override
    public int getGroupCount() {
        if(topics != null && topics.size() > 0){
            return topics.size();
        }
        return 0;
    }

    /**
     * Returns 0 when there are no topics; otherwise the size of that topic's reply list.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(topics != null && topics.size() > 0){
            return topics.get(groupPosition).getAskUserReplyList().size();
        }
        return 0;
    }

    /**
     * Returns null when there are no topics.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if(topics != null && topics.size() > 0){
            return topics.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
		return topics.get(groupPosition).getAskUserReplyList()
				.get(childPosition);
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
    public View getGroupView(final int groupPosition,  boolean isExpanded,  View view,  ViewGroup parent) {
    	ReplyGroupHolder holder;
		if (view == null) {
			holder = new ReplyGroupHolder();
			view = inflater.inflate(R.layout.question_social_reply_group,
					parent, false);
			holder.avatar = (RoundImageView) view
					.findViewById(R.id.social_perimg);
			holder.nameText = (TextView) view.findViewById(R.id.social_name);
			holder.timeText = (TextView) view.findViewById(R.id.social_time);
			holder.replyButton = (LinearLayout) view
					.findViewById(R.id.social_reply_btn);
			holder.contentText = (TextView) view
					.findViewById(R.id.social_content);
			view.setTag(holder);
		} else {
			holder = (ReplyGroupHolder) view.getTag();
		}
        final Topic topic = (Topic) getGroup(groupPosition);
        // 设置图片
        ImageLoaderUtils.loadRoundImage(holder.avatar, topic.getUser()
                .getSmalImageUrl());
        // 设置用户名
        holder.nameText.setText(topic.getUser().getNickName());

        // Everything from the first '.' on is dropped, so "10:05:33.0" shows as "10:05:33"; a null
        // or empty time is shown unchanged.
        String recordTime = topic.getRecordTime();
        String time = null;
        if (!TextUtils.isEmpty(recordTime)) {
            if (recordTime.contains(".")) {
                time = recordTime.substring(0, recordTime.indexOf("."));
            } else {
                time = recordTime;
            }
        } else {
            time = recordTime;
        }

        // 设置时间
        holder.timeText.setText(time);
        // 设置内容
        holder.contentText.setText(topic.getTitle());
        // 设置监听
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(groupPosition, topic);

            }
        });
        // An empty listener still makes the whole row clickable, so taps on it are consumed by the
        // row rather than passed to the list's own group-click handling.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,  boolean isLastChild,  View view, ViewGroup parent) {
    	ReplyHolder holder;
		if (view == null) {
			holder = new ReplyHolder();
			view = inflater.inflate(R.layout.question_social_reply_child,
					parent, false);
			holder.avatar = (RoundImageView) view
					.findViewById(R.id.reply_perimg);
			holder.nameText = (TextView) view.findViewById(R.id.reply_name);
			holder.timeText = (TextView) view.findViewById(R.id.reply_time);
			holder.contentText = (TextView) view
					.findViewById(R.id.reply_content);
			view.setTag(holder);
		} else {
			holder = (ReplyHolder) view.getTag();
		}

		// Replies are read through getChild, which indexes the topic's reply list directly.
		Topic reply = (Topic) getChild(groupPosition, childPosition);

		// 设置图片
		ImageLoaderUtils.loadRoundImage(holder.avatar, reply.getUser()
				.getSmalImageUrl());
		// 设置用户名
		holder.nameText.setText(reply.getUser().getNickName());
		// 设置时间
		String time = null;
		String recordTime = reply.getRecordTime();
		// Same trimming as the group row: the text after the first '.' is cut, and a null or empty
		// time passes through.
		if (!TextUtils.isEmpty(recordTime)) {
			if (recordTime.contains(".")) {
				time = recordTime.substring(0, recordTime.indexOf("."));
			} else {
				time = recordTime;
			}
		} else {
			time = recordTime;
		}
		holder.timeText.setText(time);
		// 设置内容
		holder.contentText.setText(reply.getContent());

		// As with group rows, this empty listener makes the reply row consume its own taps.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	/**
	 * Views of a group row, looked up once at inflation.
	 */
	class ReplyGroupHolder {
		RoundImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		LinearLayout replyButton;
	}

	/**
	 * Views of a reply row; unlike a group row, it has no reply button.
	 */
	class ReplyHolder {
		RoundImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
	}
}
