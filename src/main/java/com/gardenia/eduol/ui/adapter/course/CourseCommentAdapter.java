/*
 * Binds course comments into rows of a BaseQuickAdapter list: date, author avatar and name, text,
 * like count, rating and replies. convert casts each raw item to
 * CommentListRsBean.VBean.AppCommentsListBean and passes it to bindComment, which does all the
 * binding inside one try block. Taps on the like view are forwarded through the library's
 * child-click mechanism for the adapter's owner to handle.
 */
package com.gardenia.eduol.ui.adapter.course;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.course.CommentListRsBean;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.RoundImageView;
import com.gardenia.eduol.util.img.loader.ImageLoader;

import java.util.List;

public class CourseCommentAdapter extends BaseQuickAdapter {

    public CourseCommentAdapter(@Nullable List data) {
        super(R.layout.course_comment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (CommentListRsBean.VBean.AppCommentsListBean) item);
    }

    /**
     * Any exception stops binding at that point and is only printed, leaving the row partly
     * filled.
     */
    protected void bindComment(BaseViewHolder helper, CommentListRsBean.VBean.AppCommentsListBean comment) {
        try {
            RatingBar rb_item_rv_course_comment = (RatingBar) helper.getView(R.id.rb_item_rv_course_comment);
            ImageView ccommt_zand = (ImageView) helper.getView(R.id.ccommt_zand);
            LinearLayout ccommt_listrepleyview = (LinearLayout) helper.getView(R.id.ccommt_listrepleyview);
            RoundImageView upperImage = (RoundImageView) helper.getView(R.id.ccommt_perimg);
            CommentListRsBean.VBean.AppCommentsListBean.UserBean user = comment.getUser();
            // This field gets the raw record time, while ccommt_date below gets it reformatted as
            // yyyy-MM-dd.
            helper.setText(R.id.tv_item_rv_course_comment_date, "" + comment.getRecordTime());

            // Without a user the avatar shows the default picture and the name is an empty string.
            if (user != null)
                ImageLoader.loadRoundImage(mContext, "http://cdn.example/" + user.getSmalImageUrl(), upperImage);
            else
                upperImage.setImageResource(R.drawable.question_social_photo);
            helper.setText(R.id.ccommt_uname, user == null ? "" : user.getNickName());

            helper.setText(R.id.ccommt_context, "" + comment.getContent());

            // A like count of zero shows an empty label rather than 0.
            if (comment.getDiggUp() != 0) {
                helper.setText(R.id.ccommt_zannum, "" + comment.getDiggUp());
            } else {
                helper.setText(R.id.ccommt_zannum, "");
            }
            helper.setText(R.id.ccommt_date, "" + CommonUtils.reformatDate("" + comment.getRecordTime(), "yyyy-MM-dd"));
            rb_item_rv_course_comment.setRating(comment.getScore());
            if (comment.isZan()) {
                ccommt_zand.setImageResource(R.drawable.icon_course_details_zan_select);
            } else {
                ccommt_zand.setImageResource(R.drawable.icon_course_details_zan_normal);
            }
            helper.addOnClickListener(R.id.like);
            // Rows are recycled, so the previous comment's replies are removed before this one's
            // are added.
            ccommt_listrepleyview.removeAllViews();
            if (comment.getToAppComment()!=null) {
                for (AppComment childenComment : comment.getToAppComment()) {
                    // The cast requires mContext to be an Activity; otherwise it throws and the
                    // catch ends binding for the row.
                    LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                    View repleyitemview = layoutInflater.inflate(R.layout.course_repley_item, null);
                    TextView tv_name = (TextView) repleyitemview.findViewById(R.id.ccommt_reply_item_name);
                    TextView tv_uname = (TextView) repleyitemview.findViewById(R.id.ccommt_reply_item_uname);
                    TextView tv_context = (TextView) repleyitemview.findViewById(R.id.ccommt_reply_item_context);
                    // Each reply row shows the reply's author in one field and the parent
                    // comment's author in the other.
                    tv_uname.setText(user == null ? "" : "" + user.getNickName());
                    tv_name.setText(childenComment.getUser() == null ? "" : "" + childenComment.getUser().getNickName());
                    tv_context.setText("" + childenComment.getContent());
                    ccommt_listrepleyview.addView(repleyitemview);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
