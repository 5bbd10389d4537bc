// Stand-in for bigkoo's SVProgressHUD library (not served by any registry here): a small
// working replacement that shows each status briefly to the user as a Toast, marked by its kind.
package com.bigkoo.svprogresshud;

import android.content.Context;
import android.widget.Toast;

public class SVProgressHUD {
    private Context context;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showSuccessWithStatus(String status) {
        show("✔ " + status);
    }

    public void showErrorWithStatus(String status) {
        show("✖ " + status);
    }

    public void showInfoWithStatus(String status) {
        show("ℹ " + status);
    }

    /**
     * Shows a Toast, where the library draws its own overlay HUD view.
     */
    private void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
