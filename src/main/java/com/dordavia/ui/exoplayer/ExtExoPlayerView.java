/*
 * Hosts an ExoPlayer inside an inflated layout: a SurfaceView goes into the aspect-ratio content
 * frame and a PlaybackControlView is added on top. setVideoUrl stores a progressive media source,
 * and initPlayer builds a player when none exists, wires it to the controller, surface and shared
 * listener, applies the paused flag and any saved position, and prepares the source. releasePlayer
 * saves window and position, releases the player and sets needsSource, so the next initPlayer
 * starts again. The inner listener keeps controller visibility current, hides the host's loading
 * views once ready and passes the video's aspect ratio to the content frame.
 */
package com.dordavia.ui.exoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.valnotec.master.R;

import app.editor.OnlineVideoPlayerListener;

@TargetApi(16)
public class ExtExoPlayerView extends FrameLayout {

	/**
	 * Saved by releasePlayer and applied by initPlayer; a resumeWindow of -1 means there is no
	 * saved position.
	 */
	public long resumePosition = 0;
	public int resumeWindow = -1;
	/**
	 * True forces the next initPlayer to prepare; cleared after prepare and set again on release.
	 */
	public boolean needsSource = true;
	public boolean paused = false;

	public final PlaybackControlView controller;
	public final AspectRatioFrameLayout contentFrame;
	public final View surfaceView;

	public SimpleExoPlayer player;

	public final PlayerListener playerListener;

	public MediaSource mediaSource;

	public PlayerCallback callback;
	/**
	 * 1000 ms is used while playing; a controller showTimeoutMs of 0 or less is treated as showing
	 * indefinitely.
	 */
	public int controllerShowTimeout;
	public boolean useController;

	public ExtExoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int controller_layout_id = R.layout.ve_exo_simple_player_view;

		LayoutInflater.from(context).inflate(controller_layout_id, this);
		playerListener = new PlayerListener();
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		// Content frame.
		contentFrame = (AspectRatioFrameLayout) findViewById(R.id.rd_exo_content_frame);
		// Resize mode 0 fits the video by shrinking one side; layout is requested only when the
		// mode actually changed.
		if (contentFrame != null && contentFrame.resizeMode != 0) {
			contentFrame.resizeMode = 0;
			contentFrame.requestLayout();
		}

		// Create a surface view and insert it into the content frame, if there is
		// one.
		if (contentFrame != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			surfaceView = new SurfaceView(context);
			surfaceView.setLayoutParams(params);
			// Index 0 puts the surface below any other children of the frame.
			contentFrame.addView(surfaceView, 0);
		} else {
			surfaceView = null;
		}

		controller = new PlaybackControlView(context, attrs);
		// A constructor call never yields null, so the timeout is always 1000 and useController is
		// always true here.
		controllerShowTimeout = (controller != null ? 1000 : 0);
		useController = controller != null;
		addView(controller);

		if (controller != null) {
			controller.hide();
		}

	}

	public final void hideShutterIfRendered() {
		SimpleExoPlayer sPlayer = player;
		if (sPlayer == null) {
			return;
		}
		TrackSelectionArray selections = sPlayer.getCurrentTrackSelections();
		// Selection index i matches renderer index i, so a non-null selection at a video renderer
		// index means a video track is chosen.
		for (int index = 0; index < selections.length; index++) {
			SimpleExoPlayer cPlayer = player;
			if ((cPlayer.getRendererType(index) == C.TRACK_TYPE_VIDEO) && selections.get(index) != null) {
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles the controller; other actions return false and are left
		// unconsumed.
		if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		if (controller.isVisible()) {
			controller.hide();
		} else {
			updateControllerVisibility(true);
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (!useController || player == null) {
			return false;
		}
		updateControllerVisibility(true);
		return true;
	}

	public final void updateControllerVisibility(boolean forceShow) {
		if (!useController || player == null) {
			return;
		}
		int playbackState = player.getPlaybackState();
		// States 1 and 4 are idle and ended.
		boolean showIndefinitely = playbackState == 1 || playbackState == 4 || !player.getPlayWhenReady();
		// Example: while paused the timeout is 0; once playback resumes, wasShowingIndefinitely is
		// still true, so show() runs again with the 1000 ms timeout now set.
		boolean wasShowingIndefinitely = controller.isVisible() && controller.showTimeoutMs <= 0;
		controller.showTimeoutMs = (showIndefinitely ? 0 : controllerShowTimeout);
		if (forceShow || showIndefinitely || wasShowingIndefinitely) {
			controller.show();
		}
	}

	/**
	 * The page's preview video; the player reads it on the next initPlayer.
	 */
	public void setVideoUrl(String url) {
		// Each call replaces the stored source; the string argument is the HTTP user agent.
		mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getContext(), "ExtExoPlayerView"))
				.createMediaSource(Uri.parse(url));
	}

	public final void initPlayer() {
		boolean shouldPrepare;
		if (!needsSource) {
			SimpleExoPlayer current = player;
			int state;
			// With a source already prepared, preparing again happens only for a live player that
			// is neither idle nor ended and is set to play when ready.
			shouldPrepare = current != null && (state = current.getPlaybackState()) != 1 && state != 4 && player.getPlayWhenReady();
		} else {
			shouldPrepare = true;
		}
		if (!shouldPrepare) {
			return;
		}
		if (player == null) {
			Context context = getContext();
			SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(context).build();
			SimpleExoPlayer oldPlayer = player;
			if (oldPlayer != newPlayer) {
				SurfaceHolder holder = null;
				if (oldPlayer != null) {
					oldPlayer.removeVideoListener(playerListener);
					player.removeListener(playerListener);
					player.setVideoSurfaceHolder(null);
				}
				player = newPlayer;
				if (useController) {
					PlaybackControlView controlView = controller;
					Player shownPlayer = controlView.player;
					// Moves the controller's componentListener from its previous player to the new
					// one and refreshes all controls.
					if (shownPlayer != newPlayer) {
						if (shownPlayer != null) {
							shownPlayer.removeListener(controlView.componentListener);
						}
						controlView.player = newPlayer;
						newPlayer.addListener(controlView.componentListener);
						controlView.updateAll();
					}
				}
				View surface = surfaceView;
				if (surface instanceof TextureView) {
					newPlayer.setVideoTextureView((TextureView) surface);
				} else if (surface instanceof SurfaceView) {
					SurfaceView view = (SurfaceView) surface;
					// The surface built in the constructor is a SurfaceView, so its holder becomes
					// the video output.
					newPlayer.setVideoSurfaceHolder(view != null ? view.getHolder() : holder);
				}
				PlayerListener listener = playerListener;
				// Keeps this view's listener as the only video listener of the player.
				if (listener != null) {
					newPlayer.addVideoListener(listener);
				}
				newPlayer.addListener(playerListener);
				updateControllerVisibility(false);
				hideShutterIfRendered();
			}
		}
		// The position is checked before prepare so that the seek below can be kept instead of
		// reset.
		boolean haveResumePosition = resumeWindow != -1;
		if (paused) {
			player.setPlayWhenReady(false);
		} else {
			player.setPlayWhenReady(true);
		}
		if (haveResumePosition) {
			player.seekTo(resumeWindow, resumePosition);
		}
		// Removing first keeps playerListener registered once when initPlayer runs repeatedly on
		// the same player.
		player.removeListener(playerListener);
		player.addListener(playerListener);
		SimpleExoPlayer preparedPlayer = player;
		MediaSource source = mediaSource;
		int resetPosition = haveResumePosition ? 0 : 1;
		// Without a saved position the position resets to the start; with one, resetPosition is
		// false so the seek survives. Example: released at window 0, position 5000 ms, then seek
		// (0, 5000) and prepare without reset.
		preparedPlayer.prepare(source, resetPosition != 0, false);
		needsSource = false;
	}

	public final class PlayerListener implements Player.EventListener, VideoListener {

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			hideShutterIfRendered();
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			updateControllerVisibility(false);
			// Once ready, the host's loading views are hidden.
			if (playbackState == Player.STATE_READY) {
				PlayerCallback playerCallback = callback;
				if (playerCallback != null) {
					// Any PlayerCallback other than OnlineVideoPlayerListener would throw
					// ClassCastException here.
					OnlineVideoPlayerListener listener = (OnlineVideoPlayerListener) playerCallback;
					listener.holder.loadingProgress.setVisibility(View.GONE);
					listener.holder.loadingCover.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

			if (contentFrame != null) {
				// Height 0 falls back to 1 to avoid dividing by zero; 1920x1080 with square pixels
				// gives 1.778.
				float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
				// Relayout is requested only when the ratio changes.
				if (contentFrame.videoAspectRatio != aspectRatio) {
					contentFrame.videoAspectRatio = aspectRatio;
					contentFrame.requestLayout();
				}
			}
		}
	}

	/**
	 * Has no methods; the only use shown is the cast in onPlayerStateChanged.
	 */
	public interface PlayerCallback {
	}

	public void releasePlayer() {
		if (player != null) {
			this.resumeWindow = player.getCurrentWindowIndex();
			// Negative positions are clamped to 0 before saving.
			this.resumePosition = Math.max(0, player.getCurrentPosition());
		}
		if (player != null) {
			player.removeListener(playerListener);
			player.stop(false);
			player.release();
			player = null;
			// Marks the source as needed, so the next initPlayer builds a new player and prepares
			// unconditionally.
			needsSource = true;
		}

	}

}
