/*
 * Holds one Firebase client that callers reach through instance methods and static helpers. Each
 * user operation starts an anonymous sign-in and passes its arguments to a listener object. That
 * listener later calls back into the static helpers here, such as writeSave, readSave, putToken
 * and writeUserDocument, so the real work runs only after sign-in completes. The state shared
 * across these calls is signedIn, the userData JSON text, the lastSaved cache keyed by document
 * path, and the static config texts. sFisLB must store the bundle text before fisLUUI can use it.
 * Outcomes leave mostly as MJSDK.TGE events.
 */
package com.facebook.consent;

import android.net.Uri;

import app.consent.AppCallbacks;
import app.consent.ConditionalRetryListener;
import app.consent.ConfigDownloadCallback;
import app.consent.ConfigDownloadThread;
import app.consent.DeferredWriteListener;
import app.consent.DocumentLoadListener;
import app.consent.ForcedSaveOnlyListener;
import app.consent.ForcedSaveRetryListener;
import app.consent.ForcedSaveTaskListener;
import app.consent.GameFileUploadThread;
import app.consent.IgnoreFailureListener;
import app.consent.PackageDataUpdater;
import app.consent.RemoteConfigCallback;
import app.consent.RemoteConfigSuccessListener;
import app.consent.ResultReportListener;
import app.consent.RetryCompleteListener;
import app.consent.RetryFailureListener;
import app.consent.RetrySaveListener;
import app.consent.SaveRetryListener;
import app.consent.SaveTaskListener;
import app.consent.SignInCompleteListener;
import app.consent.StatusCodeListener;
import app.consent.TokenCompleteListener;
import app.consent.VoidSuccessListener;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.JsonParams;
import util.RemoteConfigStore;

/**
 * The cloud client (Firebase): anonymous sign-in, the game's saves and the user's data in
 * Firestore, files in Storage, the remote config documents and the data files they announce.
 * Every operation that needs the user signs in first; the listener it registers checks the
 * sign-in's result (isSignedIn) before it goes on. One instance.
 */
public class f_2 implements AppCallbacks {
    /** Firestore collection of the remote config documents. */
    static final String CONFIG = "config";
    /** Preferences section of the stored file versions. */
    static final String STORAGE_SECTION = "firebase_storage";

    /** The one client. */
    public static f_2 instance;

    /** Setting: the Realtime Database URL that ConfigDownloadThread reads; empty until set. */
    public static String fiDbUrl = "";

    /** The remote config documents as JSON text: "bundle_android" and "cfg_android". */
    static String bundleCfg = "";
    /**
     * Both texts stay empty until their setters run; fisLUUI treats an empty bundle text as "no
     * config".
     */
    static String gameCfg = "";

    /** Text read by ConfigDownloadThread, when it was read, and whether the read failed. */
    public String downloadedText;
    public Date downloadedAt;
    /**
     * A Boolean object rather than a primitive: iFiTCDFF and iFiTGDFF reset it to FALSE, and
     * getFFiT checks it against TRUE.
     */
    public Boolean downloadFailed;

    /**
     * Every sign-in in this class goes through this one auth object, so getUid and getAuth reflect
     * the most recent sign-in.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    /** Result of the last sign-in. */
    private Boolean signedIn = Boolean.FALSE;
    /** The user's data as JSON text: what a user write sends, read when it sends. */
    private String userData = "{}";
    /** Content last saved per document, so that an unchanged save is not sent again. */
    private final Map<String, String> lastSaved = new HashMap<>();

    /**
     * Synchronized so that two threads calling at once cannot each create a client. The first call
     * creates the instance and every later call returns the same one.
     */
    public static synchronized f_2 getInstance() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    // ---- start-up and remote config ----

    /** Start-up: signs in (once more if that fails) and reads the remote config documents. */
    public void iFi() {
        // FirebaseApp is initialised only when an activity is current. Without one, the Firebase
        // calls below depend on initialisation having happened elsewhere.
        if (MJSDK.currentActivity != null) {
            FirebaseApp.initializeApp(MJSDK.currentActivity.getApplicationContext());
        }
        // SignInCompleteListener receives the sign-in result. The config read on the next line
        // does not wait for it.
        auth.signInAnonymously().addOnCompleteListener(new SignInCompleteListener(this));
        rdCfg();
    }

    /** Reads the remote config documents; RemoteConfigSuccessListener hands them on. */
    public void rdCfg() {
        // RemoteConfigSuccessListener gets every document in the "config" collection, and
        // IgnoreFailureListener receives any failure.
        FirebaseFirestore.getInstance().collection(CONFIG).get()
                .addOnSuccessListener(new RemoteConfigSuccessListener())
                .addOnFailureListener(new IgnoreFailureListener());
    }

    public static void sFisLB(String json) {
        bundleCfg = json;
    }

    public static void sFisLGC(String json) {
        gameCfg = json;
    }

    /** After the config documents: the data file that "bundle_android" announces is checked. */
    public static void fisLUUI() {
        // bundle stays null when the text is empty or is not a JSON object.
        JsonParams bundle = null;
        try {
            if (!bundleCfg.isEmpty()) {
                bundle = new JsonParams(new JSONObject(bundleCfg));
            }
        } catch (JSONException e) {
            LogUtil.logErrorFormat("bundle_android is not JSON: %s", e.getMessage());
        }
        // The callback's success flag is simply bundle != null. Empty or malformed text therefore
        // arrives as (false, null), and valid text as (true, bundle).
        new RemoteConfigCallback(getInstance()).onResult(bundle != null, bundle);
    }

    /** A data file has been put in place: one report. */
    @Override
    public void onDataUpdated(String path, int version) {
        JsonParams info = new JsonParams();
        // Only the file name goes into the report, not the folder: "/x/fiSt/a.dat" is reported as
        // "a.dat".
        info.put(new File(path).getName(), "file");
        info.put(version, "ver");
        MJSDK.TGE("fiStDdFe", info.toJson());
    }

    /** Forgets the Realtime Database text read before. */
    public static void iFiTCDFF() {
        f_2 client = getInstance();
        client.downloadedText = null;
        client.downloadedAt = null;
        // Clearing all three fields puts getFFiT back to -1, meaning "not yet".
        client.downloadFailed = Boolean.FALSE;
    }

    /** State of the Realtime Database read: 1 read, 0 failed, -1 not yet. */
    public static int getFFiT() {
        f_2 client = getInstance();
        // A failure wins over any text that was kept. After a failed read, the result is 0 even if
        // downloadedText is non-null.
        if (Boolean.TRUE.equals(client.downloadFailed)) {
            return 0;
        }
        return client.downloadedText != null ? 1 : -1;
    }

    /** Starts reading the Realtime Database text (the fiDbUrl setting) on its own thread. */
    public static void iFiTGDFF() {
        f_2 client = getInstance();
        // With no URL set, the read fails at once and no thread starts, so getFFiT returns 0
        // straight away.
        if (fiDbUrl.isEmpty()) {
            client.downloadFailed = Boolean.TRUE;
            return;
        }
        // The failure flag is cleared before the thread starts, so an earlier failure does not
        // show while this read runs.
        client.downloadFailed = Boolean.FALSE;
        new ConfigDownloadThread(client, fiDbUrl).start();
    }

    // ---- Storage ----

    /** Local folder of the downloaded data files, with a trailing separator. */
    public static String fiStDdRtDy() {
        File dir = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "fiSt");
        // mkdirs runs on every call, so the folder exists before any caller writes into it.
        dir.mkdirs();
        // The trailing separator lets callers append a bare file name directly.
        return dir.getPath() + File.separator;
    }

    /**
     * Downloads a stored file to a local path; the download counts only when its MD5 (hex) is the
     * given one, else the local file is deleted. The callback gets the outcome.
     */
    public void fiStDdFe(String remotePath, String localPath, String md5, OnCompleteListener callback) {
        File local = new File(localPath);
        Task<File> download = FirebaseStorage.getInstance().getReference().child(remotePath).getFile(local);
        Task<File> outcome;
        // The outcome is chosen from the download task's state at this point. That is the download
        // task itself, a succeeded task holding the file, or a failed task with an IOException.
        if (!download.isSuccessful()) {
            outcome = download;
        } else if (md5Of(local).equalsIgnoreCase(md5)) {
            outcome = Tasks.forResult(local);
        } else {
            // A file whose digest does not match is removed, so it cannot be taken for a good copy
            // later.
            local.delete();
            outcome = Tasks.forException(new IOException("md5 mismatch: " + remotePath));
        }
        outcome.addOnCompleteListener(callback);
    }

    /**
     * Reads the metadata ("ver", "md5") of a package's stored data file; ConfigDownloadCallback
     * downloads the file when it is newer than the one on this device.
     */
    public void updatePackageData(String pkgName) {
        ConfigDownloadCallback callback = new ConfigDownloadCallback(new PackageDataUpdater(), pkgName, System.currentTimeMillis());
        // getIsAmaP() > 0 selects the "amazon" folder; any other value selects "android".
        String platform = MJSDK.getIsAmaP() > 0 ? "amazon" : "android";
        // Dots in Prefs.gPN() become underscores and pkgName is lower-cased. For example, gPN
        // "a.b.c" with pkgName "Pack" on android gives "eee/a_b_c__android/pack/eee.dat".
        String path = "eee/" + Prefs.gPN().replace('.', '_') + "__" + platform + "/" + pkgName.toLowerCase() + "/eee.dat";
        Task<StorageMetadata> read = FirebaseStorage.getInstance().getReference().child(path).getMetadata();
        JsonParams metadata = null;
        if (read.isSuccessful()) {
            metadata = new JsonParams();
            // Every custom metadata entry is copied under its own key, using JsonParams.put(value,
            // key) order. This keeps "ver" and "md5" and any other keys.
            for (String key : read.getResult().getCustomMetadataKeys()) {
                metadata.put(read.getResult().getCustomMetadata(key), key);
            }
        }
        // The callback gets the success state together with the metadata. metadata is null
        // whenever the read is not successful.
        callback.onMetaData(read.isSuccessful(), metadata);
    }

    /**
     * Uploads a file into a folder (folder/name); done runs after a good upload, and after a
     * failed one too when always is set.
     */
    public void ulFiEF(String folder, String path, boolean always, Runnable done) {
        File file = new File(path);
        // The remote name is folder + "/" + the local file's name. For example, folder "logs" with
        // path "/x/a.txt" gives "logs/a.txt".
        FirebaseStorage.getInstance().getReference().child(folder + "/" + file.getName()).putFile(Uri.fromFile(file), new StorageMetadata.Builder().build())
                .addOnSuccessListener(metadata -> done.run())
                .addOnFailureListener(e -> {
                    LogUtil.logErrorFormat("upload %s failed: %s", path, String.valueOf(e.getMessage()));
                    // After a failure, done runs only when always is set. Without always, the
                    // caller is never told about a failed upload.
                    if (always) {
                        done.run();
                    }
                });
    }

    /**
     * Uploads a copy of a game file as root/files/user id/name, one version above the known ones
     * (the stored local one, and the remote one the caller knows).
     */
    public void uploadGameFile(String extraJson, String filePath, String root, boolean useMaxVersion, long remoteVersion) {
        // The stored version key is per user: for uid "abc" it is "abc_version" in the
        // firebase_storage section, and it defaults to 0 if absent.
        long localVersion = RemoteConfigStore.getInstance().getLong(STORAGE_SECTION, versionKeyPrefix() + "version", 0L);
        new GameFileUploadThread(this, extraJson, filePath, root, useMaxVersion, localVersion, remoteVersion).start();
    }

    /** Key prefix of this user's stored upload version. */
    public String versionKeyPrefix() {
        // Before any sign-in, getUid gives "", so the prefix is just "_".
        return getUid(this) + "_";
    }

    // ---- sign-in and saves ----

    /** Signs in once more; only the result is kept. */
    public void signIn() {
        auth.signInAnonymously().addOnCompleteListener(new ResultReportListener(this));
    }

    /** Saves content as the document fileName of kind; unchanged content is not sent again. */
    public void save(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new SaveTaskListener(this, fileName, kind, content));
    }

    /** Saves content even when it is unchanged. */
    public void saveForced(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new ForcedSaveTaskListener(this, fileName, kind, content));
    }

    /** Saves, signing in once more if the first sign-in fails. */
    public void saveRetry(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new RetrySaveListener(this, fileName, kind, content));
    }

    /** Saves even unchanged content, signing in once more if the first sign-in fails. */
    public void saveForcedRetry(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new ForcedSaveRetryListener(this, fileName, kind, content));
    }

    /** Saves and reads the document back (reported), signing in once more if needed. */
    public void saveChecked(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new SaveRetryListener(this, fileName, kind, content));
    }

    /** Saves even unchanged content and reads the document back (reported). */
    public void saveForcedChecked(String fileName, String kind, String content) {
        auth.signInAnonymously().addOnCompleteListener(new ForcedSaveOnlyListener(this, fileName, kind, content));
    }

    /** Reads a saved document; its time and read time are reported as tmpEVSS.dat's (nRdFSeMjCon). */
    public void load(String fileName, String kind) {
        auth.signInAnonymously().addOnCompleteListener(new StatusCodeListener(this, fileName, kind));
    }

    /**
     * Only the sign-in listeners set this. isSignedIn reads it afterwards to decide whether an
     * operation goes on.
     */
    public static void setSignedIn(f_2 client, Boolean success) {
        client.signedIn = success;
    }

    /** Whether the last sign-in succeeded. */
    public static boolean isSignedIn(f_2 client) {
        // Boolean.TRUE.equals treats both null and FALSE as not signed in.
        return Boolean.TRUE.equals(client.signedIn);
    }

    public static FirebaseAuth getAuth(f_2 client) {
        return client.auth;
    }

    /** The signed-in user's id; empty before the first sign-in. */
    public static String getUid(f_2 client) {
        // auth.getUid() is null when no user is signed in. It is mapped to "" so callers can build
        // paths without a null check.
        String uid = client.auth.getUid();
        return uid == null ? "" : uid;
    }

    public static void writeSave(f_2 client, String fileName, String kind, String content, boolean forced) {
        Task<Void> write = client.saveDocument(fileName, kind, content, forced);
        // A null task means saveDocument skipped an unchanged save, so there is nothing to listen
        // to.
        if (write != null) {
            write.addOnSuccessListener(new VoidSuccessListener()).addOnFailureListener(new IgnoreFailureListener());
        }
    }

    /** Saves, then reads the document back to check it. */
    public static void writeSaveAndCheck(f_2 client, String fileName, String kind, String content, boolean forced) {
        Task<Void> write = client.saveDocument(fileName, kind, content, forced);
        if (write != null) {
            // A read-back follows only a successful write. A failed write is reported as "save
            // fail" with 0 ms under the save's file name.
            write.addOnSuccessListener(unused -> readSave(client, fileName, kind))
                    .addOnFailureListener(e -> nRdFSeMjCon(fileName, "save fail", 0));
        }
    }

    /**
     * The non-forced form: content identical to the last successful save of that document is
     * skipped.
     */
    public static void writeSaveAndCheck(f_2 client, String fileName, String kind, String content) {
        writeSaveAndCheck(client, fileName, kind, content, false);
    }

    /** A save found no signed-in user. */
    public static void reportSaveFailed(f_2 client) {
        // The report carries an empty name because no document could be addressed without a user.
        nRdFSeMjCon("", "save fail", 0);
    }

    /** A checked save found no signed-in user: status 2, as a read. */
    public static void reportNotSignedIn(f_2 client) {
        // Status 2 goes out as a "fiStatus" event, the same event reportStatus sends for reads.
        reportStatus(client, 2);
    }

    /** Reports a status code; 2: no signed-in user. */
    public static void reportStatus(f_2 client, int code) {
        JsonParams info = new JsonParams();
        info.put(code, "code");
        MJSDK.TGE("fiStatus", info.toJson());
    }

    public static void readSave(f_2 client, String fileName, String kind) {
        // The read's start time is passed to DocumentLoadListener, so the elapsed milliseconds can
        // be measured from it.
        FirebaseFirestore.getInstance().document(client.savePath(fileName, kind)).get()
                .addOnSuccessListener(new DocumentLoadListener(fileName, kind, System.currentTimeMillis()))
                .addOnFailureListener(new IgnoreFailureListener());
    }

    /** Reports a saved document as read back: a name, its save time and the read's milliseconds. */
    public static void nRdFSeMjCon(String name, String text, int millis) {
        JsonParams info = new JsonParams();
        info.put(name, "name");
        info.put(text, "msg");
        info.put(millis, "ms");
        MJSDK.TGE("nRdFSeMjCon", info.toJson());
    }

    private String savePath(String fileName, String kind) {
        // The path is saves/uid/kind/fileName. Before sign-in the uid is "", which gives
        // "saves//kind/fileName".
        return "saves/" + getUid(this) + "/" + kind + "/" + fileName;
    }

    /**
     * Returns null when an unforced save matches the cached content; otherwise it returns the
     * Firestore write task.
     */
    private Task<Void> saveDocument(String fileName, String kind, String content, boolean forced) {
        String path = savePath(fileName, kind);
        synchronized (lastSaved) {
            // The cache is checked under the lastSaved lock, because the success callback below
            // writes to the same map.
            if (!forced && content.equals(lastSaved.get(path))) {
                return null;
            }
        }
        Map<String, Object> document = new HashMap<>();
        // The content is wrapped in a_2 rather than stored as a plain string. The "time" field
        // holds the save's epoch milliseconds as text.
        document.put("body", new com.google.firebase.firestore.a_2(content));
        document.put("time", String.valueOf(System.currentTimeMillis()));
        return FirebaseFirestore.getInstance().document(path).set(document)
                .addOnSuccessListener(unused -> {
                    synchronized (lastSaved) {
                        // The cache is updated only after Firestore confirms the write. A failed
                        // write therefore leaves the old entry, and the same content is sent again
                        // next time.
                        lastSaved.put(path, content);
                    }
                });
    }

    // ---- the user's data ----

    /** Puts a token into the user's data and writes it, signing in once more if needed. */
    public void setToken(String uid, String token) {
        auth.signInAnonymously().addOnCompleteListener(new RetryCompleteListener(this, uid, token));
    }

    /** Puts a token into the user's data and writes it, when the sign-in succeeds. */
    public void setTokenOnce(String uid, String token) {
        auth.signInAnonymously().addOnCompleteListener(new ConditionalRetryListener(this, uid, token));
    }

    /** Writes the user's data (JSON) as the user's document. */
    public void writeUserData(String uid, String json) {
        // userData is set before sign-in starts, so TokenCompleteListener sees this JSON when it
        // runs.
        userData = json;
        auth.signInAnonymously().addOnCompleteListener(new TokenCompleteListener(this, uid, 0));
    }

    /** The user's data as JSON text, as it stands now. */
    public static String getUserData(f_2 client) {
        return client.userData;
    }

    public static void putToken(f_2 client, String uid, String token) {
        try {
            // The token is merged into the current JSON. Other keys are kept, and an existing
            // "token" is replaced.
            JSONObject data = new JSONObject(client.userData);
            data.put("token", token);
            client.userData = data.toString();
        } catch (JSONException e) {
            LogUtil.logErrorFormat("user data is not JSON: %s", e.getMessage());
            // If userData is not valid JSON, nothing is written and userData keeps its old text.
            return;
        }
        writeUserDocument(0, client, uid, client.userData);
    }

    /** Writes data as the user document name; a failed write is tried again (RetryFailureListener). */
    public static void writeUserDocument(int attempt, f_2 client, String name, String data) {
        Map<String, Object> document;
        try {
            // Firestore's set takes a Map, so the JSON text is converted first. Malformed text is
            // logged and no write happens.
            document = toMap(new JSONObject(data));
        } catch (JSONException e) {
            LogUtil.logErrorFormat("user data is not JSON: %s", e.getMessage());
            return;
        }
        FirebaseFirestore.getInstance().document("users/" + name).set(document)
                .addOnSuccessListener(new VoidSuccessListener())
                .addOnFailureListener(new RetryFailureListener(attempt, client, data, name));
    }

    /** Another try of a write: signs in again, then writes the data as it stands then. */
    public void retryUserWrite(int attempt, String json, String fileName) {
        // DeferredWriteListener receives the client, the document name and the attempt number.
        auth.signInAnonymously().addOnCompleteListener(new DeferredWriteListener(this, fileName, attempt));
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is converted recursively, so nested objects and arrays become Maps and
            // Lists at every depth.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null so Firestore stores a null field. Numbers, strings
        // and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // The file is read in 8 KB chunks, so large files are never loaded whole into memory.
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" pads each byte to two lower-case hex digits, giving 32 characters for
                // MD5. For example, the byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any read or digest error returns an empty string instead of throwing.
            return "";
        }
    }
}
