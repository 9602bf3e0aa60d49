/*
 * Runs the licence check against local stub servers under Robolectric. The system property for the
 * licence URL is redirected in setUp and restored in tearDown. One test starts the app and expects
 * the refusal screen showing the device MAC, whose BACK moves the task back without finishing. The
 * other maps a refusal, a closed server and truncated JSON to the three error states.
 */
package com.abc.netflixhook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.abc.netflixhook.ui.InvalidActivity;
import com.abc.netflixhook.utils.DeviceInfo;
import com.abc.netflixhook.utils.QstarAuth;
import com.netflix.mediaclient.NetflixApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.LicenceServer;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private LicenceServer licence;
    /**
     * Captured at construction so tearDown can put back the value the run started with.
     */
    private final String runUrl = System.getProperty("qstar.auth.url");

    @Before
    public void setUp() throws Exception {
        licence = new LicenceServer(0);
        // Redirects the licence query to the stub for each test.
        System.setProperty("qstar.auth.url", licence.url());
    }

    @After
    public void tearDown() {
        licence.close();
        System.setProperty("qstar.auth.url", runUrl);
    }

    @Test
    public void refusedLicenceOpensInvalidScreenShowingMacWhoseBackMovesTaskBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();

        String mac = DeviceInfo.getMacAddr();
        Intent[] invalid = new Intent[1];
        // Waits until the stub has a request and a started activity is the refusal screen; each
        // poll takes and discards one started intent, and the one-element array lets the lambda
        // hand the intent out.
        UpdaterTest.await(() -> !licence.requests.isEmpty()
                && (invalid[0] = shadowOf(app).getNextStartedActivity()) != null
                && invalid[0].getComponent().getClassName().equals(InvalidActivity.class.getName()));
        // The licence request must carry the device MAC.
        assertTrue(licence.requests.get(0).contains("mac=" + mac));

        InvalidActivity activity = Robolectric.buildActivity(InvalidActivity.class, invalid[0]).setup().get();
        assertEquals("MAC: " + mac, ((TextView) activity.findViewById(R.id.mac)).getText().toString());
        // A full BACK press, down then up; the screen must move its task back and stay unfinished.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void authStateMapsRefusalNoAnswerAndBadJson() throws Exception {
        // The stub's default answer is a refusal; once it is closed the query meets no server and
        // reports a network error.
        assertEquals(QstarAuth.STATE_INVALID, QstarAuth.getAuthState());
        licence.close();
        assertEquals(QstarAuth.STATE_NETWORK_ERROR, QstarAuth.getAuthState());

        File apk = File.createTempFile("app", ".apk");
        UpdateServer badJson = new UpdateServer(0, apk, 2);
        try {
            // Truncated JSON served on the update stub's query path must give the unknown-error
            // state.
            badJson.answer("{\"state\":");
            System.setProperty("qstar.auth.url", badJson.url() + UpdateServer.QUERY_PATH);
            assertEquals(QstarAuth.STATE_UNKNOWN_ERROR, QstarAuth.getAuthState());
        } finally {
            badJson.close();
            apk.delete();
        }
    }
}
