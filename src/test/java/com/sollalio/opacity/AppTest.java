package com.sollalio.opacity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
    private static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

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
        controllers.clear();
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

    /** Whether the app's HTTP client or a background task is still at work (a cold first call can be slow). */
    private static boolean callsInFlight() {
        try {
            java.lang.reflect.Field f = com.sollalio.opacity.retrofitapi.ApiClient.class.getDeclaredField("client");
            f.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
            return client != null && client.dispatcher().runningCallsCount() > 0
                    || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return show(Robolectric.buildActivity(type, intent).setup());
    }

    private static <T extends Activity> T show(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        // As on a device, the resumed activity's window is shown (Robolectric's window session
        // leaves it hidden), so its views see it visible.
        View decor = controller.get().getWindow().getDecorView();
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        decor.dispatchWindowVisibilityChanged(View.VISIBLE);
        settle();
        return controller.get();
    }

    /**
     * Takes a photo through the open upload chooser's camera choice. The system ends the screen
     * while the camera app is in front; the photo is returned to, and listed on, the screen made again.
     */
    protected <T extends Activity> T photo(T screen) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_layout).performClick();
        settle();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(file.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        T made = recreate(screen);
        shadowOf(made).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        View decor = made.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        assertTrue(texts(decor).contains(file.getName() + "|"));
        return made;
    }

    /** Attaches the file with that name through the upload chooser that the view opens, and the file picker. */
    protected static void attach(Activity form, int uploadId, String name) {
        click(form, uploadId);
        ShadowDialog.getLatestDialog().findViewById(R.id.file_layout).performClick();
        settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        clickRow(files, name);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, name) != null) {
                list.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** As when the system ends a screen behind another app and makes it again from its saved state. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        return show(((ActivityController<T>) controllers.remove(activity)).recreate());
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

    /** The dashboard's drawer panel; the dashboard's tiles reuse some of its ids. */
    protected static View drawer(Activity home) {
        return ((ViewGroup) home.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    /** Clicks the view with that id in the dashboard's drawer panel. */
    protected static void clickInDrawer(Activity home, int id) {
        drawer(home).findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog (the app's alerts show it in message_tv). */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString();
    }

    /** Measures and lays the view out as on a 1000 x 20000 px screen. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 20000);
    }

    /** Lays the list (a RecyclerView) out and returns its row at that adapter position. */
    protected static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        layout(recycler);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The row at that adapter position of the activity's list with that id. */
    protected static View row(Activity activity, int listId, int position) {
        return row(activity.findViewById(listId), position);
    }

    /** The first view under root (root included, depth first) that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root of that type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first text view under root showing exactly the text, or null. */
    protected static View findText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** The texts of the view and everything under it, each followed by "|". */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The activity's fragment of that type. */
    protected static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Sets the date in the latest date picker and confirms it. */
    protected static void setDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps the label (a month, or the previous-year arrow) in the latest month or year picker and confirms. */
    protected static void choose(String label) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View view = findText(picker.getWindow().getDecorView(), label);
        assertNotNull("no " + label, view);
        view.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The short name of the date's month, as the month pickers show it. */
    protected static String monthName(LocalDate date) {
        return new java.text.DateFormatSymbols().getShortMonths()[date.getMonthValue() - 1];
    }

    /** The record stored last in the collection. */
    protected JsonObject last(String collection) {
        List<JsonObject> all = server.store().all(collection);
        return all.get(all.size() - 1);
    }
}
