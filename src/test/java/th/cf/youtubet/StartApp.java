package th.cf.youtubet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, with the YouTube Data API stand-in and a Google account on
 * the device, answers the account picker, waits for home and prints it from the screen's views.
 * Run it with: mvn -q test -Dtest=StartApp (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Device.launchHome().get();
        View home = Device.screen(activity).getView();

        ViewPagerEx pager = (ViewPagerEx) home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        SliderAdapter slides = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        System.out.println("Slides:");
        for (int i = 0; i < slides.getCount(); i++) {
            System.out.println("  " + slides.getSliderView(i).getDescription());
        }

        RecyclerView rows = (RecyclerView) home.findViewById(R.id.main_recycle);
        System.out.println("Rows:");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.one_row_title)).getText() + ": "
                    + ((RecyclerView) row.findViewById(R.id.list_video_view)).getAdapter().getItemCount() + " thumbnails");
        }
    }
}
