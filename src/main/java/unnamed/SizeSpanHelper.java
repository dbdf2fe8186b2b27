package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;

/** Text with some parts set in another size. */
public class SizeSpanHelper {

    /** Each occurrence of each part in text, at size sp. */
    public static SpannableString spanText(String text, String part1, String part2, int size) {
        return enlarge(text, size, part1, part2);
    }

    public static SpannableString spanText(String text, String part, int size) {
        return enlarge(text, size, part);
    }

    /** A size such as "12.3 MB": the unit after the leading number at half size. */
    public static SpannableString format(String size) {
        SpannableString s = new SpannableString(size);
        int end = 0;
        while (end < size.length() && (Character.isDigit(size.charAt(end)) || size.charAt(end) == '.' || size.charAt(end) == ',')) {
            end++;
        }
        if (end < size.length()) {
            s.setSpan(new RelativeSizeSpan(0.5F), end, size.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    private static SpannableString enlarge(String text, int size, String... parts) {
        SpannableString s = new SpannableString(text);
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
                s.setSpan(new AbsoluteSizeSpan(size, true), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}
