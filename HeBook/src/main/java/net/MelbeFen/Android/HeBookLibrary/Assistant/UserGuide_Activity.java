/*
 * Displays a bundled HTML page in a WebView. The asset path is built from the current book number
 * in LessonContentSingleton, the lang string resource and a file name passed in the launching
 * intent. The options menu has no items, and the Up button goes to the parent activity through
 * NavUtils.
 */
package net.MelbeFen.Android.HeBookLibrary.Assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.R;

public class UserGuide_Activity extends AppCompatActivity {
    /**
     * Intent extra key holding the page's file name, relative to the book and language folder.
     */
    public static final String HTMLFILENAME = "net.MelbeFen.Android.HeBook1.HTMLFILENAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        LessonContentSingleton lcs = LessonContentSingleton.getInstance();
        Intent intent = getIntent();
        String htmlFileUrl = "file:///android_asset/HTML/HeBook" + lcs.bookNum + "/" + getString(R.string.lang) + "/" + intent.getStringExtra(HTMLFILENAME);
        WebView webView = (WebView)findViewById(R.id.userGuide_WebView);
        webView.loadUrl(htmlFileUrl);
    }

    /**
     * Set up the {@link android.app.ActionBar}.
     */
    private void setupActionBar() {

        getActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to
                // navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                // Other items fall back to the framework's own handling.
                result = super.onOptionsItemSelected(item);
        }
        return(result);
    }
}
