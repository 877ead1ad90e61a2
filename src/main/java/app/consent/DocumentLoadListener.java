/*
 * Turns a fetched document snapshot into one report through f_2.nRdFSeMjCon, given as a file name,
 * a text and an elapsed time in milliseconds. The work runs on the background scheduler, so the
 * elapsed time covers everything from startTime, taken by whoever built the listener, up to when
 * that task runs.
 */
package app.consent;

import com.facebook.consent.f_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.a_2;

import text.StringBuilderHelper;
import util.StringUtil;
import util.TaskScheduler;

import java.util.Map;

public final class DocumentLoadListener implements OnSuccessListener {
    public final String fileName;
    public final String label;
    public final long startTime;

    public DocumentLoadListener(String fileName, String label, long startTime) {
        this.fileName = fileName;
        this.label = label;
        this.startTime = startTime;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Assumes the task result is a DocumentSnapshot; any other type throws ClassCastException
        // here, before anything is scheduled.
        handleSnapshot((DocumentSnapshot) obj);
    }

    public final void handleSnapshot(final DocumentSnapshot snapshot) {
        TaskScheduler.INSTANCE.runInBackground(new Runnable() {
            @Override
            public final void run() {
                if (snapshot.exists()) {
                    Map<String, Object> dataMap = snapshot.getData();
                    try {
                        // A missing body leaves path null so path.h() throws, and a field of the
                        // wrong type throws ClassCastException; both end in the exception report
                        // below.
                        a_2 path = (a_2) dataMap.get("body");
                        String logText = (String) dataMap.get("time");
                        if (!StringUtil.isEmpty(path.h())) {
                            // Elapsed time is now minus startTime cast to int, e.g. startTime 1000
                            // and now 1350 give 350.
                            f_2.nRdFSeMjCon("tmpEVSS.dat", logText, (int) (System.currentTimeMillis() - startTime));
                        } else {
                            // Every failure report passes an empty file name and an elapsed time
                            // of 0.
                            f_2.nRdFSeMjCon("", "save fail", 0);
                        }
                    } catch (Exception e) {
                        f_2.nRdFSeMjCon("", StringBuilderHelper.create("exception:").append(e.getMessage()).toString(), 0);
                    }
                } else {
                    f_2.nRdFSeMjCon("", "doc not exist", 0);
                }
            }
        }, 0);
    }
}
