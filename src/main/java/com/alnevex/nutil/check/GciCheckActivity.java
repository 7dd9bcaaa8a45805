package com.alnevex.nutil.check;

import android.app.Activity;

import stubs.camera.QrCamera;

/**
 * The scan screen BeginScanCar opens: each code the camera reads goes to GciCheckManager.DoScan,
 * which hands the result URL to the app, and the screen closes.
 */
public class GciCheckActivity extends Activity
{
    private final QrCamera.OnCodeListener mReader = new QrCamera.OnCodeListener()
    {
        @Override
        public void onCode(String code)
        {
            GciCheckManager.getInstace().DoScan(code);
            finish();
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        QrCamera.open(mReader);
    }

    @Override
    protected void onPause()
    {
        QrCamera.close(mReader);
        super.onPause();
    }
}
