package adservice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner, which is out of reach here: a plain 50 dp strip that
 * names its ad unit.
 */
public class BannerView extends TextView {

    public BannerView(Context context, String adUnit) {
        super(context);
        setText("Ad: " + adUnit);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
