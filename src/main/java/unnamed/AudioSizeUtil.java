/*
 * Adds up the size fields of a list of audio files.
 */
package unnamed;

import com.ralvavia.antivirus.storage.filter.entity.AudioFile;

import java.util.ArrayList;

/** Sums the sizes of audio files. */
public final class AudioSizeUtil {

    /**
     * An empty list gives 0.
     */
    public static long sumSizes(ArrayList<AudioFile> files) {
        long total = 0;
        for (AudioFile file : files) {
            total += file.size;
        }
        return total;
    }
}
