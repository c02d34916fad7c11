package com.gartaza.faxlib;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiClient;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.branch.referral.Branch;
import settings.ServerSettings;
import app.fax2.NotificationHelper;
import app.fax.AccountManager;
import app.fax.LogFiles;
import app.fax.VpnDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide holder of the ServerSettings that initialize() uses to set up the library stack.
 */
public class FaxLibManager {

    Logger log = LoggerFactory.getLogger(FaxLibManager.class);

    private static FaxLibManager instance;

    ServerSettings config;


    /**
     * Returns the singleton object.
     */
    public static FaxLibManager getInstance() {
        // Returns null until getOrCreateInstance has run once.
        synchronized (FaxLibManager.class) {
            return instance;
        }
    }

    /**
     * Creates or returns the global singleton object for this manager.
     *
     * @return the one and only instance object.
     */
    public static FaxLibManager getOrCreateInstance(ServerSettings config) {
        // The first config wins. Later calls return the existing instance and ignore their
        // argument.
        synchronized (FaxLibManager.class) {
            if (instance == null) {
                instance = new FaxLibManager(config);
            }

            return instance;
        }
    }

    /**
     * Building an instance directly does not register it as the singleton.
     */
    public FaxLibManager(ServerSettings config) {
        this.config = config;
    }

    public ServerSettings getConfig() {
        return config;
    }

    /**
     * Initialize the Faxlib stack.
     */
    public void initialize() {
        log.debug("Init FaxLibManager");
        ServerSettings config = getConfig();

        // Every setup step below uses this context, so the settings must supply one.
        Context context = config.getContext();

        // Init VPN detector
        VpnDetector.getInstance(context);

        // Init the Api Client
        ApiClient.getOrCreateInstance(context);

        // Configure logging
        LogFiles.configureLogging(context);

        // Init DBFlow
        FlowConfig.Builder flowConfigBuilder = new FlowConfig.Builder(context);
        // The database config is optional. Without it DBFlow gets only the context.
        if (config.getDatabaseConfig() != null) {
            flowConfigBuilder.addDatabaseConfig(config.getDatabaseConfig());
        }
        FlowManager.init(flowConfigBuilder.build());

        // Init account manager
        AccountManager.getOrCreateInstance(context);

        // Log Device info
        LogFiles.logDeviceInfo();

        // Setup Branch
        Branch.getAutoInstance(context);

        // Setup notification helper
        NotificationHelper.createDefaultChannel(context);
    }

}
