// Stand-in for the zbar QR scanner screen (a camera device, not served by any registry), written for this
// app: a screen that says scanning is unavailable here.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("此设备无法扫码");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        setContentView(text);
    }
}
