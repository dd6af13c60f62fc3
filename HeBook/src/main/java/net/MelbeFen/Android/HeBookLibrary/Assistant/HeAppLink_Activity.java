/*
 * Hosts the layout that holds the link fragment and answers the fragment's one callback with this
 * app's package name, which the fragment asks for each time it builds its view.
 */
package net.MelbeFen.Android.HeBookLibrary.Assistant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.MelbeFen.Android.HeBookLibrary.R;

public class HeAppLink_Activity extends AppCompatActivity implements HeApp_Link_Fragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_he_app_link);
    }

    // HeApp_Link_Fragment.OnFragmentInteractionListener
    @Override
    public String getHostApplicationName() {
        return getPackageName();
    }
}
