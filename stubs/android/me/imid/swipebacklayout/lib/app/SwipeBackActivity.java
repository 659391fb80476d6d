// Stand-in for SwipeBackLayout's (me.imid.swipebacklayout) SwipeBackActivity: the app's base activity
// extends it and uses it as an AppCompatActivity (ViewModelStoreOwner); no swipe-back member is called.
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
