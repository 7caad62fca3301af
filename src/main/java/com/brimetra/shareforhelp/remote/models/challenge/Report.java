/*
 * Holds a user report, free text plus a category; the Type enum renders categories as localized
 * labels read from ReportFragment.context.
 */
package com.brimetra.shareforhelp.remote.models.challenge;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.challenge.ReportFragment;

public class Report {
    private String text;
    private Type type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        CHALLENGE_OFFENSIVE, CHALLENGE_STUPID, VIDEO_SHORT, VIDEO_WRONG_TOPIC, CONTAINS_ERROR,
        FAKE, OBSCENE, HARMFUL, RACIST, PORNOGRAPHIC, ONLY_FOR_ADULTS, OFF_TOPIC, OTHER;

        /**
         * ReportFragment.context is a static field that must be set before any constant is turned
         * into a string; overriding toString leaves name() and valueOf() unchanged.
         */
        @Override
        public String toString() {
            // Only nine of the thirteen constants have a case; CHALLENGE_OFFENSIVE,
            // CHALLENGE_STUPID, VIDEO_SHORT and VIDEO_WRONG_TOPIC fall through to the empty string
            // below.
            switch (this) {
                case CONTAINS_ERROR:
                    return ReportFragment.context.getString(R.string.report_error);
                case FAKE:
                    return ReportFragment.context.getString(R.string.report_fake);
                case OBSCENE:
                    return ReportFragment.context.getString(R.string.report_obscene);
                case HARMFUL:
                    return ReportFragment.context.getString(R.string.report_harmful);
                case RACIST:
                    return ReportFragment.context.getString(R.string.report_rassist);
                case PORNOGRAPHIC:
                    return ReportFragment.context.getString(R.string.report_pornographic);
                case ONLY_FOR_ADULTS:
                    return ReportFragment.context.getString(R.string.report_adult);
                // OFF_TOPIC maps to the report_wrong_topic string.
                case OFF_TOPIC:
                    return ReportFragment.context.getString(R.string.report_wrong_topic);
                case OTHER:
                    return ReportFragment.context.getString(R.string.report_other);
            }
            return "";
        }
    }
}
