/*
 * Boots and runs the festival app process: it builds the analytics environment from the stored
 * edition, registers the crash logging and logging services, starts identity providers, data
 * connectors and feature modules, and installs the shared Picasso instance. Feature switches come
 * from BuildConfig: its module lists, connector list and provider list decide which modules are
 * created, synced and asked to handle navigation. Foreground and background transitions fan out to
 * connectors, identity providers and analytics, and entering the foreground calls refresh. refresh
 * syncs the edition on a background thread, then starts one thread per data provider without
 * waiting for any of them. Deep links go to the base navigation manager first, then each enabled
 * module, then connectors, then identity providers, and the first handler that accepts wins.
 */
package com.briterio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.novemberfive.android.serviceprovider.core.logging.DefaultLoggingService;
import co.novemberfive.android.serviceprovider.core.logging.ListLoggingService;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;
import co.novemberfive.android.serviceprovider.firebase.crashlytics.FirebaseCrashlyticsService;
import co.novemberfive.dexter.Dexter;

import com.briterio.albums.model.provider.AlbumDataProvider;
import com.briterio.app.AppExtensions;
import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.INavigationManager;
import com.briterio.base.Modules;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalyticsEnvironment;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.navigation.TemplateStorage;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.CoreActivity;
import com.briterio.base.view.CoreFragment;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.dataconnector.DataConnector;
import com.briterio.dataconnector.DataConnectorManager;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.identityprovider.IdentityProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.regions.model.provider.RegionDataProvider;
import com.briterio.sponsors.model.provider.SponsorsDataProvider;
import com.briterio.tickettypes.provider.TicketTypesDataProvider;
import com.briterio.toa.TranslationsOverAirService;
import com.briterio.user.model.provider.UserProfileProvider;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dev.b3nedikt.restring.Restring;

import dexternetwork.DexterOkHttp3Adapter;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * Supplies the app-specific answers to the CoreApp hooks, mostly by reading BuildConfig constants
 * and string resources.
 */
public class BriterioApp extends CoreApp {

    /**
     * Used both as the SharedPreferences file name and as the key inside that file in
     * getGeneratedUUID.
     */
    public static final String KEY_UUID = "BriterioUUID";

    /**
     * Sets up analytics, crash logging, logging, data connectors and modules.
     */
    @Override
    public void onCreate() {

        // Setup analytics service. (Choose which analytic services should be tracked).
        BriterioAnalyticsEnvironment analyticsEnvironment = new BriterioAnalyticsEnvironment(this, BuildConfig.DEBUG);
        // The analytics environment is fully filled (version, edition route, user id) and
        // installed before super.onCreate() is called.
        analyticsEnvironment.setAppVersion(BuildConfig.VERSION_NAME);

        // Initialize edition before anything else.
        EditionDataProvider editionRepo = DataProviders.from(this).get(EditionDataProvider.class);
        // DatabaseStorage is pointed at the stored edition and current locale here, before any
        // provider sync or module startup further down reads data.
        if (editionRepo.hasSelectedEdition()) {

            Edition edition = editionRepo.getEdition();
            if (edition != null) {
                DatabaseStorage.select(edition, getCurrentLocale());
                // A null route identifier becomes an empty string, so the check below falls back
                // to the bundled resource value.
                analyticsEnvironment.setSelectedEditionRouteIdentifier(edition.route_identifier != null ? edition.route_identifier : "");
            }
        }

        // Covers three cases: no edition selected yet, a null edition, or an edition with an empty
        // route identifier.
        if (TextUtils.isEmpty(analyticsEnvironment.getSelectedEditionRouteIdentifier())) {
            analyticsEnvironment.setSelectedEditionRouteIdentifier(getString(R.string.editionRouteIdentifier));
        }

        // Uses the persisted per-install UUID, so the analytics user id stays the same across
        // launches.
        analyticsEnvironment.setAppUserId(getGeneratedUUID());

        Analytics.setAnalyticsEnvironment(analyticsEnvironment);

        super.onCreate();

        // Register Crashlytics
        ServiceProvider.register(CrashLoggingService.class, new FirebaseCrashlyticsService(this));
        // The crash service must be registered before setCrashlyticsCustomKeys, which looks it up
        // through ServiceProvider.
        ServiceProvider.get(CrashLoggingService.class).start();
        setCrashlyticsCustomKeys();

        // Initialize logging service using the logging service manager so we can add/remove logging services at runtime
        ListLoggingService loggingServiceManager = new ListLoggingService();
        loggingServiceManager.add(new DefaultLoggingService(BuildConfig.DEBUG));
        // refresh and syncData log through this registered LoggingService, so it must exist before
        // the first foreground refresh.
        ServiceProvider.register(LoggingService.class, loggingServiceManager);

        // Wrap the context with Restring
        Context context = Restring.wrapContext(this);

        // Initialize Identity Provider Managers
        IdentityProviderManager.initialize(context);
        // Both managers must be initialized here, because their instance fields are read by the
        // loop below and by every foreground, background and deep link handler.
        DataConnectorManager.initialize(context);

        // Initialize data connectors
        for (DataConnector connector : DataConnectorManager.instance.getDataConnectors()) {
            connector.onAppLaunched();
        }

        // Intialize Extensions
        AppExtensions.INSTANCE.init(this);

        // Register card configuration object
        DataProviders.from(this).get(CardDataProvider.class).loadConfig(BuildConfig.CONFIG);

        // Initialize modules
        // The facebookconnect module is initialized first, with the application itself as context.
        if (BuildConfig.AVAILABLE_MODULES.contains("com.briterio.facebookconnect")) {
            // Only facebookconnect gets the application itself; every other module gets the
            // Restring-wrapped context. The disabled check is not applied to modules during this
            // phase.
            IModule module = getModuleFeature("com.briterio.facebookconnect", IModule.class);
            if (module != null) {
                module.onCreate(this);
            }
        }

        // Modules start in AVAILABLE_MODULES order, and facebookconnect is skipped so it is not
        // created a second time.
        for (String moduleId : BuildConfig.AVAILABLE_MODULES) {
            if ("com.briterio.facebookconnect".equals(moduleId)) {
                continue;
            }

            IModule module = getModuleFeature(moduleId, IModule.class);
            if (module != null) {
                module.onCreate(context);
            }
        }


        // Initialize Picasso only once.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(Api.getOkHttpClient(this)))
                .build());

    }



    /**
     * Get the battery level as a percentage.
     * @return the battery level, ranging between 0 and 100 or -1 if it cannot be determined.
     */
    @Override
    public int getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast just returns the last
        // broadcast Intent without subscribing, or null when there is none.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) return -1;

        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // A missing extra is reported as -1 instead of producing a misleading percentage.
        if (batteryLevel == -1 || batteryScale == -1) {
            return -1;
        }

        // The division is done in float, and the cast truncates the result: level 45 and scale 100
        // gives 45, while level 2 and scale 3 gives 66.666… and so 66.
        return (int) ((float) batteryLevel / batteryScale * 100.0f);
    }

    /**
     * Called after onCreate and meant to be used for all code related to the UI
     */
    @Override
    protected void onCreateWithUi() {
        super.onCreateWithUi();

        int batteryLevel = getBatteryLevel();
        // The launch event is sent only when the level is known. The foreground and background
        // events below send the level even when it is -1.
        if (batteryLevel >= 0) {
            Analytics.getAnalytics().trackAppLaunch(BuildConfig.VERSION_NAME, batteryLevel);
        }

        for (String moduleId : BuildConfig.AVAILABLE_MODULES) {

            // Unlike onCreate, this phase skips modules that Modules reports as disabled.
            if (Modules.moduleIsDisabled(moduleId)) {
                continue;
            }

            IModule module = getModuleFeature(moduleId, IModule.class);
            if (module != null) {
                module.onCreateWithUi(this);
            }
        }
    }

    /**
     * Called when the application comes to the foreground.
     */
    @Override
    protected void onAppEnterForeground() {
        super.onAppEnterForeground();

        // Each return to the foreground starts a full data sync with onlyAppStart set to true.
        refresh(true);

        for (DataConnector connector : DataConnectorManager.instance.getDataConnectors()) {
            connector.onAppEnterForeground();
        }

        for (IdentityProvider identityProvider : IdentityProviderManager.instance.getIdentityProviders()) {
            identityProvider.onAppEnterForeground();
        }

        Analytics.getAnalytics().trackAppForeground(BuildConfig.VERSION_NAME, getBatteryLevel());
    }

    @Override
    protected void onAppLeaveForeground() {
        super.onAppLeaveForeground();

        for (DataConnector connector : DataConnectorManager.instance.getDataConnectors()) {
            connector.onAppLeaveForeground();
        }

        for (IdentityProvider identityProvider : IdentityProviderManager.instance.getIdentityProviders()) {
            identityProvider.onAppLeaveForeground();
        }

        Analytics.getAnalytics().trackAppBackground(BuildConfig.VERSION_NAME, getBatteryLevel());
        // The environment is notified after the background event is tracked, so that event is
        // still sent with the current environment state.
        Analytics.getAnalyticsEnvironment().onAppLeaveForeground();

        // Upload the user profile.
        UserProfileProvider userProfileRepository = DataProviders.from(this).get(UserProfileProvider.class);
        // Runs on the calling thread right after the foreground-leave callbacks.
        userProfileRepository.syncUserProfile();
    }

    @Override
    public Class<? extends CoreActivity> getHomeActivityClass() {
        return MainActivity.class;
    }

    @Override
    public boolean isDebuggable() {
        return BuildConfig.DEBUG;
    }

    @Override
    public String getSnsApp() {
        return getString(R.string.gcmApplication);
    }

    @Override
    public String getSnsIdentityPoolID() {
        return getString(R.string.sns_identity_pool_id);
    }

    @Override
    public String getSnsSenderId() {
        return "YOUR_SNS_SENDER_ID";
    }

    @Override
    public boolean isBeatswitchApp() {
        // The comparison lowercases the resource first, so "Beatswitch" or "BEATSWITCH" also
        // counts.
        return TextUtils.equals(getString(R.string.dataOwner).toLowerCase(), "beatswitch");
    }

    @Override
    public void refresh(boolean onlyAppStart) {
        ServiceProvider.get(LoggingService.class).log("sync start");

        EditionDataProvider editionRepo = DataProviders.from(this).get(EditionDataProvider.class);

        // Push registration is attempted only when a push manager is available.
        if (getAmazonSnsManager() != null) {
            registerPns();
        }

        // Sync edition first
        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing edition");
            // The edition sync finishes before syncData runs on the same thread, so the
            // hasSelectedEdition check inside syncData sees the freshly synced state.
            editionRepo.sync();
            ServiceProvider.get(LoggingService.class).log("syncing edition done!");

            // Sync other data providers if edition is present or selection edition is not present
            syncData(onlyAppStart, editionRepo);
        }).start();

        // Favorites load on the calling thread right away and do not wait for the sync thread.
        DataProviders.from(this).get(FavoritesDataProvider.class).loadFavorites();
    }

    /**
     * Sync all data providers
     */
    private void syncData(boolean onlyAppStart, EditionDataProvider editionRepo) {
        // When edition selection is active but nothing is selected yet, only translations are
        // refreshed, and every provider and connector sync waits for a later refresh.
        if (hasModule("com.briterio.selectedition") && !editionRepo.hasSelectedEdition()) {
            TranslationsOverAirService.INSTANCE.refresh();
            return;
        }

        // Each provider syncs on its own thread with no ordering between them and no join, so
        // syncData returns while they are still running.
        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing artists");
            DataProviders.from(this).get(ArtistDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing artists done!");
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing cards");
            DataProviders.from(this).get(CardDataProvider.class).sync(onlyAppStart);
            ServiceProvider.get(LoggingService.class).log("syncing cards done!");
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing stages");
            DataProviders.from(this).get(StageDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing stages done!");
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing practical");
            DataProviders.from(this).get(PracticalDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing practical done!");
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing sponsors");
            DataProviders.from(this).get(SponsorsDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing sponsors done!");
        }).start();

        // POIs and full-map options share one thread, so the map sync starts only after the POI
        // sync returns. Each runs only if its module is present.
        new Thread(() -> {
            if (hasModule("com.briterio.explore")) {
                ServiceProvider.get(LoggingService.class).log("syncing pois");
                DataProviders.from(this).get(PoiDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).log("syncing pois done!");
            }
            if (hasModule("com.briterio.fullmap")) {
                ServiceProvider.get(LoggingService.class).log("syncing fullmap");
                DataProviders.from(this).get(MapOptionsProvider.class).sync();
                ServiceProvider.get(LoggingService.class).log("syncing fullmap done!");
            }
        }).start();

        // The module check runs inside the thread, so a thread is started even when the module is
        // absent and there is nothing to sync.
        new Thread(() -> {
            if (hasModule("com.briterio.musicplayer")) {
                ServiceProvider.get(LoggingService.class).log("syncing playlist");
                DataProviders.from(this).get(PlaylistDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).log("syncing playlist done!");
            }
        }).start();

        new Thread(() -> {
            if (hasModule("com.briterio.ticketscanner")) {
                ServiceProvider.get(LoggingService.class).log("syncing ticket types");
                DataProviders.from(this).get(TicketTypesDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).log("syncing ticket types done!");
            }
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing albums");
            DataProviders.from(this).get(AlbumDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing albums done!");
        }).start();

        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).log("syncing regions");
            DataProviders.from(this).get(RegionDataProvider.class).sync();
            ServiceProvider.get(LoggingService.class).log("syncing regions done!");
        }).start();

        // Synchronize data connectors
        for (DataConnector connector : DataConnectorManager.instance.getDataConnectors()) {
            // Connectors are asked to sync right away from the edition thread, possibly before the
            // provider threads above have finished.
            connector.requireSync();
        }

        // Translations are refreshed on both paths through syncData, including the early return.
        TranslationsOverAirService.INSTANCE.refresh();
    }

    @Override
    public String getGeneratedUUID() {
        SharedPreferences prefs = getSharedPreferences(KEY_UUID, MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // A missing or empty stored value creates a new random UUID. apply() writes it
        // asynchronously, and later reads in this process see it immediately.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }

        return uuid;
    }


    @Override
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder client) {

        // The check is case-insensitive and matches substrings, so a build type such as "release"
        // or "preRelease" skips network monitoring. With the BuildConfig shown here ("release")
        // the monitor is never attached.
        if (!BuildConfig.BUILD_TYPE.toLowerCase().contains("release")) {
            HashMap<String, Object> config = new HashMap<>();
            config.put("okhttp3builder", client);
            Dexter.configure("co.novemberfive.dexter.networkmonitor", config);

            DexterOkHttp3Adapter.monitor(client);
        }

        return super.addInterceptors(client);
    }

    @Override
    public boolean hasModule(String moduleId) {
        // A module counts only if it is in EXPLICIT_MODULES and not disabled; AVAILABLE_MODULES is
        // not consulted. With the BuildConfig values here, "com.briterio.georegions" and
        // "com.briterio.selectedition" are available but not explicit, so hasModule returns false
        // for both.
        return BuildConfig.EXPLICIT_MODULES.contains(moduleId) && !Modules.moduleIsDisabled(moduleId);
    }

    @Override
    public String[] getDataConnectors() {
        // The array shown in BuildConfig is empty.
        return BuildConfig.DATA_CONNECTORS;
    }

    @Override
    public String[] getIdentityProviders() {
        return BuildConfig.IDENTITY_PROVIDERS;
    }

    @Override
    public boolean open(Context context, Uri uri, Bundle data) {

        // Only one layer of wrapping is removed from a non-Activity wrapper such as the
        // application, so that the MainActivity instanceof test below works on the real context.
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Update uri with template uri.
        uri = TemplateStorage.Companion.sharedInstance(context).updateUri(uri);

        // Run navigation through core module.
        INavigationManager navigationModule = getModuleFeature("com.briterio.base", INavigationManager.class);
        if (navigationModule != null) {
            // The base module is not in AVAILABLE_MODULES, so this is the only place it gets a
            // chance to handle the uri, and it goes ahead of all feature modules.
            if (navigationModule.handle(context, uri, data)) {
                return true;
            }
        }

        for (String moduleId : BuildConfig.AVAILABLE_MODULES) {
            if (Modules.moduleIsDisabled(moduleId)) {
                continue;
            }

            // Both features are resolved for each module, but a module's open() is tried before
            // its navigation manager's handle(), and the first one to succeed ends the search.
            INavigationManager manager = getModuleFeature(moduleId, INavigationManager.class);

            IModule module = getModuleFeature(moduleId, IModule.class);
            if (module != null) {
                CoreFragment fragment = module.open(context, uri, data);
                if (fragment != null) {

                    // When already inside MainActivity the fragment is shown directly. Otherwise
                    // MainActivity is started or brought to the top with only the uri, and the
                    // fragment built here is not passed along.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).open(fragment, uri);
                    } else {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }

                    return true;
                }
            }

            if (manager != null) {
                if (manager.handle(context, uri, data)) {
                    return true;
                }
            }
        }

        // Connectors and then identity providers are tried only when no module accepted the uri. A
        // false return means nothing handled it.
        for (DataConnector connector : DataConnectorManager.instance.getDataConnectors()) {
            if (connector.canHandleDeepLink(context, uri, data)) {
                return true;
            }
        }

        for (IdentityProvider identityProvider : IdentityProviderManager.instance.getIdentityProviders()) {
            if (identityProvider.canHandleDeepLink(context, uri, data)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri uri, Bundle data) {

        // Uses the same context unwrapping as open().
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        // Returns the first non-null Intent in AVAILABLE_MODULES order from enabled modules, and
        // asks the superclass only when none of them produce one.
        for (String moduleId : BuildConfig.AVAILABLE_MODULES) {
            if (Modules.moduleIsDisabled(moduleId)) {
                continue;
            }

            INavigationManager manager = getModuleFeature(moduleId, INavigationManager.class);
            if (manager != null) {
                Intent intent = manager.getIntent(context, uri, data);
                if (intent != null) {
                    return intent;
                }
            }
        }

        return super.getIntent(context, uri, data);
    }

    @Override
    public String getApiUrl() {
        return getString(R.string.api_url_v6);
    }

    @Override
    public String getFunctionApiUrl() {
        return getString(R.string.api_function_url);
    }

    @Override
    public String getBeatswitchEventId() {
        return getString(R.string.beatswitchEventId);
    }

    @Override
    public String getBeatswitchAccesToken() {
        // Adds the HTTP bearer scheme prefix in front of the raw resource value.
        return "Bearer " + getString(R.string.beatswitchAccessToken);
    }

    @Override
    public String getCrowdConnectedApiKey() {
        String value = getString(R.string.crowdConnectedKey);
        // An empty resource is returned as an empty string. The same pattern is used for the token
        // and the secret below.
        return value != null && !TextUtils.isEmpty(value) ? value : "";
    }

    @Override
    public String getCrowdConnectedApiToken() {
        String value = getString(R.string.crowdConnectedToken);
        return value != null && !TextUtils.isEmpty(value) ? value : "";
    }

    @Override
    public String getCrowdConnectedApiSecret() {
        String value = getString(R.string.crowdConnectedSecret);
        return value != null && !TextUtils.isEmpty(value) ? value : "";
    }

    @Override
    public boolean hasHeatmap() {
        // Case-sensitive: only the exact string "true" enables the heatmap, so "True" gives false.
        return "true".equals(getString(R.string.hasHeatmap));
    }

    @Override
    public String getFacebookAppId() {
        return getString(R.string.facebookAppId);
    }

    @Override
    protected void onUpgrade(int oldVersion, int currentVersion) {
        super.onUpgrade(oldVersion, currentVersion);

        // execute after upgrade tasks
        if (oldVersion < currentVersion) {
            // Delete all metadata after update.
            DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
        }

        SharedPreferences prefs = this.getSharedPreferences("app", MODE_PRIVATE);

        String oldAppVersionName = prefs.getString("appVersionName", "");
        // The previous version name is "" on the first run, because nothing has been stored yet.
        Analytics.getAnalytics().trackAppVersionUpdated(BuildConfig.VERSION_NAME, oldAppVersionName);
        prefs.edit().putString("appVersionName", BuildConfig.VERSION_NAME).apply();

        int oldMajorVersion = prefs.getInt("oldMajorVersion", -1);
        int currentMajorVersion = 0;
        try {
            // "2.0.0" split on dots gives "2", so the major version is 2. If parsing throws, the
            // value stays 0.
            currentMajorVersion = Integer.parseInt(BuildConfig.VERSION_NAME.split("\\.")[0]);
        } catch (Exception e) {
        }

        // With the stored default of -1, a first run with major version 2 takes this branch and
        // saves 2. Later runs on 2.x skip it until a 3.x version appears.
        if (oldMajorVersion < currentMajorVersion) {
            prefs.edit().putInt("oldMajorVersion", currentMajorVersion).putString("appVersionName", BuildConfig.VERSION_NAME).apply();

            // Clear all data when upgrading to a new major release
            DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
            // Only these providers are cleared. Stages, sponsors, albums, regions, playlists and
            // map options keep their data across a major upgrade.
            DataProviders.from(this).get(ArtistDataProvider.class).deleteAll();
            DataProviders.from(this).get(PoiDataProvider.class).deleteAll();
            DataProviders.from(this).get(PracticalDataProvider.class).deleteAll();
            DataProviders.from(this).get(CardDataProvider.class).deleteAll();
            DataProviders.from(this).get(TicketTypesDataProvider.class).deleteAll();
        }

    }

    private void setCrashlyticsCustomKeys() {
        CrashLoggingService crashLogging = ServiceProvider.get(CrashLoggingService.class);
        crashLogging.set("app_version", BuildConfig.VERSION_NAME);
        String build_type = "";
        if (!BuildConfig.FLAVOR.isEmpty()) build_type += BuildConfig.FLAVOR;
        // The build type is capitalized and appended to the flavor: "prod" and "release" give
        // "prodRelease". An empty flavor leaves just "Release".
        if (!BuildConfig.BUILD_TYPE.isEmpty()) build_type += BuildConfig.BUILD_TYPE.substring(0, 1).toUpperCase() + BuildConfig.BUILD_TYPE.substring(1);
        crashLogging.set("build_configuration", build_type);
        crashLogging.set("event_route_identifier", getString(R.string.festivalRouteIdentifier));
        crashLogging.set("edition_route_identifier", getString(R.string.editionRouteIdentifier));
        String app_build_info = getString(R.string.app_build_info);
        // The last parenthesized group is used: "2.0.0 (abc123)" gives "abc123". The key is left
        // unset when the parentheses are missing or out of order.
        int sha1_start = app_build_info.lastIndexOf("(");
        int sha1_end = app_build_info.lastIndexOf(")");
        if (sha1_start != -1 && sha1_end != -1 && sha1_start < sha1_end) {
            crashLogging.set("git_sha1", app_build_info.substring(sha1_start + 1, sha1_end));
        }
    }
}
