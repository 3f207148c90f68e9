package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.daimajia.slider.library.R;

/**
 * Stand-in for the slider library's DefaultSliderView: the one served version (1.1.5) has no
 * setCornerRadius, which the home screen calls. It takes that class's place in the build (its
 * class is left out when the library is unpacked): a slide that shows its image, with its corners
 * rounded by the given radius in pixels where the platform clips to outlines (API 21 on).
 */
public class DefaultSliderView extends BaseSliderView {

    private int cornerRadius;

    public DefaultSliderView(Context context) {
        super(context);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
        if (cornerRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            view.setClipToOutline(true);
        }
        bindEventAndShow(view, (ImageView) view.findViewById(R.id.daimajia_slider_image));
        return view;
    }
}
