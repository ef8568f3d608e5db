/*
 * Replacement for appcompat-v7's AppCompatActivity, which no registry serves: support-v4's
 * FragmentActivity with getSupportActionBar() over the framework action bar.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    /**
     * A layout's fragment tag naming a framework fragment (such as the ad library's AdFragment) is
     * left to the Activity's own fragment manager; support-v4 would cast it to its own Fragment.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The real AppCompatActivity has no such check.
        if ("fragment".equals(name)) {
            String fname = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            try {
                if (android.app.Fragment.class.isAssignableFrom(Class.forName(fname, false, getClassLoader()))) {
                    return null;
                }
            } catch (ClassNotFoundException e) {
                // left to support-v4, which reports it
            }
        }
        return super.onCreateView(name, context, attrs);
    }
}
