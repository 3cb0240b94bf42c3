// Stand-in for the GalleryFinal photo picker (the picker library is not served; it needs a
// device gallery). openGallerySingle() shows no screen: it hands back the newest image file in
// the device's Pictures folder, or a failure "没有找到图片" when there is none. The answer comes
// on the main thread.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryFinal {

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private GalleryFinal() {
    }

    public static void openGallerySingle(final int requestCode, FunctionConfig config,
            final OnHanlderResultCallback callback) {
        final File newest = newestImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (newest == null) {
                    callback.onHanlderFailure(requestCode, "没有找到图片");
                } else {
                    PhotoInfo info = new PhotoInfo();
                    info.setPhotoPath(newest.getAbsolutePath());
                    List<PhotoInfo> list = new ArrayList<>();
                    list.add(info);
                    callback.onHanlderSuccess(requestCode, list);
                }
            }
        });
    }

    private static File newestImage(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && isImage(f.getName()) && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                || n.endsWith(".webp") || n.endsWith(".bmp");
    }
}
