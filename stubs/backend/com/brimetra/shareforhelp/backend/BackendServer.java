/*
 * Stand-in for the app's REST backend (the server behind HttpInterface), which cannot
 * be had here. It answers every HttpInterface endpoint from in-memory state, on 127.0.0.1, with
 * the JDK's HTTP server and Gson. Tests point the app at it with
 * System.setProperty("shareforhelp.api", server.getBaseUrl()).
 */
package com.brimetra.shareforhelp.backend;

import com.brimetra.shareforhelp.backend.BackendHttp.ApiError;
import com.brimetra.shareforhelp.backend.BackendHttp.Raw;
import com.brimetra.shareforhelp.backend.BackendHttp.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's REST server stand-in: {@link #start(int)} serves {@code http://127.0.0.1:<port>/rest/}
 * until {@link #stop()}. Requests carry the session in header X-Auth-Token; paths under public/
 * (and the catalogue, which guests browse) work without it. Refusals are ErrorWrapper bodies
 * {"errorCode":N,"message":"..."} with a non-200 status. A few methods let tests seed and inspect
 * what HTTP cannot reach (a payment completed at Barion, Facebook friendships, sent emails).
 */
public final class BackendServer {

    private final BackendState state = new BackendState();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final BackendApi api;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/rest/";
        api = new BackendApi(state, new BackendJson(state, baseUrl), baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** {@code http://127.0.0.1:<port>/rest/}, the value for system property shareforhelp.api. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server alone on port {@code -Dbackend.port} (default 8080) until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.getInteger("backend.port", 8080));
        System.out.println(server.getBaseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- for tests

    /** Makes a share4help account with these credentials, as registration does; returns its id. */
    public long createUser(String email, String password, String name) {
        synchronized (state) {
            if (state.accountByEmail(email) != null) throw new IllegalArgumentException("Email already used: " + email);
            BackendState.Account a = state.newAccount(BackendState.GROUP_USER, email, name);
            state.setPassword(a, password);
            return a.id;
        }
    }

    /** A new session token for the account, as a login would give (for header X-Auth-Token). */
    public String createSession(long userId) {
        synchronized (state) {
            BackendState.Account a = state.accounts.get(userId);
            if (a == null) throw new IllegalArgumentException("No such user: " + userId);
            return state.newSession(a);
        }
    }

    /**
     * Marks a started donation paid, as Barion would report it; its amount then counts towards
     * the challenge's goal. Returns false for an unknown payment id.
     */
    public boolean markDonationPaid(String paymentId) {
        synchronized (state) {
            for (BackendState.DonationRec d : state.donations.values()) {
                if (d.paymentId.equals(paymentId)) {
                    d.paid = true;
                    BackendState.ChallengeRec c = state.challenges.get(d.challengeId);
                    if (c != null) state.checkGoal(c);
                    return true;
                }
            }
            return false;
        }
    }

    /** Makes the account the challenge's supporter, as the operators do; the app only shows it. */
    public void setSupporter(long challengeId, long supporterId) {
        synchronized (state) {
            BackendState.ChallengeRec c = state.challenges.get(challengeId);
            if (c == null || !state.accounts.containsKey(supporterId)) throw new IllegalArgumentException("No such challenge or user");
            c.supporterId = supporterId;
        }
    }

    /** Moves the challenge's deadline, as time passing would (a past date closes it). */
    public void setDeadline(long challengeId, java.util.Date deadline) {
        synchronized (state) {
            BackendState.ChallengeRec c = state.challenges.get(challengeId);
            if (c == null) throw new IllegalArgumentException("No such challenge: " + challengeId);
            c.deadline = deadline;
        }
    }

    /** Records that the Facebook users behind these two tokens are Facebook friends. */
    public void addFacebookFriendship(String facebookTokenA, String facebookTokenB) {
        synchronized (state) {
            state.facebookFriendships.add(facebookTokenA + "\n" + facebookTokenB);
        }
    }

    /**
     * Records that Facebook no longer accepts this token (it expired or was revoked), as the Graph
     * API tells the server when it uses it: friends/sync with it then answers 1048 until the
     * account sends a new token with fbtoken/{token}.
     */
    public void expireFacebookToken(String facebookToken) {
        synchronized (state) {
            state.expiredFacebookTokens.add(facebookToken);
        }
    }

    /** Emails the server has sent (password resets, friend invitations), as JSON objects {to, subject, text, date}. */
    public List<String> getSentEmails() {
        return dump(state.outbox);
    }

    /** Kept contact-us messages and reports, as JSON objects. */
    public List<String> getContactMessages() {
        return dump(state.contactMessages);
    }

    public List<String> getReports() {
        return dump(state.reports);
    }

    /** The push token the account last sent with POST push/{token}, or null. */
    public String getPushToken(long userId) {
        synchronized (state) {
            BackendState.Account a = state.accounts.get(userId);
            return a == null ? null : a.pushToken;
        }
    }

    private List<String> dump(List<JsonObject> list) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            for (JsonObject o : list) out.add(o.toString());
            return Collections.unmodifiableList(out);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(java.util.Locale.ROOT);
            r.headers = ex.getRequestHeaders();
            r.query = BackendHttp.parseQuery(ex.getRequestURI().getRawQuery());
            r.body = BackendHttp.readAll(ex.getRequestBody());
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.startsWith("/rest/")) throw new ApiError(404, 3000, "No such path");
            List<String> segments = new ArrayList<>();
            for (String s : raw.substring("/rest/".length()).split("/", -1)) segments.add(BackendHttp.decodeSegment(s));
            if (segments.size() > 1 && segments.get(segments.size() - 1).isEmpty()) segments.remove(segments.size() - 1);
            BackendApi.Route route = null;
            boolean pathKnown = false;
            for (BackendApi.Route candidate : api.routes) {
                Map<String, String> params = new java.util.LinkedHashMap<>();
                if (candidate.matches(r.method, segments, params)) {
                    route = candidate;
                    r.params.putAll(params);
                    break;
                }
                if (candidate.matches(candidate.method, segments, new java.util.LinkedHashMap<String, String>())) pathKnown = true;
            }
            if (route == null) {
                throw new ApiError(pathKnown ? 405 : 404, 3000, (pathKnown ? "Method not allowed: " : "No such path: ") + r.method + " " + raw);
            }
            synchronized (state) {
                String token = r.header("X-Auth-Token");
                Long userId = token == null ? null : state.sessions.get(token);
                r.user = userId == null ? null : state.accounts.get(userId);
                r.token = r.user == null ? null : token;
                if (!route.open && r.user == null) {
                    if (token == null || token.trim().isEmpty()) throw new ApiError(401, 2000, "Missing X-Auth-Token header");
                    throw new ApiError(401, 2001, "Invalid or expired token");
                }
                result = route.handler.handle(r);
            }
        } catch (ApiError e) {
            status = e.status;
            result = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            result = error(999, "Server error: " + e);
        }
        byte[] bytes;
        String contentType;
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            status = raw.status;
            bytes = raw.bytes;
            contentType = raw.contentType;
            for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        } else {
            bytes = ((JsonElement) result).toString().getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return o;
    }
}
