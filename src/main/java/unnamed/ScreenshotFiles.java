/*
 * Builds a timestamped PNG path for a new screenshot and creates its folder if needed.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ScreenshotFiles {

    public static final String SCREENSHOT_SUBDIR = "ScreenCapture" + File.separator + "Screenshots" + File.separator;

    public static String buildScreenshotPath(Context context) {
        // The pattern uses the device's default locale and time zone.
        @SuppressWarnings("SimpleDateFormat")
        String dateFormatted = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        String storageState = Environment.getExternalStorageState();
        String basePath;

        // External storage is used only while it is mounted; otherwise the screenshots go under
        // the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            basePath = Environment.getExternalStorageDirectory().toString();
        } else {
            basePath = context.getFilesDir().toString();
        }

        StringBuffer myPathBuffer = new StringBuffer(basePath);
        myPathBuffer.append(File.separator);
        myPathBuffer.append(SCREENSHOT_SUBDIR);
        String myPath = myPathBuffer.toString();
        File dirFile = new File(myPath);
        if (!dirFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dirFile.mkdirs();
        }
        // The name is Screenshot_ plus the timestamp plus .png, placed in the
        // ScreenCapture/Screenshots folder.
        StringBuffer fileNameBuffer = new StringBuffer(myPathBuffer.toString());
        fileNameBuffer.append("Screenshot");
        fileNameBuffer.append("_");
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same path.
        fileNameBuffer.append(dateFormatted);
        fileNameBuffer.append(".png");
        return fileNameBuffer.toString();
    }


}
