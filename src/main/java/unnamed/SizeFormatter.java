package unnamed;

import com.ralvavia.antivirus.base.MyApplication;

public final class SizeFormatter {

    /** Bytes as the number and unit that StorageFormatter gives, e.g. "1.5GB". */
    public static String format(long bytes) {
        CleanResult size = StorageFormatter.format(MyApplication.getContext(), bytes);
        return size.value + size.unit;
    }
}
