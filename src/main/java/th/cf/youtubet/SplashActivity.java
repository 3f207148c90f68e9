/*
 * Shows the splash layout and closes itself when a broadcast with
 * MainActivity.ACTION_SPLASH_ACTIVITY arrives. The receiver registered in onCreate posts message 0
 * to MHandler, and its handleMessage calls finish(). onDestroy unregisters the receiver, so
 * registration and unregistration stay paired over the activity's life.
 */
package th.cf.youtubet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private MyBroadCaseReceiver myBroadCaseReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The handler is created before the receiver is registered, so onReceive never finds
        // mHandler null.
        mHandler = new MHandler();
        myBroadCaseReceiver = new MyBroadCaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.ACTION_SPLASH_ACTIVITY);
        registerReceiver(myBroadCaseReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadCaseReceiver);
        super.onDestroy();
    }

    public class MyBroadCaseReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked against the one the filter was built with before the close is
            // requested.
            if (intent.getAction().equals(MainActivity.ACTION_SPLASH_ACTIVITY)) {
                Message msg = new Message();
                msg.what = 0;
                // The close goes through MHandler, so finish() runs from handleMessage rather than
                // directly inside onReceive.
                mHandler.sendMessage(msg);
            }
        }
    }
    class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
            }
        }
    }
    private MHandler mHandler;

    public MHandler getmHandler() {
        return mHandler;
    }
}
