/*
 * Stand-in for Amazon Publisher Services' DTBAdRequest (com.amazon.device.ads). It sends no
 * request: once AdRegistration has an app key, sizes whose slots are all set get a bid, an empty
 * slot fails with REQUEST_ERROR, and each failNextLoad makes one more request fail as
 * given. Callbacks come on the main thread.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class DTBAdRequest {
    private static final Deque<AdError> nextErrors = new ArrayDeque<>();

    private List<DTBAdSize> sizes = Arrays.asList();

    /** One more request, after those already set to fail, fails with this code and message. */
    public static synchronized void failNextLoad(AdError.ErrorCode code, String message) {
        nextErrors.add(new AdError(code, message));
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        AdError error;
        synchronized (DTBAdRequest.class) {
            error = nextErrors.poll();
        }
        if (error == null && !AdRegistration.isInitialized()) {
            error = new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key");
        }
        for (DTBAdSize size : sizes) {
            if (error == null && (size.slotUUID == null || size.slotUUID.isEmpty())) {
                error = new AdError(AdError.ErrorCode.REQUEST_ERROR, "slot is empty");
            }
        }
        AdError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                callback.onFailure(failure);
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
