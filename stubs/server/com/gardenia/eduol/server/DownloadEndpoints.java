package com.gardenia.eduol.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The video files the catalogue hands out (VideoEndpoints.VIDEOS + id + ".mp4"), downloaded by the
 * app's cache: one for each row of the videos table, generated from the row (no real picture or
 * sound), sent a chunk at a time as a network would, with byte ranges honoured so a paused
 * download resumes.
 */
final class DownloadEndpoints {

    /** The length of every video file. */
    static final int VIDEO_BYTES = 32 * 1024;
    /** Bytes sent at a time, StandInServer.PACE_MS apart: a file takes under two seconds. */
    static final int CHUNK = 2048;

    private DownloadEndpoints() {
    }

    static void register(Store store) {
        StandInServer.content(VideoEndpoints.VIDEOS, name -> {
            JsonObject video = name.matches("\\d+\\.mp4") ? store.find("videos", Integer.parseInt(name.substring(0, name.length() - 4))) : null;
            if (video == null) {
                return null;
            }
            StandInServer.Content file = new StandInServer.Content(videoBytes(video), "video/mp4");
            file.chunk = CHUNK;
            return file;
        });
    }

    /** The file of the video: its id and title over and over. */
    static byte[] videoBytes(JsonObject video) {
        byte[] pattern = ("video " + video.get("id").getAsInt() + " " + video.get("videoTitle").getAsString() + "\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[VIDEO_BYTES];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = pattern[i % pattern.length];
        }
        return bytes;
    }
}
