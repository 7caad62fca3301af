/*
 * Stand-in for the app's REST backend (the server behind HttpInterface), used in tests
 * and local runs. This file holds its endpoints.
 */
package com.brimetra.shareforhelp.backend;

import com.brimetra.shareforhelp.backend.BackendHttp.ApiError;
import com.brimetra.shareforhelp.backend.BackendHttp.Raw;
import com.brimetra.shareforhelp.backend.BackendHttp.Req;
import com.brimetra.shareforhelp.backend.BackendState.Account;
import com.brimetra.shareforhelp.backend.BackendState.ChallengeRec;
import com.brimetra.shareforhelp.backend.BackendState.VideoRec;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The endpoints of HttpInterface (plus the media and share pages the answers link to), each
 * routed by method and path pattern relative to the base URL. Handlers run under the state's
 * lock and answer a JsonElement (200), a Raw body, or throw ApiError.
 */
class BackendApi {

    /** One endpoint. */
    interface Handler {
        Object handle(Req r);
    }

    /** A method and path pattern ({name} captures a segment) with its handler. */
    static class Route {
        final String method;
        final String[] pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.open = pattern.startsWith("public/") || pattern.startsWith("category/") || pattern.startsWith("language/");
            this.handler = handler;
        }

        boolean matches(String method, List<String> segments, Map<String, String> params) {
            if (!this.method.equals(method) || segments.size() != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) continue;
                if (!p.equals(segments.get(i))) return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) params.put(p.substring(1, p.length() - 1), segments.get(i));
            }
            return true;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s:/]+@[^@\\s:/]+\\.[A-Za-z]{2,}$");
    private static final List<String> REPORT_TYPES = Arrays.asList("CHALLENGE_OFFENSIVE", "CHALLENGE_STUPID",
            "VIDEO_SHORT", "VIDEO_WRONG_TOPIC", "CONTAINS_ERROR", "FAKE", "OBSCENE", "HARMFUL", "RACIST",
            "PORNOGRAPHIC", "ONLY_FOR_ADULTS", "OFF_TOPIC", "OTHER");
    private static final List<String> CONTACT_TYPES = Arrays.asList("CHALLENGE", "FRIENDS", "FACEBOOK",
            "DONATION", "PROFILE", "OTHER");

    private final BackendState state;
    private final BackendJson json;
    private final String baseUrl;
    final List<Route> routes = new ArrayList<>();

    BackendApi(BackendState state, BackendJson json, String baseUrl) {
        this.state = state;
        this.json = json;
        this.baseUrl = baseUrl;

        // accounts
        post("public/user/login", this::login);
        post("public/user/login/facebook/{token}", r -> socialLogin(r, "facebook", 1017));
        post("public/user/login/google/{token}", r -> socialLogin(r, "google", 1018));
        post("public/user/login/linkedin/{token}", r -> socialLogin(r, "linkedin", 1019));
        post("public/user/register/share4help", this::registerUser);
        post("public/user/register/ngo", r -> registerOfficial(r, BackendState.GROUP_NGO));
        post("public/user/register/company", r -> registerOfficial(r, BackendState.GROUP_COMPANY));
        get("public/user/forgottenPassword/{email}", this::forgottenPassword);
        get("user", r -> json.publicProfile(r.user, true));
        get("public/user/{id}", this::publicProfile);
        get("profile", r -> json.profileWrapper(r.user, r.token));
        post("profile/update", r -> updateProfile(r, false));
        post("profile/update/nc", r -> updateProfile(r, true));
        post("profilepic/upload", this::uploadProfilePicture);
        get("profile/settings", r -> r.user.settings.deepCopy());
        post("profile/settings", this::saveSettings);
        post("profile/delete", this::deleteProfile);
        post("logout", this::logout);
        post("push/{token}", this::pushToken);
        post("fbtoken/{token}", this::facebookToken);
        post("facebook/merge/{token}", this::mergeFacebook);
        post("contact", this::contact);
        // catalogue
        get("category/all", this::categories);
        get("language/all", this::languages);
        // challenges
        get("public/challenge/all", r -> BackendJson.all(wrappers(sortedNewest(state.challenges.values()), r.user)));
        post("public/challenge/feed", this::feed);
        get("public/challenge/user/{id}", r -> BackendJson.all(wrappers(byScope(account(r.pathLong("id")).id, r), r.user)));
        get("public/challenge/{id}", r -> json.challengeFull(challenge(r.pathLong("id")), r.user));
        get("public/challenge/{id}/videos", this::challengeVideos);
        get("challenge/my", r -> BackendJson.all(wrappers(byScope(r.user.id, r), r.user)));
        get("challenge/favorites", this::favoriteChallenges);
        post("challenge/create", this::createChallenge);
        post("challenge/{id}/image/upload", this::uploadCover);
        post("challenge/{id}/like", r -> toggle(challenge(r.pathLong("id")).likes, r.user.id, true));
        post("challenge/{id}/dislike", r -> toggle(challenge(r.pathLong("id")).likes, r.user.id, false));
        post("challenge/{id}/favorite", r -> toggle(challenge(r.pathLong("id")).favorites, r.user.id, true));
        post("challenge/{id}/unfavorite", r -> toggle(challenge(r.pathLong("id")).favorites, r.user.id, false));
        post("challenge/{id}/report", r -> report(r, "CHALLENGE", challenge(r.pathLong("id")).id));
        post("challenge/{id}/finalize", this::finalizeChallenge);
        post("challenge/{id}/invite/{videoId}", this::invite);
        post("challenge/{id}/invite/facebook/{videoId}", this::inviteFacebook);
        // videos
        post("video/upload/draft", r -> upload(r, null));
        post("video/upload/{challengeId}", r -> upload(r, r.pathLong("challengeId")));
        post("video/{id}/assign/{challengeId}", this::assign);
        get("video/my", this::myVideos);
        get("video/favorites", this::favoriteVideos);
        get("public/video/user/{id}", this::userVideos);
        get("public/video/{id}", r -> json.videoFull(visibleVideo(r.pathLong("id"), r.user), r.user));
        post("video/{id}/like", r -> toggle(visibleVideo(r.pathLong("id"), r.user).likes, r.user.id, true));
        post("video/{id}/dislike", r -> toggle(visibleVideo(r.pathLong("id"), r.user).likes, r.user.id, false));
        post("video/{id}/favorite", r -> toggle(visibleVideo(r.pathLong("id"), r.user).favorites, r.user.id, true));
        post("video/{id}/unfavorite", r -> toggle(visibleVideo(r.pathLong("id"), r.user).favorites, r.user.id, false));
        post("public/video/{id}/seen", this::seen);
        post("video/{id}/report", r -> report(r, "VIDEO", visibleVideo(r.pathLong("id"), r.user).id));
        post("video/{id}/finalize", this::finalizeVideo);
        // friends
        get("friends/all", r -> BackendJson.all(users(friendsOf(r.user))));
        get("friends/invitable/{id}", this::invitableFriends);
        get("friends/search", this::searchUsers);
        post("friends/add/{id}", this::addFriend);
        post("friends/add/new/{email}", this::addFriendByEmail);
        post("friends/sync/contacts", this::syncContacts);
        post("friends/sync", this::syncFacebook);
        // notifications
        get("notifications/my", this::notifications);
        get("notifications/badge/{millis}", this::badge);
        post("notifications/seen/{uuid}", this::notificationSeen);
        // donations
        post("donation/start/{videoId}", this::startDonation);
        get("donation/{id}/check", this::checkDonation);
        // search, media, share pages
        get("public/search", this::search);
        get("public/media/{name}", this::media);
        get("public/share/challenge/{id}", r -> sharePage(challenge(r.pathLong("id")), null));
        get("public/share/video/{id}", this::shareVideoPage);
    }

    private void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    private void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    // ---------------------------------------------------------------- lookups

    private Account account(long id) {
        Account a = state.accounts.get(id);
        if (a == null) throw new ApiError(404, 1032, "No such user");
        return a;
    }

    private ChallengeRec challenge(long id) {
        ChallengeRec c = state.challenges.get(id);
        if (c == null) throw new ApiError(404, 1200, "No such challenge");
        return c;
    }

    private VideoRec video(long id) {
        VideoRec v = state.videos.get(id);
        if (v == null) throw new ApiError(404, 1100, "No such video");
        return v;
    }

    /** A video as the caller may see it: drafts are visible to their owner only. */
    private VideoRec visibleVideo(long id, Account viewer) {
        VideoRec v = video(id);
        if (v.challengeId == null && (viewer == null || viewer.id != v.ownerId)) {
            throw new ApiError(404, 1100, "No such video");
        }
        return v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject object(Req r) {
        JsonElement e = r.json();
        if (!e.isJsonObject()) throw new ApiError(400, 1006, "A JSON object was expected");
        return e.getAsJsonObject();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private List<JsonObject> users(List<Account> accounts) {
        List<JsonObject> out = new ArrayList<>();
        for (Account a : accounts) out.add(json.publicUser(a));
        return out;
    }

    private List<JsonObject> wrappers(List<ChallengeRec> list, Account viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (ChallengeRec c : list) out.add(json.challengeFull(c, viewer));
        return out;
    }

    private static List<ChallengeRec> sortedNewest(java.util.Collection<ChallengeRec> all) {
        List<ChallengeRec> list = new ArrayList<>(all);
        list.sort((a, b) -> b.created.compareTo(a.created) != 0 ? b.created.compareTo(a.created) : Long.compare(b.id, a.id));
        return list;
    }

    private static List<VideoRec> newestVideos(List<VideoRec> list) {
        list.sort((a, b) -> b.created.compareTo(a.created) != 0 ? b.created.compareTo(a.created) : Long.compare(b.id, a.id));
        return list;
    }

    private List<JsonObject> videoList(List<VideoRec> list, boolean withChallenge) {
        List<JsonObject> out = new ArrayList<>();
        for (VideoRec v : newestVideos(list)) out.add(json.video(v, withChallenge));
        return out;
    }

    private List<Account> friendsOf(Account a) {
        List<Account> out = new ArrayList<>();
        for (Long id : a.friends) {
            Account f = state.accounts.get(id);
            if (f != null) out.add(f);
        }
        out.sort(Comparator.comparing(x -> x.name == null ? "" : x.name.toLowerCase(Locale.ROOT)));
        return out;
    }

    private static JsonObject toggle(Set<Long> set, long userId, boolean on) {
        if (on) set.add(userId);
        else set.remove(userId);
        return BackendJson.message(String.valueOf(set.size()));
    }

    // ---------------------------------------------------------------- accounts

    /** email and password from an Authorization of Base64 "email:password". */
    private static String[] credentials(Req r) {
        String cred = BackendHttp.decodeCredentials(r.header("Authorization"));
        if (cred == null) throw new ApiError(400, 1003, "Authorization must be Base64 of email:password");
        int i = cred.indexOf(':');
        return new String[]{cred.substring(0, i).trim(), cred.substring(i + 1)};
    }

    private Object login(Req r) {
        String[] c = credentials(r);
        Account a = state.accountByEmail(c[0]);
        if (a == null || !state.checkPassword(a, c[1])) throw new ApiError(401, 1000, "Wrong email or password");
        return json.profileWrapper(a, state.newSession(a));
    }

    private Object socialLogin(Req r, String provider, int failCode) {
        String token = r.path("token");
        if (blank(token)) throw new ApiError(401, failCode, "Missing " + provider + " token");
        Account found = null;
        for (Account a : state.accounts.values()) {
            String t = provider.equals("facebook") ? a.facebookToken : provider.equals("google") ? a.googleToken : a.linkedinToken;
            if (token.equals(t)) found = a;
        }
        if (found == null) {
            String label = Character.toUpperCase(provider.charAt(0)) + provider.substring(1);
            found = state.newAccount(BackendState.GROUP_USER, null, label + " user");
            found.name = label + " user " + found.id;
            if (provider.equals("facebook")) found.facebookToken = token;
            else if (provider.equals("google")) found.googleToken = token;
            else found.linkedinToken = token;
        }
        return json.profileWrapper(found, state.newSession(found));
    }

    /** Checks the credentials of a new account and that the email is free. */
    private String[] newCredentials(Req r) {
        String[] c = credentials(r);
        if (!EMAIL.matcher(c[0]).matches()) throw new ApiError(400, 1046, "Malformed email address");
        if (c[1].length() < 6) throw new ApiError(400, 1010, "The password must have at least 6 characters");
        if (state.accountByEmail(c[0]) != null) throw new ApiError(409, 1001, "This email is already used");
        return c;
    }

    private Object registerUser(Req r) {
        String[] c = newCredentials(r);
        JsonObject body = object(r);
        String name = str(body, "name");
        if (blank(name)) throw new ApiError(400, 1010, "A name is required");
        Account a = state.newAccount(BackendState.GROUP_USER, c[0], name.trim());
        a.phoneNumber = str(body, "phoneNumber");
        state.setPassword(a, c[1]);
        joined(a);
        return json.profileWrapper(a, state.newSession(a));
    }

    private Object registerOfficial(Req r, String group) {
        String[] c = newCredentials(r);
        JsonObject body = object(r);
        String name = str(body, "name");
        if (blank(name)) throw new ApiError(400, 1010, "A name is required");
        Account a = state.newAccount(group, c[0], name.trim());
        a.phoneNumber = str(body, "phoneNumber");
        a.official = officialData(body, null);
        state.setPassword(a, c[1]);
        joined(a);
        return BackendJson.message("Registration successful");
    }

    /** The organisation fields of an OfficialUser body, over the previous ones. */
    private static JsonObject officialData(JsonObject body, JsonObject previous) {
        JsonObject o = previous == null ? new JsonObject() : previous;
        for (String k : new String[]{"shortName", "website", "taxNumber", "introduction"}) {
            if (body.has(k)) o.add(k, body.get(k).deepCopy());
        }
        for (String k : new String[]{"contact", "transferData"}) {
            if (body.has(k) && body.get(k).isJsonObject()) o.add(k, body.get(k).deepCopy());
        }
        return o;
    }

    /** A new account: whoever invited its email becomes its friend and is told. */
    private void joined(Account a) {
        Set<Long> inviters = state.emailInvites.remove(a.email);
        if (inviters == null) return;
        for (Long id : inviters) {
            Account inviter = state.accounts.get(id);
            if (inviter == null) continue;
            state.befriend(inviter, a);
            state.notify(inviter.id, "FRIEND_JOINED_APP", "USER", a.id, a.name, null);
        }
    }

    private Object forgottenPassword(Req r) {
        Account a = state.accountByEmail(r.path("email"));
        if (a == null || a.passwordHash == null) throw new ApiError(404, 1032, "No user with this email");
        String password = state.randomHex(5);
        state.setPassword(a, password);
        mail(a.email, "Your new Share for Help password", "Hello " + a.name + ",\nyour new password is: " + password);
        return BackendJson.message("A new password was sent to " + a.email);
    }

    private void mail(String to, String subject, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("text", text);
        m.addProperty("date", BackendJson.date(new Date()));
        state.outbox.add(m);
    }

    private Object publicProfile(Req r) {
        Account a = account(r.pathLong("id"));
        return json.publicProfile(a, r.user != null && r.user.id == a.id);
    }

    private Object updateProfile(Req r, boolean official) {
        Account a = r.user;
        boolean isOfficial = !BackendState.GROUP_USER.equals(a.group);
        if (official != isOfficial) throw new ApiError(403, 1004, "Not allowed for this kind of account");
        JsonObject body = object(r);
        String name = str(body, "name");
        if (name != null && name.trim().isEmpty()) throw new ApiError(400, 1010, "A name is required");
        String auth = r.header("Authorization");
        if (!blank(auth)) changePassword(a, auth);
        if (name != null) a.name = name.trim();
        if (body.has("phoneNumber")) a.phoneNumber = str(body, "phoneNumber");
        if (official) a.official = officialData(body, a.official);
        return json.profileWrapper(a, r.token);
    }

    /** Authorization = Base64 "old:new"; the old password must match. */
    private void changePassword(Account a, String auth) {
        String cred = BackendHttp.decodeCredentials(auth);
        if (cred == null) throw new ApiError(400, 1003, "Authorization must be Base64 of old:new");
        if (a.passwordHash == null) throw new ApiError(400, 1007, "This account has no password to change");
        for (int i = cred.indexOf(':'); i >= 0; i = cred.indexOf(':', i + 1)) {
            if (state.checkPassword(a, cred.substring(0, i))) {
                String fresh = cred.substring(i + 1);
                if (fresh.length() < 6) throw new ApiError(400, 1010, "The new password must have at least 6 characters");
                state.setPassword(a, fresh);
                return;
            }
        }
        throw new ApiError(400, 1008, "Wrong old password");
    }

    private Object uploadProfilePicture(Req r) {
        BackendHttp.Part p = r.file();
        r.user.imageMedia = state.putMedia("profile-" + r.user.id, imageType(p.contentType), p.bytes);
        return BackendJson.message(json.mediaUrl(r.user.imageMedia));
    }

    private static String imageType(String declared) {
        return declared == null || declared.contains("*") || !declared.startsWith("image/") ? "image/jpeg" : declared;
    }

    private Object saveSettings(Req r) {
        JsonObject body = object(r);
        JsonObject s = BackendState.defaultSettings();
        for (String list : new String[]{"allowedNotifications", "allowedEmails"}) {
            JsonElement e = body.get(list);
            if (e == null || e.isJsonNull()) continue;
            if (!e.isJsonArray()) throw new ApiError(400, 1010, list + " must be a list");
            JsonArray clean = new JsonArray();
            for (JsonElement t : e.getAsJsonArray()) {
                if (!Arrays.asList(BackendState.NOTIFICATION_TYPES).contains(t.getAsString())) {
                    throw new ApiError(400, 1010, "Unknown notification type " + t.getAsString());
                }
                clean.add(t.getAsString());
            }
            s.add(list, clean);
        }
        if (body.has("outOfChallenge")) s.addProperty("outOfChallenge", body.get("outOfChallenge").getAsBoolean());
        for (String n : new String[]{"maxActiveChallenges", "challengesPerWeek"}) {
            if (!body.has(n)) continue;
            int v = body.get(n).getAsInt();
            if (v < 0) throw new ApiError(400, 1010, n + " cannot be negative");
            s.addProperty(n, v);
        }
        r.user.settings = s;
        return BackendJson.message("Settings saved");
    }

    private Object deleteProfile(Req r) {
        state.deleteAccount(r.user);
        return BackendJson.message("Profile deleted");
    }

    private Object logout(Req r) {
        state.sessions.remove(r.token);
        return BackendJson.message("Logged out");
    }

    private Object pushToken(Req r) {
        r.user.pushToken = r.path("token");
        return BackendJson.message("Push token saved");
    }

    private Account facebookOwner(String token) {
        for (Account a : state.accounts.values()) if (token.equals(a.facebookToken)) return a;
        return null;
    }

    private Object facebookToken(Req r) {
        String token = r.path("token");
        Account owner = facebookOwner(token);
        if (owner != null && owner.id != r.user.id) throw new ApiError(409, 1047, "This Facebook account belongs to another user");
        r.user.facebookToken = token;
        return BackendJson.message("Facebook token saved");
    }

    private Object mergeFacebook(Req r) {
        String token = r.path("token");
        if (blank(token) || token.equals("{token}")) throw new ApiError(400, 1017, "Missing Facebook token");
        Account owner = facebookOwner(token);
        if (owner != null && owner.id == r.user.id) throw new ApiError(409, 1050, "Facebook account already merged");
        if (owner != null) throw new ApiError(409, 1051, "The Facebook account's email does not match this profile");
        r.user.facebookToken = token;
        return BackendJson.message("Facebook account merged");
    }

    private Object contact(Req r) {
        JsonObject body = object(r);
        String type = str(body, "type");
        String message = str(body, "message");
        if (type == null || !CONTACT_TYPES.contains(type)) throw new ApiError(400, 1010, "Unknown topic");
        if (blank(message)) throw new ApiError(400, 1010, "A message is required");
        JsonObject m = new JsonObject();
        m.addProperty("userId", r.user.id);
        m.addProperty("email", r.user.email);
        m.addProperty("type", type);
        m.addProperty("subject", str(body, "subject"));
        m.addProperty("message", message);
        m.addProperty("date", BackendJson.date(new Date()));
        state.contactMessages.add(m);
        return BackendJson.message("Thank you for your message");
    }

    // ---------------------------------------------------------------- catalogue

    private Object categories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (BackendState.Category c : state.categories.values()) out.add(json.category(c, r.query("lang")));
        return BackendJson.all(out);
    }

    private Object languages(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (BackendState.Language l : state.languages.values()) out.add(BackendJson.language(l));
        return BackendJson.all(out);
    }

    /** A language of a request body, by code or by id. */
    private String languageCode(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        String code = str(o, "code");
        for (BackendState.Language l : state.languages.values()) {
            if (code != null ? l.code.equalsIgnoreCase(code) : o.has("id") && !o.get("id").isJsonNull() && o.get("id").getAsLong() == l.id) {
                return l.code;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- challenges

    private List<ChallengeRec> byScope(long userId, Req r) {
        int scope = r.queryInt("scope");
        if (scope < 1 || scope > 4) throw new ApiError(400, 1009, "scope must be 1 to 4");
        return state.challengesByScope(userId, scope);
    }

    private Object favoriteChallenges(Req r) {
        List<ChallengeRec> list = new ArrayList<>();
        for (ChallengeRec c : sortedNewest(state.challenges.values())) if (c.favorites.contains(r.user.id)) list.add(c);
        return BackendJson.all(wrappers(list, r.user));
    }

    private Object createChallenge(Req r) {
        JsonObject b = object(r);
        String name = str(b, "name");
        String description = str(b, "description");
        if (name == null || name.trim().length() < 2 || name.trim().length() > 50) {
            throw new ApiError(400, 1010, "The name must have 2 to 50 characters");
        }
        if (description == null || description.trim().length() < 10) {
            throw new ApiError(400, 1010, "The description must have at least 10 characters");
        }
        String goalType = str(b, "goalType");
        if (!Arrays.asList("QUANTITY", "VIDEO_NUMBER", "DONATION").contains(goalType)) {
            throw new ApiError(400, 1010, "Unknown goal type");
        }
        JsonObject goal = goal(goalType, b.get("goal"));
        JsonElement cat = b.get("category");
        Long categoryId = cat != null && cat.isJsonObject() && cat.getAsJsonObject().has("id")
                && !cat.getAsJsonObject().get("id").isJsonNull() ? cat.getAsJsonObject().get("id").getAsLong() : null;
        if (categoryId == null || !state.categories.containsKey(categoryId)) throw new ApiError(400, 1010, "Select a category");
        List<String> langs = new ArrayList<>();
        JsonElement le = b.get("languages");
        if (le != null && le.isJsonArray()) {
            for (JsonElement e : le.getAsJsonArray()) {
                String code = languageCode(e);
                if (code == null) throw new ApiError(400, 1010, "Unknown language");
                if (!langs.contains(code)) langs.add(code);
            }
        }
        if (langs.isEmpty()) throw new ApiError(400, 1010, "Select at least one language");
        Date deadline = BackendJson.parseDate(b.get("deadline"));
        if (deadline == null || !deadline.after(new Date())) throw new ApiError(400, 1010, "The deadline must be in the future");

        ChallengeRec c = new ChallengeRec();
        c.id = state.newId();
        c.ownerId = r.user.id;
        c.name = name.trim();
        c.description = description.trim();
        c.goalType = goalType;
        c.goal = goal;
        c.categoryId = categoryId;
        c.languages = langs;
        c.deadline = deadline;
        JsonElement loc = b.get("location");
        if (loc != null && loc.isJsonObject()) c.location = loc.getAsJsonObject().deepCopy();
        state.challenges.put(c.id, c);
        for (Account f : friendsOf(r.user)) {
            state.notify(f.id, "FRIEND_STARTED_CHALLENGE", "CHALLENGE", c.id, r.user.name, c.name);
        }
        return json.challengeFull(c, r.user);
    }

    /** A goal of the given type, checked as the app's goal form checks it. */
    private JsonObject goal(String goalType, JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new ApiError(400, 1010, "A goal is required");
        JsonObject in = e.getAsJsonObject();
        int amount = in.has("amount") && !in.get("amount").isJsonNull() ? in.get("amount").getAsInt() : 0;
        if (amount < 1) throw new ApiError(400, 1010, "The goal amount must be at least 1");
        JsonObject g = new JsonObject();
        g.addProperty("id", state.newId());
        g.addProperty("amount", amount);
        if (goalType.equals("QUANTITY")) {
            String subject = str(in, "subject");
            if (blank(subject) || subject.length() > 15) throw new ApiError(400, 1010, "The subject must have 1 to 15 characters");
            g.addProperty("subject", subject);
        } else {
            String currency = str(in, "currency");
            if (!"HUF".equals(currency)) throw new ApiError(400, 1010, "Unknown currency");
            g.addProperty("currency", currency);
            if (goalType.equals("VIDEO_NUMBER")) {
                int win = in.has("winAmount") && !in.get("winAmount").isJsonNull() ? in.get("winAmount").getAsInt() : 0;
                if (win < 1) throw new ApiError(400, 1010, "The pledged amount must be at least 1");
                g.addProperty("winAmount", win);
            }
        }
        return g;
    }

    private ChallengeRec ownChallenge(Req r) {
        ChallengeRec c = challenge(r.pathLong("id"));
        if (c.ownerId != r.user.id) throw new ApiError(403, 1004, "Only the challenge's owner may do this");
        return c;
    }

    private Object uploadCover(Req r) {
        ChallengeRec c = ownChallenge(r);
        BackendHttp.Part p = r.file();
        c.coverMedia = state.putMedia("cover-" + c.id, imageType(p.contentType), p.bytes);
        return BackendJson.message(json.mediaUrl(c.coverMedia));
    }

    private Object report(Req r, String kind, long id) {
        JsonObject b = object(r);
        String type = str(b, "type");
        if (type == null || !REPORT_TYPES.contains(type)) throw new ApiError(400, 1010, "Unknown report type");
        JsonObject rep = new JsonObject();
        rep.addProperty("kind", kind);
        rep.addProperty("targetId", id);
        rep.addProperty("userId", r.user.id);
        rep.addProperty("type", type);
        rep.addProperty("text", str(b, "text"));
        rep.addProperty("date", BackendJson.date(new Date()));
        state.reports.add(rep);
        return BackendJson.message("Thank you for reporting");
    }

    private Object finalizeChallenge(Req r) {
        ChallengeRec c = ownChallenge(r);
        if (c.coverMedia == null) throw new ApiError(400, 1205, "No cover image uploaded");
        if (c.mainVideoId == null) throw new ApiError(400, 1203, "No video uploaded");
        c.finalized = true;
        return BackendJson.message(baseUrl + "public/share/challenge/" + c.id);
    }

    /** The caller's video in the challenge, whose uploader is inviting. */
    private VideoRec inviterVideo(Req r, ChallengeRec c) {
        VideoRec v = video(r.pathLong("videoId"));
        if (v.ownerId != r.user.id || v.challengeId == null || v.challengeId != c.id) {
            throw new ApiError(400, 1010, "The video is not yours in this challenge");
        }
        if (state.isFinished(c)) throw new ApiError(400, 1102, "The challenge is over");
        return v;
    }

    /** The list of a body such as {"ids":[...]} or a bare array. */
    private static JsonArray list(Req r, String field) {
        JsonElement e = r.json();
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).isJsonArray()) return o.get(field).getAsJsonArray();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getValue().isJsonArray()) return en.getValue().getAsJsonArray();
            return new JsonArray();
        }
        throw new ApiError(400, 1006, "A list was expected");
    }

    private Object invite(Req r) {
        ChallengeRec c = challenge(r.pathLong("id"));
        VideoRec v = inviterVideo(r, c);
        JsonArray ids = list(r, "ids");
        if (ids.size() == 0) throw new ApiError(400, 1010, "Nobody to invite");
        if (c.invitesDoneForVideo.contains(v.id)) throw new ApiError(409, 1204, "The invites for this video are done");
        List<Account> invitees = new ArrayList<>();
        for (JsonElement e : ids) {
            Account a = account(e.getAsLong());
            if (a.id == r.user.id) throw new ApiError(400, 1044, "You cannot invite yourself");
            if (!r.user.friends.contains(a.id)) throw new ApiError(400, 1043, a.name + " is not your friend");
            if (c.ownerId == a.id || state.isInvited(a.id, c) || state.hasVideoIn(a.id, c)) {
                throw new ApiError(409, 1202, a.name + " is already invited");
            }
            if (!invitees.contains(a)) invitees.add(a);
        }
        for (Account a : invitees) {
            BackendState.Invite inv = new BackendState.Invite();
            inv.inviterId = r.user.id;
            inv.inviteeId = a.id;
            inv.videoId = v.id;
            c.invites.add(inv);
            state.notify(a.id, "I_AM_CHALLENGED", "CHALLENGE", c.id, r.user.name, c.name);
        }
        c.invitesDoneForVideo.add(v.id);
        return BackendJson.message(invitees.size() + " friends invited");
    }

    private Object inviteFacebook(Req r) {
        ChallengeRec c = challenge(r.pathLong("id"));
        VideoRec v = inviterVideo(r, c);
        JsonArray users = list(r, "users");
        if (users.size() == 0) throw new ApiError(400, 1010, "Nobody to tag");
        if (c.invitesDoneForVideo.contains(v.id)) throw new ApiError(409, 1204, "The invites for this video are done");
        for (JsonElement e : users) {
            if (!e.isJsonObject() || blank(str(e.getAsJsonObject(), "tagId"))) throw new ApiError(400, 1010, "Each tagged friend needs a tagId");
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("inviterId", r.user.id);
            t.addProperty("videoId", v.id);
            c.taggedFacebookFriends.add(t);
        }
        c.invitesDoneForVideo.add(v.id);
        return BackendJson.message(users.size() + " Facebook friends tagged");
    }

    private Object feed(Req r) {
        JsonObject b = object(r);
        int page = r.queryInt("page");
        int pageSize = r.queryInt("pageSize");
        String order = str(b, "orderType");
        if (order == null) throw new ApiError(400, 1201, "orderType is required");
        Set<Long> cats = new LinkedHashSet<>();
        if (b.has("categories") && b.get("categories").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("categories")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) cats.add(e.getAsJsonObject().get("id").getAsLong());
            }
        }
        Set<String> langs = new LinkedHashSet<>();
        if (b.has("languages") && b.get("languages").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("languages")) {
                String code = languageCode(e);
                if (code != null) langs.add(code);
            }
        }
        List<ChallengeRec> list = new ArrayList<>();
        for (ChallengeRec c : sortedNewest(state.challenges.values())) {
            if (state.isFinished(c)) continue;
            if (!cats.isEmpty() && !cats.contains(c.categoryId)) continue;
            if (!langs.isEmpty() && Collections.disjoint(langs, c.languages)) continue;
            list.add(c);
        }
        list.sort(feedOrder(order, r.user));
        return BackendJson.page(wrappers(list, r.user), page, pageSize);
    }

    /** Stable orderings over a newest-first list. */
    private Comparator<ChallengeRec> feedOrder(String order, Account viewer) {
        switch (order) {
            case "NEW":
                return (a, b) -> 0;
            case "POPULAR":
                return Comparator.comparingInt(this::popularity).reversed();
            case "LOVED":
                return Comparator.comparingInt(this::loves).reversed();
            case "TOP":
                return Comparator.comparingInt(this::views).reversed();
            case "MOST_FUNDED":
                return Comparator.comparingDouble(state::funded).reversed()
                        .thenComparing(Comparator.comparingDouble(state::progress).reversed());
            case "ALMOST_FUNDED":
                return Comparator.comparingInt((ChallengeRec c) -> state.goalReached(c) ? 1 : 0)
                        .thenComparing(Comparator.comparingDouble(state::progress).reversed());
            case "FOR_YOU":
                if (viewer == null) return Comparator.comparingInt(this::popularity).reversed();
                return Comparator.comparingInt((ChallengeRec c) -> relevance(c, viewer)).reversed();
            default:
                throw new ApiError(400, 1010, "Unknown orderType " + order);
        }
    }

    private int views(ChallengeRec c) {
        int n = 0;
        for (VideoRec v : state.videosOf(c)) n += v.viewers;
        return n;
    }

    private int loves(ChallengeRec c) {
        int n = c.likes.size();
        for (VideoRec v : state.videosOf(c)) n += v.likes.size();
        return n;
    }

    private int popularity(ChallengeRec c) {
        return state.videosOf(c).size() * 3 + loves(c) * 2 + c.favorites.size() * 2 + views(c);
    }

    /**
     * For a signed-in caller: challenges they are invited to, then friends' challenges, then
     * categories they completed before; not yet completed ones before completed ones.
     */
    private int relevance(ChallengeRec c, Account viewer) {
        int score = 0;
        if (state.isInvited(viewer.id, c)) score += 8;
        if (viewer.friends.contains(c.ownerId)) score += 4;
        for (ChallengeRec done : state.challenges.values()) {
            if (done.categoryId == c.categoryId && done.id != c.id && state.hasVideoIn(viewer.id, done)) {
                score += 2;
                break;
            }
        }
        if (!state.hasVideoIn(viewer.id, c) && c.ownerId != viewer.id) score += 1;
        return score;
    }

    private Object challengeVideos(Req r) {
        ChallengeRec c = challenge(r.pathLong("id"));
        int page = r.queryInt("page");
        int pageSize = r.queryInt("pageSize");
        return BackendJson.page(videoList(state.videosOf(c), false), page, pageSize);
    }

    // ---------------------------------------------------------------- videos

    private Object upload(Req r, Long challengeId) {
        if (r.body.length == 0) throw new ApiError(400, 1010, "The video is empty");
        ChallengeRec c = challengeId == null ? null : challenge(challengeId);
        if (c != null) checkCanPost(r.user, c);
        VideoRec v = new VideoRec();
        v.id = state.newId();
        v.ownerId = r.user.id;
        String description = r.query("description");
        v.description = blank(description) ? null : description.trim();
        String type = r.header("Content-Type");
        if (type == null || type.startsWith("application/octet-stream") || !type.startsWith("video/")) type = "video/mp4";
        v.media = state.putMedia("video-" + v.id, type, r.body);
        v.thumbMedia = state.putMedia("thumb-" + v.id, "image/png", BackendHttp.png(320, 180, thumbColour(v.id)));
        state.videos.put(v.id, v);
        if (c != null) attach(v, c, r.user);
        return json.videoFull(v, r.user);
    }

    private static int thumbColour(long id) {
        int h = (int) (id * 0x9E3779B1L);
        return (h & 0x7f7f7f) + 0x202020;
    }

    /** One video per user and challenge; the owner may add a thanks video once the goal is reached. */
    private void checkCanPost(Account user, ChallengeRec c) {
        if (state.isFinished(c)) throw new ApiError(400, 1102, "The challenge is over");
        if (c.ownerId == user.id) {
            if (c.mainVideoId != null && !state.shouldUploadThanksVideo(user.id, c)) {
                throw new ApiError(409, 1102, "The challenge already has your video");
            }
        } else if (state.hasVideoIn(user.id, c)) {
            throw new ApiError(409, 1102, "You already completed this challenge");
        }
    }

    private void attach(VideoRec v, ChallengeRec c, Account user) {
        if (c.ownerId == user.id) {
            if (c.mainVideoId == null) {
                c.mainVideoId = v.id;
            } else {
                v.thanks = true;
                c.thanksVideoId = v.id;
            }
        }
        v.challengeId = c.id;
        v.created = new Date();
        BackendState.Invite inv = state.firstInvite(user.id, c);
        if (inv != null && c.ownerId != user.id) {
            state.notify(inv.inviterId, "USER_ACCEPTED_MY_CHALLENGE_INVITATION", "CHALLENGE", c.id, user.name, c.name);
        }
        state.checkGoal(c);
    }

    private Object assign(Req r) {
        VideoRec v = video(r.pathLong("id"));
        if (v.ownerId != r.user.id) throw new ApiError(403, 1004, "Not your video");
        if (v.challengeId != null) throw new ApiError(409, 1104, "The video is not a draft");
        ChallengeRec c = challenge(r.pathLong("challengeId"));
        checkCanPost(r.user, c);
        attach(v, c, r.user);
        return BackendJson.message("Video assigned to " + c.name);
    }

    private Object myVideos(Req r) {
        int scope = r.queryInt("scope");
        if (scope != 1 && scope != 2) throw new ApiError(400, 1009, "scope must be 1 or 2");
        List<VideoRec> list = new ArrayList<>();
        for (VideoRec v : state.videos.values()) {
            if (v.ownerId == r.user.id && (scope == 1) == (v.challengeId != null)) list.add(v);
        }
        return BackendJson.all(videoList(list, false));
    }

    private Object userVideos(Req r) {
        Account a = account(r.pathLong("id"));
        List<VideoRec> list = new ArrayList<>();
        for (VideoRec v : state.videos.values()) if (v.ownerId == a.id && v.challengeId != null) list.add(v);
        return BackendJson.all(videoList(list, false));
    }

    private Object favoriteVideos(Req r) {
        List<VideoRec> list = new ArrayList<>();
        for (VideoRec v : state.videos.values()) {
            if (v.favorites.contains(r.user.id) && (v.challengeId != null || v.ownerId == r.user.id)) list.add(v);
        }
        return BackendJson.all(videoList(list, false));
    }

    private Object seen(Req r) {
        VideoRec v = visibleVideo(r.pathLong("id"), r.user);
        v.viewers++;
        return BackendJson.message(String.valueOf(v.viewers));
    }

    private Object finalizeVideo(Req r) {
        VideoRec v = video(r.pathLong("id"));
        if (v.ownerId != r.user.id) throw new ApiError(403, 1004, "Not your video");
        if (v.challengeId == null) throw new ApiError(400, 1104, "A draft cannot be finalized");
        v.finalized = true;
        return BackendJson.message(baseUrl + "public/share/video/" + v.id);
    }

    // ---------------------------------------------------------------- friends

    private Object invitableFriends(Req r) {
        ChallengeRec c = challenge(r.pathLong("id"));
        List<Account> out = new ArrayList<>();
        for (Account f : friendsOf(r.user)) {
            if (f.id != c.ownerId && !state.isInvited(f.id, c) && !state.hasVideoIn(f.id, c)) out.add(f);
        }
        return BackendJson.all(users(out));
    }

    private Object searchUsers(Req r) {
        String q = r.query("q");
        if (q == null || q.trim().length() < 2) throw new ApiError(400, 1041, "The query is too short");
        int scope = r.queryInt("scope");
        if (scope < 1 || scope > 4) throw new ApiError(400, 1009, "scope must be 1 to 4");
        String needle = q.trim().toLowerCase(Locale.ROOT);
        Set<Long> together = scope == 4 ? challengeMates(r.user.id) : Collections.<Long>emptySet();
        List<Account> out = new ArrayList<>();
        for (Account a : state.accounts.values()) {
            if (a.id == r.user.id || !matches(a, needle)) continue;
            boolean friend = r.user.friends.contains(a.id);
            if (scope == 2 && friend || scope == 3 && !friend || scope == 4 && !together.contains(a.id)) continue;
            out.add(a);
        }
        out.sort(Comparator.comparing(x -> x.name == null ? "" : x.name.toLowerCase(Locale.ROOT)));
        return BackendJson.all(users(out));
    }

    private static boolean matches(Account a, String needle) {
        if (a.name != null && a.name.toLowerCase(Locale.ROOT).contains(needle)) return true;
        if (a.email != null && a.email.equals(needle)) return true;
        String shortName = a.official == null ? null : str(a.official, "shortName");
        return shortName != null && shortName.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** Users who share a challenge with the given one (as owner, participant or invitee). */
    private Set<Long> challengeMates(long userId) {
        Set<Long> out = new LinkedHashSet<>();
        for (ChallengeRec c : state.challenges.values()) {
            Set<Long> members = new LinkedHashSet<>();
            members.add(c.ownerId);
            for (VideoRec v : state.videosOf(c)) members.add(v.ownerId);
            for (BackendState.Invite i : c.invites) members.add(i.inviteeId);
            if (members.contains(userId)) out.addAll(members);
        }
        out.remove(userId);
        return out;
    }

    private Object addFriend(Req r) {
        long id = r.pathLong("id");
        if (id == r.user.id) throw new ApiError(400, 1044, "You cannot be your own friend");
        Account a = account(id);
        if (r.user.friends.contains(a.id)) throw new ApiError(409, 1042, a.name + " is already your friend");
        state.befriend(r.user, a);
        state.notify(a.id, "USER_ADDED_ME_AS_FRIEND", "USER", r.user.id, r.user.name, null);
        return BackendJson.message(a.name + " is now your friend");
    }

    private Object addFriendByEmail(Req r) {
        String email = r.path("email").trim();
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, 1046, "Malformed email address");
        Account a = state.accountByEmail(email);
        if (a != null && a.id == r.user.id) throw new ApiError(400, 1044, "This is your own email");
        if (a != null && r.user.friends.contains(a.id)) throw new ApiError(409, 1042, a.name + " is already your friend");
        if (a != null) throw new ApiError(409, 1045, "A user with this email already exists");
        String key = email.toLowerCase(Locale.ROOT);
        Set<Long> inviters = state.emailInvites.get(key);
        if (inviters == null) state.emailInvites.put(key, inviters = new LinkedHashSet<>());
        inviters.add(r.user.id);
        String name = r.query("name");
        mail(key, r.user.name + " invites you to Share for Help",
                "Hello" + (blank(name) ? "" : " " + name.trim()) + ",\n" + r.user.name
                        + " would like you to join Share for Help. Sign up with this email address and you will be friends.");
        return BackendJson.message("Invitation sent to " + key);
    }

    private Object syncContacts(Req r) {
        JsonElement e = r.json();
        if (!e.isJsonArray()) throw new ApiError(400, 1006, "A list of contacts was expected");
        int added = 0;
        for (JsonElement c : e.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            Account a = state.accountByEmail(str(c.getAsJsonObject(), "email"));
            if (a == null || a.id == r.user.id || r.user.friends.contains(a.id)) continue;
            state.befriend(r.user, a);
            state.notify(a.id, "USER_ADDED_ME_AS_FRIEND", "USER", r.user.id, r.user.name, null);
            added++;
        }
        return BackendJson.message(added + " friends added");
    }

    private Object syncFacebook(Req r) {
        String mine = r.user.facebookToken;
        if (mine == null) throw new ApiError(400, 1040, "This account is not connected to Facebook");
        if (state.expiredFacebookTokens.contains(mine)) throw new ApiError(403, 1048, "The Facebook token has expired; send a new one");
        int added = 0;
        for (String pair : state.facebookFriendships) {
            String[] t = pair.split("\n", 2);
            String other = t[0].equals(mine) ? t[1] : t[1].equals(mine) ? t[0] : null;
            Account a = other == null ? null : facebookOwner(other);
            if (a == null || a.id == r.user.id || r.user.friends.contains(a.id)) continue;
            state.befriend(r.user, a);
            state.notify(a.id, "USER_ADDED_ME_AS_FRIEND", "USER", r.user.id, r.user.name, null);
            added++;
        }
        return BackendJson.message(added + " friends added");
    }

    // ---------------------------------------------------------------- notifications

    private List<BackendState.NoteRec> notesOf(Account a) {
        List<BackendState.NoteRec> out = new ArrayList<>();
        for (BackendState.NoteRec n : state.notes) if (n.userId == a.id) out.add(n);
        Collections.reverse(out);
        return out;
    }

    private Object notifications(Req r) {
        boolean onlyUnseen = "true".equalsIgnoreCase(r.query("onlyUnseen"));
        int page = r.queryInt("page");
        int pageSize = r.queryInt("pageSize");
        List<JsonObject> out = new ArrayList<>();
        for (BackendState.NoteRec n : notesOf(r.user)) if (!onlyUnseen || !n.seen) out.add(BackendJson.notification(n));
        return BackendJson.page(out, page, pageSize);
    }

    private Object badge(Req r) {
        long millis = r.pathLong("millis");
        int count = 0;
        for (BackendState.NoteRec n : notesOf(r.user)) if (!n.seen && n.created.getTime() > millis) count++;
        return BackendJson.message(String.valueOf(count));
    }

    private Object notificationSeen(Req r) {
        for (BackendState.NoteRec n : state.notes) {
            if (n.userId == r.user.id && n.uuid.equals(r.path("uuid"))) {
                n.seen = true;
                return BackendJson.message("Seen");
            }
        }
        throw new ApiError(404, 1010, "No such notification");
    }

    // ---------------------------------------------------------------- donations

    private Object startDonation(Req r) {
        VideoRec v = visibleVideo(r.pathLong("videoId"), r.user);
        if (v.challengeId == null) throw new ApiError(400, 1104, "The video is a draft");
        ChallengeRec c = challenge(v.challengeId);
        if (!"DONATION".equals(c.goalType)) throw new ApiError(400, 1010, "This challenge does not collect donations");
        String amountText = r.query("amount");
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (RuntimeException e) {
            throw new ApiError(400, 1009, "amount must be a number");
        }
        String currency = str(c.goal, "currency");
        if (amount < ("HUF".equals(currency) ? 100 : 1) || Double.isNaN(amount) || Double.isInfinite(amount)) {
            throw new ApiError(400, 1010, "The amount is below the minimum");
        }
        BackendState.DonationRec d = new BackendState.DonationRec();
        d.id = state.newId();
        d.paymentId = UUID.randomUUID().toString();
        d.userId = r.user.id;
        d.videoId = v.id;
        d.challengeId = c.id;
        d.amount = amount;
        d.currency = currency;
        d.lang = r.query("lang");
        state.donations.put(d.id, d);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("barionPaymentId", d.paymentId);
        o.addProperty("amount", d.amount);
        o.addProperty("currency", d.currency);
        return o;
    }

    private Object checkDonation(Req r) {
        BackendState.DonationRec d = state.donations.get(r.pathLong("id"));
        if (d == null || d.userId != r.user.id) throw new ApiError(404, 1026, "No such payment");
        if (!d.paid) throw new ApiError(402, 1026, "The payment is not completed");
        return BackendJson.message("Payment completed");
    }

    // ---------------------------------------------------------------- search, media, pages

    private Object search(Req r) {
        String q = r.query("q");
        if (q == null || q.trim().length() < 2) throw new ApiError(400, 1041, "The query is too short");
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<ChallengeRec> cs = new ArrayList<>();
        for (ChallengeRec c : sortedNewest(state.challenges.values())) {
            if (c.name.toLowerCase(Locale.ROOT).contains(needle) || c.description.toLowerCase(Locale.ROOT).contains(needle)) cs.add(c);
        }
        List<VideoRec> vs = new ArrayList<>();
        for (VideoRec v : state.videos.values()) {
            if (v.challengeId != null && v.description != null && v.description.toLowerCase(Locale.ROOT).contains(needle)) vs.add(v);
        }
        List<Account> us = new ArrayList<>();
        for (Account a : state.accounts.values()) {
            if ((r.user == null || a.id != r.user.id) && matches(a, needle)) us.add(a);
        }
        JsonObject o = new JsonObject();
        JsonArray ca = new JsonArray();
        for (JsonObject e : wrappers(cs, r.user)) ca.add(e);
        JsonArray va = new JsonArray();
        for (JsonObject e : videoList(vs, true)) va.add(e);
        JsonArray ua = new JsonArray();
        for (JsonObject e : users(us)) ua.add(e);
        o.add("challenges", ca);
        o.add("videos", va);
        o.add("users", ua);
        return o;
    }

    /** Serves kept media, honouring a single "Range: bytes=a-b" as video players send it. */
    private Object media(Req r) {
        BackendState.Media m = state.media.get(r.path("name"));
        if (m == null) throw new ApiError(404, 3000, "No such file");
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                long len = m.bytes.length;
                long start = se[0].isEmpty() ? Math.max(0, len - Long.parseLong(se[1])) : Long.parseLong(se[0]);
                long end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1]));
                if (start <= end && start < len) {
                    Raw raw = new Raw(206, m.contentType, Arrays.copyOfRange(m.bytes, (int) start, (int) end + 1));
                    raw.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
                    raw.headers.put("Accept-Ranges", "bytes");
                    return raw;
                }
            } catch (NumberFormatException ignored) {
                // an unreadable range gets the whole file
            }
        }
        Raw raw = new Raw(200, m.contentType, m.bytes);
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    private Object shareVideoPage(Req r) {
        VideoRec v = visibleVideo(r.pathLong("id"), r.user);
        if (v.challengeId == null) throw new ApiError(404, 1100, "No such video");
        return sharePage(challenge(v.challengeId), v);
    }

    /** The page a shared link opens: Open Graph tags for the challenge (and video). */
    private Raw sharePage(ChallengeRec c, VideoRec v) {
        String title = esc(c.name);
        String description = esc(v != null && v.description != null ? v.description : c.description);
        String image = esc(json.mediaUrl(v != null ? v.thumbMedia : c.coverMedia));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        html.append("<title>").append(title).append("</title>");
        html.append("<meta property=\"og:title\" content=\"").append(title).append("\">");
        html.append("<meta property=\"og:description\" content=\"").append(description).append("\">");
        if (image != null) html.append("<meta property=\"og:image\" content=\"").append(image).append("\">");
        html.append("</head><body><h1>").append(title).append("</h1><p>").append(description).append("</p>");
        if (v != null) html.append("<video controls src=\"").append(esc(json.mediaUrl(v.media))).append("\"></video>");
        html.append("</body></html>");
        return new Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
