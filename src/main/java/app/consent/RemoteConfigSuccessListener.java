/*
 * Handles a Firestore query result on a background task. The document with id bundle_android goes
 * to f_2.sFisLB and cfg_android goes to f_2.sFisLGC, each as JSON text built from its field map.
 * f_2.fisLUUI runs after the scan.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import util.TaskScheduler;

import java.util.Map;

import org.json.JSONObject;

public final class RemoteConfigSuccessListener implements OnSuccessListener<QuerySnapshot> {
    public RemoteConfigSuccessListener() {
        super();
    }

    @Override
    public final void onSuccess(QuerySnapshot p1) {
        applySnapshot(p1);
    }

    public static void applySnapshot(QuerySnapshot task) {
        // A null snapshot does nothing at all, and fisLUUI is not called.
        if (task != null) {
            TaskScheduler.INSTANCE.runInBackground(() -> {
                    // Documents with other ids are ignored. If an id repeats, the later document's
                    // value is passed last.
                    for (DocumentSnapshot document : task.getDocuments()) {
                        if (document.getId().contentEquals("bundle_android")) {
                            Map<String, Object> d = document.getData();

                            // A document without data still calls the setter, with an empty
                            // string.
                            if (null != d) {
                                JSONObject jobj = new JSONObject(d);
                                f_2.sFisLB(jobj.toString());
                            } else {
                                f_2.sFisLB("");
                            }
                        } else if (document.getId().contentEquals("cfg_android")) {
                            Map<String, Object> d = document.getData();

                            if (null != d) {
                                JSONObject jobj = new JSONObject(d);
                                f_2.sFisLGC(jobj.toString());
                            } else {
                                f_2.sFisLGC("");
                            }
                        }
                    }

                    // Runs even when neither id was found.
                    f_2.fisLUUI();
            }, 0L);
        }
    }
}
