/*
 * Part of the server replacement (stubs/server): the app's REST API (/api/<path>, every endpoint
 * of APIRequests) and the UPI payment gateway (/pg/...). Holds the catalogue read from data.json
 * and the state kept in memory: users and tokens, purchases, orders and payments, wallet,
 * referrals, withdrawals, watch progress, views left, attendance and test attempts.
 * Replies: success "1" ok, "4" unknown token, "0" error with message; lists under "data".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.BackendServer.Part;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * Serves the app's JSON API and a small payment gateway from one in-memory state, seeded from
 * data.json and lost when the process ends. call and gateway are the entry points, and like the
 * other request methods here they are synchronized on this object, so the maps, counters and
 * catalogue change one request at a time. call routes the public paths first, then turns the
 * Authorization token into a User for the rest. Catalogue items are JSON objects whose keys
 * starting with an underscore are for the server only and are stripped by pub before they are
 * sent. A purchase runs in this order: cashfreeOrder stores an Order, gatewayOrder turns the order
 * note into a Payment, pay/ marks it paid, and verify records it through recordPurchase.
 */
class Api {

    /**
     * The server's origin. It replaces every {BASE} in data.json and is put in front of the URLs
     * that replies hand out (cdn, pg/pay, pg/notify).
     */
    final String base;
    /**
     * The parsed catalogue and settings. publishVersion changes its version object in place, so
     * later version calls compare against the new values.
     */
    final JsonObject data;
    /**
     * The settings object under "rules": defaultAvatar, minWithdraw, minPayable, the referral
     * percentages and the payment keys and names that the replies copy.
     */
    final JsonObject rules;
    /**
     * Seeded course purchases count their validity from this moment, and live class start times
     * are minute offsets from it.
     */
    final long startedAt = System.currentTimeMillis();
    /** Media paths named by the catalogue (served by Media). */
    final Set<String> mediaPaths = new HashSet<>();
    /** Uploaded files by media path (profile pictures). */
    final Map<String, Part> uploads = new ConcurrentHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Token to user. Each login adds a token, and earlier tokens stay valid until a logout names
     * them.
     */
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * Path to the status the next call of that path will answer. call removes the entry on first
     * use, so the failure happens once.
     */
    private final Map<String, Integer> failNext = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /**
     * Keyed by transaction id, which is how pay/ and upi/verify find a payment.
     */
    private final Map<String, Payment> payments = new HashMap<>();
    /**
     * Keyed by the attempt's orderId. Insertion order lets attemptedTests put the newest attempt
     * first by prepending.
     */
    private final Map<String, Attempt> attempts = new LinkedHashMap<>();
    /**
     * Entries read "uid:courseId:yyyy-MM-dd". Because this is a set, marking the same course twice
     * on one day leaves one entry.
     */
    private final Set<String> attendance = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Kept one above the highest seeded uid, so registered users never reuse a seeded uid.
     */
    private int nextUid = 1;
    /**
     * One sequence shared by upload names, attempt, order and transaction ids and payment
     * reference ids. Each of these draws a new number, so no two of them share it.
     */
    private int counter = 1000;

    /**
     * An account and everything the server tracks for it. Registered and seeded users have the
     * same shape, but only registered users get a generated referral code.
     */
    static class User {
        int uid;
        /**
         * password holds the Google account id when authType is google. referralCode comes from
         * data.json for seeded users and from referralCodeFor for registered ones.
         */
        String name, email, password, phone, authType, profile, optionalSubject, address, gcmToken, referralCode;
        /**
         * The wallet. Every change goes through round2, so it stays at two decimals.
         */
        double balance;
        /**
         * Set when a referral-discounted purchase is recorded. From then on referralRefused
         * refuses every code for this user.
         */
        boolean referralUsed;
        /** Course id -> time of purchase (validity counts from it). */
        final Map<Integer, Long> courses = new LinkedHashMap<>();
        /**
         * Ids of owned test series. Unlike courses, these never expire.
         */
        final Set<Integer> series = new LinkedHashSet<>();
        /**
         * Newest first: gatewayOrder adds each purchase at index 0 before payment, and
         * recordPurchase later marks it done.
         */
        final List<JsonObject> transactions = new ArrayList<>();
        /**
         * Credits this user got when others used their referral code, newest first.
         */
        final List<JsonObject> earnings = new ArrayList<>();
        /**
         * Withdrawal requests and wallet spends, newest first. Each entry is built by
         * withdrawalRecord.
         */
        final List<JsonObject> withdrawals = new ArrayList<>();
        /**
         * Keyed by video id and filled lazily by watch().
         */
        final Map<Integer, Watch> watch = new HashMap<>();
    }

    /** Per user and video: views left (vb videos), resume position (ms) and consumed time (s). */
    static class Watch {
        /**
         * Starts at the course's CourseViews when first created. decreaseViews lowers it and never
         * takes it below 0.
         */
        int viewsLeft;
        /**
         * The resume position last reported by the app, in milliseconds, never negative.
         */
        long playBackTime;
        /**
         * Seconds watched. videoDuration only raises it and caps it at the video's "duration".
         */
        int durationConsumed;
    }

    /** An order minted by cashfreeOid. */
    static class Order {
        /**
         * The secret part of the order that the app must send back as tokenData to upi/order.
         */
        String id, token;
        /**
         * Rounded to two decimals when the order is made. gatewayOrder checks both the sent amount
         * and the computed price against it.
         */
        double amount;
        /**
         * Set once by the first valid upi/order. Later calls for the same order answer from this
         * payment and build no new one.
         */
        Payment payment;
    }

    /** A gateway transaction for an order, with what the server computed from the order note. */
    static class Payment {
        /**
         * transactionId keys payments; jwt is the Bearer value verify expects; referenceId is set
         * only when the purchase is recorded; type is course, coursecategory or testseries;
         * discType is wallet, referral or "null".
         */
        String transactionId, jwt, referenceId, type, itemName, discType, refCode;
        Order order;
        User buyer;
        int itemId;
        /**
         * price is the catalogue price, discount what the wallet or referral took off it, and
         * amount = price - discount, which is what the payer owes.
         */
        double price, discount, amount;
        /**
         * paid is set by pay/. recorded is set by recordPurchase, and verify checks it so a
         * purchase is recorded only once.
         */
        boolean paid, recorded;
        /**
         * The same object that sits in buyer.transactions, so recordPurchase updates the listed
         * entry in place.
         */
        JsonObject record;
    }

    /**
     * One submitted test. Its orderId is the key in attempts and the handle the app uses for
     * result and solution.
     */
    static class Attempt {
        /**
         * date is the submission day as "dd MMM yyyy".
         */
        String orderId, date;
        User user;
        /**
         * course is copied from the test at submission so attemptedTests can filter by course.
         * correct + wrong + unanswered equals the test's question count.
         */
        int tid, course, correct, wrong, unanswered;
        double score;
        /**
         * Question id to chosen label, holding only answers whose label exists among the
         * question's options.
         */
        final Map<Integer, String> answers = new HashMap<>();
        /**
         * Question ids the user flagged, answered or not.
         */
        final Set<Integer> marked = new HashSet<>();
    }

    /**
     * Reads data.json from the classpath. When it is absent there, reads the copy in the source
     * tree, relative to the working directory.
     */
    Api(String base) throws IOException {
        this.base = base;
        String text;
        try (InputStream in = Api.class.getResourceAsStream("/data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/server/resources/data.json"));
        }
        // {BASE} is replaced in the raw text before parsing, so every string in the catalogue
        // already holds the real origin.
        data = JsonParser.parseString(text.replace("{BASE}", base)).getAsJsonObject();
        rules = data.getAsJsonObject("rules");
        // Walks the whole document, user records included, collecting the relative media paths
        // that Media serves.
        collectMedia(data);
        // Each seeded user must carry uid, Balance, courses and testseries. The history lists and
        // token are optional.
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsInt();
            u.name = str(o, "name");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.phone = str(o, "phone");
            u.authType = str(o, "auth_type");
            u.address = str(o, "address");
            u.optionalSubject = str(o, "optional_subject");
            u.referralCode = str(o, "Referral_Code");
            u.balance = o.get("Balance").getAsDouble();
            // Seeded users all start with the default avatar, whatever data.json says.
            u.profile = rules.get("defaultAvatar").getAsString();
            for (JsonElement c : o.getAsJsonArray("courses")) {
                // Seeded courses count as bought at server start, so their validity ends
                // _validity_days after startup.
                u.courses.put(c.getAsInt(), startedAt);
            }
            for (JsonElement s : o.getAsJsonArray("testseries")) {
                u.series.add(s.getAsInt());
            }
            // optional seeded history: past payments, referral credits and withdrawals, newest first
            seedHistory(o, "transactions", u.transactions);
            seedHistory(o, "earnings", u.earnings);
            seedHistory(o, "withdrawals", u.withdrawals);
            // Keyed like login's lookup (lower), so the seeded email matches whatever case the app
            // sends.
            users.put(u.email.toLowerCase(Locale.ROOT), u);
            // A seeded token lets a user call the authorized endpoints without logging in first.
            if (o.has("token")) {
                tokens.put(o.get("token").getAsString(), u);
            }
            // Example: seeded uids 1 and 5 leave nextUid at 6.
            nextUid = Math.max(nextUid, u.uid + 1);
        }
    }

    /**
     * Appends the seeded entries in file order, which data.json must keep newest first. A missing
     * key leaves the list empty.
     */
    private static void seedHistory(JsonObject user, String key, List<JsonObject> into) {
        if (user.has(key)) {
            for (JsonElement h : user.getAsJsonArray(key)) {
                into.add(h.getAsJsonObject());
            }
        }
    }

    private void collectMedia(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(m -> collectMedia(m.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectMedia);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (!s.contains("://") && (s.endsWith(".png") || s.endsWith(".pdf"))) {
                mediaPaths.add(s);
            }
        }
    }

    // ---------------------------------------------------------------- API

    synchronized Reply call(String path, Request r) {
        // Only POST is served; any other method gets 405 with success "0".
        if (!r.method.equals("POST")) {
            return Reply.json(405, fail("Method not allowed"));
        }
        // Removing the entry makes the injected failure happen once. Status 500 gives a JSON error
        // with that status, and status 0 gives a 200 whose body is not JSON.
        Integer status = failNext.remove(path);
        if (status != null) {
            return status == 0 ? Reply.text(200, "Server error") : Reply.json(status, fail("Server error"));
        }
        // endpoint returns null for an unknown path, and the client gets 404.
        JsonObject o = endpoint(path, r);
        return o == null ? Reply.json(404, fail("Unknown endpoint")) : Reply.json(200, o);
    }

    /**
     * Two switches: the first answers paths that need no token, the second paths that need a valid
     * user. Both return a JSON body and leave the HTTP status to call.
     */
    private JsonObject endpoint(String path, Request r) {
        switch (path) {
            case "version": return version(r);
            case "login": return login(r);
            case "register": return register(r);
            case "forgot": return forgot(r);
            case "update_gcm_token": return updateToken(r);
            case "coursecategory": return courseCategories(r);
            // r.i("ccid") picks the category, and list keeps courses whose _category equals it.
            case "courses": return list("courses", "_category", r.i("ccid"), "Courses", "No courses in this category yet");
            case "free-video-cat": return list("free_video_categories", null, 0, "Free video categories", "No free videos yet");
            case "freevideos": return list("free_videos", "_category", r.i("c_id"), "Free videos", "No videos in this category yet");
            case "free-studymaterial-cat": return list("free_material_categories", null, 0, "Free study material", "No free study material yet");
            case "free-studymaterial": return list("free_material", "_category", r.i("c_id"), "Free study material", "No study material in this category yet");
            case "quiz": return list("library", null, 0, "Library", "The library is empty");
            case "ca": return list("essays", null, 0, "Essays and issues", "No essays yet");
            case "banners": return list("banners", null, 0, "Banners", "No banners");
            case "contact": return list("contact", null, 0, "Contact", "No contact details");
            case "notifications": return list("notifications", null, 0, "Notifications", "No notifications");
            case "testseries": return list("test_series", null, 0, "Test series", "No test series yet");
            case "questions": return questions(r);
            case "getorderid": return razorpayOrder(r);
            case "cashfreeOid": return cashfreeOrder(r);
        }
        // Reached only by paths that the first switch does not answer.
        User u = user(r);
        if (u == null) {
            // A known authorized path with a missing or unknown token answers success "4" over
            // HTTP 200, which the app reads as an expired session. Any other path gives null and
            // so 404.
            return AUTHORIZED.contains(path) ? result("4", "Your session has expired. Please login again.") : null;
        }
        switch (path) {
            case "logout": return logout(r);
            case "details": return details(u);
            case "address": return address(u, r);
            case "UpdatePassword": return updatePassword(u, r);
            case "UpdateProfile": return updateProfilePic(u, r);
            case "UpdateSubject": return updateSubject(u, r);
            case "purchasedccl": return myCategories(u);
            case "purchasedcl": return myCourses(u, r.i("ccid"));
            case "checkca": return checkCourse(u, r.i("cid"));
            case "videosl": return videos(u, r.i("cid"));
            case "liveclassl": return liveClasses(u, r.i("cid"));
            case "studymateriall": return studyMaterial(u, r.i("cid"));
            case "mark-attendance": return attendance(u, r.i("courseId"));
            case "decreaseviews": return decreaseViews(u, r.i("vid"));
            case "update-video-duration": return videoDuration(u, r);
            case "tests": return testSeriesElements(u, r.i("id"));
            case "purchasedtsl": return myTestSeries(u);
            case "mytests": return courseTests(u, r.i("cid"));
            case "save-answers": return saveAnswers(u, r);
            case "get-result": return result(u, r.i("tid"), r.f("orderId"));
            case "get-solution": return solution(u, r.i("tid"), r.f("orderId"));
            case "get-attempted-test-list": return attemptedTests(u, r.i("cid"));
            case "r&e": return referDetails(u);
            case "MyEarnings": return page(u.earnings, "Your earnings", "No earnings yet");
            case "withdrawlHistory": return page(u.withdrawals, "Withdrawal history", "No withdrawal history yet");
            case "withdrawl": return withdraw(u, r);
            case "apply": return applyReferral(u, r);
            case "transactions": return page(u.transactions, "Your transactions", "No transactions yet");
        }
        // A token was valid but the path is not served.
        return null;
    }

    /** The endpoints that need a user's token (answered in endpoint's second switch). */
    private static final Set<String> AUTHORIZED = Set.of("logout", "details", "address", "UpdatePassword", "UpdateProfile", "UpdateSubject", "purchasedccl",
                "purchasedcl", "checkca", "videosl", "liveclassl", "studymateriall", "mark-attendance", "decreaseviews",
                "update-video-duration", "tests", "purchasedtsl", "mytests", "save-answers", "get-result", "get-solution",
                "get-attempted-test-list", "r&e", "MyEarnings", "withdrawlHistory", "withdrawl", "apply", "transactions");

    /**
     * Expects the header "Token <value>". substring(6) drops "Token " and trim drops padding, so
     * "Token  abc " finds "abc".
     */
    private User user(Request r) {
        String h = r.header("Authorization");
        if (h == null || !h.startsWith("Token ")) {
            return null;
        }
        return tokens.get(h.substring(6).trim());
    }

    // ---------------------------------------------------------------- app, account, profile

    private JsonObject version(Request r) {
        // Both vc and vn must equal the stored values exactly. An older or a newer app, or one
        // that sends neither, gets the update message with success "0".
        JsonObject v = data.getAsJsonObject("version");
        if (!str(v, "vc").equals(r.f("vc")) || !str(v, "vn").equals(r.f("vn"))) {
            return fail(str(v, "update_message"));
        }
        JsonObject o = ok("The app is up to date");
        // These configuration values are sent only to an app whose version matches.
        for (String key : new String[]{"ApplicationId", "DatabaseUrl", "ApiKey", "GcmSenderId", "StorageBucket"}) {
            o.add(key, v.get(key));
        }
        return o;
    }

    /** Makes the next call of an endpoint answer this HTTP status, or for status 0 a reply that is no JSON. */
    synchronized Reply failNext(Request r) {
        // Takes the path and the status as form fields. The status is used by call on the next
        // request to that path.
        failNext.put(r.f("path"), r.i("status"));
        return Reply.json(200, ok("The next call fails"));
    }

    /** The maker's side: publishes a new app version (vc, vn); an older app is then asked to update. */
    synchronized Reply publishVersion(Request r) {
        // Changes the catalogue in place. Apps still sending the earlier vc and vn now fail the
        // version check.
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("vc", r.f("vc"));
        v.addProperty("vn", r.f("vn"));
        return Reply.json(200, ok("Version published"));
    }

    private JsonObject login(Request r) {
        // The email is trimmed and lower-cased for the lookup, while the password must match
        // exactly.
        User u = users.get(lower(r.f("email")));
        if (u == null) {
            return fail("No account is registered with this email");
        }
        if (!u.password.equals(r.f("password"))) {
            return fail("Incorrect password");
        }
        // 20 random bytes give a 40-character hex token. Earlier tokens of this user stay valid.
        String token = randomToken(20);
        tokens.put(token, u);
        JsonObject o = ok("Login successful");
        o.addProperty("token", token);
        profileFields(o, u);
        return o;
    }

    private JsonObject register(Request r) {
        // Checks the fields in this order and names the first blank one. The phone may be blank
        // only when auth_type is exactly "google".
        for (String field : new String[]{"name", "email", "password", "auth_type", "phone"}) {
            // a Google account (auth_type google, password = the Google account id) may come without a phone
            if (blank(r.f(field)) && !(field.equals("phone") && "google".equals(r.f("auth_type")))) {
                // Example: a blank auth_type answers "Please enter your sign-up type".
                return fail("Please enter your " + field.replace("auth_type", "sign-up type"));
            }
        }
        String email = r.f("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Please enter a valid email");
        }
        // Compared in lower case, so an email differing only in case counts as already registered.
        if (users.containsKey(lower(email))) {
            return fail("This email is already registered. Please login.");
        }
        User u = new User();
        u.uid = nextUid++;
        u.name = r.f("name").trim();
        u.email = email;
        u.password = r.f("password");
        // A Google sign-up without a phone stores "".
        u.phone = r.f("phone") == null ? "" : r.f("phone").trim();
        u.authType = r.f("auth_type").trim();
        u.profile = rules.get("defaultAvatar").getAsString();
        // Needs uid and name to be set first, since the code is built from both.
        u.referralCode = referralCodeFor(u);
        // An image sent with the registration replaces the default avatar at once.
        Part image = firstFile(r);
        if (image != null) {
            u.profile = storeUpload(u, image);
        }
        users.put(lower(email), u);
        // No token is issued here; the app must call login next.
        return ok("Registration successful. Please login.");
    }

    private JsonObject forgot(Request r) {
        User u = users.get(lower(r.f("email")));
        if (u == null) {
            return fail("No account is registered with this email");
        }
        // The check ignores case here. Google accounts have no password to reset.
        if ("google".equalsIgnoreCase(u.authType)) {
            return fail("This account signs in with Google");
        }
        // Nothing is sent; the reply only claims so.
        return ok("Password reset instructions have been sent to " + u.email);
    }

    /**
     * Finds the user by email rather than token, so this works before login.
     */
    private JsonObject updateToken(Request r) {
        User u = users.get(lower(r.f("email")));
        if (u == null) {
            return fail("No account is registered with this email");
        }
        if (blank(r.f("gcm_token"))) {
            return fail("Token missing");
        }
        u.gcmToken = r.f("gcm_token");
        return ok("Token updated");
    }

    private JsonObject logout(Request r) {
        // user() has already accepted this header, so it starts with "Token ". Only this token is
        // removed, and the user's other tokens stay valid.
        tokens.remove(r.header("Authorization").substring(6).trim());
        return ok("Logged out successfully");
    }

    private JsonObject details(User u) {
        JsonObject o = ok("Profile details");
        profileFields(o, u);
        return o;
    }

    private void profileFields(JsonObject o, User u) {
        // uid goes out as a string. Fields never set, such as a new user's address, go out as JSON
        // null.
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("profile", u.profile);
        o.addProperty("address", u.address);
        o.addProperty("auth_type", u.authType);
        o.addProperty("optionalSubject", u.optionalSubject);
    }

    private JsonObject address(User u, Request r) {
        if (blank(r.f("address"))) {
            return fail("Please enter your address");
        }
        u.address = r.f("address").trim();
        return ok("Address updated");
    }

    private JsonObject updatePassword(User u, Request r) {
        // Checks run in order: old password, a non-blank new one, then the confirmation. Nothing
        // changes unless all three pass, and existing tokens stay valid.
        if (!u.password.equals(r.f("old_password"))) {
            return fail("The old password is not correct");
        }
        if (blank(r.f("new_password"))) {
            return fail("Please enter a new password");
        }
        if (!r.f("new_password").equals(r.f("confirm_password"))) {
            return fail("The new passwords do not match");
        }
        u.password = r.f("new_password");
        return ok("Password updated");
    }

    private JsonObject updateProfilePic(User u, Request r) {
        Part image = firstFile(r);
        if (image == null) {
            return fail("Please choose a picture");
        }
        // The earlier upload stays in uploads; only the user's profile path changes.
        u.profile = storeUpload(u, image);
        return ok("Profile picture updated");
    }

    private JsonObject updateSubject(User u, Request r) {
        if (blank(r.f("subject"))) {
            return fail("Please enter your optional subject");
        }
        u.optionalSubject = r.f("subject").trim();
        return ok("Optional subject saved");
    }

    private Part firstFile(Request r) {
        // Takes the first part of r.files that has at least one byte, so an empty file field
        // counts as no picture.
        for (Part p : r.files.values()) {
            if (p.bytes.length > 0) {
                return p;
            }
        }
        return null;
    }

    /**
     * Keeps the filename's extension, lower-cased, when it is 1 to 5 letters or digits, and uses
     * png otherwise. Example: "Me.JPG" for uid 7 with counter at 1000 becomes
     * uploads/profile_7_1001.jpg, typed image/jpeg when the part had no type of its own.
     */
    private String storeUpload(User u, Part p) {
        String name = p.filename == null ? "" : p.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "png";
        if (!ext.matches("[a-z0-9]{1,5}")) {
            ext = "png";
        }
        String path = "uploads/profile_" + u.uid + "_" + (++counter) + "." + ext;
        String type = p.type != null ? p.type : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        uploads.put(path, new Part(name, type, p.bytes));
        return path;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject courseCategories(Request r) {
        // With no language field every category is listed. Otherwise the language is lower-cased
        // and must appear as a string in the category's _languages.
        String language = r.f("language");
        JsonArray out = new JsonArray();
        for (JsonObject c : items("categories")) {
            if (language == null || c.getAsJsonArray("_languages").contains(new JsonPrimitive(language.toLowerCase(Locale.ROOT)))) {
                out.add(pub(c));
            }
        }
        return listReply(out, "Course categories", "No courses in this language yet");
    }

    /** The items of a catalogue list, all or those whose key equals value. */
    private JsonObject list(String name, String key, int value, String message, String empty) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items(name)) {
            if (key == null || o.get(key).getAsInt() == value) {
                out.add(pub(o));
            }
        }
        return listReply(out, message, empty);
    }

    private JsonObject myCategories(User u) {
        // A category is listed once if the user holds current access to any of its courses. The
        // break stops it being added again for a second course.
        JsonArray out = new JsonArray();
        for (JsonObject c : items("categories")) {
            for (JsonObject course : items("courses")) {
                if (course.get("_category").getAsInt() == id(c) && owns(u, id(course))) {
                    out.add(pub(c));
                    break;
                }
            }
        }
        return listReply(out, "Your courses", "You have not bought any course yet");
    }

    /** The user's courses of a category. */
    private JsonObject myCourses(User u, int ccid) {
        JsonArray out = new JsonArray();
        for (JsonObject course : items("courses")) {
            int category = course.get("_category").getAsInt();
            if (category == ccid && owns(u, id(course))) {
                JsonObject o = pub(course);
                o.addProperty("cc", category);
                out.add(o);
            }
        }
        return listReply(out, "Your courses", "You have not bought any course in this category");
    }

    /** Null when the user may use the course, else the reason. */
    private String courseAccess(User u, int courseId) {
        JsonObject course = find("courses", courseId);
        if (course == null) {
            return "Course not found";
        }
        Long since = u.courses.get(courseId);
        if (since == null) {
            return "You have not bought this course";
        }
        // Validity is counted in days from the purchase time. Example: 30 days after buying at t
        // adds 30 × 86,400,000 = 2,592,000,000 ms, so access ends at t + 2,592,000,000.
        if (since + course.get("_validity_days").getAsLong() * 86_400_000L < System.currentTimeMillis()) {
            return "Your access to this course has expired";
        }
        return null;
    }

    private boolean owns(User u, int courseId) {
        return courseAccess(u, courseId) == null;
    }

    private JsonObject checkCourse(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        return denied == null ? ok("Access granted") : fail(denied);
    }

    /**
     * One Watch per user and video id, made on first need. Its views start at the owning course's
     * CourseViews, which is stored as a string and parsed here.
     */
    private Watch watch(User u, JsonObject video) {
        return u.watch.computeIfAbsent(id(video), k -> {
            Watch w = new Watch();
            w.viewsLeft = Integer.parseInt(str(find("courses", video.get("_course").getAsInt()), "CourseViews"));
            return w;
        });
    }

    /**
     * Lists the course's videos, each with this user's views left and progress, and creates Watch
     * entries for videos not yet seen.
     */
    private JsonObject videos(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        if (denied != null) {
            return fail(denied);
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : items("videos")) {
            if (v.get("_course").getAsInt() == courseId) {
                Watch w = watch(u, v);
                JsonObject o = pub(v);
                o.addProperty("video_views", w.viewsLeft);
                // A percentage: playBackTime (ms) over _length × 10. Example: 90,000 ms into a
                // video with _length 600 gives 90,000 / 6,000 = 15, and anything at or past the
                // end gives 100.
                o.addProperty("progress", (int) Math.min(100, w.playBackTime / (v.get("_length").getAsLong() * 10)));
                o.addProperty("playBackTime", w.playBackTime);
                o.addProperty("durationConsumed", w.durationConsumed);
                out.add(o);
            }
        }
        JsonObject o = listReply(out, "Recorded classes", "No recorded classes yet");
        // The player and license addresses on the same server, added to the list reply.
        o.addProperty("playbackUrl", base + "/cdn/vod");
        o.addProperty("licenseUrl", base + "/cdn/keys");
        o.addProperty("index", 0);
        return o;
    }

    /**
     * The video must exist and its course must be current. Only videoType "vb" counts views.
     */
    private JsonObject decreaseViews(User u, int videoId) {
        JsonObject v = find("videos", videoId);
        if (v == null) {
            return fail("Video not found");
        }
        String denied = courseAccess(u, v.get("_course").getAsInt());
        if (denied != null) {
            return fail(denied);
        }
        if (!"vb".equals(str(v, "videoType"))) {
            return fail("This video is not counted by views");
        }
        Watch w = watch(u, v);
        // At zero the reply is a failure with views 0 and nothing is lowered, so viewsLeft never
        // goes negative.
        if (w.viewsLeft <= 0) {
            JsonObject o = fail("No views left for this video");
            o.addProperty("views", 0);
            return o;
        }
        w.viewsLeft--;
        JsonObject o = ok("Views updated");
        o.addProperty("views", w.viewsLeft);
        return o;
    }

    /**
     * Expects a JSON body with a video_data array. Entries naming unknown videos, or videos of
     * courses the user cannot use, are skipped silently, and the reply is success either way.
     */
    private JsonObject videoDuration(User u, Request r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("video_data")) {
            return fail("No video data");
        }
        for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("video_data")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject v = item.has("videoId") ? find("videos", item.get("videoId").getAsInt()) : null;
            if (v == null || !owns(u, v.get("_course").getAsInt())) {
                continue;
            }
            Watch w = watch(u, v);
            if (item.has("playBackTime")) {
                // A negative position is stored as 0, and an entry without playBackTime leaves the
                // old one.
                w.playBackTime = Math.max(0, item.get("playBackTime").getAsLong());
            }
            if (item.has("durationConsumed")) {
                // consumed time only grows, and never past the video's budget
                w.durationConsumed = Math.min(v.get("duration").getAsInt(), Math.max(w.durationConsumed, item.get("durationConsumed").getAsInt()));
            }
        }
        return ok("Video progress saved");
    }

    private JsonObject attendance(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        if (denied != null) {
            return fail(denied);
        }
        // The day comes from the JVM's default time zone. Marking again on the same day changes
        // nothing.
        attendance.add(u.uid + ":" + courseId + ":" + day(System.currentTimeMillis()));
        return ok("Attendance marked");
    }

    /**
     * Lists the course's classes that have not ended, with a status and a start time.
     */
    private JsonObject liveClasses(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        if (denied != null) {
            return fail(denied);
        }
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject c : items("live_classes")) {
            if (c.get("_course").getAsInt() != courseId) {
                continue;
            }
            // Times count from server start. Example: _start_min 30 and _length_min 60 show "0"
            // for the first 30 minutes of uptime, "1" until minute 90, and nothing after that.
            long start = startedAt + c.get("_start_min").getAsLong() * 60_000L;
            long end = start + c.get("_length_min").getAsLong() * 60_000L;
            if (now >= end) {
                continue;
            }
            JsonObject o = pub(c);
            o.addProperty("ClassStatus", now >= start ? "1" : "0");
            // The start time as text, in the JVM's default time zone.
            o.addProperty("ClassTime", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(start)));
            out.add(o);
        }
        JsonObject o = listReply(out, "Live classes", "No live classes scheduled");
        o.addProperty("playerUrl", base + "/cdn/live");
        o.addProperty("licenseUrl", base + "/cdn/keys");
        return o;
    }

    private JsonObject studyMaterial(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        // Same access check as the other course endpoints, then the course's study material items.
        return denied != null ? fail(denied) : list("study_material", "_course", courseId, "Study material", "No study material yet");
    }

    // ---------------------------------------------------------------- test series and tests

    private JsonObject testSeriesElements(User u, int seriesId) {
        // The series must exist and be owned. Ownership of a series never expires.
        JsonObject s = find("test_series", seriesId);
        if (s == null) {
            return fail("Test series not found");
        }
        if (!u.series.contains(seriesId)) {
            return fail("You have not bought this test series");
        }
        JsonArray out = new JsonArray();
        // The _elements entries are passed on as they are, without pub.
        s.getAsJsonArray("_elements").forEach(out::add);
        // An owned series with no elements answers success "6" rather than an empty list.
        return out.size() > 0 ? listReply(out, "Test series", "")
                : result("6", "Tests of this series will be added soon");
    }

    private JsonObject myTestSeries(User u) {
        JsonArray out = new JsonArray();
        // Goes through owned ids in buying order. An id missing from the catalogue still appears,
        // with a null title.
        for (int id : u.series) {
            JsonObject s = find("test_series", id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("TestSeriesTitle", str(s, "Title"));
            o.addProperty("t", id);
            out.add(o);
        }
        return listReply(out, "Your test series", "You have not bought any test series yet");
    }

    /**
     * Counts every attempt of this user at this test by scanning all attempts.
     */
    private int attemptsUsed(User u, int testId) {
        int n = 0;
        for (Attempt a : attempts.values()) {
            if (a.user == u && a.tid == testId) {
                n++;
            }
        }
        return n;
    }

    private JsonObject courseTests(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        if (denied != null) {
            return fail(denied);
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : items("tests")) {
            if (t.get("_course").getAsInt() == courseId) {
                JsonObject o = pub(t);
                // "attempt" stays true while the user has used fewer than _max_attempts. Example:
                // with 2 allowed and 1 used it is true, and after the second it is false.
                o.addProperty("attempt", attemptsUsed(u, id(t)) < t.get("_max_attempts").getAsInt());
                out.add(o);
            }
        }
        return listReply(out, "Tests", "No tests in this course yet");
    }

    private JsonObject testHeader(JsonObject t, String message) {
        JsonObject o = ok(message);
        o.addProperty("test_id", id(t));
        o.addProperty("test_title", str(t, "title"));
        o.addProperty("question_count", t.getAsJsonArray("_questions").size());
        // The test's duration is in minutes: 60 gives 3,600,000 ms.
        o.addProperty("duration_millis", t.get("duration").getAsLong() * 60_000L);
        return o;
    }

    /**
     * Needs no token and no purchase. The questions carry no answers, because pub drops _correct.
     */
    private JsonObject questions(Request r) {
        JsonObject t = find("tests", r.i("tid"));
        if (t == null) {
            return fail("Test not found");
        }
        JsonObject o = testHeader(t, "Questions");
        JsonArray out = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("_questions")) {
            // pub deep-copies the question, so the fields added below change only the reply and
            // never the catalogue.
            JsonObject q = pub(e.getAsJsonObject());
            q.add("positive_mark", t.get("positive_mark"));
            q.add("negative_mark", t.get("negative_mark"));
            for (JsonElement option : q.getAsJsonArray("options")) {
                option.getAsJsonObject().addProperty("is_selected", false);
            }
            out.add(q);
        }
        o.add("questions", out);
        return o;
    }

    /**
     * The body is JSON with test_id and an optional question_answers array. The test's course must
     * still be current and an attempt must be left before anything is scored.
     */
    private JsonObject saveAnswers(User u, Request r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("test_id")) {
            return fail("Invalid submission");
        }
        JsonObject body = r.json.getAsJsonObject();
        JsonObject t = find("tests", body.get("test_id").getAsInt());
        if (t == null) {
            return fail("Test not found");
        }
        String denied = courseAccess(u, t.get("_course").getAsInt());
        if (denied != null) {
            return fail(denied);
        }
        if (attemptsUsed(u, id(t)) >= t.get("_max_attempts").getAsInt()) {
            return fail("You have used all attempts of this test");
        }
        Map<Integer, JsonObject> sent = new HashMap<>();
        if (body.has("question_answers")) {
            for (JsonElement e : body.getAsJsonArray("question_answers")) {
                JsonObject a = e.getAsJsonObject();
                // A question id sent twice keeps only its last entry.
                sent.put(a.get("question_id").getAsInt(), a);
            }
        }
        // The marks are read as text, so they may be JSON numbers or strings.
        double plus = Double.parseDouble(str(t, "positive_mark"));
        double minus = Double.parseDouble(str(t, "negative_mark"));
        Attempt a = new Attempt();
        a.user = u;
        a.tid = id(t);
        a.course = t.get("_course").getAsInt();
        a.date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
        for (JsonElement e : t.getAsJsonArray("_questions")) {
            JsonObject q = e.getAsJsonObject();
            int qid = q.get("question_id").getAsInt();
            JsonObject answer = sent.get(qid);
            // A question counts as answered only when selected_type is 1 and a label is sent.
            String label = answer == null || answer.get("selected_type").getAsInt() != 1 || !answer.has("selected_option_label")
                    ? null : answer.get("selected_option_label").getAsString();
            // A label that is not one of the question's options counts as unanswered.
            if (label != null && !hasOption(q, label)) {
                label = null;
            }
            // A flag is kept whether or not the question was answered.
            if (answer != null && answer.has("is_marked") && answer.get("is_marked").getAsBoolean()) {
                a.marked.add(qid);
            }
            // Scoring example: with +2 and -0.5, three right, one wrong and one skipped score 3 ×
            // 2 - 0.5 = 5.5.
            if (label == null) {
                a.unanswered++;
            } else if (label.equals(str(q, "_correct"))) {
                a.answers.put(qid, label);
                a.correct++;
                a.score += plus;
            } else {
                a.answers.put(qid, label);
                a.wrong++;
                a.score -= minus;
            }
        }
        // "ATT", the next counter value and six upper-case hex digits, for example ATT1004A1B2C3.
        a.orderId = "ATT" + (++counter) + randomToken(3).toUpperCase(Locale.ROOT);
        attempts.put(a.orderId, a);
        JsonObject o = ok("Your answers have been submitted");
        o.addProperty("orderId", a.orderId);
        o.addProperty("tid", a.tid);
        return o;
    }

    /**
     * Compares with each option's "label" and ignores case differences nowhere.
     */
    private static boolean hasOption(JsonObject q, String label) {
        for (JsonElement option : q.getAsJsonArray("options")) {
            if (label.equals(str(option.getAsJsonObject(), "label"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds an attempt only when it belongs to this user and this test, so another user's orderId,
     * or a different tid, gives null.
     */
    private Attempt attempt(User u, int testId, String orderId) {
        Attempt a = orderId == null ? null : attempts.get(orderId);
        return a != null && a.user == u && a.tid == testId ? a : null;
    }

    private JsonObject result(User u, int testId, String orderId) {
        Attempt a = attempt(u, testId, orderId);
        if (a == null) {
            return fail("Result not found");
        }
        JsonObject t = find("tests", testId);
        JsonObject o = ok("Result");
        // The total is rebuilt from the three counts, which together cover every question of the
        // test.
        o.addProperty("total_question", a.correct + a.wrong + a.unanswered);
        o.addProperty("correct", a.correct);
        o.addProperty("wrong", a.wrong);
        o.addProperty("unanswered", a.unanswered);
        // number sends whole scores as integers: 6.0 goes out as 6 and 5.5 as 5.5.
        o.add("score", number(a.score));
        o.add("totalMarks", number(Double.parseDouble(str(t, "marks"))));
        return o;
    }

    /**
     * Sends every question with the correct option and the user's choice marked. A skipped
     * question has chosen null, so is_selected and is_correct are both false.
     */
    private JsonObject solution(User u, int testId, String orderId) {
        Attempt a = attempt(u, testId, orderId);
        if (a == null) {
            return fail("Solution not found");
        }
        JsonObject t = find("tests", testId);
        JsonObject o = testHeader(t, "Solution");
        JsonArray out = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("_questions")) {
            JsonObject q = e.getAsJsonObject();
            int qid = q.get("question_id").getAsInt();
            String chosen = a.answers.get(qid);
            String correct = str(q, "_correct");
            JsonObject s = pub(q);
            s.add("positive_mark", t.get("positive_mark"));
            s.add("negative_mark", t.get("negative_mark"));
            s.addProperty("is_marked", a.marked.contains(qid));
            s.addProperty("is_selected", chosen != null);
            s.addProperty("is_correct", correct.equals(chosen));
            for (JsonElement option : s.getAsJsonArray("options")) {
                JsonObject op = option.getAsJsonObject();
                op.addProperty("is_correct", correct.equals(str(op, "label")));
                op.addProperty("is_selected", str(op, "label").equals(chosen));
            }
            out.add(s);
        }
        o.add("questions", out);
        return o;
    }

    /**
     * Lists this user's attempts in the course, newest first.
     */
    private JsonObject attemptedTests(User u, int courseId) {
        String denied = courseAccess(u, courseId);
        if (denied != null) {
            return fail(denied);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Attempt a : attempts.values()) {
            if (a.user == u && a.course == courseId) {
                JsonObject test = new JsonObject();
                test.addProperty("id", a.tid);
                test.addProperty("title", str(find("tests", a.tid), "title"));
                JsonObject o = new JsonObject();
                o.addProperty("orderId", a.orderId);
                // money drops the decimals of a whole score: 6.0 gives "6" and 5.5 gives "5.50".
                o.addProperty("obtained_marks", money(a.score));
                o.addProperty("date", a.date);
                o.add("test", test);
                // Adding at index 0 reverses insertion order, so the newest attempt comes first.
                out.add(0, o);
            }
        }
        return page(out, "Attempted tests", "You have not attempted any test yet");
    }

    // ---------------------------------------------------------------- wallet, referral, withdrawal

    private JsonObject referDetails(User u) {
        JsonObject o = ok("Refer and earn");
        o.addProperty("Referral_Code", u.referralCode);
        // "referral_applicable_status" is true until a referral-discounted purchase is recorded.
        // Balance and minBalance are rounded to two decimals.
        o.addProperty("Balance", round2(u.balance));
        o.addProperty("Status", true);
        o.addProperty("referral_applicable_status", !u.referralUsed);
        o.addProperty("user", String.valueOf(u.uid));
        o.addProperty("minBalance", money(rules.get("minWithdraw").getAsDouble()));
        return o;
    }

    /**
     * The code is trimmed and compared ignoring case. The first owner in users order wins.
     */
    private User referralOwner(String code) {
        for (User owner : users.values()) {
            if (owner.referralCode != null && owner.referralCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return owner;
            }
        }
        return null;
    }

    /** Null when the buyer may use the code, else the reason. */
    private String referralRefused(User buyer, String code) {
        User owner = referralOwner(code);
        if (owner == null) {
            return "Invalid referral code";
        }
        if (owner == buyer) {
            return "You cannot use your own referral code";
        }
        if (buyer.referralUsed) {
            return "You have already used a referral code";
        }
        return null;
    }

    /**
     * Example: with 10 percent, a price of 1499 gives 149.9.
     */
    private double referralDiscount(double price) {
        return round2(price * rules.get("referralDiscountPercent").getAsDouble() / 100);
    }

    /**
     * Only quotes the discount. Nothing is stored, and referralUsed changes only when a paid
     * purchase is recorded.
     */
    private JsonObject applyReferral(User u, Request r) {
        String refused = referralRefused(u, r.f("coupon"));
        if (refused != null) {
            return fail(refused);
        }
        double amount = parse(r.f("amount"));
        // Written as !(amount > 0) so the NaN that parse returns for a missing or malformed amount
        // is refused too, together with zero and negatives.
        if (!(amount > 0)) {
            return fail("Invalid amount");
        }
        double discount = referralDiscount(amount);
        JsonObject o = ok("Referral code applied");
        o.addProperty("original_amount", money(amount));
        o.addProperty("discount", discount);
        o.addProperty("reduced_amount", round2(amount - discount));
        return o;
    }

    /**
     * Checks run in order: a positive amount, the minimum, the balance, then the fields of the
     * chosen method. Only methods 0 (bank) and 1 (phone) pass.
     */
    private JsonObject withdraw(User u, Request r) {
        double amount = parse(r.f("amount"));
        double min = rules.get("minWithdraw").getAsDouble();
        if (!(amount > 0)) {
            return fail("Please enter a valid amount");
        }
        if (amount < min) {
            return fail("Minimum withdrawal amount is ₹ " + money(min));
        }
        // The 1e-9 margin lets a request for the whole balance pass even when floating point
        // leaves it a hair short.
        if (amount > u.balance + 1e-9) {
            return fail("The amount is more than your balance");
        }
        int method = r.i("method");
        String phone = r.f("phone") == null ? "" : r.f("phone").trim();
        // Method 1 needs exactly ten digits after trimming.
        if (method == 1 && !phone.matches("\\d{10}")) {
            return fail("Please enter a valid Paytm number");
        }
        if (method == 0 && (blank(r.f("IFSC")) || blank(r.f("ac_no")) || blank(r.f("bank_name")) || blank(r.f("bank_user_name")))) {
            return fail("Please fill in all bank details");
        }
        if (method != 0 && method != 1) {
            return fail("Please choose Paytm or bank account");
        }
        // The balance drops at once, while the request itself stays "pending".
        u.balance = round2(u.balance - amount);
        JsonObject rec = withdrawalRecord(u, amount, method == 1, "pending", "Withdrawal request under review");
        rec.addProperty("paytm_phone_no", method == 1 ? phone : "");
        if (method == 0) {
            rec.addProperty("IFSC", r.f("IFSC").trim());
            rec.addProperty("account_no", r.f("ac_no").trim());
            rec.addProperty("bank_name", r.f("bank_name").trim());
            rec.addProperty("name_of_bank_user", r.f("bank_user_name").trim());
        }
        // Newest first. The same record is also sent back as the one item of "data".
        u.withdrawals.add(0, rec);
        JsonObject o = ok("Your withdrawal request of ₹ " + money(amount) + " has been received");
        JsonArray list = new JsonArray();
        list.add(rec);
        o.add("data", list);
        return o;
    }

    private JsonObject withdrawalRecord(User u, double amount, boolean paytm, String status, String remark) {
        JsonObject rec = new JsonObject();
        rec.addProperty("withdrawl_amount", money(amount));
        // "Mode" is true for a phone withdrawal and false for a bank one or a wallet spend. The
        // bank and phone fields start empty for the caller to fill.
        rec.addProperty("Mode", paytm);
        rec.addProperty("date", dateTime(System.currentTimeMillis()));
        rec.addProperty("paytm_phone_no", "");
        rec.addProperty("email", u.email);
        rec.addProperty("name_of_bank_user", "");
        rec.addProperty("bank_name", "");
        rec.addProperty("account_no", "");
        rec.addProperty("IFSC", "");
        rec.addProperty("payment_status", status);
        rec.addProperty("remark", remark);
        rec.addProperty("user", String.valueOf(u.uid));
        return rec;
    }

    // ---------------------------------------------------------------- orders and the gateway

    private JsonObject razorpayOrder(Request r) {
        double amount = parse(r.f("amount"));
        if (!(amount > 0)) {
            return fail("Invalid amount");
        }
        JsonObject o = ok("Order created");
        o.addProperty("orderid", "order_" + randomToken(7));
        o.addProperty("api_key", str(rules, "razorpayKey"));
        o.addProperty("merchant_name", str(rules, "merchantName"));
        // The bytes Media.png gives for the rules' logo, Base64-encoded for the app.
        o.addProperty("base_64_img", Base64.getEncoder().encodeToString(Media.png(str(rules, "logo"))));
        return o;
    }

    /**
     * Needs no user token. It stores an Order that upi/order must later name together with its
     * token and an equal amount.
     */
    private JsonObject cashfreeOrder(Request r) {
        double amount = parse(r.f("amount"));
        if (!(amount > 0)) {
            return fail("Invalid amount");
        }
        Order order = new Order();
        // "ORDER", the next counter value and six upper-case hex digits.
        order.id = "ORDER" + (++counter) + randomToken(3).toUpperCase(Locale.ROOT);
        order.amount = round2(amount);
        order.token = randomToken(24);
        orders.put(order.id, order);
        JsonObject o = ok("Order created");
        o.addProperty("app_id", str(rules, "appId"));
        o.addProperty("order_id", order.id);
        o.addProperty("notify_url", base + "/pg/notify");
        o.addProperty("payment_mode", str(rules, "paymentModes"));
        o.addProperty("token", order.token);
        o.addProperty("service_mode", str(rules, "stage"));
        return o;
    }

    /**
     * The gateway side under /pg/: upi/order, upi/verify, pay/<transactionId> and notify. Other
     * paths get 404, and any method other than POST gets 405.
     */
    synchronized Reply gateway(String path, Request r) {
        if (!r.method.equals("POST")) {
            return Reply.json(405, pg("ERROR", "Method not allowed"));
        }
        if (path.equals("upi/order")) {
            return Reply.json(200, gatewayOrder(r));
        }
        if (path.equals("upi/verify")) {
            return Reply.json(200, verify(r));
        }
        if (path.startsWith("pay/")) {
            // The rest of the path after "pay/" is the transaction id.
            Payment p = payments.get(path.substring(4));
            if (p == null) {
                return Reply.json(404, pg("ERROR", "Unknown transaction"));
            }
            // the payer may send the amount as a form field or as the gpay request it was shown
            String paying = r.f("amount");
            if (paying == null && r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("transactionInfo")) {
                paying = str(r.json.getAsJsonObject().getAsJsonObject("transactionInfo"), "totalPrice");
            }
            // An amount, when one is sent, must match the payment within 0.005. When none is sent,
            // the payment is accepted as it is.
            if (paying != null && !same(parse(paying), p.amount)) {
                return Reply.json(400, pg("ERROR", "Amount does not match"));
            }
            // Paying only sets this flag. The purchase is recorded later, when verify is called.
            p.paid = true;
            JsonObject o = pg("PAID", "Payment received");
            o.addProperty("transactionId", p.transactionId);
            o.addProperty("amount", money(p.amount));
            return Reply.json(200, o);
        }
        if (path.equals("notify")) {
            // the gateway's webhook target: it reports an order's state; purchases are recorded on verify
            Order order = orders.get(r.f("orderId"));
            JsonObject o = pg(order == null ? "ERROR" : "OK", order == null ? "Unknown order" : "Order found");
            // Reads "SUCCESS" only after verify has recorded the payment. An order without one, or
            // one still unrecorded, reads "PENDING".
            o.addProperty("txStatus", order == null || order.payment == null || !order.payment.recorded ? "PENDING" : "SUCCESS");
            return Reply.json(order == null ? 404 : 200, o);
        }
        return Reply.json(404, pg("ERROR", "Not found"));
    }

    /**
     * The order, its token and the app id must all match, and the amount must equal the order's
     * within 0.005.
     */
    private JsonObject gatewayOrder(Request r) {
        Order order = orders.get(r.f("orderId"));
        if (order == null || !order.token.equals(r.f("tokenData")) || !str(rules, "appId").equals(r.f("appId"))) {
            return pg("ERROR", "Invalid order");
        }
        if (!same(parse(r.f("orderAmount")), order.amount)) {
            return pg("ERROR", "Order amount does not match");
        }
        if (order.payment != null) {
            // A repeat call for an unpaid order returns the same payment. Once it is paid, the
            // order cannot be used again.
            return order.payment.paid ? pg("ERROR", "This order is already paid") : orderCreated(order.payment);
        }
        // The note is split on commas and keeps empty fields, so it needs at least 10 of them.
        // Field 0 is the item id, 2 the item type, 4 the discount type, 8 the buyer's email and 9
        // the referral code.
        String[] note = r.f("orderNote") == null ? new String[0] : r.f("orderNote").split(",", -1);
        if (note.length < 10) {
            return pg("ERROR", "Invalid order note");
        }
        User buyer = users.get(lower(note[8].trim()));
        if (buyer == null) {
            return pg("ERROR", "Unknown customer");
        }
        Payment p = new Payment();
        p.order = order;
        p.buyer = buyer;
        p.type = note[2].trim();
        // An unreadable id parses to NaN, which becomes 0 after the int cast.
        p.itemId = (int) parse(note[0].trim());
        JsonObject item;
        switch (p.type) {
            case "course":
                item = find("courses", p.itemId);
                // A course the buyer can still use cannot be bought again, while an expired one
                // can.
                if (item != null && owns(buyer, p.itemId)) {
                    return pg("ERROR", "You already own this course");
                }
                p.itemName = item == null ? null : str(item, "CourseName");
                p.price = item == null ? 0 : parse(str(item, "CoursePrice"));
                break;
            case "coursecategory":
                item = find("categories", p.itemId);
                p.itemName = item == null ? null : str(item, "CourseCategoryName");
                p.price = item == null ? 0 : parse(str(item, "CourseCategoryPrice"));
                break;
            case "testseries":
                item = find("test_series", p.itemId);
                if (item != null && buyer.series.contains(p.itemId)) {
                    return pg("ERROR", "You already own this test series");
                }
                p.itemName = item == null ? null : str(item, "Title");
                p.price = item == null ? 0 : parse(str(item, "TestSeriesPrice"));
                break;
            default:
                item = null;
        }
        // Covers an unknown type as well as an id missing from the catalogue.
        if (item == null) {
            return pg("ERROR", "Unknown item");
        }
        p.discType = note[4].trim();
        if (p.discType.equals("wallet")) {
            // the buy sheet's rule: a balance that covers the price leaves the minimum payable
            p.discount = buyer.balance >= p.price ? p.price - rules.get("minPayable").getAsDouble() : buyer.balance;
            if (!(p.discount > 0)) {
                return pg("ERROR", "Your wallet is empty");
            }
        } else if (p.discType.equals("referral")) {
            // The same checks as the apply endpoint, using field 9 of the note.
            String refused = referralRefused(buyer, note[9]);
            if (refused != null) {
                return pg("ERROR", refused);
            }
            p.refCode = note[9].trim();
            p.discount = referralDiscount(p.price);
        } else if (!p.discType.equals("null")) {
            return pg("ERROR", "Unknown discount");
        }
        p.amount = round2(p.price - p.discount);
        // The order must already carry the discounted price. Example: a price of 1499 with a
        // referral discount of 149.9 needs an order for 1349.1.
        if (!same(p.amount, order.amount)) {
            return pg("ERROR", "Order amount does not match the price");
        }
        // "TX", the next counter value and eight upper-case hex digits.
        p.transactionId = "TX" + (++counter) + randomToken(4).toUpperCase(Locale.ROOT);
        p.jwt = randomToken(32);
        // The record is listed at once with transaction_status false, so the buyer's transactions
        // show the purchase before it is paid.
        p.record = new JsonObject();
        p.record.addProperty("purchase_name", p.itemName);
        p.record.addProperty("transaction_status", false);
        p.record.addProperty("transaction_date", dateTime(System.currentTimeMillis()));
        p.record.addProperty("transaction_id", p.transactionId);
        p.record.addProperty("amount", money(p.amount));
        buyer.transactions.add(0, p.record);
        order.payment = p;
        payments.put(p.transactionId, p);
        return orderCreated(p);
    }

    /**
     * Builds the UPI payment request the app shows, with the price as two-decimal text. The gpay
     * object is sent as a JSON string inside the reply, not as a nested object.
     */
    private JsonObject orderCreated(Payment p) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("payeeVpa", str(rules, "payeeVpa"));
        parameters.addProperty("payeeName", str(rules, "merchantName"));
        // The payer reaches pay/ at this address with this payment's transaction id.
        parameters.addProperty("referenceUrl", base + "/pg/pay/" + p.transactionId);
        parameters.addProperty("mcc", "8299");
        parameters.addProperty("transactionReferenceId", p.order.id);
        parameters.addProperty("transactionId", p.transactionId);
        JsonObject tokenization = new JsonObject();
        tokenization.addProperty("type", "DIRECT");
        JsonObject method = new JsonObject();
        method.addProperty("type", "UPI");
        method.add("parameters", parameters);
        method.add("tokenizationSpecification", tokenization);
        JsonArray methods = new JsonArray();
        methods.add(method);
        JsonObject info = new JsonObject();
        info.addProperty("totalPriceStatus", "FINAL");
        info.addProperty("totalPriceLabel", "Total");
        info.addProperty("totalPrice", String.format(Locale.ROOT, "%.2f", p.amount));
        info.addProperty("currencyCode", "INR");
        info.addProperty("transactionNote", p.itemName);
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchantName", str(rules, "merchantName"));
        JsonObject gpay = new JsonObject();
        gpay.addProperty("apiVersion", 2);
        gpay.addProperty("apiVersionMinor", 0);
        gpay.add("allowedPaymentMethods", methods);
        gpay.add("transactionInfo", info);
        gpay.add("merchantInfo", merchant);
        JsonObject o = pg("OK", "Order created");
        o.addProperty("transactionId", p.transactionId);
        o.addProperty("jwtToken", p.jwt);
        o.addProperty("gpay", gpay.toString());
        return o;
    }

    /**
     * Needs the transaction id, the matching order id and the header "Bearer <jwt>". Any mismatch
     * answers FAILURE and changes nothing.
     */
    private JsonObject verify(Request r) {
        Payment p = payments.get(r.f("transactionId"));
        if (p == null || !p.order.id.equals(r.f("orderId")) || !("Bearer " + p.jwt).equals(r.header("Authorization"))) {
            JsonObject o = new JsonObject();
            o.addProperty("txStatus", "FAILURE");
            o.addProperty("txMsg", "Invalid verification request");
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", p.order.id);
        o.addProperty("orderAmount", money(p.amount));
        // Until pay/ has been called the answer is PENDING, and verify can be called again later.
        if (!p.paid) {
            o.addProperty("txStatus", "PENDING");
            o.addProperty("txMsg", "Payment not received yet");
            return o;
        }
        // The first verify after payment records the purchase. Later ones answer SUCCESS again
        // with the same referenceId.
        if (!p.recorded) {
            recordPurchase(p);
        }
        o.addProperty("txStatus", "SUCCESS");
        o.addProperty("referenceId", p.referenceId);
        o.addProperty("paymentMode", "UPI");
        o.addProperty("txMsg", "Transaction Successful");
        o.addProperty("txTime", dateTime(System.currentTimeMillis()));
        return o;
    }

    /** The one place a purchase is recorded: a paid, verified gateway transaction. */
    private void recordPurchase(Payment p) {
        User buyer = p.buyer;
        long now = System.currentTimeMillis();
        if (p.type.equals("course")) {
            buyer.courses.put(p.itemId, now);
        } else if (p.type.equals("coursecategory")) {
            for (JsonObject course : items("courses")) {
                if (course.get("_category").getAsInt() == p.itemId) {
                    buyer.courses.put(id(course), now);
                }
            }
        } else {
            buyer.series.add(p.itemId);
        }
        if (p.discType.equals("wallet")) {
            // The wallet discount leaves the balance here, listed as an approved withdrawal.
            buyer.balance = round2(buyer.balance - p.discount);
            buyer.withdrawals.add(0, withdrawalRecord(buyer, p.discount, false, "approved", "Approved for Course Purchase"));
        } else if (p.discType.equals("referral")) {
            // The referrer is credited a percentage of the full price, not of the discounted
            // amount. Example: 5 percent of 1499 gives 74.95.
            buyer.referralUsed = true;
            User owner = referralOwner(p.refCode);
            double credit = round2(p.price * rules.get("referrerCreditPercent").getAsDouble() / 100);
            JsonObject e = new JsonObject();
            e.addProperty("date", dateTime(now));
            e.addProperty("amount", money(credit));
            e.addProperty("through_email", buyer.email);
            e.addProperty("previous_balance", money(owner.balance));
            owner.balance = round2(owner.balance + credit);
            e.addProperty("new_balance", money(owner.balance));
            owner.earnings.add(0, e);
        }
        // Example: the counter at 1005 gives 100000000 + 1005 × 7919 = 107958595.
        p.referenceId = String.valueOf(100000000L + (++counter) * 7919L);
        p.record.addProperty("transaction_status", true);
        // The listed transaction now shows success and carries the reference id in place of the
        // transaction id.
        p.record.addProperty("transaction_id", p.referenceId);
        p.recorded = true;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> items(String name) {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /**
     * A linear scan. Items without an "id" are skipped, and the answer is null when nothing
     * matches.
     */
    JsonObject find(String name, int id) {
        for (JsonObject o : items(name)) {
            if (o.has("id") && o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** A copy without the server's own keys (those starting with _). */
    private static JsonObject pub(JsonObject o) {
        // The values are deep-copied, so fields added to the reply, such as is_selected on
        // options, never reach the catalogue.
        JsonObject copy = new JsonObject();
        o.entrySet().forEach(e -> {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        });
        return copy;
    }

    /** "1" with the list, or "0" with the empty message (and an empty list) when there is nothing. */
    private static JsonObject listReply(JsonArray list, String message, String empty) {
        // An empty list still goes out under "data", with success "0" and the empty message.
        JsonObject o = list.size() == 0 ? fail(empty) : ok(message);
        o.add("data", list);
        return o;
    }

    /**
     * Turns a stored history list into a list reply, keeping its order.
     */
    private static JsonObject page(List<JsonObject> list, String message, String empty) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return listReply(array, message, empty);
    }

    /**
     * The app reads success as a string: "1" ok, "0" error, "4" expired session, "6" series
     * without tests.
     */
    private static JsonObject result(String success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message) {
        return result("1", message);
    }

    private static JsonObject fail(String message) {
        return result("0", message);
    }

    /**
     * Gateway replies carry a "status" word (OK, PAID, ERROR) instead of the API's success code.
     */
    private static JsonObject pg(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /**
     * Gives null for a null object, a missing key or JSON null. Numbers come back as their text,
     * so "1499" and 1499 read the same.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * null becomes "", so a missing email finds no account.
     */
    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Gives NaN for null as well as for malformed text, since both throw a RuntimeException.
     * Callers test with !(x > 0) or same(), and NaN fails both.
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /**
     * Amounts match within 0.005, so 449.1 and 449.104 count as the same.
     */
    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    /**
     * Rounds to two decimals through Math.round on hundredths: 149.9000001 gives 149.9.
     */
    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** 1499 -> "1499", 449.1 -> "449.10". */
    private static String money(double x) {
        double r = round2(x);
        // Whole amounts lose their decimals; any other amount is formatted with two.
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.ROOT, "%.2f", r);
    }

    private static JsonPrimitive number(double x) {
        // A whole value becomes a long, so JSON shows 6 rather than 6.0.
        double r = round2(x);
        return r == Math.rint(r) ? new JsonPrimitive((long) r) : new JsonPrimitive(r);
    }

    /**
     * Formatted in the JVM's default time zone, with English month names.
     */
    private static String dateTime(long t) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(t));
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
    }

    /**
     * Each random byte becomes two hex digits, so 3 bytes give 6 characters and 20 give 40.
     */
    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /**
     * Keeps the name's ASCII letters, upper-cased, cuts them to four and appends 100 + uid.
     * Example: "Test User" with uid 7 gives "TEST107", and "Al" with uid 12 gives "AL112".
     */
    private String referralCodeFor(User u) {
        String letters = u.name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        return (letters.length() > 4 ? letters.substring(0, 4) : letters) + (100 + u.uid);
    }
}
