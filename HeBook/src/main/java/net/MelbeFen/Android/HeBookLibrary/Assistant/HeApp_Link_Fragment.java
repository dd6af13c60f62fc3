/*
 * Shows a table of rows, each of which opens a web address with whatever app the system picks for
 * viewing it. onAttach casts the host activity to the listener interface, and onCreateView asks
 * the host for its package name, inflates the table, gives every direct TableRow child one shared
 * click listener and fills each row's label from two string resources. The click listener maps the
 * tapped row's view id to a URL, for some rows choosing by device manufacturer, and starts an
 * ACTION_VIEW intent. Because onCreateView calls the listener, the fragment must be attached to a
 * host implementing the interface before its view is built; onDetach clears that reference.
 */
package net.MelbeFen.Android.HeBookLibrary.Assistant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HeApp_Link_Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HeApp_Link_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class HeApp_Link_Fragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Starts empty and is overwritten in onCreateView with whatever the host returns.
     */
    private String hostAppPackageName = "";

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached; code that dereferences it must run between those two calls.
     */
    private OnFragmentInteractionListener mListener;

    public HeApp_Link_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HeApp_Link_Fragment.
     */
    public static HeApp_Link_Fragment newInstance(String param1, String param2) {
        // The arguments travel in a Bundle passed to setArguments so that they survive the
        // framework recreating the fragment through the empty constructor.
        HeApp_Link_Fragment fragment = new HeApp_Link_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Kept as a field because setMenuScription looks up the row labels inside it after inflation.
     */
    private View rootView = null;
    private TextView device_indicate_view = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        hostAppPackageName = mListener.getHostApplicationName();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_he_app_link, container, false);
        TableLayout rootLayout = (TableLayout)rootView.findViewById(R.id.linkTable);
        device_indicate_view = (TextView)rootView.findViewById(R.id.device_values_folder_Number);
        Log.d("Debug", "values folder number: " + getResources().getInteger(R.integer.values_folder_number));
        // The integer is read from resources, so its value depends on which
        // configuration-qualified values folder the system chose for this device.
        device_indicate_view.setText("Dimens values folder: " + getResources().getInteger(R.integer.values_folder_number));
        int count = rootLayout.getChildCount();
        // Only direct children that are TableRows get the listener; any other child type stays
        // unclickable, and rows nested deeper are not reached.
        for (int i = 0; i < count; i++){
            View view = rootLayout.getChildAt(i);
            if (view instanceof TableRow){
                view.setOnClickListener(clickListener);
            }
        }
        // Has to follow inflation, since it reads the label TextViews out of rootView.
        this.setMenuScription();
        return rootView;
    }

    /**
     * One listener instance serves every row and tells the rows apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        // Read once, when the fragment instance is constructed.
        String manufacturer = Build.MANUFACTURER;
        // Keeps its value between clicks, but every branch that reaches startActivity assigns it
        // first.
        String url = "";
        @Override
        public void onClick(View v) {
            int tableRow_ID = v.getId();
            // For this row and the next three, a manufacturer equal to the checked literal,
            // ignoring case, gets the same HeApp_HeInput_Link_Samsung resource; any other device
            // gets the row's own link resource.
            if (tableRow_ID == R.id.link2HeCharacter){
                if (manufacturer.equalsIgnoreCase("Samsung")){
                    url = getString(R.string.HeApp_HeInput_Link_Samsung);
                }
                else {
                    url = getString(R.string.HeApp_HeCharacter_Link);
                }
            }
            else if (tableRow_ID == R.id.link2HeInput){
                if (manufacturer.equalsIgnoreCase("Samsung")){
                    url = getString(R.string.HeApp_HeInput_Link_Samsung);
                }
                else {
                    url = getString(R.string.HeApp_HeInput_Link);
                }
            }
            else if (tableRow_ID == R.id.link2HeBook1){
                if (manufacturer.equalsIgnoreCase("Samsung")){
                    url = getString(R.string.HeApp_HeInput_Link_Samsung);
                }
                else {
                    url = getString(R.string.HeApp_HeBook1_Link);
                }
            }
            else if (tableRow_ID == R.id.link2HeBook2){
                if (manufacturer.equalsIgnoreCase("Samsung")){
                    url = getString(R.string.HeApp_HeInput_Link_Samsung);
                }
                else {
                    url = getString(R.string.HeApp_HeBook2_Link);
                }
            }
            else if (tableRow_ID == R.id.link2OnlineCourse){
                // The online course row opens the guide_concise string resource.
                url = getString(R.string.guide_concise);
            }
            else if (tableRow_ID == R.id.link2HeVideo){
                url = getString(R.string.HeApp_Video_Link);
            }
            else if (tableRow_ID == R.id.link2HeWindowsApplication){
                url = getString(R.string.HeApp_Windows_Link);
            }
            else if (tableRow_ID == R.id.link2HeMacApplication){
                url = getString(R.string.HeApp_MacOS_Link);
            }
            else if (tableRow_ID == R.id.link2HeZiNet){
                // The website row uses a literal address rather than a string resource.
                url = "http://www.vendor.example";
            }
            else {
                // Any other id, such as a TableRow carrying none of these ids, opens nothing.
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // startActivity throws ActivityNotFoundException if no installed app can handle the
            // URI.
            startActivity(i);
        }
    };

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the host does not implement the interface, the cast fails at attach time and
            // the exception is rethrown with the host's description, so the cause is clear.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the fragment holds no reference to the departed activity, and onCreateView
        // must not run until the next onAttach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The fragment calls this each time it creates its view.
         */
        public String getHostApplicationName();
    }

    // Set the string content for the list of menu scriptions.
    private void setMenuScription(){
        // Each label is given as a resource base name; formMenuScription needs both that string
        // and its _Sub variant to exist for every name listed here.
        String menuScription = formMenuScription("HeApp_HeCharacter");
        TextView tv = (TextView)rootView.findViewById(R.id.link2HeCharacterTextView);
        tv.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_HeInput");
        TextView tv1 = (TextView)rootView.findViewById(R.id.link2HeInputTextView);
        tv1.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_HeBook1");
        TextView tv2 = (TextView)rootView.findViewById(R.id.link2HeBook1TextView);
        tv2.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_HeBook2");
        TextView tv3 = (TextView)rootView.findViewById(R.id.link2HeBook2TextView);
        tv3.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HePage_OnlineCourse");
        TextView tv4 = (TextView)rootView.findViewById(R.id.link2OnlineCourseTextView);
        tv4.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_Video");
        TextView tv5 = (TextView)rootView.findViewById(R.id.link2HeVideoTextView);
        tv5.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_Windows");
        TextView tv6 = (TextView)rootView.findViewById(R.id.link2HeWindowsApplicationTextView);
        tv6.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_MacOS");
        TextView tv7 = (TextView)rootView.findViewById(R.id.link2HeMacApplicationTextView);
        tv7.setText(Html.fromHtml(menuScription));

        menuScription = formMenuScription("HeApp_Website");
        TextView tv8 = (TextView)rootView.findViewById(R.id.link2HeZiNetTextView);
        tv8.setText(Html.fromHtml(menuScription));
    }

    /**
     * Names are resolved at runtime with getIdentifier against the host's package, so it needs an
     * attached activity. getIdentifier returns 0 for a missing name, and getString(0) then throws
     * Resources.NotFoundException. Example: "HeApp_Video" gives the HeApp_Video text in bold blue,
     * a line break, then the HeApp_Video_Sub text in italics.
     */
    protected String formMenuScription(String menuName){
        String packageName = getActivity().getPackageName();
        int stringId = getResources().getIdentifier(menuName, "string", packageName);
        // Uses only tags that Html.fromHtml renders: b, font with a color, br and i.
        StringBuffer stringBuf = new StringBuffer("<b><font color=\"#0000FF\">");
        stringBuf.append(getString(stringId));
        stringBuf.append("</font></b><br/>");
        stringBuf.append("<i>");
        stringId = getResources().getIdentifier(menuName + "_Sub", "string", packageName);
        stringBuf.append(getString(stringId));
        stringBuf.append("</i>");

        return stringBuf.toString();
    }
}
