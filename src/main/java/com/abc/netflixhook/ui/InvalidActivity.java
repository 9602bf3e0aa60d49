/*
 * Shows a screen with this device's eth0 MAC address, and the back key sends the app to the
 * background rather than closing the screen.
 */
package com.abc.netflixhook.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.abc.netflixhook.R;
import com.abc.netflixhook.utils.DeviceInfo;

public class InvalidActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid);
        TextView mac = findViewById(R.id.mac);
        mac.setText("MAC: " + DeviceInfo.getMacAddr());
    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background instead of finishing, so returning to the app shows
        // this screen again.
        moveTaskToBack(true);
    }
}
