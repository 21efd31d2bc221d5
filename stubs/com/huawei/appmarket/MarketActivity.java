// Stand-in for the app market's update page (host program): takes the update Intent and answers RESULT_OK when done.
package com.huawei.appmarket;

import android.app.Activity;
import android.os.Bundle;

public class MarketActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
