package com.gardenia.eduol.entity;

/**
 * Answer of a version check. type "-1" means a new version must be fetched, "1" one that may be
 * fetched; any other value means nothing is newer than the version sent.
 */
public class UpdateBean {

    private String type;
    private String version;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
