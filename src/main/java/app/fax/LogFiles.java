/*
 * Manages the app's log files: where they live, how logback writes and rolls them, and which dated
 * zips in the cache folder are old enough to delete. todayZipFile names a zip by today's date, and
 * parseLogDate reads that date back from the name so listOldZipFiles can hand it to
 * RetentionPolicy.isRecent. configureLogging rebuilds the logback setup from scratch and must run
 * before log output can reach the file; logDeviceInfo then writes account and device details
 * through that logger.
 */
package app.fax;

import android.content.Context;
import android.os.Build;

import app.fax.db.EFaxUser;
import app.fax2.StringIds;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import com.gartaza.faxlib.FaxLibManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFiles {
    static final Logger LOGGER = LoggerFactory.getLogger(LogFiles.class);
    /**
     * Matches names of the form logs-YYYY-MM-DD.zip, with groups one to three holding year, month
     * and day; the anchors make the whole name match, so any other suffix or prefix is ignored.
     */
    static final Pattern ZIP_NAME_PATTERN = Pattern.compile("^logs-(\\d{4})-(\\d{2})-(\\d{2})\\.zip$");

    public static File logDir(Context context) {
        try {
            // Lives under internal files storage and is created on first use; any exception gives
            // null, which callers must check.
            File f = new File(context.getFilesDir(), "logs");
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        } catch (Exception ex) {

            return null;
        }
    }

    public static File contactUsDir(Context context) {
        // Only builds the path; the folder is not created here.
        return new File(context.getCacheDir(), "contact_us_files");
    }

    public static File todayZipFile(Context context) {
        Calendar today = Calendar.getInstance();
        // Gives the same yyyy-MM-dd shape that ZIP_NAME_PATTERN later parses back.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormatter.format(today.getTime());
        File dir = contactUsDir(context);

        if (!dir.exists()) {
            // Created here so a caller can write the zip straight to the returned file.
            dir.mkdir();
        }

        return new File(dir, "logs-" + dateStr + ".zip");
    }

    public static Calendar parseLogDate(File logFile) {
        Matcher m = ZIP_NAME_PATTERN.matcher(logFile.getName());
        if (m.find()) {
            int year = Integer.valueOf(m.group(1));
            int month = Integer.valueOf(m.group(2));
            int day = Integer.valueOf(m.group(3));
            Calendar cal = Calendar.getInstance();
            // clear wipes the current time of day, so the result is midnight of the parsed date;
            // the month is shifted to Calendar's zero-based months, so a name month of 03 becomes
            // 2 (March).
            cal.clear();
            cal.set(year, month - 1, day);
            return cal;
        } else {
            return null;
        }
    }

    public static ArrayList<File> listLogFiles(Context context) {
        ArrayList<File> list = new ArrayList<>();
        File dir = logDir(context);

        if (dir != null) {
            for (File f : dir.listFiles()) {
                String name = f.getName();
                // Any name starting with "log" is kept, which covers log.txt and the rolled
                // log_yyyy-MM-dd.txt.zip archives that configureLogging writes; anything else is
                // logged as skipped.
                if (name.equals("log.txt") || name.equals("logcam.txt")) {
                    list.add(f);
                } else if (name.startsWith("log") || name.startsWith("logcam")) {
                    list.add(f);
                } else {
                    LOGGER.error("skip report log file: " + f.getAbsolutePath());
                }
            }
        }

        return list;
    }

    public static ArrayList<File> listOldZipFiles(Context context) {
        ArrayList<File> list = new ArrayList<>();
        // The zips that todayZipFile names; the folder exists only once one was made.
        File d = contactUsDir(context);
        if (!d.isDirectory()) {
            return list;
        }
        for (File f : d.listFiles()) {
            Calendar logDate = LogFiles.parseLogDate(f);
            // Files whose names do not match the pattern give null and are left alone, so only
            // dated zips can be returned.
            if (logDate != null) {
                if (!RetentionPolicy.isRecent(logDate)) {
                    list.add(f);
                }
            }
        }

        return list;
    }

    public static void configureLogging(Context context) {
        // reset the default context
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting drops appenders and levels set earlier, so calling this again does not
        // duplicate output.
        loggerContext.reset();

        String logDirPath = logDir(context).getAbsolutePath();

        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(loggerContext);
        fileAppender.setFile(logDirPath + "/log.txt");

        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setFileNamePattern(logDirPath + "/log_%d{yyyy-MM-dd}.txt.zip");
        // Each day's log rolls into a dated zip in the same folder, and at most seven archives are
        // kept.
        rollingPolicy.setMaxHistory(7);
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(loggerContext);
        // The policy and encoder are both started before the appender is started below, since the
        // appender uses them from then on.
        rollingPolicy.start();
        fileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder.setContext(loggerContext);
        encoder.start();
        fileAppender.setEncoder(encoder);

        fileAppender.start();

        // Attach the appender to the ROOT logger
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // TRACE on the root logger lets every level through to the appenders.
        logger.setLevel(Level.TRACE);
        logger.addAppender(fileAppender); // print to file

        // print to console
        if (FaxLibManager.getInstance().getConfig().isDebug()) {
            PatternLayoutEncoder consoleEncoder = new PatternLayoutEncoder();
            consoleEncoder.setContext(loggerContext);
            consoleEncoder.setPattern("[%thread] %msg%n");
            consoleEncoder.start();
            LogcatAppender consoleAppender = new LogcatAppender();
            consoleAppender.setContext(loggerContext);
            consoleAppender.setEncoder(consoleEncoder);
            consoleAppender.start();
            logger.addAppender(consoleAppender);
        }
    }

    public static void logDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        EFaxUser user = FaxUserUtils.loadUser();
        // The account line is written only when a user is stored with a non-empty account name.
        if (user != null && !user.getAccount().isEmpty()) {
            sb.append(AccountManager.getInstance().getStringOrEmpty(StringIds.account)).append(": ").append(user.getAccount()).append("\n");
        }

        String versionName = AccountManager.getInstance().getAppVersion();

        // add device info
        sb.append(String.format("%s: %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.app_version), versionName))
                .append(String.format("%s: Android - %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.os_version), DeviceInfo.getOsVersion()))
                .append(String.format("%s: %d\n", AccountManager.getInstance().getStringOrEmpty(StringIds.api_level), Build.VERSION.SDK_INT))
                .append(String.format("%s: %s\n", AccountManager.getInstance().getStringOrEmpty(StringIds.language), Locale.getDefault().getLanguage()));

        // Logged at debug level, which reaches the file since the root logger is at TRACE once
        // configureLogging has run.
        LOGGER.debug(sb.toString());
    }
}
