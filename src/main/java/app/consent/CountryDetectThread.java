/*
 * Resolves a country code on its own thread and hands it to AppCore.nCkFiT, at most once. It first
 * calls f_2.iFiTCDFF and f_2.iFiTGDFF. It then loops while MJSDK.getIsUseFiC() is true or
 * MJSDK.getFiTLS() is non-empty. On each pass it waits one second while AppCore.getFhC() or
 * MJSDK.getIsNeUr() is -1. An interrupt during any sleep prints the stack trace and ends the
 * thread without a result.
 */
package app.consent;

import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.f_2;
import com.facebook.consent.AppCore;

/**
 * Polls once a second until a country code can be worked out, then passes it upper-cased to
 * AppCore.nCkFiT and stops.
 */
public final class CountryDetectThread extends Thread {
    public CountryDetectThread() {
        super();
    }

    @Override
    public final void run() {
        super.run();

        setName("MJCFbT");
        f_2.iFiTCDFF();
        f_2.iFiTGDFF();
        // If neither condition holds at the start, the loop never runs and nCkFiT is not called.
        while (MJSDK.getIsUseFiC() || !MJSDK.getFiTLS().isEmpty()) {
            // An FFiT value of 1 or a non-empty list takes the resolve branch. Otherwise 0 ends
            // the thread and -1 waits a second.
            if (1 == f_2.getFFiT()
                    || !MJSDK.getFiTLS().isEmpty()) {
                if (-1L == AppCore.getFhC()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (-1 == MJSDK.getIsNeUr()) {
                    try {
                        LogUtil.logWarnFormat("-1 new user not set, please set!!!");
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    String c = "";

                    // An FhC value of 1 uses AppCore.getNtC(). Any other value except -1 reads the
                    // current activity's locale country directly.
                    if (1L == AppCore.getFhC()) {
                        c = AppCore.getNtC();
                    } else {
                        if (null != MJSDK.currentActivity) {
                            c = MJSDK.currentActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry();
                        }
                    }

                    // A null or empty value from getNtC falls back to the activity's locale
                    // country.
                    if (null == c || 0 >= c.length()) {
                        if (null != MJSDK.currentActivity) {
                            c = MJSDK.currentActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry();
                        }
                    }
                    // With no current activity the locale fallback is skipped, so the value passed
                    // on can be empty, also when the network gave none.
                    AppCore.nCkFiT(null == c ? "" : c.toUpperCase());
                    return;
                }
            } else {
                if (0 == f_2.getFFiT()) {
                    return;
                } else if (-1 == f_2.getFFiT()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }
}
