/*
 * prepare walks external storage on a background thread and groups images as they are decoded. It
 * hands the result to the main thread through a Handler, where show keeps only groups of two or
 * more, marks each group's largest photo as best and totals the bytes. selectAll, deselectAll and
 * clear work on the same static lists and counters that show replaces on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The groups of look-alike photos that Similar4Activity shows, with the selection and its totals.
 * Photos are look-alike when they have the same dimensions and their 8x8 average hashes differ in
 * at most MAX_DISTANCE bits. scanState: 0 while scanning, 1 with groups, 2 when none was found.
 */
public class SimilarState {
    /**
     * Up to 10 of the 64 hash bits may differ; e.g. hashes that differ in three bits group
     * together, and hashes that differ in eleven do not.
     */
    static final int MAX_DISTANCE = 10;
    public static List<SimilarPhotoGroup> groups = new ArrayList<>();
    public static List<SimilarPhotoGroup> selectedGroups = new ArrayList<>();
    public static volatile int scanState;
    public static boolean allSelected;
    public static int selectedItems;
    public static long totalBytes;
    public static long selectedBytes;
    public static CharSequence selectedText = "";
    /**
     * Set by the caller of prepare and cleared only in show on the main thread, so a second
     * prepare during a scan returns at once.
     */
    private static boolean scanning;

    /** Starts a scan of the photos on external storage unless one is running. */
    public static void prepare() {
        if (scanning) {
            return;
        }
        scanning = true;
        scanState = 0;
        selectedText = ScanStrings.PLACEHOLDER;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SimilarPhotoGroup> found = new ArrayList<>();
                collect(Environment.getExternalStorageDirectory(), found);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The groups are built on the scan thread but published only here, on the
                        // main thread.
                        show(found);
                    }
                });
            }
        }, "SimilarState").start();
    }

    private static void show(List<SimilarPhotoGroup> found) {
        groups = new ArrayList<>();
        totalBytes = 0;
        for (SimilarPhotoGroup group : found) {
            // A lone photo has no look-alike, so it is neither listed nor counted in totalBytes.
            if (group.photos.size() > 1) {
                SimilarPhoto best = group.photos.get(0);
                for (SimilarPhoto photo : group.photos) {
                    totalBytes += photo.size;
                    // Strictly greater keeps the earliest photo among equal sizes; e.g. sizes 3,
                    // 5, 5 make the second photo best.
                    best = photo.size > best.size ? photo : best;
                }
                best.best = true;
                groups.add(group);
            }
        }
        // Clears selectedGroups and the counters and unflags the photos of the new groups.
        deselectAll();
        scanning = false;
        scanState = groups.isEmpty() ? 2 : 1;
    }

    private static void collect(File dir, List<SimilarPhotoGroup> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for a directory it cannot read; such a directory is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, found);
            } else if (FileScanner.isImage(file.getName())) {
                add(file, found);
            }
        }
    }

    /** Puts the photo into the first group it looks like, or into a new group. */
    private static void add(File file, List<SimilarPhotoGroup> found) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions; a file that is not a decodable image reports
        // a non-positive size and is skipped.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        long hash = averageHash(file, options);
        SimilarPhoto photo = new SimilarPhoto(file.getPath(), file.length());
        // Compares against each group's first photo, whose size and hash the group stores, and
        // joins the first match; later groups are not checked.
        for (SimilarPhotoGroup group : found) {
            if (group.width == options.outWidth && group.height == options.outHeight
                    && Long.bitCount(group.hash ^ hash) <= MAX_DISTANCE) {
                group.photos.add(photo);
                return;
            }
        }
        SimilarPhotoGroup group = new SimilarPhotoGroup();
        group.width = options.outWidth;
        group.height = options.outHeight;
        group.hash = hash;
        group.photos.add(photo);
        found.add(group);
    }

    /** One bit per cell of an 8x8 grey copy: set where the cell is brighter than the mean. */
    private static long averageHash(File file, BitmapFactory.Options bounds) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at reduced scale to limit memory: the short side divided by 64, at least 1; e.g.
        // 4000x3000 gives 46, which the decoder rounds down to a power of two.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return 0;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int pixel = small.getPixel(i % 8, i / 8);
            // Luma as 30, 59 and 11 percent of red, green and blue; e.g. pure red 0xFF0000 gives
            // 255*30/100 = 76.
            grey[i] = (((pixel >> 16) & 0xff) * 30 + ((pixel >> 8) & 0xff) * 59 + (pixel & 0xff) * 11) / 100;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // grey * 64 > sum compares a cell with the mean without dividing; e.g. a sum of 6400
            // sets the bits of cells above 100.
            if (grey[i] * 64L > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    /** Selects every photo but the best of each group. */
    public static void selectAll() {
        deselectAll();
        for (SimilarPhotoGroup group : groups) {
            for (SimilarPhoto photo : group.photos) {
                if (!photo.best) {
                    photo.selected = true;
                    selectedItems++;
                    selectedBytes += photo.size;
                    // The added flag keeps a group from entering selectedGroups more than once,
                    // however many of its photos are selected.
                    if (!group.added) {
                        group.added = true;
                        selectedGroups.add(group);
                    }
                }
            }
        }
        allSelected = true;
    }

    public static void deselectAll() {
        for (SimilarPhotoGroup group : groups) {
            group.added = false;
            for (SimilarPhoto photo : group.photos) {
                photo.selected = false;
            }
        }
        selectedGroups.clear();
        selectedItems = 0;
        selectedBytes = 0;
        allSelected = false;
    }

    /** Deletes the selected photos; a group left with one photo leaves the list and the total. */
    public static void clear() {
        Iterator<SimilarPhotoGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            SimilarPhotoGroup group = groupIterator.next();
            Iterator<SimilarPhoto> photoIterator = group.photos.iterator();
            while (photoIterator.hasNext()) {
                SimilarPhoto photo = photoIterator.next();
                // A photo leaves the list only when its deletion succeeds, so a photo that fails
                // to delete stays listed and counted.
                if (photo.selected && FileDeleter.delete(new File(photo.path))) {
                    photoIterator.remove();
                    totalBytes -= photo.size;
                }
            }
            // The remaining photo's size also leaves totalBytes, so the total counts only groups
            // that are still listed.
            if (group.photos.size() < 2) {
                for (SimilarPhoto photo : group.photos) {
                    totalBytes -= photo.size;
                }
                groupIterator.remove();
            }
        }
        // Resets the flags and counters, since every selected photo is now either deleted or left
        // unselected after a failed deletion.
        deselectAll();
    }
}
