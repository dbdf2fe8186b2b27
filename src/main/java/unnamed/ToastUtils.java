package unnamed;

import android.widget.Toast;

import com.ralvavia.antivirus.base.MyApplication;

/** Short toast on the application context. */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
