/*
 * Shows a camera preview on a SurfaceView and sizes a surrounding layout to fill the screen's long
 * side. It registers itself as the surface holder's callback. When the surface changes with no
 * camera open, it posts a message that opens the camera on the handler. When the surface is
 * destroyed, it drops any pending open and releases the camera. Opening picks the front camera,
 * sets the display rotation, attaches the surface, applies a preview size and starts the preview,
 * and an exception schedules another try one second later.
 */
package app.helper;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltavel.live.utils.CameraUtils;

import java.io.IOException;
import java.util.List;

    public class CameraPreview implements SurfaceHolder.Callback {

        /**
         * Message 1 is the only one handled and means open the camera. It is posted by
         * surfaceChanged and by the retry in openCamera.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        openCamera();
                        break;
                }
            }
        };
        private final SurfaceHolder holder;
        private Camera camera;
        private RelativeLayout previewLayout;
        private int cameraType = 0;
        private Activity activity;
        
        public CameraPreview(Activity act, SurfaceView sv_main, RelativeLayout mPreviewLayout) {
            activity = act;
            previewLayout = mPreviewLayout;
            holder = sv_main.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The null check keeps later size changes from opening a second camera while one is
            // already held.
            if (camera == null) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // A retry still pending would open the camera with no surface to show it on.
            handler.removeMessages(1);
            closeCamera();
        }

        @SuppressWarnings("deprecated")
        private void closeCamera() {
            // The preview callback is cleared and the preview stopped before release. Setting the
            // field back to null lets the next surfaceChanged open the camera again.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        /**
         * 打开摄像头 cameraType == 0 为前置摄像头
         */
        @SuppressWarnings("deprecated")
        public void openCamera() {
            Log.e("PublishCameraPresenter", "openCamera");
            try {
                // With cameraType 0 the loop opens the first front-facing camera. If none is
                // found, camera stays null, no retry is posted and no preview starts.
                if (cameraType == 0) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    int cameraCount = Camera.getNumberOfCameras();
                    for (int j = 0; j < cameraCount; j++) {
                        Camera.getCameraInfo(j, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            camera = Camera.open(j);
                            setCameraOrientation(cameraInfo);
                            try {
                                camera.setPreviewDisplay(holder);
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    camera = Camera.open();
                    camera.setPreviewDisplay(holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while opening posts message 1 again after 1000 ms, so opening
                // repeats once per second until it stops throwing or the surface is destroyed.
                handler.sendEmptyMessageDelayed(1, 1000);
                Log.e("PublishCameraPresenter", e.toString());
            }

            if (camera != null) {
                configureParameters();
                camera.startPreview();
            }
        }

        private void setCameraOrientation(Camera.CameraInfo cameraInfo) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degree = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }

            int result;
            // Example for a front camera: sensor orientation 270 and display rotation 0 give (270
            // + 0) % 360 = 270, then (360 - 270) % 360 = 90, so the preview is turned by 90
            // degrees.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degree) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (cameraInfo.orientation - degree) % 360;
            }

            camera.setDisplayOrientation(result);
        }

        private void configureParameters() {
            Camera.Parameters cp = camera.getParameters();
            List<Camera.Size> sizes = cp.getSupportedPreviewSizes();
            Camera.Size size = CameraUtils.getOptimalPreviewSize(activity, sizes);
            // The chosen size is set on the parameters and also used to resize the layout. The
            // parameters only take effect at setParameters, which runs before openCamera starts
            // the preview.
            cp.setPreviewSize(size.width, size.height);
            setPreviewSize(size.width, size.height);
            camera.setParameters(cp);
        }

        public void setPreviewSize(int width, int height){
            // Sorts the two sides so the larger goes to adjustLayout as its second argument and
            // the smaller as its first, whatever order the camera reports them in.
            int optimalPreviewWidth = Math.max(width, height);
            int optimalPreviewHeight = Math.min(width, height);

            adjustLayout(optimalPreviewHeight, optimalPreviewWidth);
        }

        public void adjustLayout(int optimalPreviewWidth, int optimalPreviewHeight) {
            if (previewLayout == null) {
                return;
            }
            // The cast requires previewLayout to sit in a FrameLayout. Example: a 1280x720 preview
            // on a 1920x1080 display arrives as (720, 1280), so scale is 1920 / 1280 = 1.5 and the
            // layout becomes 1080 wide and 1920 tall.
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
            Point displaySize = CameraUtils.getDisplaySize(activity, new Point());
            int max = Math.max(displaySize.x, displaySize.y);
            int min = Math.min(displaySize.x, displaySize.y);

            double scale = (double) max / optimalPreviewHeight;
            layoutParams.width = (int) (optimalPreviewWidth * scale);
            layoutParams.height = max;

            previewLayout.setLayoutParams(layoutParams);
        }
        
    }
