package com.selderex.selderex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selderex.selderex.API.API;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the app in Robolectric against the news server stand-in, started once on a local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("selderex.api", NewsServer.start());
    }

    /** Puts the app's own calls back on the news server after a test that made them fail. */
    @After
    public void answerFromServer() throws Exception {
        setService(null);
    }

    /**
     * Until the test ends, every call of the app fails as with no network (status 0) or gets the
     * given HTTP status with an empty body, on the main looper as the real service answers.
     */
    static void callsFail(int status) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (status == 0) throw new IOException("no network");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(status).message("Error").body(ResponseBody.create(null, "")).build();
        }).build();
        setService(new Retrofit.Builder().baseUrl(API.postListUrl).client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.PostService.class));
    }

    private static void setService(API.PostService service) throws Exception {
        Field field = API.class.getDeclaredField("postService");
        field.setAccessible(true);
        field.set(null, service);
    }

    /** Lets the main looper run, as a device would, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Taps the action (Undo) of the snackbar that the activity shows. */
    static void tapSnackbarAction(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    /** Launches the app as a user who has signed up already. */
    static MainActivity startSignedUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("firstRun", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
