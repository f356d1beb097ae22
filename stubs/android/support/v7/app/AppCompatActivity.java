/* Stand-in for the support library's AppCompatActivity: a framework Activity whose support action
 * bar is the framework one, set from a Toolbar. */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * This returns the framework ActionBar, not the support library's ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
