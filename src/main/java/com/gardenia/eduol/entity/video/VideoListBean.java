package com.gardenia.eduol.entity.video;

import java.util.List;

/**
 * The video lessons of a course.
 */
public class VideoListBean {

    private List<Video> videoTeachList;

    public List<Video> getVideoTeachList() {
        return videoTeachList;
    }
}
