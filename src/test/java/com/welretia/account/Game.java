package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mad.gunz.StartActivity;
import com.welretia.accountHttp.MTimer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Runs the game's start as a phone would, against the stand-in on the settings' address. */
class Game {
    /**
     * Each test gets its own server on the settings' port; stop() must run before a new one binds
     * that port.
     */
    static StandInServer server;
    static ActivityController<StartActivity> controller;
    static Activity activity;

    /** A device with its network and id, a fresh stand-in, and nothing else kept from before. */
    static void newDevice() throws IOException {
        // Frees the port held by the last server and stops MTimer, so nothing counted or kept by a
        // former test reaches this one.
        stop();
        server = new StandInServer(port());
        // 10:00 lies outside the 22:00 to 08:00 night hours, so minors log in to the day's tips
        // rather than the night refusal.
        server.setClock(LocalDate.now().atTime(10, 0));
        // Not a holiday, so a minor's daily limit is 90 minutes rather than 180.
        server.setHoliday(false);
        Application app = RuntimeEnvironment.getApplication();
        // The SMS client answers -3 without an active network, so every device starts on a
        // connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A fixed device id, so every test runs on the same device.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These statics outlive a test in the same JVM, so each is put back to its state at a
        // first start.
        AccountManager.firstAutoLogin = true;
        AccountManager.mInfo = null;
        MTag.Interrupt = false;
    }

    /** The stand-in's port, from the settings' ServerUrl. */
    static int port() throws IOException {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/welretia_sdk.properties")) {
            settings.load(in);
        }
        // ServerUrl must carry an explicit port; URL.getPort() returns -1 when it has none.
        return new URL(settings.getProperty("ServerUrl")).getPort();
    }

    static void stop() {
        MTimer.stopTimer();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the game's launcher activity, as the launcher does. */
    static Activity start() {
        // setup() takes the activity through create, start and resume before its dialogs are
        // looked for.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only what is queued on the main looper. Answers posted from the SDK's worker
        // threads wait here until the next idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the SDK's requests and their answers run until done holds. */
    static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 20 ms, about 10 s of real time, for the SDK's HTTP threads to
        // answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check, so a timeout fails as an assertion and not as a silent return.
        idle();
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until a dialog holding the view of this id name shows. */
    static void waitForDialog(String idName) {
        waitFor(() -> view(idName) != null);
    }

    static int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The view of this id name in the latest dialog that shows it. */
    static <T extends View> T view(String name) {
        // Dismissed dialogs stay in this list, so it is walked from the newest and a view counts
        // only while its dialog shows.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            T view = shown.get(i).findViewById(id(name));
            if (view != null && shown.get(i).isShowing()) {
                return view;
            }
        }
        // Callers such as click() and type() then throw a NullPointerException.
        return null;
    }

    static void click(String name) {
        view(name).performClick();
        idle();
    }

    /**
     * Sets the text without idling; nothing is sent until a button is clicked.
     */
    static void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    static String toast() {
        // Null while no toast has shown, so callers compare with the expected text on the left.
        return ShadowToast.getTextOfLatestToast();
    }

    static void choose(String option) {
        // The login choice may not show yet right after start().
        waitForDialog("login_quick");
        click(option);
    }

    static void register(String name, String password) {
        choose("login_account");
        click("login_register");
        waitForDialog("setAccount_btn");
        type("setAccount_username", name);
        type("setAccount_password", password);
        click("setAccount_btn");
    }

    static void logIn(String name, String password) {
        choose("login_account");
        type("login_username", name);
        type("login_password", password);
        click("login_btn");
    }

    /** Sends an SMS code to the phone from the phone dialog and reads it from the outbox. */
    static String sendCode(String phone) {
        type("register_phone", phone);
        // The outbox keeps every message of this server, so the new one is read at the index it
        // had before the click.
        int sent = server.outbox.size();
        click("register_sendsms");
        waitFor(() -> server.outbox.size() > sent && AccountManager.Send_Yet);
        // Index 0 holds the phone and index 1 the text; the code is taken as every digit in the
        // text, so the text must hold no other digits.
        return server.outbox.get(sent)[1].replaceAll("\\D", "");
    }

    static void realName(String idNumber) {
        waitForDialog("smrz_update");
        type("smrz_name", "张三");
        type("smrz_idcard", idNumber);
        click("smrz_update");
    }

    /** A valid id number of someone born on that day. */
    static String idOf(LocalDate birthday) {
        // 6 region digits, the birthday as yyyyMMdd and 3 more give the 17 digits the check
        // character is computed from.
        String id = "110101" + birthday.toString().replace("-", "") + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // For 1990-01-01 the weighted sum is 126, and 126 % 11 = 5 picks '7':
        // "110101199001011237".
        return id + "10X98765432".charAt(sum % 11);
    }

    static String adultId() {
        // Born in 1990, so an adult on any day the tests run.
        return idOf(LocalDate.of(1990, 1, 1));
    }

    static void phoneLogin(String phone) {
        choose("login_phone");
        type("register_smscode", sendCode(phone));
        click("register_bt");
        waitFor(() -> gameLog().stream().anyMatch(line -> line.startsWith("Login_Success")));
    }

    /** A phone login that passes the real name of someone who turned that age yesterday. */
    static void verified(String phone, int age) {
        phoneLogin(phone);
        realName(idOf(LocalDate.now().minusYears(age).minusDays(1)));
        waitFor(() -> "实名认证通过！".equals(toast()));
        // the real name is stored with the account once the SDK hears it was submitted
        waitFor(() -> ShadowLog.getLogsForTag("ATLog").stream().anyMatch(line -> line.msg.startsWith("提交用户信息成功")));
    }

    static void phoneLoginAgain(String phone) {
        // With firstAutoLogin off, the login choice shows again instead of an automatic login.
        AccountManager.firstAutoLogin = false;
        // Clears the first login's log, so the wait in phoneLogin() sees only the new
        // Login_Success.
        ShadowLog.clear();
        start();
        phoneLogin(phone);
        // Lets the tips the login shows appear before notice() is read.
        idle();
    }

    /** The text of the notice or tips dialog that shows last, "" when none. */
    static String notice() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs show their text in either of these views; the newest showing dialog wins.
            for (String name : new String[]{"m_TextView", "m_TextView2"}) {
                TextView text = shown.get(i).findViewById(id(name));
                if (text != null && shown.get(i).isShowing()) {
                    return text.getText().toString();
                }
            }
        }
        return "";
    }

    /** Minutes of play that the SDK uploads for the logged-in user, as MTimer does. */
    static void played(int minutes) throws Exception {
        // Adds minutes on the server straight away, so a test needn't play them through MTimer.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + "/api/v1/playtime").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(new JSONObject().put("token", StartHttpLink.m_User.getString("token"))
                .put("time", String.valueOf(minutes)).toString().getBytes(StandardCharsets.UTF_8));
        // The server must have taken the minutes before the next login reads them.
        assertEquals(200, post.getResponseCode());
    }

    static boolean logged(String line) {
        return gameLog().contains(line);
    }

    /** What the game logged of the SDK's answers. */
    static List<String> gameLog() {
        List<String> lines = new ArrayList<>();
        // Only the game's own tag; the SDK's log lines are read from "ATLog" instead.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Gunz")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
