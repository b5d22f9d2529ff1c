package com.dordavia.ui.exoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.valnotec.master.R;

import e.g.b.b.a0;
import e.g.b.b.d0;
import e.g.b.b.e0;
import e.g.b.b.f0;
import e.g.b.b.j1.s;
import e.g.b.b.l1.a_2;
import e.g.b.b.l1.g_2;
import e.g.b.b.m0;
import e.g.b.b.n0;
import e.g.b.b.n1.o_2;
import e.g.b.b.o1.c0;
import e.g.b.b.o1.f_2;
import e.g.b.b.p0;
import e.g.b.b.p1.p_2;
import e.g.b.b.q0;
import e.g.b.b.q_2;
import e.g.b.b.r;
import e.g.b.b.w0;
import e.g.b.b.x;
import e.g.b.b.x0;
import e.g.b.b.z;
import app.editor.OnlineVideoPlayerListener;

import java.util.Collections;

@TargetApi(16)
public class ExtExoPlayerView extends FrameLayout {

	public long resumePosition = 0;
	public int resumeWindow = -1;
	public boolean needsSource = true;
	public boolean paused = false;

	public final PlaybackControlView controller;
	public final AspectRatioFrameLayout contentFrame;
	public final View surfaceView;

	public w0 player;

	public final PlayerListener playerListener;

	public s mediaSource;

	public PlayerCallback callback;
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
		// Forces resize mode 0, which fits the whole video inside the frame.
		if (contentFrame != null && contentFrame.resizeMode != 0) {
			contentFrame.resizeMode = 0;
			contentFrame.requestLayout();
		}

		// Create a surface view and insert it into the content frame, if there is
		// one.
		if (contentFrame != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// The surface is added at index 0 so it sits beneath any other children of the frame.
			surfaceView = new SurfaceView(context);
			surfaceView.setLayoutParams(params);
			contentFrame.addView(surfaceView, 0);
		} else {
			surfaceView = null;
		}

		controller = new PlaybackControlView(context, attrs);
		// The controller is always created here, so the timeout is always 1000 ms and the
		// controller is always used.
		controllerShowTimeout = (controller != null ? 1000 : 0);
		useController = controller != null;
		addView(controller);

		if (controller != null) {
			controller.hide();
		}

	}

	public final void hideShutterIfRendered() {
		w0 sPlayer = player;
		if (sPlayer == null) {
			return;
		}
		sPlayer.Q();
		// Walks the current track selections and stops at the first selected video renderer.
		g_2 selections = sPlayer.c.t.i.c;
		for (int index = 0; index < selections.a; index++) {
			w0 cPlayer = player;
			cPlayer.Q();
			// Track type 2 is video.
			if ((cPlayer.c.c[index].u() == 2) && selections.b[index] != null) {
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		int playbackState = player.u();
		// States 1 and 4 are idle and ended.
		boolean showIndefinitely = playbackState == 1 || playbackState == 4 || !player.h();
		// A visible controller with a zero timeout is one that is already pinned on screen, so it
		// stays shown.
		boolean wasShowingIndefinitely = controller.isVisible() && controller.showTimeoutMs <= 0;
		controller.showTimeoutMs = (showIndefinitely ? 0 : controllerShowTimeout);
		if (forceShow || showIndefinitely || wasShowingIndefinitely) {
			controller.show();
		}
	}

	public final void preparePlayer() {
		boolean shouldPrepare;
		// With a source already set, preparing again is only done when the player is active and
		// set to play.
		if (!needsSource) {
			w0 current = player;
			int state;
			shouldPrepare = current != null && (state = current.u()) != 1 && state != 4 && player.h();
		} else {
			shouldPrepare = true;
		}
		if (!shouldPrepare) {
			return;
		}
		if (player == null) {
			o_2 bandwidthMeter = new o_2(null, new SparseArray<Long>(), 2000, f_2.a, false);
			a_2.d_2 trackSelectionFactory = new a_2.d_2(bandwidthMeter);
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
			x loadControl = new x();
			Context context = getContext();
			z renderersFactory = new z(context);
			Looper looper = c0.u();
			e.g.b.b.a1.a_2 analyticsCollector = new e.g.b.b.a1.a_2(f_2.a);
			o_2 sharedBandwidthMeter = o_2.j(context);
			w0 newPlayer = new w0(context, renderersFactory, trackSelector, loadControl, null, sharedBandwidthMeter,
					analyticsCollector, f_2.a, looper);
			w0 oldPlayer = player;
			// This is always true for a freshly built player; old listeners and surface are
			// detached before the swap.
			if (oldPlayer != newPlayer) {
				SurfaceHolder holder = null;
				if (oldPlayer != null) {
					oldPlayer.f.clear();
					player.n(playerListener);
					player.K(null);
				}
				player = newPlayer;
				if (useController) {
					PlaybackControlView controlView = controller;
					q0 shownPlayer = controlView.player;
					if (shownPlayer != newPlayer) {
						if (shownPlayer != null) {
							shownPlayer.n(controlView.componentListener);
						}
						controlView.player = newPlayer;
						newPlayer.l(controlView.componentListener);
						controlView.updateAll();
					}
				}
				View surface = surfaceView;
				if (surface instanceof TextureView) {
					newPlayer.N((TextureView) surface);
				} else if (surface instanceof SurfaceView) {
					SurfaceView view = (SurfaceView) surface;
					// Hands the player the surface holder so video frames render into the content
					// frame.
					newPlayer.L(view != null ? view.getHolder() : holder);
				}
				PlayerListener listener = playerListener;
				// Keeps this view's listener as the only entry in the player's listener set.
				newPlayer.f.clear();
				if (listener != null) {
					newPlayer.f.add(listener);
				}
				newPlayer.l(playerListener);
				updateControllerVisibility(false);
				hideShutterIfRendered();
			}
		}
		// A resume window of -1 means nothing was saved, so playback starts from the default
		// position.
		boolean haveResumePosition = resumeWindow != -1;
		if (paused) {
			player.p(false);
		} else {
			player.p(true);
		}
		if (haveResumePosition) {
			player.g(resumeWindow, resumePosition);
		}
		// Removing before adding keeps the listener from being registered twice across repeated
		// calls.
		player.n(playerListener);
		player.l(playerListener);
		w0 preparedPlayer = player;
		s source = mediaSource;
		// Passes 0 to keep the position just sought to, or 1 to reset it when there is no saved
		// position.
		int resetPosition = haveResumePosition ? 0 : 1;
		preparedPlayer.Q();
		s previousSource = preparedPlayer.D;
		// Any previous source is detached from the player before the new one is attached.
		if (previousSource != null) {
			previousSource.d(preparedPlayer.m);
			preparedPlayer.m.S();
		}
		preparedPlayer.D = source;
		// The media source must be set before this call, or it fails on null.
		source.c(preparedPlayer.d, preparedPlayer.m);
		boolean playWhenReady = preparedPlayer.h();
		preparedPlayer.P(playWhenReady, preparedPlayer.o.e(playWhenReady, 2));
		d0 internalPlayer = preparedPlayer.c;
		m0 playbackInfo = internalPlayer.b(resetPosition != 0, false, true, 2);
		internalPlayer.p = true;
		// Counts a pending operation for the prepare message sent next.
		internalPlayer.o++;
		internalPlayer.f.g.a.obtainMessage(0, resetPosition, 0, source).sendToTarget();
		internalPlayer.U(playbackInfo, false, 4, 1, false);
		// Later calls only prepare again if the player is still active.
		needsSource = false;
	}

	public final class PlayerListener implements q0.a_2, e.g.b.b.p1.q_2 {

		@Override
		public void Z(TrackGroupArray trackGroups, g_2 trackSelections) {
			hideShutterIfRendered();
		}

		@Override
		public void L(boolean playWhenReady, int playbackState) {
			updateControllerVisibility(false);
			// State 3 is ready: hide the host's loading views.
			if (playbackState == 3) {
				PlayerCallback playerCallback = callback;
				if (playerCallback != null) {
					OnlineVideoPlayerListener listener = (OnlineVideoPlayerListener) playerCallback;
					listener.activity.loadingProgress.setVisibility(View.GONE);
					listener.activity.loadingCover.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

			if (contentFrame != null) {
				// Scales width by the pixel aspect ratio; a zero height falls back to 1.0. For
				// example 1440x1080 with ratio 4/3 gives 1.78.
				float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
				// Only asks for a new layout when the ratio really changes.
				if (contentFrame.videoAspectRatio != aspectRatio) {
					contentFrame.videoAspectRatio = aspectRatio;
					contentFrame.requestLayout();
				}
			}
		}

		@Override
		public void w(x0 timeline, int reason) {
			p0.k(this, timeline, reason);
		}

		@Override
		public void D(int width, int height) {
			p_2.a(this, width, height);
		}

		@Override
		public void j0(boolean flag) {
			p0.a(this, flag);
		}

		@Override
		public void n(int reason) {
			p0.d(this, reason);
		}

		@Override
		public void C(boolean flag) {
			p0.j(this, flag);
		}

		@Override
		public void p(boolean flag) {
		}

		@Override
		public void c() {
		}

		@Override
		public void P(int value) {
			p0.h(this, value);
		}

		@Override
		public void r(int value) {
			p0.g(this, value);
		}

		@Override
		public void c0(n0 error) {
			p0.c(this, error);
		}

		@Override
		public void k() {
			p0.i(this);
		}

		@Override
		public void s(a0 playbackParameters) {
		}
	}

	public interface PlayerCallback {
	}

	public void releasePlayer() {
		if (player != null) {
			// Saves the window and a non-negative position so a later prepare can resume there.
			this.resumeWindow = player.o();
			this.resumePosition = Math.max(0, player.getCurrentPosition());
		}
		if (player != null) {
			player.n(playerListener);
			player.O(false);
			player.Q();
			q_2 receiverHolder = player.n;
			if (receiverHolder == null) {
				throw null;
			} else if (receiverHolder.c) {
				receiverHolder.a.unregisterReceiver(receiverHolder.b);
				receiverHolder.c = false;
			}
			player.p.a = false;
			player.q.a = false;
			r focusManager = player.o;
			focusManager.c = null;
			focusManager.a();
			d0 internalPlayer = player.c;
			if (internalPlayer == null) {
				throw null;
			}
			String hexString = Integer.toHexString(System.identityHashCode(internalPlayer));
			String str = c0.e_3;
			f0.b();
			e0 playerInternal = internalPlayer.f;
			synchronized (playerInternal) {
				// Asks the playback thread to release and blocks until it sets its released flag.
				if (!playerInternal.y && playerInternal.h.isAlive()) {
					playerInternal.g.c(7);
					boolean interrupted = false;
					while (!playerInternal.y) {
						try {
							playerInternal.wait();
						} catch (InterruptedException e) {
							interrupted = true;
						}
					}
					// An interrupt caught while waiting is restored once the wait ends.
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
				}
			}
			internalPlayer.e_3.removeCallbacksAndMessages(null);
			// Resets playback info to idle with no position reset.
			internalPlayer.t = internalPlayer.b(false, false, false, 1);
			player.I();
			Surface surface = player.t;
			if (surface != null) {
				// Releases the surface only when the player owns it; either way the reference is
				// dropped.
				if (player.u_2) {
					surface.release();
				}
				player.t = null;
			}
			s source = player.D;
			if (source != null) {
				source.d(player.m);
				player.D = null;
			}
			if (player.J) {
				throw null;
			}
			player.l.d(player.m);
			player.E = Collections.emptyList();
			// Clearing the field makes the next prepare build a new player.
			player = null;
		}

	}

}
