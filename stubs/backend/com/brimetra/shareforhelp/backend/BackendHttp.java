/*
 * Stand-in for the app's REST backend (the server behind HttpInterface), used in tests
 * and local runs. This file holds the HTTP plumbing shared by its handlers.
 */
package com.brimetra.shareforhelp.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Request and response helpers of the backend stand-in: the parsed request, the error carrying an
 * ErrorWrapper code, raw (non-JSON) answers, URL decoding, multipart parsing, Basic-style
 * credentials and a tiny PNG writer for generated images.
 */
final class BackendHttp {

    private BackendHttp() {
    }

    /** A refusal: answered with the given HTTP status and body {"errorCode":code,"message":...}. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer (media, pages). */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One uploaded file of a multipart body. */
    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    /** A parsed request: method, path parameters, query, headers, body and the signed-in caller. */
    static class Req {
        String method;
        final Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> query = new LinkedHashMap<>();
        Headers headers;
        byte[] body = new byte[0];
        BackendState.Account user;
        String token;

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        long pathLong(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, 1009, "Path parameter " + name + " must be a number");
            }
        }

        String path(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name) {
            String v = query.get(name);
            if (v == null) throw new ApiError(400, 1009, "Missing query parameter " + name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, 1009, "Query parameter " + name + " must be a number");
            }
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) throw new ApiError(400, 1006, "Missing JSON body");
            try {
                return new JsonParser().parse(text);
            } catch (RuntimeException e) {
                throw new ApiError(400, 1006, "Malformed JSON body");
            }
        }

        /** The first file part of a multipart/form-data body. */
        Part file() {
            String ct = header("Content-Type");
            String boundary = ct == null ? null : param(ct, "boundary");
            if (boundary == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                throw new ApiError(400, 1010, "Expected a multipart/form-data body");
            }
            Part p = firstPart(body, boundary);
            if (p == null || p.bytes.length == 0) throw new ApiError(400, 1010, "No file in the multipart body");
            return p;
        }
    }

    /** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}. */
    static String param(String headerValue, String name) {
        for (String piece : headerValue.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    static Part firstPart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null;
            start = skipLineEnd(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) return null;
            String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
            if (next < 0) return null;
            Part part = new Part();
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String hn = line.substring(0, colon).trim();
                String hv = line.substring(colon + 1).trim();
                if (hn.equalsIgnoreCase("Content-Disposition")) {
                    part.name = param(hv, "name");
                    part.filename = param(hv, "filename");
                } else if (hn.equalsIgnoreCase("Content-Type")) {
                    part.contentType = hv;
                }
            }
            part.bytes = java.util.Arrays.copyOfRange(body, contentStart, next);
            if (part.filename != null || "image".equals(part.name) || "file".equals(part.name)) return part;
            pos = next + 2;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Percent-decoding of a path segment ('+' stays a plus). */
    static String decodeSegment(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // a lone '%' is kept as it is
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Query string decoding ('+' is a space, as in forms). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decodeSegment(k.replace('+', ' ')), decodeSegment(v.replace('+', ' ')));
        }
        return q;
    }

    /**
     * Decodes an Authorization value (Base64 of "a:b", no "Basic " prefix, though one is
     * tolerated) into its text; null when it is not Base64 or has no colon.
     */
    static String decodeCredentials(String header) {
        if (header == null) return null;
        String v = header.trim();
        if (v.regionMatches(true, 0, "Basic ", 0, 6)) v = v.substring(6).trim();
        try {
            String text = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
            return text.indexOf(':') < 0 ? null : text;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A PNG image of one solid RGB colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
