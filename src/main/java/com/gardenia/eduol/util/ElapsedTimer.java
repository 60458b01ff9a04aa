/*
 * Counts seconds on a background Timer thread that adds one each second while not paused;
 * instances start paused, so setPaused(false) is needed after start for the count to grow. The
 * count is static, so every instance reads, resets and clears the same value.
 */
package com.gardenia.eduol.util;

import java.util.Timer;
import java.util.TimerTask;

public class ElapsedTimer {
    private static volatile long elapsedSeconds;
    private static int delayMillis = 1000;
    private static int periodMillis = 1000;
    private Timer timer = null;
    private TimerTask task = null;
    private volatile boolean paused = true;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // paused 为 true 时暂停计时，默认为 true
                    if (!paused) {
                        elapsedSeconds++;
                    }
                }
            };
        }
        if (timer != null && task != null) {
            // The first tick comes one second after start, then one every second.
            timer.schedule(task, delayMillis, periodMillis);
        }
    }

    public void reset() {
        elapsedSeconds = 0;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            // Nulling both lets a later start build a fresh Timer and task.
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        elapsedSeconds = 0;
    }
}
