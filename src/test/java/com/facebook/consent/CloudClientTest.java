/*
 * Drives the cloud client's save, load, token, retry, config, download and upload calls against
 * Firebase Auth, Firestore and Storage, then reads the results back from those stores and from the
 * analytics reports that TestSupport collects. setUp resets the static singleton and config
 * strings and clears any queued auth or Firestore failures. It then builds a client, calls iFi and
 * records the uid that every saved path is filed under. Failures are queued with failNext before a
 * call. Background work is flushed with drainBackground or awaitOnMain before asserting on
 * reports, files or stored versions.
 */
package com.facebook.consent;

import static util.TestSupport.awaitOnMain;
import static util.TestSupport.countReports;
import static util.TestSupport.drainBackground;
import static util.TestSupport.lastReport;
import static util.TestSupport.serve;
import static util.TestSupport.useAnalytics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import app.consent.PackageDataUpdater;

import com.calratec.sdk.base.MJSDK;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import util.RemoteConfigStore;

@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {
    private Activity activity;
    /**
     * Fresh in every test, because setUp nulls the static instance before calling getInstance.
     */
    private f_2 client;
    /**
     * Saved documents sit at saves/<uid>/game/<name>, so this uid ties each assertion to what this
     * client wrote.
     */
    private String uid;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MJSDK.currentActivity = activity;
        // A random app id per test keeps one test's analytics reports out of another test's
        // counts.
        useAnalytics(activity, "cloud-" + UUID.randomUUID());
        // Static state outlives a test, so the singleton and both config strings are reset before
        // the client is built.
        f_2.instance = null;
        f_2.bundleCfg = "";
        f_2.gameCfg = "";
        // Passing 0 drops any failures an earlier test queued but did not use up.
        FirebaseAuth.failNext(0);
        FirebaseFirestore.failNext(0);
        client = f_2.getInstance();
        client.iFi();
        uid = f_2.getUid(client);
    }

    @After
    public void tearDown() {
        FirebaseAuth.failNext(0);
        FirebaseFirestore.failNext(0);
        f_2.instance = null;
        f_2.fiDbUrl = "";
        MJSDK.currentActivity = null;
        // The static analytics field is reset by reflection, so the next test's useAnalytics
        // starts from nothing.
        ReflectionHelpers.setStaticField(MJSDK.class, "analytics", null);
    }

    @Test
    public void signedInSaveWritesTheDocumentAndOnlyAForcedSaveSendsUnchangedContent() throws Exception {
        client.save("slot1.sav", "game", "level=3");
        Map<String, Object> saved = document("saves/" + uid + "/game/slot1.sav").getData();
        assertEquals("level=3", ((com.google.firebase.firestore.a_2) saved.get("body")).h());

        // The pause ensures a real rewrite would get a different time value. An unchanged time
        // below therefore proves the plain save skipped identical content.
        Thread.sleep(5);
        client.save("slot1.sav", "game", "level=3");
        assertEquals(saved.get("time"), document("saves/" + uid + "/game/slot1.sav").getData().get("time"));
        // saveForced writes even when the content is the same, so the stored time moves on.
        client.saveForced("slot1.sav", "game", "level=3");
        assertFalse(saved.get("time").equals(document("saves/" + uid + "/game/slot1.sav").getData().get("time")));

        // The checked forced save also reads the document back on a background thread and reports
        // it under nRdFSeMjCon, with name tmpEVSS.dat and the stored time as msg.
        client.saveForcedChecked("slot1.sav", "game", "level=3");
        drainBackground();
        JSONObject readBack = lastReport("nRdFSeMjCon");
        assertEquals("tmpEVSS.dat", readBack.getString("name"));
        assertEquals(document("saves/" + uid + "/game/slot1.sav").getData().get("time"), readBack.getString("msg"));
    }

    @Test
    public void retryingSavesSignInOnceMoreAndFallBackWhenThatFailsToo() throws Exception {
        // With one sign-in failure queued, the retrying saves and saveChecked sign in once more
        // and succeed, so no save fail report is sent.
        FirebaseAuth.failNext(1);
        client.saveRetry("a.sav", "game", "1");
        FirebaseAuth.failNext(1);
        client.saveForcedRetry("b.sav", "game", "2");
        FirebaseAuth.failNext(1);
        client.saveChecked("c.sav", "game", "3");
        assertTrue(document("saves/" + uid + "/game/a.sav").exists());
        assertTrue(document("saves/" + uid + "/game/b.sav").exists());
        assertTrue(document("saves/" + uid + "/game/c.sav").exists());
        assertEquals(0, countReports("nRdFSeMjCon", "\"msg\":\"save fail\""));

        // Two queued failures outlast the single retry, and the plain and forced saves give up
        // after one. All five calls write nothing, and they produce four save fail reports between
        // them.
        FirebaseAuth.failNext(2);
        client.saveRetry("d.sav", "game", "4");
        FirebaseAuth.failNext(2);
        client.saveForcedRetry("e.sav", "game", "5");
        FirebaseAuth.failNext(1);
        client.save("f.sav", "game", "6");
        FirebaseAuth.failNext(1);
        client.saveForced("g.sav", "game", "7");
        FirebaseAuth.failNext(1);
        client.saveForcedChecked("h.sav", "game", "8");
        for (String name : new String[] {"d", "e", "f", "g", "h"}) {
            assertFalse(name, document("saves/" + uid + "/game/" + name + ".sav").exists());
        }
        assertEquals(4, countReports("nRdFSeMjCon", "\"msg\":\"save fail\""));

        // After its retry also fails, saveChecked reports through fiStatus with code 2 rather than
        // a save fail message.
        FirebaseAuth.failNext(2);
        client.saveChecked("i.sav", "game", "9");
        assertFalse(document("saves/" + uid + "/game/i.sav").exists());
        assertEquals(2, lastReport("fiStatus").getInt("code"));
    }

    @Test
    public void loadReportsTheSavedDocumentOrStatusTwoWithoutSignIn() throws Exception {
        client.save("slot2.sav", "game", "x");
        // Like saveForcedChecked, load reports the stored time under nRdFSeMjCon, and the report
        // is there only after the background work is drained.
        client.load("slot2.sav", "game");
        drainBackground();
        JSONObject report = lastReport("nRdFSeMjCon");
        assertEquals("tmpEVSS.dat", report.getString("name"));
        assertEquals(document("saves/" + uid + "/game/slot2.sav").getData().get("time"), report.getString("msg"));

        // A missing document still produces a report, with msg doc not exist.
        client.load("none.sav", "game");
        drainBackground();
        assertEquals("doc not exist", lastReport("nRdFSeMjCon").getString("msg"));

        // One failure is enough here, so load does not retry. The fiStatus code 2 report is
        // already there without draining.
        FirebaseAuth.failNext(1);
        client.load("slot2.sav", "game");
        assertEquals(2, lastReport("fiStatus").getInt("code"));
    }

    @Test
    public void tokenAndUserDataWritesReachTheUserDocument() throws Exception {
        // setToken survives one sign-in failure and still writes the token to users/u1.
        FirebaseAuth.failNext(1);
        client.setToken("u1", "tok1");
        assertEquals("tok1", document("users/u1").getData().get("token"));

        // setTokenOnce does not retry: the first call leaves no document, and only the second,
        // with sign-in working, writes it.
        FirebaseAuth.failNext(1);
        client.setTokenOnce("u2", "tok2");
        assertFalse(document("users/u2").exists());
        client.setTokenOnce("u2", "tok2");
        assertEquals("tok2", document("users/u2").getData().get("token"));

        FirebaseAuth.failNext(1);
        // Each field of the JSON lands on the user document, and coins comes back as the number 7.
        client.writeUserData("u3", "{\"coins\":7,\"token\":\"t\"}");
        assertEquals(7, document("users/u3").getData().get("coins"));
    }

    @Test
    public void aFailedWriteIsTriedAgainTenSecondsLaterUpToTheFifthRetry() throws Exception {
        // The delayed retry is expected to write {"n":4}, matching the userData set here.
        ReflectionHelpers.setField(client, "userData", "{\"n\":4}");
        // Both immediate writes below fail. Attempt 4 is scheduled again, while attempt 5 is past
        // the limit and is dropped.
        FirebaseFirestore.failNext(2);
        client.retryUserWrite(4, "{\"n\":4}", "fourth");
        client.retryUserWrite(5, "{\"n\":5}", "fifth");
        assertFalse(document("users/fourth").exists());

        // Advancing the main looper past ten seconds fires the scheduled retry, and
        // drainBackground lets its write finish.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        drainBackground();
        assertEquals(4, document("users/fourth").getData().get("n"));
        assertFalse(document("users/fifth").exists());
    }

    @Test
    public void aRetriedWriteLeavesTheNewerDataWrittenMeanwhile() throws Exception {
        // Only the first write, C, fails and is queued for a retry ten seconds on, while the
        // second write stores D at once.
        FirebaseFirestore.failNext(1);
        client.setToken("u4", "C");
        client.setToken("u4", "D");
        assertEquals("D", document("users/u4").getData().get("token"));

        // When the queued retry fires, it must not put the older C back over D.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        drainBackground();
        assertEquals("D", document("users/u4").getData().get("token"));
    }

    @Test
    public void startUpHandsTheConfigToTheClientAndDownloadsOnlyANewerDataFile() throws Exception {
        byte[] data = "bundle v2".getBytes(StandardCharsets.UTF_8);
        // The file lives under aaa/<package with dots turned to underscores>__android/aaa.dat, so
        // a package com.example.game maps to com_example_game__android.
        putStored("aaa/" + activity.getPackageName().replace('.', '_') + "__android/aaa.dat", data, new HashMap<>());
        // The config document carries version 2 and the MD5 of the stored bytes, and the download
        // is kept only when the hash matches.
        putConfig("bundle_android", "2", md5(data));
        Map<String, Object> cfg = new HashMap<>();
        cfg.put("fhc", 1);
        // config/cfg_android is what the client hands on as gameCfg, read below as fhc=1.
        FirebaseFirestore.getInstance().document("config/cfg_android").set(cfg);

        client.iFi();
        drainBackground();
        assertEquals(1, new JSONObject(f_2.gameCfg).getInt("fhc"));
        assertEquals("2", new JSONObject(f_2.bundleCfg).getString("ver"));
        assertEquals("bundle v2", read(new File(f_2.fiStDdRtDy() + "aaa.dat")));
        // The accepted version is remembered as aaa_ver=2 and reported through fiStDdFe.
        assertEquals(2, RemoteConfigStore.getInstance().getInt("firebase_storage", "aaa_ver", 0));
        assertEquals(2, lastReport("fiStDdFe").getInt("ver"));

        // Same version 2 with new bytes and a matching hash: 2 is not newer than the stored 2, so
        // nothing is downloaded and the old file stays.
        byte[] other = "other".getBytes(StandardCharsets.UTF_8);
        putStored("aaa/" + activity.getPackageName().replace('.', '_') + "__android/aaa.dat", other, new HashMap<>());
        putConfig("bundle_android", "2", md5(other));
        client.iFi();
        drainBackground();
        assertEquals("bundle v2", read(new File(f_2.fiStDdRtDy() + "aaa.dat")));

        // Version 3 is newer, but 0123 matches no file's MD5. The download is rejected, and both
        // the file and the stored version stay at 2.
        putConfig("bundle_android", "3", "0123");
        client.iFi();
        drainBackground();
        assertEquals("bundle v2", read(new File(f_2.fiStDdRtDy() + "aaa.dat")));
        assertEquals(2, RemoteConfigStore.getInstance().getInt("firebase_storage", "aaa_ver", 0));
    }

    @Test
    public void packageDataUpdatesWhenTheStoredVersionIsNewer() throws Exception {
        byte[] data = "foo data".getBytes(StandardCharsets.UTF_8);
        Map<String, String> meta = new HashMap<>();
        meta.put("ver", "3");
        meta.put("md5", md5(data));
        // Package data sits under eee/<package>__android/<name in lower case>/eee.dat, so Foo is
        // looked up in a foo folder.
        String path = "eee/" + activity.getPackageName().replace('.', '_') + "__android/foo/eee.dat";
        // Here the version and hash come from the file's own custom metadata instead of a config
        // document.
        putStored(path, data, meta);

        client.updatePackageData("Foo");
        drainBackground();
        assertEquals("foo data", read(PackageDataUpdater.dataFile("Foo")));
        assertEquals(3, PackageDataUpdater.getLocalVersion("Foo"));
    }

    @Test
    public void gameFileUploadStoresTheNextVersion() throws Exception {
        File save = new File(activity.getFilesDir(), "player.sav");
        Files.write(save.toPath(), "progress".getBytes(StandardCharsets.UTF_8));
        // With the flag true, the stored 3 and the given 5 end at 6, one past the given value.
        // With the flag false, the given 9 is ignored and the stored 6 becomes 7.
        RemoteConfigStore.getInstance().putLong("firebase_storage", uid + "_version", 3L);

        client.uploadGameFile("{\"slot\":\"1\"}", save.getPath(), "games", true, 5L);
        awaitOnMain(() -> RemoteConfigStore.getInstance().getLong("firebase_storage", uid + "_version", 0L) == 6L);
        StorageMetadata metadata = FirebaseStorage.getInstance().getReference().child("games/files/" + uid + "/player.sav").getMetadata().getResult();
        assertEquals("6", metadata.getCustomMetadata("version"));
        assertEquals("1", metadata.getCustomMetadata("slot"));

        // An empty JSON string is accepted and still advances the stored version.
        client.uploadGameFile("", save.getPath(), "games", false, 9L);
        awaitOnMain(() -> RemoteConfigStore.getInstance().getLong("firebase_storage", uid + "_version", 0L) == 7L);
    }

    @Test
    public void configDownloadFillsTextAndTimeAndADeadUrlSetsTheFailureFlag() throws Exception {
        // The non-ASCII character checks that the body comes back decoded as UTF-8.
        HttpServer server = serve("/fit.json", "{\"t\":\"ü\"}");
        int port = server.getAddress().getPort();
        try {
            f_2.fiDbUrl = "http://127.0.0.1:" + port + "/fit.json";
            // The fetch of fiDbUrl runs off the main thread, and the text, time and failure flag
            // appear on the client once it posts back.
            f_2.iFiTGDFF();
            awaitOnMain(() -> client.downloadedText != null);
            assertEquals("{\"t\":\"ü\"}", client.downloadedText);
            assertNotNull(client.downloadedAt);
            assertEquals(Boolean.FALSE, client.downloadFailed);
        } finally {
            server.stop(0);
        }
        // The server is now stopped, so the same URL fails and the flag turns true.
        f_2.iFiTGDFF();
        awaitOnMain(() -> Boolean.TRUE.equals(client.downloadFailed));
    }

    @Test
    public void aSentDumpIsDeleted() throws Exception {
        File dumps = new File(activity.getFilesDir(), "mjdump");
        dumps.mkdirs();
        File dump = new File(dumps, "crash1.dmp");
        Files.write(dump.toPath(), "dump".getBytes(StandardCharsets.UTF_8));

        // Each dump in files/mjdump is copied to firebase_storage/mjdump under the files
        // directory, and the original is deleted once sent.
        AppCore.getInstance().sendCrashDumps();
        awaitOnMain(() -> !dump.exists());
        File sent = new File(activity.getFilesDir(), "firebase_storage/mjdump/crash1.dmp");
        assertEquals("dump", read(sent));
        // Right after a send, areDumpsSent answers true for the current time.
        assertTrue(AppCore.areDumpsSent(activity.getApplication(), System.currentTimeMillis()));
    }

    /**
     * Takes the read task's result straight away instead of waiting on it.
     */
    private static DocumentSnapshot document(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult();
    }

    /**
     * Writes config/<id> with the ver and md5 fields that the startup download check compares.
     */
    private static void putConfig(String id, String ver, String md5) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("ver", ver);
        fields.put("md5", md5);
        FirebaseFirestore.getInstance().document("config/" + id).set(fields);
    }

    /**
     * putFile takes a Uri, so the bytes go through a temp file first. The assert fails the test
     * unless the upload task is already successful when putFile returns.
     */
    private static void putStored(String path, byte[] data, Map<String, String> metadata) throws Exception {
        File source = File.createTempFile("upload", ".bin");
        Files.write(source.toPath(), data);
        StorageMetadata.Builder builder = new StorageMetadata.Builder();
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            builder.setCustomMetadata(entry.getKey(), entry.getValue());
        }
        assertTrue(FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(source), builder.build()).isSuccessful());
    }

    /**
     * Builds lowercase hex, two digits per byte; a byte of -1 formats as ff, because %x treats a
     * negative byte as unsigned.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
