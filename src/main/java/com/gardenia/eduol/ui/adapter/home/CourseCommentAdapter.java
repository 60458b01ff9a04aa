/*
 * Binds a list of AppComment objects to rows of a BaseAdapter list. Each row shows the author's
 * avatar, name, text, like count and date, plus the replies, which are inflated into a nested
 * LinearLayout. getView keeps a CommentViewHolder in each row's tag, so view lookups run only when
 * a row is first inflated. Each bind attaches a ZanClickListener that holds that comment and its
 * count view. When a user is cached, a click sends a like through CommonUtils.saveNote; otherwise
 * it shows a login dialog. The comments list is held by reference, and setComments swaps it
 * without refreshing the list.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.DisplayOptionsFactory;
import com.gardenia.eduol.util.img.RoundImageView;
import com.lxj.xpopup.XPopup;
import com.taltevan.base.network.ResponseCallback;
import com.umeng.socialize.utils.ContextUtil;

import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ImageLoader imageLoader;

    private Activity activity;

    /**
     * Shared by all getView calls and overwritten at the start of each one, so it only refers to
     * the row bound last.
     */
    CommentViewHolder holder = null;

    /**
     * Caller's list, not a copy: getCount, getItem and getView read it directly, so caller changes
     * show on the next refresh.
     */
    List<AppComment> comments;
    long lastId = 0;


    /**
     * Caches one row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public class CommentViewHolder {
        TextView nameView, dateView, contentView, zanCountView;
        TextView zanButton;
        RoundImageView avatarView;
        LinearLayout replyContainer;
    }

    public CourseCommentAdapter(Activity activity,
                           List<AppComment> comments) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.comments = comments;
        this.imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when comments are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommentViewHolder();
            // Passing the parent with attach=false resolves the root's layout params against the
            // list while letting the list add the row itself.
            convertView = inflater.inflate(R.layout.course_comment_item_zk, parent, false);

            holder.nameView = (TextView) convertView.findViewById(R.id.ccommt_uname);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.ccommt_context);
            holder.dateView = (TextView) convertView.findViewById(R.id.ccommt_date);
            holder.zanCountView=(TextView)convertView.findViewById(R.id.ccommt_zannum);
            holder.zanButton=(TextView)convertView.findViewById(R.id.ccommt_zand);
            holder.avatarView = (RoundImageView) convertView
                    .findViewById(R.id.ccommt_perimg);
            holder.replyContainer = (LinearLayout)convertView.findViewById(R.id.ccommt_listrepleyview);
            // The avatar is made square at one ninth of the screen width, e.g. 1080 px gives 120 x
            // 120; requestLayout applies the changed params.
            int screen_width=CommonUtils.getScreenWidth(activity);
            holder.avatarView.getLayoutParams().height=screen_width/9;
            holder.avatarView.getLayoutParams().width=screen_width/9;
            holder.avatarView.requestLayout();
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Bound on every call so recycled rows show and like the current comment
        if (comments.get(position).getUser() != null)
            imageLoader.displayImage("http://tk.learning.example/"+ comments.get(position)
                            .getUser().getSmalImageUrl(), holder.avatarView,
                    new DisplayOptionsFactory().rankBannerOptions());
        else
            holder.avatarView.setImageResource(R.drawable.question_social_photo);

        holder.zanButton.setOnClickListener(new ZanClickListener(comments.get(position),holder.zanCountView));
        // A recycled row may still be grey-disabled in the liked style from an earlier comment, so
        // the button is reset before showing this one.
        holder.zanButton.setBackgroundResource(R.drawable.bg_button_grey);
        holder.zanButton.setEnabled(true);
        User user = comments.get(position).getUser();
        // A comment without a user shows an empty name instead of throwing.
        holder.nameView.setText(user==null?"":user.getNickName());
        holder.contentView.setText(comments.get(position).getContent()+"");
        // Concatenating with "" turns the count into text; a bare number passed to setText would
        // be looked up as a string resource id.
        holder.zanCountView.setText(comments.get(position).getDiggUp()+"");
        holder.dateView.setText(CommonUtils.reformatDate(comments
                .get(position).getRecordTime()+"", "yyyy-MM-dd") + "");
        // Reply rows are cleared first, or a recycled row would keep and add to the previous
        // comment's replies.
        holder.replyContainer.removeAllViews();

        //回复列表
        if (comments.get(position).getToAppComment() != null) {
            // One row is inflated per reply on each bind, with no reuse between binds.
            for (AppComment reply : comments
                    .get(position).getToAppComment()) {
                LayoutInflater inflate = activity.getLayoutInflater();
                View row = inflate.inflate(R.layout.course_repley_item, null);

                TextView nameView = (TextView) row
                        .findViewById(R.id.ccommt_reply_item_name);
                TextView toNameView = (TextView) row
                        .findViewById(R.id.ccommt_reply_item_uname);
                TextView contentView = (TextView) row
                        .findViewById(R.id.ccommt_reply_item_context);
                // The "to" name is the top-level comment's author; nameView on the next line gets
                // the reply's own author.
                toNameView.setText(user == null ? "" : user.getNickName()+"");
                nameView.setText(reply.getUser() == null ? "" : reply.getUser().getNickName()+ "");
                contentView.setText(reply.getContent() + "");
                holder.replyContainer.addView(row);
            }
        }
        return convertView;
    }

    /**
     * Only swaps the reference; the list shows the new data after the caller calls
     * notifyDataSetChanged.
     */
    public void setComments(List<AppComment> comments) {
        this.comments = comments;
    }

    /**
     * Holds the comment and count view captured at bind time, which the success callback updates.
     */
    public class ZanClickListener implements View.OnClickListener{
        AppComment comment;
        TextView zanCountView;
        public ZanClickListener(AppComment comment,TextView zanCountView){
            this.comment = comment;
            this.zanCountView = zanCountView;
        }
        @Override
        public void onClick(View view) {
            // A cached user counts as logged in; without one the login dialog is shown instead.
            if (AppCacheHelper.getInstance().getUser()!= null) {
                if (comment!= null) {
                    // Only the success callback changes the UI, so the request completes before
                    // the count or button changes.
                    CommonUtils.saveNote(activity, 0, "",
                            comment.getId(),
                            new ResponseCallback<Object>() {
                                @Override
                                protected void onSuccess(Object data) {
                                    // Text is set from getDiggUp()+1 before the model is raised,
                                    // so both read the old value, e.g. 4 shows 5 and stores 5.
                                    // Storing it keeps the count when the row is rebound.
                                    view.setBackgroundResource(R.drawable.cmt_zan_true_night);
                                    view.setEnabled(false);
                                    zanCountView.setText((comment.getDiggUp()+1)+"");
                                    comment.setDiggUp(comment.getDiggUp()+1);
                                }
                                // Failure leaves the button enabled and the count unchanged, so
                                // the user can tap again.
                                @Override
                                protected void onFailure(String errMessage, int errCode, boolean isNetError) {
                                }
                            });
                }
            } else {
                new XPopup.Builder(activity).asCustom(new DefaultDialog(activity, new PopViewBean().setTitle("您需要登录，才能点赞哦！").setBtnYesName("登录").setBtnNoName("关闭"), new DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Request code 10 returns the login result to the hosting activity's
                        // onActivityResult.
                        activity.startActivityForResult(new Intent(ContextUtil.getContext(), LoginRegisterAct.class), 10);
                    }

                    @Override
                    public void onCancel() {

                    }
                })).show();
            }
        }
    }
}
