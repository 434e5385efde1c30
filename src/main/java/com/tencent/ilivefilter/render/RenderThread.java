/*
 * Runs a dedicated Android handler thread that owns an EGL context and renders YUV frames through
 * a filter chain, then reads the result back. Public RenderThread methods post messages to the
 * inner RenderHandler, which handles them one at a time on the looper, so the EGL context and
 * filters are created and used on that thread. Callers are expected to call initEgl, then
 * queueYuvFrame and renderFrame for each frame, and releaseEgl to tear down. On GL ES 3 the
 * readback uses one or two pixel pack buffers, chosen from the measured frame rate and map time.
 */
package com.tencent.ilivefilter.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import filter.EffectFilter;
import filter.GlesUtil;
import filter.OutputFilter;
import filter.RgbaToI420Filter;
import filter.YuvToRgbaFilter;

import beauty.BeautyFilter;

import overlay.OverlayFilter;

import com.tencent.ilivefilter.NativeLoad;
import com.tencent.ilivefilter.egl.EglCore;
import com.tencent.ilivefilter.egl.WindowEglSurface;

public class RenderThread extends HandlerThread {
	/**
	 * Message codes handled in handleMessage. EGL_SET_TEXT carries YUV bytes in obj. EGL_INIT and
	 * EGL_SET_OVERLAY carry a RenderParams or Bitmap in obj. The setters carry an int in arg1.
	 */
	private final int EGL_INIT = 0;
	private final int EGL_RELEASE = 1;
	private final int EGL_SET_TEXT = 2;
	private final int EGL_DRAW = 3;
	private final int EGL_SET_OVERLAY = 4;
	private final int EGL_SET_ALPHA = 5;
	private final int EGL_SET_BEAUTY_SMOOTHNESS = 6;
	private final int EGL_SET_BEAUTY_TONE= 7;
	private final int EGL_SET_EFFECT = 8;

	/**
	 * Touched only by renderFrame and resetFrameFlag, never by the handler thread. While false,
	 * the next renderFrame clears the native queue and skips reading from it.
	 */
	private boolean frameStarted = false;

	/**
	 * handleMessage changes the mutable state on the looper thread. pixelBuffer is also set from
	 * the caller thread, and ready, releaseCount, width and height are read from it.
	 */
	private class RenderHandler extends Handler {
		private WindowEglSurface windowSurface = null;
		private EglCore eglCore = null;

		private int unusedInt = -1;
		private int width = -1;
		private int height = -1;
		private byte[] pixelBuffer = null;
		private int[] pboIds = null;
		private int[] pboIds2 = null;
		/**
		 * In two-PBO mode drawFrame swaps these every frame, so the read fills one buffer while
		 * the buffer read on the previous frame is bound for mapping. In single-PBO mode the map
		 * uses readPbo, which is still bound after the read.
		 */
		private int readPbo = -1;
		private int mapPbo = -1;
		private boolean pboToggle = false;
		/**
		 * When set, the next drawFrame maps without rebinding to mapPbo, passes flag 1 to the
		 * native map, and then clears this flag. It is set on a return to two-PBO mode and by
		 * EGL_SET_OVERLAY.
		 */
		private boolean dropFirstFrame = false;

		private EffectFilter effectFilter = null;
		private BeautyFilter beautyFilter = null;
		private RgbaToI420Filter rgbaToI420Filter = null;
		private OutputFilter outputFilter = null;
		private OverlayFilter overlayFilter = null;
		private boolean filterInitDone = false;
		private YuvToRgbaFilter yuvToRgbaFilter = null;

		private int scale = 1;
		private Bitmap overlayBitmap = null;
		private float overlayAlpha = 0.5f;
		private int beautySmoothness = 5;
		private int beautyTone = 5;
		private int beautyWhiten = 3;
		private int effectStrength = 0;
		private Context context = null;
		/**
		 * Volatile because renderFrame reads it on the caller thread while handleMessage sets it
		 * on the looper.
		 */
		private volatile boolean ready = false;
		/**
		 * Incremented under this handler's monitor after each EGL_RELEASE message; releaseEgl
		 * waits for it to change.
		 */
		private int releaseCount = 0;

		private long lastFpsTime = 0L;
		private int singlePboStreak = 0;
		private int doublePboStreak = 0;
		private int frameCount = 0;
		/**
		 * Frames counted in a one-second window. At or below 15 the window counts toward
		 * single-PBO mode; at or above 18 it counts toward two-PBO mode. Values of 16 or 17 reset
		 * both streaks.
		 */
		private final int fpsLowThreshold = 15;
		private final int fpsHighThreshold = 18;
		private boolean usingTwoPbo = true;
		/**
		 * The post-increment test sees the old count, so a switch happens on the sixth consecutive
		 * qualifying second, when the count reads 5.
		 */
		private final int streakLimit = 5;
		/**
		 * Milliseconds spent in the native map call, summed over the window and divided by
		 * frameCount when the window closes.
		 */
		private int twoPboTotalTime = 0;
		private int singlePboTotalTime = 0;
		/**
		 * Single-PBO mode is abandoned when its average map time is at least 20 ms and beats the
		 * two-PBO average by more than 10 ms. For example, 32 against 20 gives a gap of 12, so the
		 * mode switches.
		 */
		private final int slowMinTime = 20;
		private final int slowMarginTime = 10;

		RenderHandler(Looper looper, Context svContext) {
			super(looper);
			context = svContext;
		}

		/**
		 * Called from the caller thread. Once non-null, drawFrame also performs the map-to-queue
		 * step.
		 */
		void setPixelBuffer(byte[] buffer) {
			pixelBuffer = buffer;
		}

		/**
		 * Builds each missing filter in chain order. It returns false as soon as the YUV, beauty
		 * or I420 filter fails to init, which leaves filterInitDone false so drawFrame refuses to
		 * run. A filter that already exists is kept and is not resized.
		 */
		private boolean initFilters(int width, int height, int outputFormat) {
			Log.i(TAG, "come into initFilter");
			filterInitDone = false;
			if (yuvToRgbaFilter == null) {
				yuvToRgbaFilter = new YuvToRgbaFilter(outputFormat);
				yuvToRgbaFilter.setFlip(true);
				if (!yuvToRgbaFilter.init()) {
					Log.e(TAG, "m_yuv420pToRGBAFilter init failed!!, break init");
					return false;
				}
				yuvToRgbaFilter.setSize(width, height);
			}
			if (beautyFilter == null) {
				beautyFilter = new BeautyFilter();
				if (!beautyFilter.init(width, height)) {
					Log.e(TAG, "m_beautyFilter init failed!!, break init");
					return false;
				}
				beautyFilter.setSmoothLevel(beautySmoothness);
				beautyFilter.setWhitenLevel(beautyWhiten);
				beautyFilter.setToneLevel(beautyTone);
				// Calls the outer method, which posts EGL_SET_OVERLAY back to this handler. The
				// overlay filter is therefore rebuilt for the stored bitmap after init returns,
				// with the first frame dropped.
				setOverlayBitmap(overlayBitmap, true);
			}
			if (rgbaToI420Filter == null) {
				rgbaToI420Filter = new RgbaToI420Filter();
				if (!rgbaToI420Filter.init()) {
					Log.e(TAG, "m_rgba2I420Filter init failed!!, break init");
					return false;
				}
				rgbaToI420Filter.setSize(width, height);
			}
			if (outputFilter == null) {
				outputFilter = new OutputFilter();
				outputFilter.init();
				outputFilter.setSize(width, height);
			}
			filterInitDone = true;
			Log.i(TAG, "come out initFilter");
			return true;
		}

		/**
		 * Destroys and nulls every filter, the overlay and effect filters included, so the next
		 * initFilters rebuilds the chain from scratch.
		 */
		private void releaseFilters() {
			Log.i(TAG, "come into unInitFilter");
			if (yuvToRgbaFilter != null) {
				yuvToRgbaFilter.destroy();
				yuvToRgbaFilter = null;
			}
			if (beautyFilter != null) {
				beautyFilter.destroy();
				beautyFilter = null;
			}
			if (rgbaToI420Filter != null) {
				rgbaToI420Filter.destroy();
				rgbaToI420Filter = null;
			}
			if (overlayFilter != null) {
				overlayFilter.destroy();
				overlayFilter = null;
			}
			if (outputFilter != null) {
				outputFilter.destroy();
				outputFilter = null;
			}
			if (effectFilter != null) {
				effectFilter.destroy();
				effectFilter = null;
			}
			filterInitDone = false;
			Log.i(TAG, "come out unInitFilter");
		}

		/**
		 * Runs on whichever thread calls renderFrame, not on the looper, and logs when the native
		 * queue read fails. The height argument uses integer math, so height 480 becomes 480 * 3 /
		 * 8 = 180. drawFrame passes the same value to its read and map calls.
		 */
		void readPixelsFromQueue() {
			NativeLoad.ensureLoaded();
			if (!(NativeLoad.nativeGlReadPixsFromQueue(width, height * 3/8, pixelBuffer))){
				Log.d(TAG, "nativeGlReadPixsFromQueue Failed");
			}
		}

		/**
		 * Releases any previous context first. The new surface is made current before initFilters
		 * so the filters are created in this context. On GL ES 3 it also allocates two pixel pack
		 * buffers sized from width and height. A false return leaves ready false.
		 */
		private boolean initEgl(RenderParams params) {
			Log.i(TAG, "come into InitEGL");
			releaseEgl();

			width = params.width;
			height = params.height;

			eglCore = new EglCore();
			windowSurface = new WindowEglSurface(eglCore, width, height, false);
			windowSurface.makeCurrent();

			if (!initFilters(width, height, params.format)) {
				Log.e(TAG, "initFilter failed!");
				return false;
			}
			if (3 == GlesUtil.getGlVersion())
			{
				if (pboIds == null) {
					pboIds = new int[1];
				}
				else {
					Log.i(TAG, "m_pbo0 is not null, delete Buffers, and recreate");
					GLES30.glDeleteBuffers(1, pboIds, 0);
				}

				if (pboIds2 == null) {
					pboIds2 = new int[1];
				}
				else {
					Log.i(TAG, "m_pbo0 is not null, delete Buffers, and recreate");
					GLES30.glDeleteBuffers(1, pboIds2, 0);
				}

				Log.i(TAG, "opengl es 3.0, use PBO");
				// readPbo starts as the first buffer and mapPbo as the second; drawFrame reassigns
				// both each frame in two-PBO mode.
				GlesUtil.createPixelBuffer(width, height, pboIds);
				readPbo = pboIds[0];
				GlesUtil.createPixelBuffer(width, height, pboIds2);
				mapPbo = pboIds2[0];
			}
			Log.i(TAG, "come out InitEGL");
			return true;
		}

		/**
		 * Renders the current YUV data through the chain, swaps, then reads the frame back. Each
		 * filter returns the texture the next one consumes. The effect filter runs only when
		 * strength is above 0, beauty only when smoothness or whiten is above 0, and overlay only
		 * when one is set. The I420 filter draws the final texture.
		 */
		void drawFrame() {
			if (!filterInitDone || null == windowSurface) {
				Log.e(TAG, "m_bFilterInitDone " + filterInitDone
						+ " or mInputWindowSurface is null!");
				return;
			}

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
					| GLES20.GL_DEPTH_BUFFER_BIT);

			int textureID = yuvToRgbaFilter.drawToTexture(-1);
			if (effectFilter != null && effectStrength > 0) {
				textureID = effectFilter.drawToTexture(textureID);
			}
			if (beautySmoothness > 0 || beautyWhiten > 0) {
				textureID = beautyFilter.drawToTexture(textureID);
			}
			if (overlayFilter != null) {
				textureID = overlayFilter.drawToTexture(textureID);
			}
			rgbaToI420Filter.draw(textureID);

			boolean res = windowSurface.swapBuffers();
			if (!res) {
				Log.e(TAG, "swapBuffers failed!! EGL Contex may lost!!");
			}

			// GL ES 2, or a failed swap on ES 3, goes to the else branch, which reads straight
			// into the native queue with no PBO.
			if (3 == GlesUtil.getGlVersion() &&
				true == res) {
				int bindBufferMapFlag = 0;
				//Dynamically switch between the two pbo module and the
				//single pbo module depending on the fps
				if (0L == lastFpsTime) {
					lastFpsTime = System.currentTimeMillis();
				}
				frameCount++;
				// When a second has passed, frameCount holds that second's real frame rate and the
				// mode decision is made.
				if (System.currentTimeMillis() - lastFpsTime >= 1000L) {
					Log.i(TAG, "real fps " + frameCount);
					lastFpsTime = System.currentTimeMillis();
					//low fps, switch to single pbo module
					if (frameCount <= fpsLowThreshold) {
						doublePboStreak = 0;
						if (singlePboStreak++ >= streakLimit) {
							//switch to single pbo module
							Log.i(TAG, "switch to single PBO module");
							usingTwoPbo = false;
							singlePboStreak = 0;
						}
					}
					else if (frameCount >= fpsHighThreshold) {
						singlePboStreak = 0;
						if (doublePboStreak++ >= streakLimit) {
							//switch to two pbo module
							Log.i(TAG, "switch to Two PBO module");
							if (!usingTwoPbo) {
								Log.i(TAG, "switch from single module, drop first frame");
								dropFirstFrame = true;
							}
							usingTwoPbo = true;
							doublePboStreak = 0;
						}
					}
					else {
						singlePboStreak = 0;
						doublePboStreak = 0;
					}
					// Integer averages. frameCount is at least 1 here because it was incremented
					// this frame. Only the active mode's total is reset below, so the other total
					// keeps what it accumulated while that mode was last active.
					int iAverageTwoTime = twoPboTotalTime / frameCount;
					int iAverageSingleTIme = singlePboTotalTime / frameCount;
					if (iAverageSingleTIme >= slowMinTime &&
						(iAverageSingleTIme - iAverageTwoTime) > slowMarginTime) {
						if (!usingTwoPbo) {
							singlePboStreak = 0;
							doublePboStreak = 0;
							Log.i(TAG, "single PBO too slow, switch to double PBO;"
									+ "iAverageSingleTIme " + iAverageSingleTIme
									+ " iAverageTwoTime " + iAverageTwoTime);
						}
						usingTwoPbo = true;
					}
					if (true == usingTwoPbo) {
						twoPboTotalTime = 0;
					}
					else {
						singlePboTotalTime = 0;
					}
					frameCount = 0;
				}

				//alternate the read and map PBOs between frames
				if (true == usingTwoPbo) {
					if (pboToggle == false) {
						pboToggle = true;
						readPbo = pboIds[0];
						mapPbo = pboIds2[0];
					} else {
						pboToggle = false;
						readPbo = pboIds2[0];
						mapPbo = pboIds[0];
					}
				}
				// An alignment of 1 packs rows with no padding.
				GLES30.glPixelStorei(GLES30.GL_PACK_ALIGNMENT, 1);
				// The GLES30 calls guarded this way are only available from API 18,
				// JELLY_BEAN_MR2.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					GLES30.glReadBuffer(GLES30.GL_BACK);
				}
				GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, readPbo);
				NativeLoad.ensureLoaded();
				NativeLoad.nativeGlReadPixs(width, height * 3/8, null);

				//map应该paired with read pixel
				//要么在同一帧进行readpixel和map
				//要么这一帧read，下一帧map，要求readpixel和map
				//要隔开
				if (true == usingTwoPbo && !dropFirstFrame) {
					//两个PBO模式下，map上一帧read的pbo
					GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mapPbo);
				}
				// On a drop frame no rebind to mapPbo happens, so readPbo stays bound and the
				// native map receives flag 1.
				if (dropFirstFrame) {
					bindBufferMapFlag = 1;
				}
				// Only the native map call is timed; the elapsed milliseconds feed the active
				// mode's total for the once-per-second comparison.
				long lCurrentTime = System.currentTimeMillis();
				// Mapping into the queue waits until setPixelBuffer has supplied a buffer, but the
				// read above still runs.
				if (pixelBuffer != null){
					NativeLoad.ensureLoaded();
					NativeLoad.nativeGlMapBufferToQueue(width, height * 3/8, bindBufferMapFlag);
				}
				dropFirstFrame = false;
				if (true == usingTwoPbo) {
					twoPboTotalTime += System.currentTimeMillis() - lCurrentTime;
				}
				else {
					singlePboTotalTime += System.currentTimeMillis() - lCurrentTime;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
				}
				// Unbinding the pack buffer makes later glReadPixels calls write to client memory
				// instead of a PBO.
				GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
			}
			else {
				NativeLoad.ensureLoaded();
				NativeLoad.nativeGlReadPixsToQueue(width, height);
			}
		}

		public boolean isReady() {
			return ready;
		}

		/**
		 * Nulls each resource it frees, so a repeated call, or a call before init, only reruns the
		 * filter and native cleanup. Clearing ready makes renderFrame stop posting draws.
		 */
		public void releaseEgl() {
			Log.i(TAG, "come into releaseEGL");

			if (windowSurface != null) {
				windowSurface.release();
				windowSurface = null;
			}
			if (eglCore != null) {
				eglCore.release();
				eglCore = null;
			}

			// 0 is never a generated buffer name, so an array still holding 0 is skipped and kept
			// for reuse by initEgl.
			if ((pboIds != null) &&
				(pboIds[0] > 0)) {
				GLES20.glDeleteBuffers(1, pboIds, 0);
				pboIds = null;
			}
			if ((pboIds2 != null) &&
					(pboIds2[0] > 0)) {
				GLES20.glDeleteBuffers(1, pboIds2, 0);
				pboIds2 = null;
			}

			releaseFilters();
			ready = false;
			NativeLoad.ensureLoaded();
			NativeLoad.nativeDeleteYuv2Yuv();
			Log.i(TAG, "come out releaseEGL");
		}

		/**
		 * Handles one command on the looper thread. Then, under this handler's monitor, it counts
		 * a release and notifies, which wakes a caller blocked in releaseEgl. The EGL_SET_OVERLAY
		 * case with a null bitmap returns early and skips this notify.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int type = msg.what;
			switch (type) {
				case EGL_INIT:{
					// On failure ready stays false, so renderFrame ignores every frame until a
					// later init succeeds.
					if (!initEgl((RenderParams)msg.obj)) {
						Log.e(TAG, "initEGL Failed!");
					}
					else{
						Log.i(TAG, "initEGL sucessful");
						ready = true;
					}
					break;
				}
				case EGL_RELEASE:
					releaseEgl();
					break;
				case EGL_DRAW:
					drawFrame();
					break;
				case EGL_SET_TEXT:
					// YUV frames that arrive before init are dropped because the filter does not
					// exist yet.
					if (yuvToRgbaFilter != null) {
						yuvToRgbaFilter.setYuvData((byte[])msg.obj);
					}
					break;
				case EGL_SET_OVERLAY:
					overlayBitmap = (Bitmap)msg.obj;
					// arg1 is 1 when the caller asked to drop the first frame. Any existing
					// overlay filter is destroyed first, so a null bitmap removes the overlay.
					dropFirstFrame = (msg.arg1 == 1);
					if (overlayFilter != null) {
						overlayFilter.destroy();
						overlayFilter = null;
					}
					if (overlayBitmap != null) {
						if (overlayFilter == null) {
							overlayFilter = new OverlayFilter(overlayBitmap);
							overlayFilter.init();
							overlayFilter.setFlip(true);
							// Sized to the current surface; before EGL_INIT, width and height are
							// still -1.
							overlayFilter.setSize(this.width, this.height);
						}
					}
					else {
						return;
					}
					break;
				case EGL_SET_ALPHA:
					// arg1 is a percentage, so 50 becomes 0.5f. The value is pushed only to a live
					// filter, and the overlay rebuild above does not reapply it.
					overlayAlpha = (float)(msg.arg1 / 100.0);
					if (overlayFilter != null) {
						overlayFilter.setAlpha(overlayAlpha);
					}
					break;
				case EGL_SET_BEAUTY_SMOOTHNESS:
					beautySmoothness = msg.arg1;
					// Smoothness also sets tone to the same value. A value of -1 is stored but is
					// not pushed to the filter.
					beautyTone = beautySmoothness;
					if (beautyFilter != null && beautySmoothness != -1) {
						beautyFilter.setSmoothLevel(beautySmoothness);
						beautyFilter.setToneLevel(beautyTone);
						beautyFilter.setWhitenLevel(beautyWhiten);
					}
					break;
				case EGL_SET_BEAUTY_TONE:
					// This message stores arg1 as the whiten level, because tone follows
					// smoothness. -1 is stored but not pushed.
					beautyWhiten = msg.arg1;
					if (beautyFilter != null && beautyWhiten != -1) {
						beautyFilter.setSmoothLevel(beautySmoothness);
						beautyFilter.setToneLevel(beautyTone);
						beautyFilter.setWhitenLevel(beautyWhiten);
					}
					break;
				case EGL_SET_EFFECT:
					// Also overwrites the beauty tone level. drawFrame runs effectFilter only when
					// this is above 0.
					effectStrength = msg.arg1;
					if (beautyFilter != null) {
						beautyFilter.setToneLevel(effectStrength);
					}
					break;
			}

			synchronized (this) {
				if (type == EGL_RELEASE) releaseCount++;
				notify();
			}
		}

		/**
		 * The caller must already hold this monitor, as releaseEgl does. wait releases the monitor
		 * until handleMessage notifies. An interrupt just returns, and the loop in releaseEgl
		 * waits again.
		 */
		void waitForMessage() {
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * start must run before getLooper, which blocks until the new thread's looper exists. The
	 * handler is bound to that looper so every message runs on this thread.
	 */
	public RenderThread(Context svContext) {
		super("EGLDrawHandle");
		start();
		handler = new RenderHandler(getLooper(), svContext);
	}

	public void queueYuvFrame(byte[] yuv) {
		// Cloned because the message is handled later on the looper thread, which leaves the
		// caller free to refill its array straight away.
		byte[] yuvCopy = yuv.clone();
		handler.obtainMessage(EGL_SET_TEXT, yuvCopy).sendToTarget();
	}

	public void setPixelBuffer(byte[] buffer) {
		handler.setPixelBuffer(buffer);
	}

	public void initEgl(RenderParams params) {
		handler.obtainMessage(EGL_INIT, 0, 0, params).sendToTarget();
	}

	public void setOverlayBitmap(Bitmap input, boolean bDropFirstFrame) {
		handler.obtainMessage(EGL_SET_OVERLAY, bDropFirstFrame ? 1 : 0, 0, input).sendToTarget();
	}

	public void setBeautySmooth(int iNum) {
		handler.obtainMessage(EGL_SET_BEAUTY_SMOOTHNESS, iNum, 0).sendToTarget();
	}

	public void setBeautyTone(int iNum) {
		handler.obtainMessage(EGL_SET_BEAUTY_TONE, iNum, 0).sendToTarget();
	}

	public void setEffectStrength(int strength) {
		handler.obtainMessage(EGL_SET_EFFECT, strength, 0).sendToTarget();
	}

	/**
	 * Posts a draw and, from the second call on, reads from the native queue on the calling thread
	 * straight after posting, without waiting for the draw. The first call after construction or
	 * resetFrameFlag only clears the queue.
	 */
	public void renderFrame() {
		if (!handler.isReady()) {
			Log.d(TAG, "EGL Don't Init don't, return!");
			return;
		}
		if (false == frameStarted) {
			Log.i(TAG, "First Frame, clear queue");
			NativeLoad.ensureLoaded();
			NativeLoad.nativeClearQueue();
		}
		handler.obtainMessage(EGL_DRAW).sendToTarget();
		if (true == frameStarted) {
			handler.readPixelsFromQueue();
		}
		frameStarted = true;
	}

	public void resetFrameFlag() {
		frameStarted = false;
	}

	public void releaseEgl() {
		// Blocks the caller until the handler thread has handled this release message; the lock
		// is held from the send, so its notify cannot come before the wait.
		synchronized (handler) {
			int released = handler.releaseCount;
			handler.obtainMessage(EGL_RELEASE).sendToTarget();
			// handleMessage notifies after every message, not only releases, so the loop keeps
			// waiting until the counter actually moves.
			while (handler.releaseCount == released) {
				handler.waitForMessage();
			}
		}
	}

	private static final String TAG = "EGLDrawHandle";

	private final RenderHandler handler;
}
