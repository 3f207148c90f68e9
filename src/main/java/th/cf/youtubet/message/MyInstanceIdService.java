/*
 * Handles Firebase instance-ID token refreshes: onTokenRefresh reads the new token from
 * FirebaseInstanceId, logs that a token arrived without logging its value, and passes it to
 * sendRegistrationToServer.
 */
package th.cf.youtubet.message;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "ListMoreItemActivity";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

    }
}
