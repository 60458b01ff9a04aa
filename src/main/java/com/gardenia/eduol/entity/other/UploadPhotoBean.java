package com.gardenia.eduol.entity.other;

/**
 * Answer of a photo upload: where the photo now lives.
 */
public class UploadPhotoBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
