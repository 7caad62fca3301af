package com.brimetra.shareforhelp.remote.models.notification;

/**
 * One notification of the current user: its id (uuid), what happened (type), the object it
 * points to (objectType + objectId) and the names/message used to build its text
 * (additionalInfo, never null here).
 */
public class Notification {
    private String uuid;
    private Type type;
    private ObjectType objectType;
    private long objectId;
    private AdditionalInfo additionalInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Never null: a notification without additional info gets an empty one.
     */
    public AdditionalInfo getAdditionalInfo() {
        if (additionalInfo == null) {
            additionalInfo = new AdditionalInfo();
        }
        return additionalInfo;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * What a notification opens. The names are the server's strings (also used in push payloads
     * and intent extras through valueOf/toString), so toString() is not overridden.
     */
    public enum ObjectType {
        CHALLENGE, USER
    }

    /**
     * What happened. The names are the server's strings; they are also stored in UserSettings.
     */
    public enum Type {
        USER_ADDED_ME_AS_FRIEND,
        I_AM_CHALLENGED,
        USER_ACCEPTED_MY_CHALLENGE_INVITATION,
        USER_NOT_ACCEPTED_CHALLENGE_INVITATION,
        MY_CHALLENGE_REACHED_GOAL,
        CHALLENGE_REACHED_GOAL,
        FRIEND_STARTED_CHALLENGE,
        FRIEND_COMPLETED_CHALLENGE,
        FRIEND_JOINED_APP,
        I_NEED_TO_COMPLETE_CHALLENGE
    }

    /**
     * Texts for the notification: a ready message from the server (wins when present), or the
     * user and challenge names put into the type's template. Each may be null.
     */
    public static class AdditionalInfo {
        private String message;
        private String challengeName;
        private String userName;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getChallengeName() {
            return challengeName;
        }

        public void setChallengeName(String challengeName) {
            this.challengeName = challengeName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
