/*
 * Covers VpnDetector and the log file helpers, using Robolectric shadows of ConnectivityManager
 * and files under the app's own dirs. The detector test shows that a state is cached, that moving
 * lastChecked back 5 s forces a new check, and that the state is unknown without an active
 * network. The file helpers write files whose content is their own name, then check which ones
 * LogFiles lists and which ones FileCleaner keeps or deletes.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.gartaza.faxlib.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import faxservice.FaxService;

/**
 * The VPN state that every call to the fax service carries in its vpn_status header, and the rules
 * of the log files beneath the contact-us mail (which SettingsActivityTest covers): which files
 * count as logs, old log zips cleaned away, a folder emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnStateAndLogFilesTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager is what the detector reads, so tests change the network through
     * it.
     */
    final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Gives the current active network capabilities with just the given transport, replacing any
     * earlier setting.
     */
    void activeNetworkTransport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void everyCallCarriesTheVpnState() throws Exception {
        FaxService service = TestApp.init();
        activeNetworkTransport(NetworkCapabilities.TRANSPORT_VPN);

        // Any service call will do; making a user is one call, and its vpn_status header is
        // recorded.
        TestApp.newUser();

        // With a VPN transport active, the header carries "1".
        assertEquals("1", service.lastVpnStatus());
    }

    /** A state is reused for 5 seconds; without an active network it is unknown. */
    @Test
    public void theVpnStateIsCheckedAtMostEveryFiveSecondsAndUnknownWithoutANetwork() {
        activeNetworkTransport(NetworkCapabilities.TRANSPORT_WIFI);
        VpnDetector detector = VpnDetector.getInstance(app);
        // The first call checks and caches NO_VPN over Wi-Fi.
        assertEquals(VpnDetector.VpnState.NO_VPN, detector.getVpnState());
        activeNetworkTransport(NetworkCapabilities.TRANSPORT_VPN);
        // Within the 5 s window the cached NO_VPN comes back even though the network now has a
        // VPN.
        assertEquals(VpnDetector.VpnState.NO_VPN, detector.getVpnState());
        // Moving lastChecked back 5000 ms makes the cached state stale, so the next call checks
        // again and sees the VPN.
        detector.lastChecked.setTime(detector.lastChecked.getTime() - 5000);
        assertEquals(VpnDetector.VpnState.VPN, detector.getVpnState());

        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Without an active network, a direct detect reports code -1, the unknown state.
        assertEquals(-1, VpnDetector.detectVpn(app).getCode());
    }

    /**
     * Creates missing parent folders, so names like a/b work, and writes the name as the file's
     * bytes.
     */
    static File write(File dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    /**
     * Sorts the names so a comparison does not depend on listing order.
     */
    static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Builds the dated zip name for the given number of days before now, such as
     * logs-<yyyy-MM-dd>.zip.
     */
    static String zipOfDaysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return "logs-" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + ".zip";
    }

    /**
     * The logs are the app's log.txt and its daily archives; log zips older than 7 days are
     * deleted, others and other files kept; emptying a folder keeps the folder.
     */
    @Test
    public void logFilesAndTheirCleaning() throws Exception {
        File logs = LogFiles.logDir(app);
        write(logs, "log_2020-01-01.txt.zip");
        write(logs, "notes.txt");
        // log.txt is listed without the test writing it, and notes.txt is not a log.
        assertEquals(Arrays.asList("log.txt", "log_2020-01-01.txt.zip"), names(LogFiles.listLogFiles(app)));

        File cache = LogFiles.contactUsDir(app);
        // Zips of 7, 6 and 0 days ago plus one whose name holds no date.
        for (String name : new String[]{zipOfDaysAgo(7), zipOfDaysAgo(6), zipOfDaysAgo(0), "logs-latest.zip"}) {
            write(cache, name);
        }
        FileCleaner.deleteOldLogZips(app);
        // Only the zip of 7 days ago is gone; the 6-day, today's and the undated zip stay.
        assertEquals(names(Arrays.asList(new File(zipOfDaysAgo(6)), new File(zipOfDaysAgo(0)), new File("logs-latest.zip"))),
                names(Arrays.asList(cache.listFiles())));

        File contactUs = LogFiles.contactUsDir(app);
        // A file two folders deep checks that emptying reaches nested contents.
        write(new File(contactUs, "a/b"), "c.zip");
        write(contactUs, LogFiles.todayZipFile(app).getName());
        assertTrue(FileCleaner.deleteContents(contactUs));
        // The folder itself survives with nothing left inside.
        assertTrue(contactUs.isDirectory());
        assertEquals(0, contactUs.list().length);
        // Deleting a path that does not exist returns false.
        assertFalse(FileCleaner.deleteRecursively(new File(contactUs, "missing")));
    }
}
