package unnamed;

import android.support.v7.app.AppCompatActivity;

/** An activity whose loader manager runs the media loaders (FileLoader). */
public abstract class LoaderActivity extends AppCompatActivity {
}
