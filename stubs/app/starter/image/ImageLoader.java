// Stand-in for the maker's image loader app.starter.image (not served by any registry), written
// from its caller AccountCpt: with(ctx).load(view, placeholder, url, -, -) downloads the URL on a
// worker thread, decodes it and sets it on the ImageView on the main thread (the placeholder, when
// given, is shown meanwhile and kept if the download fails).
package app.starter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public void load(ImageView view, Drawable placeholder, final String url, Object options, Object listener) {
        if (placeholder != null) view.setImageDrawable(placeholder);
        if (url == null || url.isEmpty()) return;
        view.setTag(url);
        final WeakReference<ImageView> target = new WeakReference<>(view);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) return;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView v = target.get();
                        if (v != null && url.equals(v.getTag())) v.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.w("ImageLoader", "cannot load " + url, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
