/*
 * Builds and shows an untitled dialog with a transparent background, and spins its loading_gif
 * image endlessly. It then hands the dialog to the caller's ICloseLoadingDialog, which is the only
 * way the caller gets a reference for dismissing it.
 */
package th.cf.youtubet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import th.cf.youtubet.R;

public class LoadingDialog {
    public interface ICloseLoadingDialog {
        void close(Dialog loadingDialog);
    }

    public void showDialog(Context activity, ICloseLoadingDialog listener) {
        final Dialog loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, the dialog stays until code dismisses it, which is why the
        // listener receives it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading_dialogbox_otp);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();
        // Pivots at 0.5 of the view's own width and height turn the image about its centre, one
        // full turn per 1000 ms, repeated forever at constant speed.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        ImageView loading_gif = loadingDialog.findViewById(R.id.loading_gif);
        loading_gif.startAnimation(anim);
        // With a null listener the dialog is still shown, but no caller receives it.
        if(listener != null) listener.close(loadingDialog);
    }
}
