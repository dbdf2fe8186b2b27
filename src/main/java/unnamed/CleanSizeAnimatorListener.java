/*
 * Draws an animated size figure into the fragment's version line. On each animation frame it
 * formats the current float, adds the result's unit, and fills a string resource with the label
 * and that size. It then colours and enlarges both inserted pieces and puts the styled text in the
 * fragment's version view. The fragment's context and versionText must already be set, so the
 * animator should only run after the fragment is attached and its view is created.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.ralvavia.antivirus.base.MyApplication;

public final class CleanSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final MeFragment fragment;
    final CleanResult result;
    final String label;

    public CleanSizeAnimatorListener(MeFragment meFragment, CleanResult result, String label) {
        this.fragment = meFragment;
        this.result = result;
        this.label = label;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        String sizeText;
        // The cast needs a float animator; an int or object animator fails here. Example: 3.14159
        // formats as "3.14", and with unit "MB" the size text becomes "3.14MB". String.format uses
        // the default locale, so some devices print "3,14".
        float num = (float) animation.getAnimatedValue();
        String size = String.format("%.2f", num);
        sizeText = size + result.unit;
        String fullText = fragment.context.getResources().getString(R.string.me_version_text, label, sizeText);
        SpannableString version = new SpannableString(fullText);

        // Spans cover the first match found by indexOf. If sizeText or label is missing from
        // fullText, the index is -1 and setSpan throws.
        version.setSpan(new ForegroundColorSpan(
                MyApplication.getInstance().getResources().getColor(R.color.clean_boost_total_storage_text_color)),
                fullText.indexOf(sizeText), fullText.indexOf(sizeText) + sizeText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Both inserted pieces get the same colour and the same 15 sp size, because spans on one
        // range stack rather than replace each other.
        version.setSpan(new android.text.style.AbsoluteSizeSpan(UiUtils.spToPx(15.0F)),
                fullText.indexOf(sizeText), fullText.indexOf(sizeText) + sizeText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        // The label gets its own lookup, so its span lands on its first occurrence in the filled
        // template, which could fall inside the size text if the two overlap.
        version.setSpan(new ForegroundColorSpan(
                        MyApplication.getInstance().getResources().getColor(R.color.clean_boost_total_storage_text_color)),
                fullText.indexOf(label), fullText.indexOf(label) + label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        version.setSpan(new android.text.style.AbsoluteSizeSpan(UiUtils.spToPx(15.0F)),
                fullText.indexOf(label), fullText.indexOf(label) + label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // ValueAnimator sends updates on the thread that started it, so this setText is only valid
        // if the animator was started on the UI thread; the whole span string is rebuilt every
        // frame.
        fragment.versionText.setText(version);
    }
}
