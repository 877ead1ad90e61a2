/*
 * Builds three save archives into a temporary asset path, launches UnityPlayerActivity under
 * Robolectric, and checks what that launch writes and toasts. The archive data.save is an
 * AES/CBC-encrypted zip, and the other two archives are plain zips. Each archive's files are
 * expected under a different root: the app's data directory, its OBB directory and its external
 * files directory. Statics live on across activity launches in one JVM, so the
 * SavesRestoringPortable counter is reset before every launch, as a new process would reset it.
 */
package io.cynelix.stringpaperio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Environment;

import com.sellerel.SavesRestoringPortable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The bundled save archives that the start restores on first launch. The archives are made
 * here and added to the app's assets before the activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SavesRestoreStartTest {
    /**
     * The IV and key in encrypt must be the ones the restore step decrypts with; with any other
     * pair, slot1.dat would not come out as "slot one".
     */
    private static final byte[] IV = {115, 50, 22, 43, -80, -58, 8, -24, -58, 109, -84, 12, 120, 101, 119, -74};

    private Application app;
    private File dataFile;
    private File obbFile;
    private File extFile;

    @Before
    public void setUp() {
        // Each launch is a new process: the toast's tally starts again.
        ReflectionHelpers.setStaticField(SavesRestoringPortable.class, "callCounter", 0);
        // Gives Robolectric an external storage directory, so that extdata.save has somewhere to
        // unpack.
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        // data.save holds the entry "restore-test/slot1.dat", so it is expected relative to
        // /data/data/<package>.
        dataFile = new File("/data/data/" + app.getPackageName() + "/restore-test/slot1.dat");
        // extobb.save holds "main.obb", which is expected directly in the OBB directory.
        obbFile = new File(app.getObbDir(), "main.obb");
        // extdata.save holds "files/extra.txt", which is expected under Android/data/<package> on
        // external storage.
        extFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files/extra.txt");
    }

    @After
    public void tearDown() {
        dataFile.delete();
        // The directory can only be deleted once it is empty, so the file goes first.
        dataFile.getParentFile().delete();
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // This is read only after the try block has closed the stream, which writes the zip's
        // central directory; read any earlier, the bytes would not be a whole archive.
        return bytes.toByteArray();
    }

    private static byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // PKCS5 padding rounds the output up to whole 16-byte blocks: the 60-byte cut zip in the
        // second test encrypts to 64 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(plain);
    }

    /** Adds an asset path holding the three archives to the app's assets. */
    private void bundle(byte[] dataSave) throws Exception {
        // The temporary .apk is a zip whose assets/ folder AssetManager reads once its path is
        // added. It has to be added before the activity is built, or the start finds no archives.
        File apk = File.createTempFile("saves", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Each row is an asset name and the one entry to zip into it. A null entry means the
            // caller's bytes go in as they are.
            String[][] archives = {{"data.save", null}, {"extobb.save", "main.obb"}, {"extdata.save", "files/extra.txt"}};
            for (String[] archive : archives) {
                out.putNextEntry(new ZipEntry("assets/" + archive[0]));
                // The two plain archives hold "<asset name> content", which is why the tests
                // expect "extobb.save content" and "extdata.save content".
                out.write(archive[1] == null ? dataSave : zip(archive[1], archive[0] + " content"));
                out.closeEntry();
            }
        }
        // addAssetPath is a hidden AssetManager method, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(AssetManager.class, app.getAssets(), "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstLaunchRestoresEachArchiveOnceAndNotAgain() throws Exception {
        bundle(encrypt(zip("restore-test/slot1.dat", "slot one")));
        Robolectric.buildActivity(UnityPlayerActivity.class).create();

        assertEquals("slot one", read(dataFile));
        assertEquals("extobb.save content", read(obbFile));
        assertEquals("extdata.save content", read(extFile));
        // A launch where every archive restores shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        dataFile.delete();
        obbFile.delete();
        // The counter is reset as for a fresh process, and the restored files are gone. If nothing
        // is written again, the once-only check cannot rest on that counter.
        ReflectionHelpers.setStaticField(SavesRestoringPortable.class, "callCounter", 0);
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertFalse(dataFile.exists() || obbFile.exists());
    }

    @Test
    public void aBrokenArchiveShowsTheErrorToastAndTheNextIsStillRestored() throws Exception {
        // The 100 repeats make 900 characters. A zip local header is 30 bytes plus the 22-byte
        // entry name, so 60 bytes leave only 8 bytes of compressed data and no central directory.
        // Decryption still succeeds; only the unzip fails.
        byte[] cutShort = Arrays.copyOf(zip("restore-test/slot1.dat", "slot one ".repeat(100)), 60);
        bundle(encrypt(cutShort));
        Robolectric.buildActivity(UnityPlayerActivity.class).create();

        // The error toast comes on top of the single toast that a clean launch shows.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("extobb.save content", read(obbFile));
        assertEquals("extdata.save content", read(extFile));
    }
}
