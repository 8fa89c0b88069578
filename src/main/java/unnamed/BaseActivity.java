package unnamed;

import androidx.activity.ComponentActivity;

/** Base de todas as telas do app. */
public class BaseActivity extends ComponentActivity {
}
