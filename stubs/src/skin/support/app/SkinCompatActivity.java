// Stand-in for skin-support: the base activity of screens that follow the loaded skin.
package skin.support.app;

import android.support.v7.app.AppCompatActivity;

public class SkinCompatActivity extends AppCompatActivity {
}
