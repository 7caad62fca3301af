/*
 * Holds the integer error codes that the server returns in its error payloads, so client code can
 * compare an ErrorWrapper's code against named constants. Because they are compile-time constants,
 * they can also be switch case labels, as CommunicationErrorMessageProvider uses them.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

public class ErrorCodes {
    /**
     * RequestRunner treats this code and INVALID_TOKEN as a lost session and calls the
     * Controllable's loginRequired after it delivers the error.
     */
    public static final int NO_AUTH_HEADER = 2000;
    public static final int INVALID_TOKEN = 2001;
    public static final int AUTH_KEY_MISSING = 2002;

    /**
     * The 1000-and-up codes cover account, login, profile, friend, challenge and video errors; the
     * range has gaps, and the 1100 and 1200 blocks are listed out of numeric order below.
     */
    public static final int WRONG_CREDENTIALS   = 1000;
    public static final int EMAIL_ALREADY_USED  = 1001;
    public static final int UNSUCCESSFUL_REGISTRATION = 1002;
    public static final int AUTH_HEADER_WRONG_FORMAT = 1003;
    public static final int GROUP_NOT_ALLOWED = 1004;
    public static final int MALFORMED_JSON_BODY = 1006;
    public static final int PROFILE_UPDATE_FAILED= 1007;
    public static final int WRONG_OLD_PASSWORD= 1008;
    public static final int USER_BANNED = 1009;
    public static final int INVALID_QUERY_PARAMS = 1009;
    public static final int INVALID_INPUT = 1010;
    public static final int FACEBOOK_LOGIN_FAILED = 1017;
    public static final int GOOGLE_LOGIN_FAILED = 1018;
    public static final int LINKEDIN_LOGIN_FAILED = 1019;

    public static final int NO_SUCH_USER = 1032;
    public static final int PHOTO_GROUP_CREATION_FAILED = 1035;
    public static final int NO_SUCH_PHOTO_GROUP = 1036;
    public static final int ADD_PHOTO_FAILED = 1037;
    public static final int REMOVE_PHOTO_FAILED = 1038;
    public static final int NO_SUCH_PHOTO_ITEM = 1039;
    public static final int NO_FACEBOOK_ID = 1040;
    public static final int QUERY_STRING_SHORT = 1041;
    public static final int ALREADY_FRIEND = 1042;
    public static final int NOT_FRIEND = 1043;
    public static final int NO_SUCH_CHALLENGE = 1200;
    public static final int ORDER_TYPE_NULL = 1201;
    public static final int FRIEND_ALREADY_INVITED = 1202;
    public static final int NO_VIDEO_UPLOADED = 1203;
    public static final int INVITES_ALREADY_DONE = 1204;
    public static final int NO_COVER_IMAGE_UPLOADED = 1205;
    public static final int NO_SUCH_VIDEO = 1100;
    public static final int ALREADY_FINALIZED = 1101;
    public static final int REQUIREMENTS_NOT_FULFILLED = 1102;
    public static final int VIDEO_ALREADY_USED = 1103;
    public static final int VIDEO_NOT_DRAFT = 1104;
    public static final int CANNOT_BE_FRIENDS_WITH_YOURSELF = 1044;
    public static final int USER_ALREADY_EXISTS = 1045;
    public static final int EMAIL_WRONG_FORMAT= 1046;
    public static final int FACEBOOK_TOKEN_NOT_EXCHANGED= 1047;
    public static final int FACEBOOK_TOKEN_MISSING_OR_EXPIRED= 1048;

    /**
     * Sits alone in the 3000 range, apart from the authentication codes at 2000 to 2002 and the
     * 1000s.
     */
    public static final int PATH_NOT_FOUND= 3000;

    public static final int PAYMENT_INVALID = 1026;

    /**
     * Lowest value in the class, below every 1000-range code.
     */
    public static final int OTHER               = 999;

}
