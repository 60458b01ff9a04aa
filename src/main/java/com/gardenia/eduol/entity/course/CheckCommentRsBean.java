package com.gardenia.eduol.entity.course;

/**
 * Answer of the comment-order check; only its value part, VBean, is delivered.
 */
public class CheckCommentRsBean {

    /**
     * Whether the user may still comment on the class, and the order a comment is filed under.
     */
    public static class VBean {

        // 0 未评论, 1 已评论
        private Integer state;
        private String orderId;

        public Integer getState() {
            return state;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
