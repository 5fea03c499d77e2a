/*
 * Robolectric tests of the score screen ClsScore and of NetworkChecker. Each test writes rows of
 * tblScore, opens the screen with a ScrStatus extra, and checks the button texts, the HTTP request
 * the screen sends and what it logs for each kind of reply. The request goes through the JVM's
 * proxy settings to a one-thread HTTP server on loopback, which records each request line into
 * requests and answers with the current reply. awaitLog then idles the main looper until the
 * screen logs how it handled that reply. Connectivity is faked through the shadow
 * ConnectivityManager.
 */
package com.weldato.playalongkbc.kbc2019;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ClsScoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the request lines the server thread saw; the tests read them with a timeout.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread sets it and the server thread reads it for the next
     * connection.
     */
    private volatile String reply = "[]";
    private ServerSocket server;

    /** A server on loopback that the JVM's proxy settings point the app's score host at. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, bound to loopback only with a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> {
            while (true) {
                // Serves one connection at a time; try-with-resources closes each socket after a
                // single reply.
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    requests.add(in.readLine());
                    // Skips the headers up to the blank line that ends them, so only the request
                    // line is kept.
                    while (!in.readLine().isEmpty()) {
                    }
                    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    // Content-Length and Connection: close tell the client where the body ends and
                    // not to reuse a socket the loop is about to close.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                } catch (IOException closed) {
                    // Closing server in stopServer makes accept throw, which ends this thread.
                    return;
                }
            }
        });
        // Daemon, so a thread still blocked in accept never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
        // Cleared so later tests in the same JVM do not route HTTP to the closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Updates the four rows by Category; the best score lives in the row whose Category is ''. An
     * update that matches no row changes nothing.
     */
    private void storeScores(String easy, String medium, String hard, String best) {
        SQLiteDatabase database = app.openOrCreateDatabase("MILIGK.db", Context.MODE_PRIVATE, null);
        String[][] rows = {{easy, "easy"}, {medium, "medium"}, {hard, "hard"}, {best, ""}};
        for (String[] row : rows)
            database.execSQL("update tblScore set Score=? where Category=?", row);
        database.close();
    }

    private ClsScore open(String status) {
        Intent intent = new Intent(app, ClsScore.class).putExtra("ScrStatus", status);
        // setup() takes the activity through create, start and resume, so its screen is filled
        // before the asserts.
        return Robolectric.buildActivity(ClsScore.class, intent).setup().get();
    }

    /** Runs the main looper until something is logged under tag, or fails after 5 s. */
    private String awaitLog(String tag) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about 5 s; each idle runs what other threads posted
        // to the main looper.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag(tag).get(0).msg;
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void connect(boolean wifi, boolean mobile) {
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    @Test
    public void showsStoredScoresAndSendsNoneWithoutSevenCrore() throws InterruptedException {
        // The '' row's 2000 is what the medium button shows as HIGH SCORE, and none of these
        // scores is '7 Crore'.
        storeScores("1000", "2000", "3000", "2000");
        ClsScore screen = open("CHCK");
        assertEquals("EASY LEVEL SCORE : 1000", ((Button) screen.findViewById(R.id.btnEasy)).getText().toString());
        assertEquals("HIGH SCORE : 2000", ((Button) screen.findViewById(R.id.btnMedium)).getText().toString());
        assertEquals("HARD LEVEL SCORE : 3000", ((Button) screen.findViewById(R.id.btnHard)).getText().toString());
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));

        // Without the '' row, the hard row comes last and must not reach the medium button.
        SQLiteDatabase database = app.openOrCreateDatabase("MILIGK.db", Context.MODE_PRIVATE, null);
        database.delete("tblScore", "Category=''", null);
        database.close();
        assertEquals("HIGH SCORE : 2000", ((Button) open("CHCK").findViewById(R.id.btnMedium)).getText().toString());
    }

    @Test
    public void sendsWinningScoresToTheServer() throws InterruptedException {
        storeScores("7 Crore", "7 Crore", "7 Crore", "7 Crore");
        // A reply object holding this key is logged as an SQL error carrying the key's value.
        reply = "[{\"Abc123successz123\":\"bad query\"}]";
        open("COMP");
        // The values appear unencoded in the expected request line, spaces included.
        assertEquals("GET http://quiz-backend.example/ques/SaveScroll.ashx?User=DEMOUSER&Easy=7 Crore&Medium=7 Crore&Hard=7 Crore HTTP/1.1",
                requests.poll(5, TimeUnit.SECONDS));
        assertEquals("bad query", awaitLog("SQL Query Error :"));
    }

    @Test
    public void handlesEachKindOfReply() throws InterruptedException {
        storeScores("7 Crore", "0", "0", "0");
        // Each pair is a reply body and the log tag the screen must use for it: a JSON row, text
        // that is not JSON, and an empty body.
        String[][] cases = {{"[{\"User\":\"DEMOUSER\"}]", "Response 3 "}, {"not json", "App Error :"}, {"", "No Result :"}};
        for (String[] reply : cases) {
            ShadowLog.clear();
            this.reply = reply[0];
            open("CHCK");
            awaitLog(reply[1]);
            // The extra wait and idle let a late second log, such as an SQL error, show up before
            // the asserts.
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("SQL Query Error :").isEmpty());
            // App Error must appear for the non-JSON reply and for no other.
            assertEquals(reply[1].equals("App Error :"), !ShadowLog.getLogsForTag("App Error :").isEmpty());
        }
    }

    @Test
    public void sendsNothingWithoutNetwork() throws InterruptedException {
        storeScores("7 Crore", "7 Crore", "7 Crore", "7 Crore");
        // With neither network connected, nothing may reach the server, even with all scores at '7
        // Crore' and COMP.
        connect(false, false);
        open("COMP");
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void checkConnectivityNeedsWifiOrMobile() {
        NetworkChecker checker = new NetworkChecker();
        connect(true, false);
        assertTrue(checker.checkConnectivity(app));
        connect(false, true);
        assertTrue(checker.checkConnectivity(app));
        connect(false, false);
        assertFalse(checker.checkConnectivity(app));
        // A missing wifi entry with mobile disconnected also counts as no connectivity.
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(checker.checkConnectivity(app));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        ClsScore screen = open("CHCK");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit ?", shadowOf(dialog).getMessage().toString());
        // Negative dismisses the dialog and keeps the screen; positive finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
