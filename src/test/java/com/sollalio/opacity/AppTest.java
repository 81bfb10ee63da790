package com.sollalio.opacity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollalio.opacity.activities.LoginActivity;
import com.sollalio.opacity.session.PreferenceStore;
import com.sollalio.opacity.session.SessionManager;
import com.sollalio.opacity.stubserver.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh stand-in server (stubs/server) on the port of the app's base-URL
 * setting for each test, and the steps a user takes: start a screen, sign in, click, wait for the
 * server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The app keeps its preferences in static singletons; each test starts from a new install.
        clearStatic(PreferenceStore.class, "instance");
        clearStatic(PreferenceStore.class, "prefs");
        clearStatic(SessionManager.class, "instance");
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, delayed posts included, while the server's answers come in. */
    protected static void settle() {
        for (int i = 0; i < 30 || (callsInFlight() && i < 600); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's HTTP client still waits for answers (a cold first call can be slow). */
    private static boolean callsInFlight() {
        try {
            java.lang.reflect.Field f = com.sollalio.opacity.retrofitapi.ApiClient.class.getDeclaredField("client");
            f.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
            return client != null && client.dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Signs in on the login screen as a user would and returns the screen it leads to. */
    protected Activity signIn(String login, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.user_name_et, login);
        type(screen, R.id.password_et, password);
        click(screen, R.id.sign_in_btn);
        return follow();
    }

    /** Starts the activity that the app last asked to start. */
    protected Activity follow() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
