/*
 * Drives a FrameSequencePlayer forward with a self-rescheduling Handler loop, and draws its
 * current frame only while running.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

public class FrameTicker {
    public boolean running = false;
    public FrameSequencePlayer player;

    public final int tickWhat = 6000;
    /**
     * Each tick advances the player by one duration and schedules tickTask after that many
     * milliseconds. tickTask sends the tick again, so the loop runs until stop() removes both the
     * callback and the message.
     */
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                final int delay = (int) player.getDuration();
                player.addTime(player.getDuration());

                tickHandler.postDelayed(tickTask, delay);
            }
        }
    };

    public Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tickHandler.removeCallbacks(this);
            tickHandler.sendEmptyMessage(tickWhat);
        }
    };

    public FrameTicker(Context context) {
        player = new FrameSequencePlayer(context);
    }

    /**
     * Stops first so an old loop never advances the new source, and restarts only if the player is
     * ready right away.
     */
    public void setSource(String path) {
        stop();
        player.setPath(path);
        if (player.isReady()) {
            start();
        }
    }

    public void stop() {
        if (running) {
            running = false;
        }

        tickHandler.removeCallbacks(tickTask);
        tickHandler.removeMessages(tickWhat);
    }

    /**
     * Clears pending ticks first so repeated calls never run two loops at once, then ticks
     * immediately.
     */
    public void start() {
        running = true;

        tickHandler.removeCallbacks(tickTask);
        tickHandler.removeMessages(tickWhat);

        tickHandler.sendEmptyMessage(tickWhat);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReady() {
        return player.isReady();
    }

    /**
     * Draws nothing while stopped, leaving the canvas as the caller prepared it.
     */
    public void draw(Canvas canvas, int rotateDegree, int width, int height, int centerX, int centerY, int[] eye1, int[] eye2, int[] mouth, RectF faceRect) {
        if (running) {
            player.draw(canvas, rotateDegree, width, height, centerX, centerY, eye1, eye2, mouth, faceRect);
        }
    }

}
