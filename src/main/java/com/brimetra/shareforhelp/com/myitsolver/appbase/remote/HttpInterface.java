/*
 * Declares the app's REST API as a Retrofit service: each annotated method describes one HTTP
 * request relative to the Retrofit base URL and returns a Call, which RequestRunner executes on a
 * background thread. Retrofit fills path placeholders from @Path arguments, turns @Query arguments
 * into URL parameters, serializes @Body objects with the configured converter, and sends @Header
 * values as given. Paths under public/ are kept apart from the others, such as profile or friends.
 * A returned Call does nothing until it is executed, and it can be executed only once.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.remote;

import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.ContactUser;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.OfficialUser;
import com.brimetra.shareforhelp.remote.models.PostContactUsWrapper;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.SearchResultWrapper;
import com.brimetra.shareforhelp.remote.models.UserRegistration;
import com.brimetra.shareforhelp.remote.models.UserSettings;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFeedSearchWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.Donation;
import com.brimetra.shareforhelp.remote.models.challenge.Report;
import com.brimetra.shareforhelp.remote.models.challenge.invite.FriendInviteIds;
import com.brimetra.shareforhelp.remote.models.challenge.invite.FriendTaggableIds;
import com.brimetra.shareforhelp.remote.models.notification.Notification;
import com.brimetra.shareforhelp.remote.models.user.PublicProfileWrapperFull;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpInterface {

    /**
     * Sent as the scope query parameter of getMyVideos; fields in an interface are implicitly
     * public, static and final, so every caller can see them.
     */
    static final int GET_MY_VIDEOS_SCOPE_IN_CHALLENGE = 1;
    static final int GET_MY_VIDEOS_SCOPE_DRAFT = 2;

    /**
     * Scope values for searchUsers, sent as plain integers; for example, SEARCH_SCOPE_FRIEND
     * produces q=...&scope=3.
     */
    static final int SEARCH_SCOPE_ALL = 1;
    static final int SEARCH_SCOPE_NOT_FRIEND = 2;
    static final int SEARCH_SCOPE_FRIEND = 3;
    static final int SEARCH_SCOPE_IN_CHALLENGE = 4;

    /**
     * The email is a single path segment, and Retrofit percent-encodes reserved characters such as
     * a slash, so the address cannot split the path.
     */
    @GET("public/user/forgottenPassword/{email}")
    Call<MessageWrapper> sendForgotPassEmail(@Path("email") String email);

    @GET("public/challenge/all")
    Call<ListWrapper<ChallengeFullWrapper>> getAllChallenges();

    /**
     * The scope integer is appended as ?scope=N; for user 42 and scope 1 the request is
     * public/challenge/user/42?scope=1.
     */
    @GET("public/challenge/user/{id}")
    Call<ListWrapper<ChallengeFullWrapper>> getUserChallenges(@Path("id") long userId,
                                                            @Query("scope") int scope);

    @GET("public/challenge/{id}")
    Call<ChallengeFullWrapper> getChallengeDetails(@Path("id") long challengeId);

    @GET("public/video/{id}")
    Call<VideoFullWrapper> getVideoById(@Path("id") long id);

    @GET("public/video/user/{id}")
    Call<ListWrapper<Video>> getUserVideos(@Path("id") long userId);

    /**
     * Paged listing with page and pageSize in the query string, so page 2 with size 20 for
     * challenge 7 requests public/challenge/7/videos?page=2&pageSize=20.
     */
    @GET("public/challenge/{id}/videos")
    Call<ListWrapper<Video>> getChallengeVideos(@Path("id") long challengeId,
                                                @Query("page") int page,
                                                @Query("pageSize") int pageSize);

    /**
     * A null lang leaves the parameter out of the URL, because Retrofit skips null query values.
     */
    @GET("category/all")
    Call<ListWrapper<Category>> getCategories(@Query("lang") String lang);

    @GET("language/all")
    Call<ListWrapper<Language>> getLanguages();

    /**
     * The social login tokens travel in the URL path rather than in a body or header; all three
     * return the same ProfileWrapper as email login.
     */
    @POST("public/user/login/facebook/{accessToken}")
    Call<ProfileWrapper> loginFacebook(@Path("accessToken") String accessToken);

    @POST("public/user/login/linkedin/{id_token}")
    Call<ProfileWrapper> loginLinkedIn(@Path("id_token") String idToken);

    @POST("public/user/login/google/{id_token}")
    Call<ProfileWrapper> loginGoogle(@Path("id_token") String idToken);

    /**
     * The caller supplies the complete Authorization header value, and no body is sent, so the
     * credentials must be encoded in that header.
     */
    @POST("public/user/login")
    Call<ProfileWrapper> loginEmailPass(@Header("Authorization") String authHeader);

    /**
     * Sends the Authorization header plus the registration object as the request body; the NGO and
     * company variants below take an OfficialUser and return only a MessageWrapper, not a profile.
     */
    @POST("public/user/register/share4help")
    Call<ProfileWrapper> registerUser(@Header("Authorization") String authHeader, @Body UserRegistration userRegistration);

    @POST("public/user/register/ngo")
    Call<MessageWrapper> registerNGO(@Header("Authorization") String authHeader, @Body OfficialUser userRegistration);

    @POST("public/user/register/company")
    Call<MessageWrapper> registerCompany(@Header("Authorization") String authHeader, @Body OfficialUser userRegistration);

    /**
     * Overloaded with the next method: the no-argument form calls the user endpoint outside
     * public/, while the id form reads another user's public profile. Both return
     * PublicProfileWrapperFull.
     */
    @GET("user")
    Call<PublicProfileWrapperFull> getUserProfile();

    @GET("public/user/{id}")
    Call<PublicProfileWrapperFull> getUserProfile(@Path("id") long id);

    @GET("notifications/badge/{millis}")
    Call<MessageWrapper> getBadgeNumber(@Path("millis") long millis);

    /**
     * Retrofit renders the boolean as true or false, so page 1 of size 10 with only unseen items
     * is notifications/my?onlyUnseen=true&page=1&pageSize=10.
     */
    @GET("notifications/my")
    Call<ListWrapper<Notification>> getMyNotifications(@Query("onlyUnseen") boolean onlyUnseen,
                                                       @Query("page") int page,
                                                       @Query("pageSize") int pageSize);

    @GET("profile")
    Call<ProfileWrapper> profile();

    @GET("profile/settings")
    Call<UserSettings> getProfileSettings();

    @GET("friends/invitable/{id}")
    Call<ListWrapper<PublicUserWrapper>> getInvitableFriends(@Path("id") long challengeId);

    @GET("friends/all")
    Call<ListWrapper<PublicUserWrapper>> getAllFriends();

    /**
     * The GET_MY_VIDEOS_SCOPE constants above supply values for this scope parameter.
     */
    @GET("video/my")
    Call<ListWrapper<Video>> getMyVideos(@Query("scope") int scope);

    @GET("challenge/my")
    Call<ListWrapper<ChallengeFullWrapper>> getMyChallenges(@Query("scope") int scope);

    @GET("challenge/favorites")
    Call<ListWrapper<ChallengeFullWrapper>> getFavoriteChallenges();

    @GET("video/favorites")
    Call<ListWrapper<Video>> getFavoriteVideos();

    @GET("donation/{id}/check")
    Call<MessageWrapper> checkDonation(@Path("id") long videoId);

    @GET("friends/search")
    Call<ListWrapper<PublicUserWrapper>> searchUsers(@Query("q") String query,
                                                     @Query("scope") int scope);

    /**
     * Unlike searchUsers, this public search takes no scope and returns one SearchResultWrapper
     * rather than a list.
     */
    @GET("public/search")
    Call<SearchResultWrapper> search(@Query("q") String query);


    //----------------------   POST   ------------------------------

    @POST("donation/start/{videoId}")
    Call<Donation> startDonation(@Path("videoId") long videoId,
                                 @Query("amount") double amount,
                                 @Query("lang") String lang);

    /**
     * Favorite, like and their reverses are separate POST endpoints with no body, so the caller
     * chooses which one to call based on its own state.
     */
    @POST("challenge/{id}/favorite")
    Call<MessageWrapper> favoriteChallenge(@Path("id") long challengeId);

    @POST("challenge/{id}/unfavorite")
    Call<MessageWrapper> unfavoriteChallenge(@Path("id") long challengeId);


    @POST("challenge/{id}/like")
    Call<MessageWrapper> likeChallenge(@Path("id") long challengeId);

    @POST("challenge/{id}/dislike")
    Call<MessageWrapper> dislikeChallenge(@Path("id") long challengeId);


    /**
     * The converter serializes the Challenge body, and the created challenge comes back as a
     * ChallengeFullWrapper.
     */
    @POST("challenge/create")
    Call<ChallengeFullWrapper> createChallenge(@Body Challenge challenge);

    /**
     * Both ids go in the path and the invited friend ids go in the body; the Facebook variant
     * differs only in its path and body type.
     */
    @POST("challenge/{id}/invite/{videoId}")
    Call<MessageWrapper> inviteToChallenge(@Path("id") long challengeId,
                                           @Path("videoId") long videoId,
                                           @Body FriendInviteIds friendInviteIds);

    @POST("challenge/{id}/invite/facebook/{videoId}")
    Call<MessageWrapper> inviteToChallengeFacebook(@Path("id") long challengeId,
                                           @Path("videoId") long videoId,
                                           @Body FriendTaggableIds friendInviteIds);

    @POST("challenge/{id}/image/upload")
    @Multipart
    Call<MessageWrapper> uploadCoverImage(@Part MultipartBody.Part file,
                                          @Path("id") long challengeId);


    @POST("challenge/{id}/finalize")
    Call<MessageWrapper> finalizeChallenge(@Path("id") long challengeId);

    /**
     * The report object is the body and the challenge id fills the path; the order of the
     * parameters does not change the URL.
     */
    @POST("challenge/{id}/report")
    Call<MessageWrapper> reportChallenge(@Body Report report,
                                         @Path("id") long challengeId);

    //----------------------   POST   ------------------------------

    @POST("video/{id}/assign/{challengeId}")
    Call<MessageWrapper> assignVideoToChallenge(@Path("id") long videoId,
                                  @Path("challengeId") long challengeId);

    /**
     * Sends the raw RequestBody as the whole request body, not as multipart, with the body's own
     * content type; a null description is left out of the query.
     */
    @POST("video/upload/{challengeId}")
    Call<VideoFullWrapper> uploadVideoInChallenge(@Body RequestBody file,
                                                  @Path("challengeId") long challengeId,
                                                  @Query("description") String description);

    @POST("video/{id}/like")
    Call<MessageWrapper> likeVideo(@Path("id") long videoId);

    @POST("video/{id}/dislike")
    Call<MessageWrapper> dislikeVideo(@Path("id") long videoId);

    @POST("video/{id}/favorite")
    Call<MessageWrapper> favoriteVideo(@Path("id") long videoId);

    @POST("video/{id}/unfavorite")
    Call<MessageWrapper> unfavoriteVideo(@Path("id") long videoId);

    @POST("video/upload/draft")
    Call<VideoFullWrapper> uploadVideoAsDraft(@Body RequestBody file, @Query("description") String description);

    @POST("video/{id}/report")
    Call<MessageWrapper> reportVideo(@Body Report report,
                                         @Path("id") long videoId);

    @POST("video/{id}/finalize")
    Call<MessageWrapper> finalizeVideo(@Path("id") long videoId);

    /**
     * A POST that reads data: the search filter travels in the body, while paging stays in the
     * query string.
     */
    @POST("public/challenge/feed")
    Call<ListWrapper<ChallengeFullWrapper>> getFeed(@Body ChallengeFeedSearchWrapper challengeSearch,
                                                  @Query("page") int page,
                                                  @Query("pageSize") int pageSize);

    @POST("public/video/{id}/seen")
    Call<MessageWrapper> seenVideo(@Path("id") long videoId);

    @POST("contact")
    Call<MessageWrapper> contactUs(@Body PostContactUsWrapper postContactUsWrapper);


    //---------------------------
    //----------------------   USER PUST   -----------------------
    //-----------------------------------------------------------------------

    @POST("fbtoken/{token}")
    Call<MessageWrapper> updateFacebookToken(@Path("token") String facebookToken);

    @POST("push/{token}")
    Call<MessageWrapper> updatePushToken(@Path("token") String pushToken);

    @POST("logout")
    Call<MessageWrapper> logout();

    @POST("facebook/merge/{token}")
    Call<MessageWrapper> mergeFacebook(@Path("token") String facebookToken);

    /**
     * The body comes before the Authorization header here, the reverse of registerUser; Retrofit
     * binds parameters by annotation, so only callers see the difference.
     */
    @POST("profile/update")
    Call<ProfileWrapper> updateUser(@Body UserRegistration user, @Header("Authorization") String authHeader);

    @POST("profile/update/nc")
    Call<ProfileWrapper> updateNGOCompany(@Body OfficialUser user, @Header("Authorization") String authHeader);

    /**
     * Same unnamed-part multipart upload as uploadCoverImage, but without an id.
     */
    @POST("profilepic/upload")
    @Multipart
    Call<MessageWrapper> uploadProfileImage(@Part MultipartBody.Part file);

    @POST("profile/settings")
    Call<MessageWrapper> setProfileSettings(@Body UserSettings settings);

    @POST("notifications/seen/{uuid}")
    Call<MessageWrapper> setNotificationSeen(@Path("uuid") String uuid);


    @POST("profile/delete")
    Call<MessageWrapper> deleteProfile();

    @POST("friends/add/{id}")
    Call<MessageWrapper> addFriendById(@Path("id") long id);

    /**
     * The email goes in the path and the display name in the query; a null name is left out of the
     * URL.
     */
    @POST("friends/add/new/{email}")
    Call<MessageWrapper> addFriendByEmail(@Path("email") String email, @Query("name") String name);

    /**
     * The contact list itself is the request body, serialized by the converter.
     */
    @POST("friends/sync/contacts")
    Call<MessageWrapper> syncContacts(@Body List<ContactUser> users);

    @POST("friends/sync")
    Call<MessageWrapper> syncFacebookFriends();

}
