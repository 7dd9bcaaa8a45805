package com.alnevex.nutil.check;

import android.app.Activity;
import android.os.Bundle;

import com.alnevex.until.R;

import stubs.camera.QrCamera;

/**
 * The scan screen BeginScanCar opens (the camera's preview and a hint): each code the camera reads
 * goes to GciCheckManager.DoScan, which hands the result URL to the app, and the screen closes.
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gci_check);
    }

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
