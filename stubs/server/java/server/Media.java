/*
 * Part of the server replacement (stubs/server): the media host and the HLS CDN.
 * /media/<path>: the images and PDFs the catalogue names (generated: a solid-colour PNG, a
 * one-page PDF) and uploaded profile pictures.
 * /cdn/vod/<url>/<url>.m3u8 (master: 360p, 720p), /cdn/vod/<url>/<rendition>.m3u8,
 * /cdn/vod/<url>/<rendition>_<n>.ts, /cdn/keys/<url>.key: a signed, AES-128 encrypted HLS stream per
 * recorded video; each request must carry the RequestInterceptor token
 * (token = base64url-nopad(md5(KEY + encodedPath + expires)), KEY from the environment:
 * IASMANTRA_SIGNING_KEY_K for .key paths, IASMANTRA_SIGNING_KEY otherwise) and an expiry not passed.
 * /cdn/live/<name>.m3u8 and /cdn/live/<name>/<seq>.ts: an unsigned live stream (sliding window).
 */
package server;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.BackendServer.Part;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * Builds most responses on demand rather than from stored files, and only uploads are kept as
 * bytes. Catalogue images and PDFs are generated from their path. VOD playlists and segments are
 * assembled per request, and each segment is encrypted with a random 16-byte key that is kept per
 * video URL for as long as this Media instance lives. The live playlist slides with the wall clock
 * in 4-second steps, listing the current sequence number and the two before it. Signed paths are
 * checked before a playlist, key or segment is returned, while live paths carry no check.
 */
class Media {

    static final String PLAYLIST = "application/vnd.apple.mpegurl";
    /** Recorded videos: 6 segments of 60 s (views are charged past 5 minutes), two renditions. */
    static final int SEGMENTS = 6;
    static final int VOD_SEGMENT_SECONDS = 60;
    static final int SEGMENT_SECONDS = 4;
    static final Set<String> RENDITIONS = Set.of("360p", "720p");
    static final String MASTER = "#EXTM3U\n#EXT-X-VERSION:3\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.42c01e\"\n360p.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f\"\n720p.m3u8\n";

    /** Handed the fresh state on /admin/reset; the video keys stay, as players may still hold them. */
    volatile Api api;
    private final Set<String> videoUrls = new HashSet<>();
    private final Set<String> liveNames = new HashSet<>();
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Media(Api api) {
        this.api = api;
        for (JsonElement v : api.data.getAsJsonArray("videos")) {
            videoUrls.add(Api.str(v.getAsJsonObject(), "url"));
        }
        for (JsonElement c : api.data.getAsJsonArray("live_classes")) {
            String url = Api.str(c.getAsJsonObject(), "ClassUrl");
            int at = url.indexOf("/cdn/live/");
            if (at >= 0 && url.endsWith(".m3u8")) {
                liveNames.add(url.substring(at + 10, url.length() - 5));
            }
        }
    }

    Reply serve(Request r) throws GeneralSecurityException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return Reply.text(405, "Method not allowed");
        }
        String path = r.path;
        if (path.startsWith("/media/")) {
            String rel = path.substring(7);
            Part upload = api.uploads.get(rel);
            if (upload != null) {
                return new Reply(200, upload.type, upload.bytes);
            }
            if (!api.mediaPaths.contains(rel)) {
                return Reply.text(404, "Not found");
            }
            return rel.endsWith(".pdf") ? new Reply(200, "application/pdf", pdf(rel)) : new Reply(200, "image/png", png(rel));
        }
        if (path.startsWith("/cdn/live/")) {
            return live(path.substring(10));
        }
        String[] parts = path.split("/");
        // /cdn/keys/<url>.key
        if (parts.length == 4 && parts[2].equals("keys") && parts[3].endsWith(".key")
                && videoUrls.contains(parts[3].substring(0, parts[3].length() - 4))) {
            String refused = refused(r);
            return refused != null ? Reply.text(403, refused)
                    : new Reply(200, "application/octet-stream", key(parts[3].substring(0, parts[3].length() - 4)));
        }
        // /cdn/vod/<url>/<url>.m3u8 (master), /cdn/vod/<url>/<rendition>.m3u8, /cdn/vod/<url>/<rendition>_<n>.ts
        if (parts.length == 5 && parts[2].equals("vod") && videoUrls.contains(parts[3])) {
            String url = parts[3];
            String file = parts[4];
            String refused = refused(r);
            if (file.equals(url + ".m3u8")) {
                return refused != null ? Reply.text(403, refused) : new Reply(200, PLAYLIST, MASTER.getBytes(StandardCharsets.UTF_8));
            }
            String rendition = file.replaceAll("(_\\d+\\.ts|\\.m3u8)$", "");
            if (RENDITIONS.contains(rendition) && file.equals(rendition + ".m3u8")) {
                return refused != null ? Reply.text(403, refused) : new Reply(200, PLAYLIST, vodPlaylist(rendition));
            }
            if (RENDITIONS.contains(rendition) && file.matches("\\w+_\\d{1,3}\\.ts")) {
                int n = Integer.parseInt(file.substring(rendition.length() + 1, file.length() - 3));
                if (n < SEGMENTS) {
                    return refused != null ? Reply.text(403, refused) : new Reply(200, "video/mp2t", encrypt(key(url), n, transportStream()));
                }
            }
        }
        return Reply.text(404, "Not found");
    }

    /** Null when the request's token and expiry are valid, else why not. */
    private static String refused(Request r) throws GeneralSecurityException {
        String secret = System.getenv(r.rawPath.contains(".key") ? "IASMANTRA_SIGNING_KEY_K" : "IASMANTRA_SIGNING_KEY");
        String token = r.query.get("token");
        String expires = r.query.get("expires");
        if (secret == null || secret.isEmpty()) {
            return "Signing is not configured";
        }
        if (token == null || expires == null || !expires.matches("\\d{1,18}")) {
            return "Missing token";
        }
        if (Long.parseLong(expires) < System.currentTimeMillis() / 1000L) {
            return "Link expired";
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((secret + r.rawPath + expires).getBytes(StandardCharsets.UTF_8));
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(md5);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8)) ? null : "Invalid token";
    }

    private byte[] key(String url) {
        return keys.computeIfAbsent(url, k -> {
            byte[] b = new byte[16];
            random.nextBytes(b);
            return b;
        });
    }

    private static byte[] vodPlaylist(String rendition) {
        StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + VOD_SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-KEY:METHOD=AES-128,URI=\"license://\"\n");
        for (int i = 0; i < SEGMENTS; i++) {
            s.append("#EXTINF:").append(VOD_SEGMENT_SECONDS).append(".0,\n").append(rendition).append('_').append(i).append(".ts\n");
        }
        return s.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private Reply live(String rest) {
        long now = System.currentTimeMillis() / 1000L / SEGMENT_SECONDS;
        if (rest.endsWith(".m3u8") && liveNames.contains(rest.substring(0, rest.length() - 5))) {
            String name = rest.substring(0, rest.length() - 5);
            StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + (now - 2) + "\n");
            for (long n = now - 2; n <= now; n++) {
                s.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(name).append('/').append(n).append(".ts\n");
            }
            return new Reply(200, PLAYLIST, s.toString().getBytes(StandardCharsets.UTF_8));
        }
        String[] parts = rest.split("/");
        if (parts.length == 2 && liveNames.contains(parts[0]) && parts[1].matches("\\d{1,15}\\.ts")
                && Long.parseLong(parts[1].substring(0, parts[1].length() - 3)) <= now) {
            return new Reply(200, "video/mp2t", transportStream());
        }
        return Reply.text(404, "Not found");
    }

    /** AES-128-CBC with the HLS default IV (the segment's media sequence number). */
    private static byte[] encrypt(byte[] key, int sequence, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        for (int i = 0; i < 4; i++) {
            iv[15 - i] = (byte) (sequence >>> (8 * i));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** A tiny MPEG transport stream: PAT, PMT (one H.264 stream) and null packets. */
    private static byte[] transportStream() {
        // Every segment, VOD or live, is these same six 188-byte packets, and no packet carries
        // data for the H.264 stream the PMT names. So the 60 s or 4 s that the playlists declare
        // per segment hold no decodable frames, unlike a real HLS segment.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(tsPacket(0x0000, section(new int[]{0x00, 0, 0, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00})));
        out.writeBytes(tsPacket(0x1000, section(new int[]{0x02, 0, 0, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00,
                0x1B, 0xE1, 0x00, 0xF0, 0x00})));
        for (int i = 0; i < 4; i++) {
            out.writeBytes(tsPacket(0x1FFF, new byte[0]));
        }
        return out.toByteArray();
    }

    /** A PSI section: fills in section_length and appends the MPEG-2 CRC32. */
    private static byte[] section(int[] fields) {
        byte[] s = new byte[fields.length + 4];
        for (int i = 0; i < fields.length; i++) {
            s[i] = (byte) fields[i];
        }
        int length = fields.length - 3 + 4;
        s[1] = (byte) (0xB0 | (length >> 8));
        s[2] = (byte) length;
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < fields.length; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[fields.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return s;
    }

    private static byte[] tsPacket(int pid, byte[] section) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) ((section.length > 0 ? 0x40 : 0) | (pid >> 8));
        p[2] = (byte) pid;
        p[3] = 0x10;
        if (section.length > 0) {
            p[4] = 0; // pointer field
            System.arraycopy(section, 0, p, 5, section.length);
        }
        return p;
    }

    /** A solid-colour PNG; the colour comes from the path, banners are wide. */
    static byte[] png(String path) {
        int width = path.contains("banner") ? 360 : 200;
        int height = path.contains("banner") ? 180 : 200;
        int rgb = path.hashCode() & 0x7F7F7F | 0x404040;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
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
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            z.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] header = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(int32(data.length));
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** A one-page PDF whose text is the file name. */
    static byte[] pdf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".pdf", "").replace('_', ' ');
        String title = name.replaceAll("[()\\\\]", "");
        String content = "BT /F1 20 Tf 72 770 Td (" + title + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            s.append(String.format("%010d 00000 n \n", offset));
        }
        s.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
