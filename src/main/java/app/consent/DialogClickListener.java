package app.consent;

import android.content.DialogInterface;

import com.facebook.consent.h_2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final h_2 owner;

    public DialogClickListener(h_2 appInstance) {
        super();
        owner = appInstance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // OooOoo0 picks the action: 1 calls OooO0O0 and 2 calls OooO0OO. It is reset to 0 so a
        // repeat click does nothing.
        if (1 == owner.OooOoo0) {
            owner.OooO0O0(owner.OooOoo, "", owner.OooOooo, owner.Oooo000_2);
            owner.OooOoo0 = 0;
        } else if (2 == owner.OooOoo0) {
            owner.OooO0OO(owner.OooOoo, "", owner.OooOooo, owner.Oooo000_2);
            owner.OooOoo0 = 0;
        }
    }
}
