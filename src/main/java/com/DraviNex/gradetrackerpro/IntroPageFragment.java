/*
 * One page of an intro pager. The factory stores a background color and a page index as arguments.
 * onCreate reads them back and throws if either is absent. onCreateView inflates the welcome
 * layout for page 0 or the start layout otherwise, and tags the root with the page index so
 * IntroPageTransformer can choose its animations. On page 1, both buttons record the intro as
 * shown in the main preferences file, set static flags on Activity_Main, show a toast and finish
 * the hosting activity.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class IntroPageFragment extends Fragment {


    private int backgroundColor;
    private int page;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, which is why the
     * values travel in the Bundle.
     */
    public static IntroPageFragment newInstance(int backgroundColor, int page) {
        IntroPageFragment frag = new IntroPageFragment();
        Bundle b = new Bundle();
        b.putInt("backgroundColor", backgroundColor);
        b.putInt("page", page);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null for a fragment not built through newInstance, so that path
        // would fail before this check.
        if(!getArguments().containsKey("backgroundColor")) {
            throw new RuntimeException("Fragment must contain a \"backgroundColor\" argument!");
        }
        backgroundColor = getArguments().getInt("backgroundColor");

        if(!getArguments().containsKey("page")) {
            throw new RuntimeException("Fragment must contain a \"page\" argument!");
        }
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any index other than 0 uses the start layout, but only page 1 wires its buttons.
        int layout = R.layout.fragment_intro_start;
        if(page == 0) {
            layout = R.layout.fragment_intro_welcome;
        }
        View result = getActivity().getLayoutInflater().inflate(layout, container, false);
        // IntroPageTransformer casts this tag to Integer, so every page needs it.
        result.setTag(page);

        //start screen
        if(page == 1) {

            result.findViewById(R.id.btn_add_first_course).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String introPrefsFileName = getActivity().getString(R.string.main_prefs_file);
                    SharedPreferences mainPrefs = getActivity().getSharedPreferences(introPrefsFileName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = mainPrefs.edit();
                    prefsEditor.putBoolean("PREF_HAS_SHOWN_INTRO_ACTIVITY", true);
                    // apply() updates the in-memory preferences at once and writes to disk
                    // asynchronously, so finishing right after does not lose the flag.
                    prefsEditor.apply();

                    FlurryAgent.logEvent("Intro_Add_Course_Clicked");
                    // Add Course sets both static flags. Not Now sets only restoreFlag and leaves
                    // startAddCourseOnStart unchanged.
                    Activity_Main.startAddCourseOnStart = true;
                    Activity_Main.restoreFlag = false;

                    // A failing toast is only printed, so the activity still finishes.
                    try {
                        Toast.makeText(getActivity(), R.string.first_enter_course_info, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().finish();
                }
            });

            result.findViewById(R.id.tv_not_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String introPrefsFileName = getActivity().getString(R.string.main_prefs_file);
                    SharedPreferences mainPrefs = getActivity().getSharedPreferences(introPrefsFileName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = mainPrefs.edit();
                    prefsEditor.putBoolean("PREF_HAS_SHOWN_INTRO_ACTIVITY", true);
                    prefsEditor.apply();

                    FlurryAgent.logEvent("Intro_Not_Now_Clicked");
                    Activity_Main.restoreFlag = false;

                    try {
                        Toast.makeText(getActivity(), R.string.toast_intro_not_now, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utilities.logError("showNoFirstCrsYet", e);
                    }
                    getActivity().finish();
                }
            });
        }

        // The root must be a ViewGroup. Clipping is turned off so children moved by the page
        // transformer can draw outside their bounds.
        ViewGroup pager = (ViewGroup) result;
        pager.setClipChildren(false);
        pager.setClipToPadding(false);

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            ((ViewGroup) getView()).setClipChildren(false);
            ((ViewGroup) getView()).setClipToPadding(false);
        }
    }
}
