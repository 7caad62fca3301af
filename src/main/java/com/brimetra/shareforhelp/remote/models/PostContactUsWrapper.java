/*
 * Holds a contact-us message with its subject and category; the Type enum gives each category a
 * localized label for display.
 */
package com.brimetra.shareforhelp.remote.models;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.settings.ContactUsFragment;

public class PostContactUsWrapper {
    private PostContactUsWrapper.Type type;
    private String subject;
    private String message;

    public PostContactUsWrapper.Type getType() {
        return type;
    }

    public void setType(PostContactUsWrapper.Type type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public enum Type {
        CHALLENGE, FRIENDS, FACEBOOK, DONATION, PROFILE, OTHER;

        /**
         * Labels come from ContactUsFragment.context, a static field, so it must be set before any
         * constant is turned into a string; for example FRIENDS yields the text of
         * R.string.cu_friends.
         */
        @Override
        public String toString() {
            switch (this) {
                case CHALLENGE:
                    return ContactUsFragment.context.getString(R.string.cu_challenge);
                case FRIENDS:
                    return ContactUsFragment.context.getString(R.string.cu_friends);
                case FACEBOOK:
                    return ContactUsFragment.context.getString(R.string.cu_facebook);
                case DONATION:
                    return ContactUsFragment.context.getString(R.string.cu_donatino);
                case PROFILE:
                    return ContactUsFragment.context.getString(R.string.cu_profile);
                case OTHER:
                    return ContactUsFragment.context.getString(R.string.cu_other);
            }
            // All six constants have a case above; this return only satisfies the compiler, which
            // does not treat a switch over an enum as exhaustive.
            return "";
        }
    }
}
