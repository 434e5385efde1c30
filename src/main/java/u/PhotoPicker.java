/*
 * Opens the picture library's photo screen for a single image, with cropping and a camera entry.
 * The path of a cropped result goes to the registered PhotoCallback. The option set is built once
 * and reused on every pick.
 */
package u;

import android.app.Activity;

import com.soltavel.live.R;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PhotoPicker {
    private FunctionOptions options;
    private PhotoCallback callback;

    public void setCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    public void pickPhoto(Activity activity) {
        // Options are built on the first pick only and kept for later calls.
        if (options == null) {
            options = new FunctionOptions.Builder()
                    .setType(1)
                    .setMaxSelectNum(1)
                    .setCropMode(11)
                    .setSelectMode(2)
                    .setShowCamera(true)
                    .setEnableCrop(true)
                    .setCircularCut(false)
                    .setImmersive(false)
                    .setNumComplete(false)
                    .setStatusBar(R.color.app_main_yellow)
                    .create();
        }
        // The shared PictureConfig is re-initialised with these options before each open.
        PictureConfig.getInstance()
                .init(options)
                .openPhoto(activity, selectCallback);
    }

    private PictureConfig.OnSelectResultCallback selectCallback
            = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // Only a cropped, uncompressed result reaches the callback, as its crop path. Other
            // results call the path getters without passing a value on. Nothing is sent when no
            // callback is registered.
            if (media.isCut() && !media.isCompressed()) {
                String path = media.getCutPath();
                if (callback != null) {
                    callback.onPhotoPicked(path);
                }
            } else if (media.isCompressed() || media.isCut()
                    && media.isCompressed()) {
                media.getCompressPath();
            } else {
                media.getPath();
            }
        }
    };

    public interface PhotoCallback {
        void onPhotoPicked(String imagePath);
    }
}
