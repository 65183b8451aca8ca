package com.example.biomobie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.example.biomobie.bluetooth.BluetoothService;
import com.example.biomobie.me.updateapp.DownLoadService;
import com.example.biomobie.myutils.thecustom.BasUrl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Server;

/** What the host does for the app under Robolectric: the backend stand-in, bound services, the main looper. */
public class Host {

    /** A small real PNG photo (2 x 2), base64, as the app sends an image. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    /** Starts the backend stand-in and lets the app's services be bound, as Android would, on a phone with BLE. */
    public static void start() throws Exception {
        Server.startForTests();
        // Each test restarts the clock at the same time, while the app's click guard keeps its last click.
        java.lang.reflect.Field last = com.example.biomobie.myutils.thecustom.NoDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // a screen the manifest lacks can't be started
        systemScreens(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // the phones the app is for
        // the app's file provider, installed as a new app process installs it: it forgets an earlier test's storage
        new androidx.core.content.FileProvider().attachInfo(app,
                app.getPackageManager().resolveContentProvider("com.example.biomobie.apkprovider", PackageManager.GET_META_DATA));
        bind(app, BluetoothService.class, Robolectric.buildService(BluetoothService.class).create().get().onBind(new Intent()));
        bind(app, DownLoadService.class, Robolectric.buildService(DownLoadService.class).create().get().onBind(new Intent()));
    }

    /** The phone's own screens that the app asks for: permissions, Bluetooth, camera, gallery, crop, dialer, browser, installer. */
    private static void systemScreens(Application app) throws Exception {
        String[][] screens = { // action, data scheme, data type
                {PackageManager.ACTION_REQUEST_PERMISSIONS, null, null}, {BluetoothAdapter.ACTION_REQUEST_ENABLE, null, null},
                {MediaStore.ACTION_IMAGE_CAPTURE, null, null}, {Intent.ACTION_PICK, null, "image/*"},
                {"com.android.camera.action.CROP", null, "image/*"}, {Intent.ACTION_CALL, "tel", null},
                {Intent.ACTION_VIEW, "http", null}, {Intent.ACTION_VIEW, "https", null},
                {Intent.ACTION_VIEW, null, "application/vnd.android.package-archive"}};
        for (String[] screen : screens) {
            String owner = screen == screens[0] ? app.getPackageManager().getPermissionControllerPackageName() : "android";
            ComponentName system = new ComponentName(owner, "system." + screen[0] + "." + screen[1] + "." + screen[2]);
            IntentFilter filter = new IntentFilter(screen[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (screen[1] != null) filter.addDataScheme(screen[1]);
            if (screen[2] != null) filter.addDataType(screen[2]);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(system);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(system, filter);
        }
    }

    private static void bind(Application app, Class<?> service, android.os.IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, binder);
    }

    /**
     * Logs in with phone and SMS code through the real LoginActivity, reading the code the SMS stand-in kept,
     * and returns the user id the app stored; the started MainActivity is left unopened.
     */
    public static String login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.log_phone)).setText(phone);
        login.findViewById(R.id.log_getcode).performClick();
        if (!waitFor(() -> backend.Sms.last("86", phone) != null, 10000)) throw new AssertionError("no SMS code sent");
        ((android.widget.EditText) login.findViewById(R.id.log_code)).setText(backend.Sms.last("86", phone));
        waitFor(() -> false, 600);
        login.findViewById(R.id.log_ok).performClick();
        if (!waitFor(() -> login.isFinishing(), 10000)) throw new AssertionError("login did not finish");
        return app.getSharedPreferences("phoneNameID", 0).getString("phoneNameID", null);
    }

    /** The next Activity the app started, skipping requests to the system (permissions, Bluetooth). */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next started screen of that class, waited for; screens started before it are skipped. */
    public static Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        if (found[0] == null) throw new AssertionError(screen.getSimpleName() + " not started");
        return found[0];
    }

    /** Builds the next started screen of that class from the Intent that started it. */
    public static <T extends android.app.Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Runs what the app's threads posted to the main looper, without moving its clock, until the condition holds. */
    public static boolean settle(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeoutMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper, 100 ms of app time per step, until the condition holds; false once the timeout has
     * passed both in app time and in real time (answers over HTTP take real time on a busy machine). At least
     * 600 ms of app time pass, as between two taps of a person, so the app's click guard takes the next tap.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (long waited = 100; waited <= timeoutMillis || System.currentTimeMillis() - start < timeoutMillis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                if (waited < 600) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600 - waited));
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Posts a form to the backend stand-in, as the app's loopj and okhttp clients do; the answer must not refuse. */
    public static String form(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString());
    }

    /** Posts a JSON body to the backend stand-in, as the app's Volley requests do; the answer must not refuse. */
    public static String json(String path, JSONObject body) throws Exception {
        return send(path, "application/json; charset=utf-8", body.toString());
    }

    /** Sends a request to the backend stand-in (a GET when the body is null); the answer must not refuse. */
    public static String send(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BasUrl.BASURL + "api/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (answer.contains("\"IsSuccess\":false")) throw new AssertionError(path + ": " + answer);
        return answer;
    }
}
