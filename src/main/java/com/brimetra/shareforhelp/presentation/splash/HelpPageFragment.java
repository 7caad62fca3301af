/*
 * Shows one page of the help slideshow: a single layout whose picture is chosen by the page index
 * that getForPosition stores in the arguments and onCreate reads back.
 */
package com.brimetra.shareforhelp.presentation.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimetra.shareforhelp.R;

public class HelpPageFragment extends Fragment {

    private int position;

    /**
     * Left empty for the framework, which recreates fragments through this constructor and
     * restores the index from the arguments.
     */
    public HelpPageFragment() {

    }

    public static HelpPageFragment getForPosition(int position) {
        HelpPageFragment f = new HelpPageFragment();
        f.position = position;
        // Kept in the arguments for a fragment the system recreates.
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_help_page, container, false);
        ImageView iv = root.findViewById(R.id.ivTutorial);

        switch (position) {
            case 0:
                iv.setImageResource(R.drawable.s1);
                break;
            case 1:
                iv.setImageResource(R.drawable.s2);
                break;
            case 2:
                iv.setImageResource(R.drawable.s3);
                break;
            // An index above 2 leaves the image the layout declares; IntroActivity's help mode
            // asks for only three pages, 0 to 2.
            default:
                break;
        }

        return root;
    }

}
