// Stand-in for the Audience Network SDK's image download task (renamed into unnamed).
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a local file or a URL off the main thread into an image view, or blurred
 * into a view's background.
 */
public class ImageLoader {

    public Bitmap.Config imageConfig = Bitmap.Config.ARGB_8888;
    private final View target;
    private final int blurRadius;

    /** The image goes to the layout's background, blurred by radius px. */
    public ImageLoader(View layout, int blurRadius) {
        this.target = layout;
        this.blurRadius = blurRadius;
    }

    public ImageLoader(ImageView imageView) {
        this.target = imageView;
        this.blurRadius = 0;
    }

    public ImageLoader prepare() {
        return this;
    }

    public void load(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = imageConfig;
                Uri uri = Uri.parse(url);
                if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                    return BitmapFactory.decodeFile(uri.getPath(), options);
                }
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (target instanceof ImageView) {
                    ((ImageView) target).setImageBitmap(bitmap);
                    return;
                }
                // Shrinking and stretching back blurs the image by about the radius.
                int scale = Math.max(1, blurRadius);
                Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                        Math.max(1, bitmap.getHeight() / scale), true);
                target.setBackground(new BitmapDrawable(target.getResources(),
                        Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true)));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
