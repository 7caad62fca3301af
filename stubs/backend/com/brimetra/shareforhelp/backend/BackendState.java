/*
 * Stand-in for the app's REST backend (the server behind HttpInterface), used in tests
 * and local runs. This file holds the server's in-memory state.
 */
package com.brimetra.shareforhelp.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's whole in-memory state: accounts, sessions, catalogue, challenges, videos,
 * notifications, donations and the kept messages, plus the rules derived from them (a user's
 * state in a challenge, a goal's progress, profile statistics). Callers hold the instance's lock.
 */
class BackendState {

    static final String GROUP_USER = "share4helpUser";
    static final String GROUP_NGO = "ngo";
    static final String GROUP_COMPANY = "company";

    /** Notification types the server records (names of the app's Notification.Type). */
    static final String[] NOTIFICATION_TYPES = {"USER_ADDED_ME_AS_FRIEND", "I_AM_CHALLENGED",
            "USER_ACCEPTED_MY_CHALLENGE_INVITATION", "USER_NOT_ACCEPTED_CHALLENGE_INVITATION",
            "MY_CHALLENGE_REACHED_GOAL", "CHALLENGE_REACHED_GOAL", "FRIEND_STARTED_CHALLENGE",
            "FRIEND_COMPLETED_CHALLENGE", "FRIEND_JOINED_APP", "I_NEED_TO_COMPLETE_CHALLENGE"};

    /** A user, NGO or company account with its credentials, social tokens, friends and settings. */
    static class Account {
        long id;
        String group;
        String email;
        String salt;
        String passwordHash;
        String name;
        String phoneNumber;
        String imageMedia;
        /** OfficialUser fields of an NGO or company (name, email and phone live above). */
        JsonObject official;
        String facebookToken;
        String googleToken;
        String linkedinToken;
        String pushToken;
        final Set<Long> friends = new LinkedHashSet<>();
        JsonObject settings;
        Date created = new Date();
    }

    /** A seeded category with its names in English, Hungarian and German and its icon colour. */
    static class Category {
        long id;
        String en;
        String hu;
        String de;
        int rgb;
    }

    /** A seeded challenge language. */
    static class Language {
        long id;
        String code;
        String name;
        String ownName;
    }

    /** An app friend invited to a challenge by the uploader of a video in it. */
    static class Invite {
        long inviterId;
        long inviteeId;
        long videoId;
        Date date = new Date();
    }

    /** A challenge with its goal, likes, favourites and invitations. */
    static class ChallengeRec {
        long id;
        long ownerId;
        String name;
        String description;
        String goalType;
        JsonObject goal;
        long categoryId;
        List<String> languages = new ArrayList<>();
        Date deadline;
        Date created = new Date();
        JsonObject location;
        String coverMedia;
        Long mainVideoId;
        Long thanksVideoId;
        /** A company or NGO account shown with the owner (set by the operators, see BackendServer). */
        Long supporterId;
        boolean finalized;
        Date goalReachedAt;
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> favorites = new LinkedHashSet<>();
        final List<Invite> invites = new ArrayList<>();
        /** Videos whose uploader already sent app invites or Facebook tags. */
        final Set<Long> invitesDoneForVideo = new LinkedHashSet<>();
        final List<JsonObject> taggedFacebookFriends = new ArrayList<>();
    }

    /** A video: a draft (no challenge) or posted into a challenge. */
    static class VideoRec {
        long id;
        long ownerId;
        Long challengeId;
        String description;
        String media;
        String thumbMedia;
        Date created = new Date();
        int viewers;
        boolean finalized;
        boolean thanks;
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> favorites = new LinkedHashSet<>();
    }

    /** A notification for one user. */
    static class NoteRec {
        String uuid;
        long userId;
        String type;
        String objectType;
        long objectId;
        String userName;
        String challengeName;
        Date created = new Date();
        boolean seen;
    }

    /** A donation started for a video; paid once Barion (a test) says so. */
    static class DonationRec {
        long id;
        String paymentId;
        long userId;
        long videoId;
        long challengeId;
        double amount;
        String currency;
        String lang;
        boolean paid;
        Date created = new Date();
    }

    /** An uploaded or generated file served at public/media/{name}. */
    static class Media {
        final String contentType;
        final byte[] bytes;

        Media(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();
    final Map<Long, Category> categories = new LinkedHashMap<>();
    final Map<Long, Language> languages = new LinkedHashMap<>();
    final Map<Long, ChallengeRec> challenges = new LinkedHashMap<>();
    final Map<Long, VideoRec> videos = new LinkedHashMap<>();
    final List<NoteRec> notes = new ArrayList<>();
    final Map<Long, DonationRec> donations = new LinkedHashMap<>();
    final Map<String, Media> media = new LinkedHashMap<>();
    /** Friend invitations by email: invitee email → inviter ids. */
    final Map<String, Set<Long>> emailInvites = new LinkedHashMap<>();
    /** Facebook friendships known to the server, as pairs of Facebook tokens. */
    final Set<String> facebookFriendships = new LinkedHashSet<>();
    /** Facebook tokens that Facebook no longer accepts (expired or revoked). */
    final Set<String> expiredFacebookTokens = new LinkedHashSet<>();
    final List<JsonObject> outbox = new ArrayList<>();
    final List<JsonObject> contactMessages = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();

    private long nextId = 1;
    private final SecureRandom random = new SecureRandom();

    BackendState() {
        addCategory("Animals", "Állatok", "Tiere", 0xE67E22);
        addCategory("Environment", "Környezet", "Umwelt", 0x27AE60);
        addCategory("Health", "Egészség", "Gesundheit", 0xC0392B);
        addCategory("Education", "Oktatás", "Bildung", 0x2980B9);
        addCategory("Children", "Gyerekek", "Kinder", 0x8E44AD);
        addLanguage("en", "English", "English");
        addLanguage("hu", "Hungarian", "Magyar");
        addLanguage("de", "German", "Deutsch");
    }

    private void addCategory(String en, String hu, String de, int rgb) {
        Category c = new Category();
        c.id = categories.size() + 1;
        c.en = en;
        c.hu = hu;
        c.de = de;
        c.rgb = rgb;
        categories.put(c.id, c);
        media.put("category-" + c.id + ".png", new Media("image/png", BackendHttp.png(96, 96, rgb)));
    }

    private void addLanguage(String code, String name, String ownName) {
        Language l = new Language();
        l.id = languages.size() + 1;
        l.code = code;
        l.name = name;
        l.ownName = ownName;
        languages.put(l.id, l);
    }

    long newId() {
        return nextId++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---------------------------------------------------------------- accounts

    static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(Account a, String password) {
        a.salt = randomHex(8);
        a.passwordHash = hash(a.salt, password);
    }

    boolean checkPassword(Account a, String password) {
        return a.passwordHash != null && a.passwordHash.equals(hash(a.salt, password));
    }

    Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account newAccount(String group, String email, String name) {
        Account a = new Account();
        a.id = newId();
        a.group = group;
        a.email = email == null ? null : email.trim().toLowerCase();
        a.name = name;
        a.settings = defaultSettings();
        accounts.put(a.id, a);
        return a;
    }

    static JsonObject defaultSettings() {
        JsonObject s = new JsonObject();
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (String t : NOTIFICATION_TYPES) all.add(t);
        s.add("allowedNotifications", all);
        s.add("allowedEmails", new com.google.gson.JsonArray());
        s.addProperty("outOfChallenge", false);
        s.addProperty("maxActiveChallenges", 5);
        s.addProperty("challengesPerWeek", 3);
        return s;
    }

    String newSession(Account a) {
        String token = randomHex(24);
        sessions.put(token, a.id);
        return token;
    }

    void befriend(Account a, Account b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    /** Removes an account with everything it owns and every trace of it in others' data. */
    void deleteAccount(Account a) {
        accounts.remove(a.id);
        sessions.values().removeIf(id -> id == a.id);
        for (Account o : accounts.values()) o.friends.remove(a.id);
        for (Set<Long> inviters : emailInvites.values()) inviters.remove(a.id);
        notes.removeIf(n -> n.userId == a.id || ("USER".equals(n.objectType) && n.objectId == a.id));
        List<Long> ownedChallenges = new ArrayList<>();
        for (ChallengeRec c : challenges.values()) if (c.ownerId == a.id) ownedChallenges.add(c.id);
        for (Long cid : ownedChallenges) {
            challenges.remove(cid);
            videos.values().removeIf(v -> cid.equals(v.challengeId));
            notes.removeIf(n -> "CHALLENGE".equals(n.objectType) && n.objectId == cid);
        }
        videos.values().removeIf(v -> v.ownerId == a.id);
        for (ChallengeRec c : challenges.values()) {
            c.likes.remove(a.id);
            c.favorites.remove(a.id);
            c.invites.removeIf(i -> i.inviterId == a.id || i.inviteeId == a.id);
            if (c.mainVideoId != null && !videos.containsKey(c.mainVideoId)) c.mainVideoId = null;
            if (c.thanksVideoId != null && !videos.containsKey(c.thanksVideoId)) c.thanksVideoId = null;
        }
        for (VideoRec v : videos.values()) {
            v.likes.remove(a.id);
            v.favorites.remove(a.id);
        }
        donations.values().removeIf(d -> d.userId == a.id && !d.paid);
    }

    // ---------------------------------------------------------------- challenges and videos

    List<VideoRec> videosOf(ChallengeRec c) {
        List<VideoRec> out = new ArrayList<>();
        for (VideoRec v : videos.values()) if (v.challengeId != null && v.challengeId == c.id) out.add(v);
        return out;
    }

    boolean hasVideoIn(long userId, ChallengeRec c) {
        for (VideoRec v : videos.values()) {
            if (v.ownerId == userId && v.challengeId != null && v.challengeId == c.id && !v.thanks) return true;
        }
        return false;
    }

    boolean isInvited(long userId, ChallengeRec c) {
        for (Invite i : c.invites) if (i.inviteeId == userId) return true;
        return false;
    }

    Invite firstInvite(long userId, ChallengeRec c) {
        for (Invite i : c.invites) if (i.inviteeId == userId) return i;
        return null;
    }

    boolean isFinished(ChallengeRec c) {
        return c.deadline != null && c.deadline.before(new Date());
    }

    int goalAmount(ChallengeRec c) {
        return c.goal.has("amount") ? c.goal.get("amount").getAsInt() : 0;
    }

    /**
     * What the goal counts: the challenge's videos for QUANTITY and VIDEO_NUMBER goals (the
     * owner's thanks video excluded), the paid donations for a DONATION goal.
     */
    int goalCompleted(ChallengeRec c) {
        if ("DONATION".equals(c.goalType)) {
            double sum = 0;
            for (DonationRec d : donations.values()) if (d.paid && d.challengeId == c.id) sum += d.amount;
            return (int) Math.floor(sum);
        }
        int n = 0;
        for (VideoRec v : videosOf(c)) if (!v.thanks) n++;
        return n;
    }

    boolean goalReached(ChallengeRec c) {
        int amount = goalAmount(c);
        return amount > 0 && goalCompleted(c) >= amount;
    }

    /** The money a challenge has raised: paid donations, or the pledge earned so far. */
    double funded(ChallengeRec c) {
        if ("DONATION".equals(c.goalType)) return goalCompleted(c);
        if ("VIDEO_NUMBER".equals(c.goalType)) {
            int amount = goalAmount(c);
            int win = c.goal.has("winAmount") ? c.goal.get("winAmount").getAsInt() : 0;
            return amount == 0 ? 0 : (double) win * Math.min(goalCompleted(c), amount) / amount;
        }
        return 0;
    }

    double progress(ChallengeRec c) {
        int amount = goalAmount(c);
        return amount == 0 ? 0 : (double) goalCompleted(c) / amount;
    }

    /** NOTHING, CHALLENGED, ACCEPTED (the owner before their own video) or COMPLETED. */
    String myState(long userId, ChallengeRec c) {
        if (hasVideoIn(userId, c)) return "COMPLETED";
        if (c.ownerId == userId) return "ACCEPTED";
        if (isInvited(userId, c)) return "CHALLENGED";
        return "NOTHING";
    }

    boolean shouldUploadThanksVideo(long userId, ChallengeRec c) {
        return c.ownerId == userId && goalReached(c) && c.thanksVideoId == null;
    }

    /**
     * A user's challenges by scope: 1 started (owned), 2 challenged (invited, no video yet, still
     * open), 3 completed (a video in someone else's challenge), 4 missed (invited, closed without
     * a video). Newest first.
     */
    List<ChallengeRec> challengesByScope(long userId, int scope) {
        List<ChallengeRec> out = new ArrayList<>();
        for (ChallengeRec c : challenges.values()) {
            boolean owned = c.ownerId == userId;
            boolean video = hasVideoIn(userId, c);
            boolean invited = isInvited(userId, c);
            boolean match;
            switch (scope) {
                case 1: match = owned; break;
                case 2: match = !owned && invited && !video && !isFinished(c); break;
                case 3: match = !owned && video; break;
                case 4: match = !owned && invited && !video && isFinished(c); break;
                default: match = false;
            }
            if (match) out.add(c);
        }
        out.sort((a, b) -> b.created.compareTo(a.created));
        return out;
    }

    /** Distinct other users who joined this user's challenges or accepted their invitations. */
    int usersJoined(long userId) {
        Set<Long> joined = new LinkedHashSet<>();
        for (ChallengeRec c : challenges.values()) {
            for (VideoRec v : videosOf(c)) {
                if (v.ownerId == userId || v.thanks) continue;
                Invite inv = firstInvite(v.ownerId, c);
                if (c.ownerId == userId || (inv != null && inv.inviterId == userId)) joined.add(v.ownerId);
            }
        }
        return joined.size();
    }

    // ---------------------------------------------------------------- notifications

    NoteRec notify(long userId, String type, String objectType, long objectId, String userName, String challengeName) {
        NoteRec n = new NoteRec();
        n.uuid = java.util.UUID.randomUUID().toString();
        n.userId = userId;
        n.type = type;
        n.objectType = objectType;
        n.objectId = objectId;
        n.userName = userName;
        n.challengeName = challengeName;
        notes.add(n);
        return n;
    }

    /**
     * Called after anything that can move a goal: the first time a goal is reached, its owner
     * and everyone who took part or was invited are told.
     */
    void checkGoal(ChallengeRec c) {
        if (c.goalReachedAt != null || !goalReached(c)) return;
        c.goalReachedAt = new Date();
        notify(c.ownerId, "MY_CHALLENGE_REACHED_GOAL", "CHALLENGE", c.id, null, c.name);
        Set<Long> told = new LinkedHashSet<>();
        told.add(c.ownerId);
        for (VideoRec v : videosOf(c)) {
            if (told.add(v.ownerId)) notify(v.ownerId, "CHALLENGE_REACHED_GOAL", "CHALLENGE", c.id, null, c.name);
        }
        for (Invite i : c.invites) {
            if (told.add(i.inviteeId)) notify(i.inviteeId, "CHALLENGE_REACHED_GOAL", "CHALLENGE", c.id, null, c.name);
        }
    }

    // ---------------------------------------------------------------- media

    String putMedia(String prefix, String contentType, byte[] bytes) {
        String name = prefix + "-" + newId() + "-" + randomHex(4);
        media.put(name, new Media(contentType, bytes));
        return name;
    }
}
