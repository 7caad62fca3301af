/*
 * Stand-in for the app's REST backend (the server behind HttpInterface), used in tests
 * and local runs. This file builds the JSON the app's models read.
 */
package com.brimetra.shareforhelp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Views of the backend's state as the app's models expect them (field names = the Java field
 * names of remote.models.*): users and profiles, catalogue items, challenges with the caller's
 * "me" block, videos, notifications and paged ListWrapper answers. Dates use the app's Gson
 * format "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
 */
class BackendJson {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final BackendState state;
    private final String baseUrl;

    BackendJson(BackendState state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Reads a date as the app writes it (its Gson format), an ISO variant or epoch millis. */
    static Date parseDate(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return new Date(e.getAsLong());
        String s = e.getAsString();
        for (String p : new String[]{DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                if (p.equals("yyyy-MM-dd")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new BackendHttp.ApiError(400, 1010, "Unreadable date: " + s);
    }

    String mediaUrl(String name) {
        return name == null ? null : baseUrl + "public/media/" + name;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    /** A ListWrapper page: 1-based page of pageSize items, meta.pageCount = pages available. */
    static JsonObject page(List<? extends JsonElement> items, int page, int pageSize) {
        if (page < 1 || pageSize < 1) throw new BackendHttp.ApiError(400, 1009, "page and pageSize must be positive");
        int from = (int) Math.min((long) (page - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        JsonArray data = new JsonArray();
        for (JsonElement e : items.subList(from, to)) data.add(e);
        int pageCount = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        return wrap(data, pageCount, page, pageSize, items.size());
    }

    /** A whole list as one page. */
    static JsonObject all(List<? extends JsonElement> items) {
        JsonArray data = new JsonArray();
        for (JsonElement e : items) data.add(e);
        return wrap(data, 1, 1, items.size(), items.size());
    }

    private static JsonObject wrap(JsonArray data, int pageCount, int page, int pageSize, int total) {
        JsonObject meta = new JsonObject();
        meta.addProperty("pageCount", pageCount);
        meta.addProperty("page", page);
        meta.addProperty("pageSize", pageSize);
        meta.addProperty("totalCount", total);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta);
        return o;
    }

    // ---------------------------------------------------------------- users

    /** PublicUserWrapper. Individual users have round avatars, NGOs and companies logos. */
    JsonObject publicUser(BackendState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("imageUrl", mediaUrl(a.imageMedia));
        o.addProperty("circularImage", BackendState.GROUP_USER.equals(a.group));
        return o;
    }

    /** User / OfficialUser as the account owner sees it. */
    JsonObject user(BackendState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("email", a.email);
        o.addProperty("phoneNumber", a.phoneNumber);
        o.addProperty("imageUrl", mediaUrl(a.imageMedia));
        if (a.official != null) {
            for (String k : a.official.keySet()) o.add(k, a.official.get(k).deepCopy());
        }
        return o;
    }

    /** ProfileWrapper: token, user, groupName, canUpdatePassword. */
    JsonObject profileWrapper(BackendState.Account a, String token) {
        JsonObject o = new JsonObject();
        if (token != null) o.addProperty("token", token);
        o.add("user", user(a));
        o.addProperty("groupName", a.group);
        o.addProperty("canUpdatePassword", a.passwordHash != null);
        return o;
    }

    /** PublicProfileWrapperFull, with the statistics computed from the account's activity. */
    JsonObject publicProfile(BackendState.Account a, boolean self) {
        JsonObject o = publicUser(a);
        long userId = a.id;
        int started = 0;
        int completed = 0;
        int challenged = 0;
        java.util.Map<Long, Integer> perCategory = new java.util.LinkedHashMap<>();
        int likedChallenges = 0;
        int favChallenges = 0;
        for (BackendState.ChallengeRec c : state.challenges.values()) {
            if (c.likes.contains(userId)) likedChallenges++;
            if (c.favorites.contains(userId)) favChallenges++;
            if (c.ownerId == userId) {
                started++;
                continue;
            }
            if (state.hasVideoIn(userId, c)) {
                completed++;
                Integer n = perCategory.get(c.categoryId);
                perCategory.put(c.categoryId, n == null ? 1 : n + 1);
            } else if (state.isInvited(userId, c)) {
                challenged++;
            }
        }
        int likedVideos = 0;
        int favVideos = 0;
        for (BackendState.VideoRec v : state.videos.values()) {
            if (v.likes.contains(userId)) likedVideos++;
            if (v.favorites.contains(userId)) favVideos++;
        }
        int joined = state.usersJoined(userId);
        JsonArray rates = new JsonArray();
        for (java.util.Map.Entry<Long, Integer> e : perCategory.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("categoryId", e.getKey());
            r.addProperty("completedChallenge", e.getValue());
            rates.add(r);
        }
        o.add("categoryRates", rates);
        o.addProperty("ranking", completed * 3 + started * 2 + joined);
        o.addProperty("completed", completed);
        o.addProperty("challenged", challenged);
        o.addProperty("started", started);
        o.addProperty("userJoined", joined);
        o.addProperty("likedVideos", likedVideos);
        o.addProperty("likedChallenges", likedChallenges);
        o.addProperty("favVideos", favVideos);
        o.addProperty("favChallenges", favChallenges);
        if (a.official != null) {
            JsonObject ngo = user(a);
            if (!self) {
                // bank and tax data are shown to the account itself only
                ngo.remove("transferData");
                ngo.remove("taxNumber");
                ngo.remove("phoneNumber");
            }
            o.add("ngoCompanyData", ngo);
        }
        return o;
    }

    // ---------------------------------------------------------------- catalogue

    JsonObject category(BackendState.Category c, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        String l = lang == null ? "en" : lang.toLowerCase(Locale.ROOT);
        o.addProperty("name", l.startsWith("hu") ? c.hu : l.startsWith("de") ? c.de : c.en);
        o.addProperty("icon", mediaUrl("category-" + c.id + ".png"));
        return o;
    }

    static JsonObject language(BackendState.Language l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("code", l.code);
        o.addProperty("name", l.name);
        o.addProperty("ownName", l.ownName);
        return o;
    }

    // ---------------------------------------------------------------- challenges

    /** Challenge, with goalType and goal as ChallengeDeserializer needs them. */
    JsonObject challenge(BackendState.ChallengeRec c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("description", c.description);
        o.addProperty("coverUrl", mediaUrl(c.coverMedia));
        BackendState.Category cat = state.categories.get(c.categoryId);
        if (cat != null) o.add("category", category(cat, "en"));
        JsonArray langs = new JsonArray();
        for (String code : c.languages) {
            for (BackendState.Language l : state.languages.values()) if (l.code.equals(code)) langs.add(language(l));
        }
        o.add("languages", langs);
        if (c.location != null) o.add("location", c.location.deepCopy());
        if (c.deadline != null) o.addProperty("deadline", date(c.deadline));
        o.addProperty("created", date(c.created));
        o.addProperty("finished", state.isFinished(c));
        o.addProperty("goalType", c.goalType);
        o.add("goal", c.goal.deepCopy());
        o.addProperty("goalCompletedAmount", state.goalCompleted(c));
        int viewers = 0;
        int viewersVideo = 0;
        int likesVideos = 0;
        int favoritesVideos = 0;
        List<BackendState.VideoRec> vids = state.videosOf(c);
        for (BackendState.VideoRec v : vids) {
            if (v.ownerId == c.ownerId) viewers += v.viewers;
            else viewersVideo += v.viewers;
            likesVideos += v.likes.size();
            favoritesVideos += v.favorites.size();
        }
        o.addProperty("viewers", viewers);
        o.addProperty("viewersVideo", viewersVideo);
        o.addProperty("likes", c.likes.size());
        o.addProperty("likesVideos", likesVideos);
        o.addProperty("favorites", c.favorites.size());
        o.addProperty("favoritesVideos", favoritesVideos);
        o.addProperty("numberOfVideos", vids.size());
        Long main = c.thanksVideoId != null ? c.thanksVideoId : c.mainVideoId;
        BackendState.VideoRec mv = main == null ? null : state.videos.get(main);
        if (mv != null) {
            o.addProperty("mainVideoId", mv.id);
            o.addProperty("mainVideoUrl", mediaUrl(mv.media));
            o.add("mainVideo", video(mv, false));
        }
        return o;
    }

    /** ChallengeMyActionWrapper of the caller. */
    JsonObject me(BackendState.Account viewer, BackendState.ChallengeRec c) {
        JsonObject me = new JsonObject();
        me.addProperty("myState", state.myState(viewer.id, c));
        BackendState.Invite inv = state.firstInvite(viewer.id, c);
        BackendState.Account challenger = inv == null ? null : state.accounts.get(inv.inviterId);
        if (challenger != null) me.add("challenger", publicUser(challenger));
        me.addProperty("likedByMe", c.likes.contains(viewer.id));
        me.addProperty("favoriteByMe", c.favorites.contains(viewer.id));
        me.addProperty("shouldUploadThanksVideo", state.shouldUploadThanksVideo(viewer.id, c));
        return me;
    }

    /** ChallengeFullWrapper; "me" only for a signed-in caller. */
    JsonObject challengeFull(BackendState.ChallengeRec c, BackendState.Account viewer) {
        JsonObject o = new JsonObject();
        o.add("challenge", challenge(c));
        BackendState.Account owner = state.accounts.get(c.ownerId);
        if (owner != null) o.add("owner", publicUser(owner));
        BackendState.Account supporter = c.supporterId == null ? null : state.accounts.get(c.supporterId);
        if (supporter != null) o.add("supporter", publicUser(supporter));
        if (viewer != null) o.add("me", me(viewer, c));
        return o;
    }

    // ---------------------------------------------------------------- videos

    /** Video; withChallenge adds the full challenge (off for a challenge's own mainVideo). */
    JsonObject video(BackendState.VideoRec v, boolean withChallenge) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("videoUrl", mediaUrl(v.media));
        o.addProperty("thumbnailUrl", mediaUrl(v.thumbMedia));
        o.addProperty("description", v.description);
        o.addProperty("created", date(v.created));
        o.addProperty("likes", v.likes.size());
        o.addProperty("viewers", v.viewers);
        o.addProperty("favorites", v.favorites.size());
        o.addProperty("draft", v.challengeId == null);
        BackendState.Account owner = state.accounts.get(v.ownerId);
        if (owner != null) o.add("owner", publicUser(owner));
        BackendState.ChallengeRec c = v.challengeId == null ? null : state.challenges.get(v.challengeId);
        if (c != null) {
            JsonObject mini = new JsonObject();
            mini.addProperty("id", c.id);
            mini.addProperty("name", c.name);
            mini.addProperty("coverUrl", mediaUrl(c.coverMedia));
            o.add("challengeMini", mini);
            if (withChallenge) o.add("challenge", challenge(c));
        }
        return o;
    }

    /** VideoFullWrapper; "me" and "meChallenge" only for a signed-in caller. */
    JsonObject videoFull(BackendState.VideoRec v, BackendState.Account viewer) {
        JsonObject o = new JsonObject();
        o.add("video", video(v, true));
        BackendState.Account owner = state.accounts.get(v.ownerId);
        if (owner != null) o.add("owner", publicUser(owner));
        if (viewer != null) {
            JsonObject me = new JsonObject();
            me.addProperty("likedByMe", v.likes.contains(viewer.id));
            me.addProperty("favoriteByMe", v.favorites.contains(viewer.id));
            o.add("me", me);
            BackendState.ChallengeRec c = v.challengeId == null ? null : state.challenges.get(v.challengeId);
            if (c != null) o.add("meChallenge", me(viewer, c));
        }
        return o;
    }

    // ---------------------------------------------------------------- notifications

    static JsonObject notification(BackendState.NoteRec n) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", n.uuid);
        o.addProperty("type", n.type);
        o.addProperty("objectType", n.objectType);
        o.addProperty("objectId", n.objectId);
        o.addProperty("created", date(n.created));
        o.addProperty("seen", n.seen);
        JsonObject info = new JsonObject();
        if (n.challengeName != null) info.addProperty("challengeName", n.challengeName);
        if (n.userName != null) info.addProperty("userName", n.userName);
        o.add("additionalInfo", info);
        return o;
    }
}
