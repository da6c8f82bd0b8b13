/*
 * Dialog button listener that dismisses the dialog when clicked. dismissType is stored from the
 * constructor and switched on, but every value leads to the same dismiss call.
 */
package app.agreement;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int dismissType;

    public DismissClickListener(int dismissType) {
        this.dismissType = dismissType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.dismissType) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
