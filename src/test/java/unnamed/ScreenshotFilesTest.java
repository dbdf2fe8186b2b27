/*
 * Checks the screenshot path built for the application. It must be a PNG named "Screenshot_" plus
 * six dash-separated digit groups (four digits, then two each), inside a ScreenCapture/Screenshots
 * directory that already exists when the call returns.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotFilesTest {

    @Test
    public void pathIsATimedPngInACreatedScreenshotsFolder() {
        String path = ScreenshotFiles.buildScreenshotPath(RuntimeEnvironment.getApplication());
        File file = new File(path);
        assertTrue(path, file.getName().matches("Screenshot_\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.png"));
        // The test never creates this folder, so buildScreenshotPath must have made it.
        assertTrue(file.getParentFile().isDirectory());
        assertTrue(file.getParent().endsWith("ScreenCapture" + File.separator + "Screenshots"));
    }
}
