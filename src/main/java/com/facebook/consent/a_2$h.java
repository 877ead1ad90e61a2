package com.facebook.consent;

import com.calratec.sdk.base.MJSDK;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ads.AppExitHelper;
import strings.StringLookup;
import util.TaskScheduler;

public final class a_2$h implements OnInitializationCompleteListener {

    public final a_2 this$0;
    public final boolean val$a;

    public a_2$h(a_2 consentDialogController, boolean delayed) {
        this.this$0 = consentDialogController;
        this.val$a = delayed;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        if (1 == MJSDK.getGDPRType()) {
            TaskScheduler.runOnMainThread(() -> b(), 0L);
        }
        if (this.val$a) {
            TaskScheduler.INSTANCE.runInBackground(new a_2$h$c(this), 2000L);
        }
    }

    private void b() {
        if (c_2.getSPI(h_2.getInstance().gUILFN(), StringLookup.lookup("", "")) != 0) {
            if (MJSDK.getIsUseOGRDg()) {
                a_2.settleConsent(this.this$0);
                a_2.onConsentChecked(this.this$0, Boolean.valueOf(false));
                return;
            }
            AppExitHelper.exitWithError(StringLookup.lookup("", ""));
        } else {
            ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(MJSDK.currentActivity.getApplicationContext());
            consentInformation.requestConsentInfoUpdate(MJSDK.currentActivity, parameters, new a_2$h$a(this, consentInformation), new a_2$h$b(this));
        }
    }
}
