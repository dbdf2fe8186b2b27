package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Installs the feature-extraction executables shipped as assets into the app's files. */
public class DexFileUtil {

    public static File resolve(String dir, String name) {
        return new File(dir, name);
    }

    public static boolean exists(File file) {
        return file.isFile();
    }

    /** Copies the asset of that name, if the app ships it. */
    public static void install(Context context, String dir, String name) {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(resolve(dir, name))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            DebugLogger.log(e);
        }
    }

    public static void setExecutable(String dir, String name) {
        File file = resolve(dir, name);
        if (file.isFile()) {
            file.setExecutable(true, true);
        }
    }
}
