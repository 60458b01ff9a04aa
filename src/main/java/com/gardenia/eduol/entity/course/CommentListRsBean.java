/*
 * Describes a page of course comments as received. The outer type holds nothing, and VBean carries
 * the list. Each entry gives a comment's id, author, text, time, like count, score, whether the
 * current user liked it, and its replies. The replies reuse AppComment rather than this entry
 * type, so they carry no score or like flag.
 */
package com.gardenia.eduol.entity.course;

import java.util.List;

/**
 * A page of course comments; only its value part, VBean, is read.
 */
public class CommentListRsBean {

    public static class VBean {

        private List<AppCommentsListBean> appCommentsList;

        public List<AppCommentsListBean> getAppCommentsList() {
            return appCommentsList;
        }

        /**
         * One comment in the page. Its score is a float from 0 to 5 per the field note, so
         * fractional ratings fit.
         */
        public static class AppCommentsListBean {

            private Integer id;
            private UserBean user;
            private String content;
            private String recordTime;
            // 点赞数
            private int diggUp;
            // 评分, 0 to 5
            private float score;
            // 当前用户是否点过赞
            private boolean zan;
            // 回复
            private List<AppComment> toAppComment;

            public Integer getId() {
                return id;
            }

            public UserBean getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public int getDiggUp() {
                return diggUp;
            }

            public float getScore() {
                return score;
            }

            public boolean isZan() {
                return zan;
            }

            public List<AppComment> getToAppComment() {
                return toAppComment;
            }

            /**
             * A reduced author record holding only the id, the nickname and the small image URL,
             * kept separate from User.
             */
            public static class UserBean {

                private Integer id;
                private String nickName;
                private String smalImageUrl;

                public Integer getId() {
                    return id;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getSmalImageUrl() {
                    return smalImageUrl;
                }
            }
        }
    }
}
