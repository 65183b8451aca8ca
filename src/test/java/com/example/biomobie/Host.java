package com.example.biomobie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.biomobie.bluetooth.BluetoothService;
import com.example.biomobie.me.updateapp.DownLoadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Server;

/** What the host does for the app under Robolectric: the backend stand-in, bound services, the main looper. */
public class Host {

    /** Starts the backend stand-in and lets the app's services be bound, as Android would. */
    public static void start() throws Exception {
        Server.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, BluetoothService.class, Robolectric.buildService(BluetoothService.class).create().get().onBind(new Intent()));
        bind(app, DownLoadService.class, Robolectric.buildService(DownLoadService.class).create().get().onBind(new Intent()));
    }

    private static void bind(Application app, Class<?> service, android.os.IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, binder);
    }

    /** Runs the main looper, 100 ms of app time per step, until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        for (long waited = 0; waited < timeoutMillis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
