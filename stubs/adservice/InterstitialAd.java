package adservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's interstitial, which is out of reach here: it loads on the next
 * turn of the main looper and shows as a dialog that reports its dismissal.
 */
public class InterstitialAd {

    public interface Listener {
        void onLoaded();

        void onShown();

        void onDismissed();
    }

    private final String adUnit;
    private final Listener listener;
    private boolean loaded;

    public InterstitialAd(String adUnit, Listener listener) {
        this.adUnit = adUnit;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        loaded = false;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Ad: " + adUnit)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();
            }
        });
        dialog.show();
        listener.onShown();
    }
}
