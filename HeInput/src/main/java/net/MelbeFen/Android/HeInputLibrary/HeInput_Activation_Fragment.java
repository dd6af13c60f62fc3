/*
 * Shows whether the host app's input method is enabled and offers two buttons: one opens the
 * system input method settings, the other opens the picker for switching input methods. onAttach
 * casts the activity to the listener, and onCreateView asks that listener for the package name
 * that isInputMethodEnabled compares against. onResume refreshes the status text each time the
 * fragment comes back to the foreground, for example after the settings screen closes. onDetach
 * clears the listener, so onCreateView needs to run between attach and detach.
 */
package net.MelbeFen.Android.HeInputLibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import net.MelbeFen.Android.HeInput.R;

/**
 * Lets the user activate the host application's input method: enable it in the system's input
 * method settings, then switch to it in the input method picker. The host activity must
 * implement OnFragmentInteractionListener.
 */
public class HeInput_Activation_Fragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Stays empty until onCreateView fills it, and is then compared with equals against each
     * enabled input method's package name.
     */
    private String hostAppPackageName = "";
    private TextView activationStateTextView = null;

    /**
     * Both buttons share this listener, which dispatches on the clicked view's id and does nothing
     * for any other id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.enableInputMethodButton) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            } else if (vid == R.id.switchInputMethodButton) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView and sets mListener, so it is non-null here.
        hostAppPackageName = mListener.getHostApplicationName();

        View rootView = inflater.inflate(R.layout.fragment_he_input_activation, container, false);
        activationStateTextView = (TextView) rootView.findViewById(R.id.activationStateTextView);
        rootView.findViewById(R.id.enableInputMethodButton).setOnClickListener(clickListener);
        rootView.findViewById(R.id.switchInputMethodButton).setOnClickListener(clickListener);
        return rootView;
    }

    // Back from the system settings, the state may have changed.
    @Override
    public void onResume() {
        super.onResume();
        // activationStateTextView is assigned in onCreateView, which the lifecycle runs before the
        // first onResume.
        activationStateTextView.setText(isInputMethodEnabled() ? R.string.input_method_enabled : R.string.input_method_not_enabled);
    }

    public boolean isInputMethodEnabled() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the package name is matched, so any enabled input method from the host package
        // counts, and an empty enabled list gives false.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(hostAppPackageName))
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows the failed cast with a message naming the activity that lacks the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public String getHostApplicationName();
    }
}
