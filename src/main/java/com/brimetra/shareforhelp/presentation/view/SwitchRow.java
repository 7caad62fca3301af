/*
 * A labelled on/off switch row used in two ways. Built with a notification Type and a list of
 * allowed types, it starts checked when the list contains that type and takes a fixed label string
 * per type. writeData later adds the type to a list when the switch is on. Built through the other
 * constructors, the row gets its text, state and listener from init(boolean, String, listener),
 * and onStateChanged forwards each toggle to that listener.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import java.util.List;

public class SwitchRow extends LinearLayout{

    @BindView(R.id.aSwitch)
    Switch aSwitch;

    @BindView(R.id.switchLabel)
    TextView label;

    /**
     * Set only by the typed constructor, and read by initType and writeData.
     */
    private Notification.Type type;
    private List<Notification.Type> allowedTypes;

    /**
     * Set only through init(boolean, String, listener). Until then, toggles reach no one.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public SwitchRow(Context context, Notification.Type type, List<Notification.Type> allowedTypes) {
        super(context);
        this.type = type;
        this.allowedTypes = allowedTypes;
        initType();
    }

    public SwitchRow(Context context) {
        super(context);
        init();
    }

    public SwitchRow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.switch_row, this);
        ButterKnife.bind(this);

        label.setTypeface(Config.wsRegular);
    }

    private void initType(){
        inflate(getContext(), R.layout.switch_row, this);
        ButterKnife.bind(this);

        label.setTypeface(Config.wsRegular);
        // allowedTypes must not be null here. The switch starts checked exactly when the list
        // holds this row's type.
        aSwitch.setChecked(allowedTypes.contains(type));

        // type must not be null for this switch. A type with no case keeps the text the layout
        // gave the label.
        switch (type){
            case I_AM_CHALLENGED:
                label.setText(R.string.label_challenged); break;
            case MY_CHALLENGE_REACHED_GOAL:
                label.setText(R.string.label_my_goal); break;
            case CHALLENGE_REACHED_GOAL:
                label.setText(R.string.lable_goal); break;
            case FRIEND_STARTED_CHALLENGE:
                label.setText(R.string.label_friend_started);break;
            case FRIEND_COMPLETED_CHALLENGE:
                label.setText(R.string.label_completed);break;
            case FRIEND_JOINED_APP:
                label.setText(R.string.label_joined);break;
            case USER_ADDED_ME_AS_FRIEND:
                label.setText(R.string.label_added);break;
        }
    }
    /**
     * Appends this row's type only when the switch is on. Calling it on every row of a screen
     * collects the enabled types into the caller's list, which is changed in place. Rows that are
     * off add nothing.
     */
    public void writeData(List<Notification.Type> list){
        if (aSwitch.isChecked())
            list.add(type);
    }
    @OnCheckedChanged(R.id.aSwitch)
    public void onStateChanged(){
        if (listener != null)
            listener.onCheckedChanged(aSwitch,aSwitch.isChecked());
    }
    public boolean getState(){
        return aSwitch.isChecked();
    }
    /**
     * Overload of the private init, used by rows built from XML or from a plain Context. It needs
     * the views that those constructors already inflated and bound.
     */
    public void init(boolean state, String label, @Nullable CompoundButton.OnCheckedChangeListener listener){
        this.label.setText(label);
        aSwitch.setChecked(state);

        // The listener is stored after setChecked. The state set here is therefore never reported
        // to this new listener, though a listener from an earlier call would receive it.
        this.listener = listener;
    }
}
