/*
 * Builds a Challenge from JSON in two passes: the goal object is parsed into the Goal subclass
 * picked by the goalType string, the rest is parsed by a separately built Gson, and the typed goal
 * is then set on the result.
 */
package com.brimetra.shareforhelp.remote.commons;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.goal.DonationGoal;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;

import java.lang.reflect.Type;

public class ChallengeDeserializer implements JsonDeserializer<Challenge> {

    @Override
    public Challenge deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        Goal goal = null;
        // goalType must be present as a string; any value other than the three handled below
        // leaves goal null.
        String goalType = jsonObject.get("goalType").getAsString();
        if (goalType.equals("VIDEO_NUMBER")) {
            goal = context.deserialize(jsonObject.get("goal"), VideoNumberGoal.class);
        } else if (goalType.equals("DONATION")) {
            goal = context.deserialize(jsonObject.get("goal"), DonationGoal.class);
        } else if (goalType.equals("QUANTITY")) {
            goal = context.deserialize(jsonObject.get("goal"), QuantityGoal.class);
        }


        // The context is not used for Challenge itself, since it would hand the object back to
        // whatever adapter is registered for that type.
        com.google.gson.Gson gson = RetrofitMain.getRawGsonBuilder().create();
        Challenge challenge = gson.fromJson(jsonObject, Challenge.class);

        // For an unhandled goalType the challenge keeps whatever goal the plain parse produced.
        if (goal != null) {
            challenge.setGoal(goal);
        }

        return challenge;

    }
}
