// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix, on the main
// thread, to each registered listener. The fix is Android's newest last known location over all
// providers, or a fix without coordinates when there is none (or no location permission).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (pending != null) {
            return;
        }
        final BDLocation fix = readLastKnown();
        final List<BDLocationListener> targets = new ArrayList<>(listeners);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(fix);
                }
            }
        };
        handler.post(pending);
    }

    /**
     * The fix of start() is the only one the stand-in gives, so this asks for nothing more.
     *
     * @return 0, request taken
     */
    public int requestLocation() {
        return 0;
    }

    /**
     * Drops a fix that start() has not delivered yet.
     */
    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private BDLocation readLastKnown() {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    location = null;
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            return new BDLocation(0.0, 0.0);
        }
        return new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
