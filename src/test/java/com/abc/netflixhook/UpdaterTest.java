/*
 * Tests the updater end to end against a local stub serving a 1.75 MiB random APK as version 2. It
 * covers the app opening the download screen, whose button downloads and launches the installer.
 * It also covers continuing from inside listeners, resuming a cut download, refusing a wrong MD5
 * and ignoring empty, bad or not-newer answers. The updater is a process singleton, so setUp and
 * tearDown stop its worker and clear it through reflection.
 */
package com.abc.netflixhook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.abc.netflixhook.ui.NetflixDownloadActivity;
import com.belmetra.lib.appupdater.AppDownloader;
import com.belmetra.lib.appupdater.AppUpdater;
import com.belmetra.lib.appupdater.AppVersionChecker;
import com.belmetra.lib.appupdater.UpdateVersion;
import com.belmetra.lib.appupdater.ui.DefaultDownloadActivity;
import com.belmetra.lib.appupdater.utils.DownloadData;
import com.belmetra.lib.appupdater.utils.Md5;
import com.netflix.mediaclient.NetflixApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    /**
     * 1 << 20, that is 1,048,576 bytes.
     */
    private static final int MB = 1 << 20;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        resetUpdater();
        File apk = tmp.newFile("netflixhook-2.apk");
        // 7/4 MiB is 1,835,008 bytes; the fixed seed 1 makes the content and its MD5 the same on
        // every run.
        byte[] data = new byte[MB * 7 / 4];
        new Random(1).nextBytes(data);
        Files.write(apk.toPath(), data);
        server = new UpdateServer(0, apk, 2);
    }

    @After
    public void tearDown() throws Exception {
        resetUpdater();
        server.close();
        System.clearProperty("appupdater.server");
    }

    @Test
    public void newerVersionOpensDownloadScreenWhoseButtonDownloadsAndInstalls() throws Exception {
        // Installed version 1, so the stub's version 2 counts as newer.
        assertEquals(1, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        System.setProperty("appupdater.server", server.url());
        NetflixApplication.install(app);
        app.onCreate();

        Intent screen = awaitStarted(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(NetflixDownloadActivity.class.getName()));
        assertEquals(2, screen.getIntExtra(DefaultDownloadActivity.EXTRA_UPDATE_VERSION, 0));
        AppUpdater updater = AppUpdater.getInstance();
        Thread worker = worker(updater);
        // Waits until the worker is parked waiting for continueUpdate with a download pending, so
        // the button click below is the only thing that resumes it.
        await(() -> updater.hasPendingDownload() && worker.getState() == Thread.State.WAITING);
        NetflixDownloadActivity activity = Robolectric.buildActivity(NetflixDownloadActivity.class, screen)
                .setup().get();
        activity.findViewById(R.id.download_button).performClick();

        Intent install = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must be handed a file whose MD5 equals the served APK's.
        assertEquals(server.md5(), Md5.fileMD5(install.getData().getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the posted progress updates, so the bar shows the completion
        // value.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.download_progress)).getProgress());
    }

    @Test
    public void continueFromInsideTheListenersIsNotLost() throws Exception {
        // Both listeners call continueUpdate from inside their own callbacks; the install intent
        // appearing shows neither call was lost.
        AppUpdater updater = AppUpdater.init(app, server.url(), "uuid");
        updater.setOnUpdateListener(newVersion -> {
            updater.continueUpdate();
            return true;
        }).setOnInstallListener(() -> {
            updater.continueUpdate();
            return true;
        }).start();

        Intent install = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(server.md5(), Md5.fileMD5(install.getData().getPath()));
    }

    @Test
    public void cutDownloadResumesFromSavedPosition() throws Exception {
        // The stub drops the connection once after 1.5 MiB, forcing a second, ranged request.
        server.cutOnce(MB * 3 / 2);
        UpdateVersion version = version(server.md5());
        Errors errors = new Errors();
        assertTrue(new AppDownloader(version, errors).download());

        assertEquals(2, server.ranges.size());
        assertEquals("bytes=0-", server.ranges.get(0));
        int saved = new DownloadData(new File(tmp.getRoot(), "download.dat")).getDownloadPos();
        // The saved position lies between 1 MiB and 1.5 MiB, below the cut, and the second request
        // resumes from exactly that position.
        assertTrue(saved >= MB && saved < MB * 3 / 2);
        assertEquals("bytes=" + saved + "-", server.ranges.get(1));
        assertEquals(server.md5(), Md5.fileMD5(version.getApkFile().getPath()));
        assertEquals(0, errors.errno);
    }

    @Test
    public void wrongMd5IsRefusedAndNotInstalled() throws Exception {
        // Offers version 2 with an MD5 that cannot match the served file.
        server.answer("{\"state\":10000,\"result\":{\"code\":2,\"url\":\"" + server.fileUrl()
                + "\",\"md5\":\"0123456789abcdef0123456789abcdef\"}}");
        Errors errors = new Errors();
        AppUpdater updater = AppUpdater.init(app, server.url(), "uuid").setDownloadListener(errors);
        updater.start();
        Thread worker = worker(updater);
        // Waits up to 20 s; the worker must have ended on its own after the failed check.
        worker.join(20000);
        assertFalse(worker.isAlive());

        assertEquals(AppDownloader.DownloadListener.ERR_VERIFY, errors.errno);
        // Drains every started intent; none may be an install.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    @Test
    public void emptyBadOrNotNewerAnswerGivesNoUpdate() throws Exception {
        // Current version 1 gets an offer, current 2 does not, and an empty or truncated answer
        // gives null as well.
        assertNotNull(AppVersionChecker.queryNewVersion(server.url(), "uuid", 1));
        assertNull(AppVersionChecker.queryNewVersion(server.url(), "uuid", 2));
        server.answer("");
        assertNull(AppVersionChecker.queryNewVersion(server.url(), "uuid", 1));
        server.answer("{\"state\":10000,\"result\":");
        assertNull(AppVersionChecker.queryNewVersion(server.url(), "uuid", 1));
    }

    private UpdateVersion version(String md5) throws Exception {
        UpdateVersion version = new UpdateVersion(2, "None");
        version.setUrl(server.fileUrl());
        version.setMd5(md5);
        version.setApkFile(new File(tmp.getRoot(), "new.apk"));
        version.setTmpFile(new File(tmp.getRoot(), "new.tmp"));
        version.setDownloadData(new DownloadData(new File(tmp.getRoot(), "download.dat")));
        return version;
    }

    private static class Errors implements AppDownloader.DownloadListener {
        /**
         * Written on the updater's thread and read on the test thread.
         */
        volatile int errno;

        @Override
        public void onDownloadStart(long totalSize) {
        }

        @Override
        public void onDownloadProgress(int progress, int speed) {
        }

        @Override
        public void onDownloadCompleted() {
        }

        @Override
        public void onDownloadError(int errno, String error) {
            this.errno = errno;
        }
    }

    /**
     * Every polled intent that does not match is taken off the queue and lost.
     */
    private Intent awaitStarted(Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Polls every 20 ms and fails the test with "timed out" after 20 s.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Reads the updater's private worker thread; may be null.
     */
    private static Thread worker(AppUpdater updater) throws ReflectiveOperationException {
        Field field = AppUpdater.class.getDeclaredField("mWorkerThread");
        field.setAccessible(true);
        return (Thread) field.get(updater);
    }

    /** AppUpdater is a process singleton: stop the worker HookApp's start left and forget it. */
    private static void resetUpdater() throws Exception {
        Field field = AppUpdater.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        AppUpdater updater = (AppUpdater) field.get(null);
        if (updater != null) {
            Thread worker = worker(updater);
            // Stopped before joining so the worker can leave any wait; the singleton is then
            // cleared so the next init builds a fresh updater.
            updater.stop();
            if (worker != null) {
                worker.join(5000);
            }
            field.set(null, null);
        }
    }
}
