package app.consent;

import android.content.DialogInterface;

import com.facebook.consent.AppCore;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final AppCore owner;

    public DialogClickListener(AppCore appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dialogAction picks the action: 1 calls openLink and 2 calls shareText. It is reset to 0 so a
        // repeat click does nothing.
        if (1 == owner.dialogAction) {
            owner.openLink(owner.dialogTarget, "", owner.dialogPackage, owner.dialogExtra);
            owner.dialogAction = 0;
        } else if (2 == owner.dialogAction) {
            owner.shareText(owner.dialogTarget, "", owner.dialogPackage, owner.dialogExtra);
            owner.dialogAction = 0;
        }
    }
}
