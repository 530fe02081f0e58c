/*
 * A service with no work: it stops as soon as it is started and refuses binding.
 */
package com.valretro.his_sick;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started when the app is left from the main menu; it has no work of its own, so it stops. */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return START_NOT_STICKY;
    }
}
