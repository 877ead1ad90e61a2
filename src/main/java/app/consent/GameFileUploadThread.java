/*
 * Uploads a game file to Firebase Storage on its own thread. AppCore.cpFUFC first copies the file
 * into a sibling ".FirebaseTmp" file, and that copy is what gets uploaded. The upload carries a
 * custom "version" value plus every key from metadataJson. On success it logs through
 * AppCore.neLgOtPt and stores the same version in RemoteConfigStore under
 * manager.versionKeyPrefix() + "version". Upload failures go to GameFileUploadFailureListener.
 * Exceptions while preparing are printed and end the thread.
 */
package app.consent;

import android.net.Uri;

import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.f_2;
import com.facebook.consent.AppCore;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import util.RemoteConfigStore;
import util.TaskScheduler;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameFileUploadThread extends Thread {
    public final f_2 manager;
    public final String metadataJson;
    public final String filePath;
    public final String storageRoot;
    /**
     * Chooses whether the new version is one above the larger of localVersion and remoteVersion,
     * or one above localVersion alone.
     */
    public final boolean useMaxVersion;
    public final long localVersion;
    public final long remoteVersion;

    public GameFileUploadThread(f_2 consentManager, String extraJson, String fPath, String fName, boolean sMaxVer, long lclVer, long remVer) {
        super();
        manager = consentManager;
        metadataJson = extraJson;
        filePath = fPath;
        storageRoot = fName;
        useMaxVersion = sMaxVer;
        localVersion = lclVer;
        remoteVersion = remVer;
    }

    @Override
    public final void run() {
        super.run();

        setName("MJFbUF");


        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        JSONObject extraObj = null;

        // Unparsable JSON leaves extraObj null, so only the version metadata is set and the upload
        // still proceeds.
        try {
            extraObj = new JSONObject(metadataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            File file = new File(filePath);
            File tempFile = new File(filePath + ".FirebaseTmp");
            if (!file.exists()) {
                LogUtil.logError("uploadGameFile failed, file not exist");
                return;
            }
            // The temp file is created empty if needed. If cpFUFC returns false, the thread ends
            // with no upload.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }

            Uri fileUri = Uri.fromFile(file);

            Uri tempFileUri = Uri.fromFile(tempFile);

            if (!AppCore.getInstance().cpFUFC(file, tempFile)) {
                return;
            }

            // An empty value from f_2.getUid(manager) ends the thread without uploading.
            if (f_2.getUid(manager).isEmpty())
                return;

            // The object name is storageRoot/files/<user id>/<name>. The name comes from the
            // original file, not the ".FirebaseTmp" copy.
            StorageReference upLoadRef = storageRef.child(storageRoot + "/files/" + f_2.getUid(manager) + "/" + fileUri.getLastPathSegment());

            StorageMetadata.Builder metadataBuilder = new StorageMetadata.Builder();
            // For example, local 4 and remote 7 give version 8 with useMaxVersion, and 5 without.
            if (useMaxVersion) {
                metadataBuilder.setCustomMetadata("version", String.valueOf(Math.max(localVersion, remoteVersion) + 1));
            } else {
                metadataBuilder.setCustomMetadata("version", String.valueOf(localVersion + 1));
            }

            // extra data to metadata
            if (!metadataJson.isEmpty() && extraObj != null) {
                // Extra keys are set after "version", so an extra key named version replaces the
                // computed value. optString turns non-string values into text.
                for (Iterator<String> iter = extraObj.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = extraObj.optString(key);
                    metadataBuilder.setCustomMetadata(key, value);
                }
            }


            // The bytes sent come from the temp copy, not from filePath.
            UploadTask uploadTask = upLoadRef.putFile(tempFileUri, metadataBuilder.build());

            uploadTask.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public final void onSuccess(Object taskSnapshot) {
                    notifySuccess();
                }

                public final void notifySuccess() {
                    // Only the log call is moved to TaskScheduler. The version write below runs in
                    // the success callback itself.
                    TaskScheduler.INSTANCE.runInBackground(() -> {
                        AppCore.neLgOtPt("", "uploadGameFile success");
                    }, 0L);

                    if (useMaxVersion) {
                        // Uses the same rule as the upload metadata, so the stored version matches
                        // the uploaded one.
                        RemoteConfigStore.getInstance().putLong("firebase_storage", manager.versionKeyPrefix() + "version", Math.max(localVersion, remoteVersion) + 1);
                    } else {
                        RemoteConfigStore.getInstance().putLong("firebase_storage", manager.versionKeyPrefix() + "version", localVersion + 1);
                    }
                }
            });
            uploadTask.addOnFailureListener(new GameFileUploadFailureListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
