package unnamed;

import com.ralvavia.antivirus.base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Results of the big-file scan that BigFilesPickActivity shows. state: 0 before any scan, 1 while
 * scanning, -1 when done. reset() drops the results and starts a new scan.
 */
public class ScanData {
    public static volatile int state;
    public static List<FileItem> bigFiles = new ArrayList<>();
    public static long totalSize;
    public static long fileCount;
    public static int scannedCount;
    private static BigFileScanner scanner;

    public static void reset() {
        if (scanner != null) {
            scanner.stop();
        }
        // A new list, so that an adapter still showing the old one keeps it unchanged.
        bigFiles = new ArrayList<>();
        totalSize = 0;
        fileCount = 0;
        scannedCount = 0;
        state = 1;
        scanner = BigFileScanners.create(MyApplication.getInstance(), "111222333");
        scanner.reset();
        scanner.setListener(new ScanListener() {
            @Override
            public void onFileFound(ScannedFile file) {
                bigFiles.add(new FileItem(new File(file.path)));
                totalSize += file.size;
                fileCount++;
                scannedCount = BigFileStatus.detail;
            }

            @Override
            public void onScanFinished() {
                scannedCount = BigFileStatus.detail;
                state = -1;
            }
        });
        scanner.start();
    }
}
