// Stand-in for the UnionPay payment SDK (not served by any registry): a billing service, so it only
// opens the stand-in pay page, which answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx
{
    public static final int REQUEST_CODE = 10;

    /**
     * Opens the pay page for the trade number tn; its answer comes back to the caller's
     * onActivityResult as the extra "pay_result".
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String tn, String mode)
    {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
