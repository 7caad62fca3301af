/*
 * Builds one page of the first-launch tutorial from the page index the pager passes in.
 * getForPosition stores the index in the fragment arguments and onCreate reads it back, then
 * onCreateView picks a layout from it. Index 0 is a welcome layout, 1 to 4 share one layout with a
 * picture and caption, and any other index gives the final page. On that final page, tapping the
 * start button or anywhere on the page runs closeIntro, which calls the user store, opens
 * MainActivity and finishes the hosting activity.
 */
package com.brimetra.shareforhelp.presentation.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.presentation.MainActivity;

public class FirstPageFragment extends Fragment {

    private int position;

    /**
     * Kept empty and public because the framework rebuilds a fragment through its no-argument
     * constructor after process death or a configuration change; the page index then comes only
     * from the arguments.
     */
    public FirstPageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Overwrites the field with the stored index, so a recreated fragment, whose field
            // starts at 0, still shows its own page.
            position = getArguments().getInt("POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root;
        switch (position) {
            case 0:
                root = inflater.inflate(R.layout.fragment_zero_page, container, false);
                break;
            case 1:
                root = inflater.inflate(R.layout.fragment_first_page, container, false);
                // Language code "hu" picks the _hu drawable variant of the same tutorial picture,
                // and any other language gets the default one. Pages 2 to 4 and the last page
                // repeat this test.
                if(U.getLang().equals("hu")) {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial1_hu);
                } else {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial1);
                }
                ((TextView)root.findViewById(R.id.tvTutorialText)).setText(R.string.start_a_challenge);
                break;
            case 2:
                root = inflater.inflate(R.layout.fragment_first_page, container, false);
                if(U.getLang().equals("hu")) {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial2_hu);
                } else {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial2);
                }
                ((TextView)root.findViewById(R.id.tvTutorialText)).setText(R.string.record_vid);
                break;
            case 3:
                root = inflater.inflate(R.layout.fragment_first_page, container, false);
                if(U.getLang().equals("hu")) {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial3_hu);
                } else {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial3);
                }
                ((TextView)root.findViewById(R.id.tvTutorialText)).setText(R.string.invite_friend);
                break;
            case 4:
                root = inflater.inflate(R.layout.fragment_first_page, container, false);
                if(U.getLang().equals("hu")) {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial4_hu);
                } else {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial4);
                }
                ((TextView)root.findViewById(R.id.tvTutorialText)).setText(R.string.share_with_everybody);
                break;
            default:
                // Reached for index 5, the last page IntroActivity asks for, but also for any
                // index above 4 or below 0.
                root = inflater.inflate(R.layout.fragment_last_page, container, false);
                if(U.getLang().equals("hu")) {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial5_hu);
                } else {
                    ((ImageView)root.findViewById(R.id.ivTutorial)).setImageResource(R.drawable.tutorial5);
                }
                ((TextView)root.findViewById(R.id.tvTutorialText)).setText(R.string.join_sby);
                root.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeIntro();
                    }
                });
                // The whole page is clickable as well, so a tap outside the button ends the
                // tutorial the same way.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeIntro();
                    }
                });
                break;
        }
        return root;
    }

    private void closeIntro() {
        // Calls the store's firstRun before leaving; SplashActivity checks isFirstRun on the same
        // store to decide whether to show this tutorial.
        new UserDataStore().firstRun();
        startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
        // Finishing the host removes the tutorial from the back stack, so Back from MainActivity
        // does not return here.
        getActivity().finish();
    }



    /**
     * Use this factory instead of the constructor. Position is only set here, and kept in the
     * arguments for a fragment the system recreates; a fragment built any other way shows page 0.
     */
    public static FirstPageFragment getForPosition(int position) {
        FirstPageFragment f = new FirstPageFragment();
        f.position = position;
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        f.setArguments(args);
        return f;
    }

}
