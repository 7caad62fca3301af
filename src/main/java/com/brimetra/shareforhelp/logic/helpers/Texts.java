/*
 * Builds the display text of a notification. A message that the server put in the additional info
 * is returned unchanged. Otherwise a template is built for the notification type from string
 * resources, with [U] and [C] placeholders, and these are then replaced by the user and challenge
 * names wrapped in <b> tags. The result is HTML-style markup that the caller is expected to
 * render.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.content.Context;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

public class Texts {

    public static String getNotificationContent(Context context, Notification item) {
        if(item.getAdditionalInfo().getMessage() != null)
        {
            return item.getAdditionalInfo().getMessage();
        }
        else
        {
            String resultMessage = "";
            // A type that matches no case leaves resultMessage empty, so "" is returned.
            switch (item.getType())
            {
                case USER_ADDED_ME_AS_FRIEND:
                    resultMessage = "[U] "+ context.getString(R.string.added_you_as_friend);
                    break;
                case I_AM_CHALLENGED:
                    resultMessage = "[U] "+ context.getString(R.string.challenged_yout) +" '[C]'";
                    break;
                case USER_ACCEPTED_MY_CHALLENGE_INVITATION:
                    resultMessage = "[U] "+ context.getString(R.string.accepted_invitation) +" '[C]'";
                    break;
                case USER_NOT_ACCEPTED_CHALLENGE_INVITATION:
                    resultMessage = "[U] "+ context.getString(R.string.declined_invitation) +" '[C]'";
                    break;
                case MY_CHALLENGE_REACHED_GOAL:
                    resultMessage = context.getString(R.string.your_challenge)+" '[C]' "+context.getString(R.string.reached_goal);
                    break;
                case CHALLENGE_REACHED_GOAL:
                    resultMessage = "'[C]' "+context.getString(R.string.reached_its_goal);
                    break;
                case FRIEND_STARTED_CHALLENGE:
                    resultMessage = "[U] "+context.getString(R.string.started_challenge_named)+"'[C]'. "+context.getString(R.string.check_it_out);
                    break;
                case FRIEND_COMPLETED_CHALLENGE:
                    resultMessage = "[U] "+context.getString(R.string.completed_noti)+" '[C]'"+context.getString(R.string.completed_noti_rag)+". "+context.getString(R.string.let_s_do_the_Same);
                    break;
                case FRIEND_JOINED_APP:
                    resultMessage = "[U] "+context.getString(R.string.joined_s4h);
                    break;
                case I_NEED_TO_COMPLETE_CHALLENGE:
                    resultMessage = context.getString(R.string.you_are_challenge_complete)+"'[C]'!";
                    break;
            }

            // When a name is null, its placeholder stays in the text as it is. String.replace
            // swaps every occurrence, not just the first.
            if(item.getAdditionalInfo().getChallengeName() != null)
            {
                // Example: with the challenge name "Run", the accepted-invitation template "[U]
                // <text> '[C]'" becomes "[U] <text> '<b>Run</b>'", and the [U] step below then
                // fills in the user.
                resultMessage = resultMessage.replace("[C]", "<b>"+item.getAdditionalInfo().getChallengeName()+"</b>");
            }

            if(item.getAdditionalInfo().getUserName() != null)
            {
                resultMessage = resultMessage.replace("[U]", "<b>"+item.getAdditionalInfo().getUserName()+"</b>");
            }

            return resultMessage;
        }
    }
}
