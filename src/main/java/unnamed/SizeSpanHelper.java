package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class SizeSpanHelper {
    /** Sets part, where it occurs in text, in the given size (sp). */
    public static SpannableString highlight(String text, String part, int sizeSp) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
