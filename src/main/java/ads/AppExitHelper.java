/*
 * Logs the message as an error, then asks AppCore to exit the app.
 */
package ads;

import com.calratec.sdk.utils.LogUtil;
import com.facebook.consent.AppCore;

public abstract class AppExitHelper {
    public static void exitWithError(String message) {
        LogUtil.logError(message);
        AppCore.getInstance().exitApp();
    }
}
