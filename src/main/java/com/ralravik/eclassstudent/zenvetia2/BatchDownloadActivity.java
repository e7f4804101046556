/*
 * Downloads a batch of files whose URLs arrive in the launching intent and shows their progress in
 * a RecyclerView. onCreate builds a FetchClient for the "LibGlobalFetchLib" namespace, reusing
 * modules cached per namespace in ModuleRegistry. It then stores the URL list in DownloadListStore
 * and enqueues one DownloadRequest per URL; below API 33, a storage-permission dialog comes first
 * when the permission is missing. Work on the client is posted to its worker handler under
 * client.lock. The progress listener is attached in onResume, removed in onPause and onDestroy,
 * and the client is closed in onDestroy. saveDownloadedFile copies a finished file into MediaStore
 * on Android Q and up, or into a temp file in the app's download folder below that.
 */
package com.ralravik.eclassstudent.zenvetia2;

import androidx.core.content.ContextCompat;
import app.zenvetia.adapter.ClickActionListener;
import app.zenvetia.adapter.DownloadAdapter;

import app.download.PermissionClickListener;

import app.sticker.StickerUtils;

import app.student.DownloadListStore;

import app.api.ApiClient;

import app.image.ImageUtils;

import app.fetch.DownloadRequest;
import app.fetch.Downloader;
import app.fetch.FetchSettings;
import app.fetch.NetworkSetting;
import app.fetch.ServerDownloader;
import app.fetch.SortOrder;

import app.fetch.database.DatabaseManager;
import app.fetch.database.DownloadDatabase;
import app.download.DownloadTask;

import app.fetch.core.BatchTask;
import app.fetch.core.DownloadProgressListener;
import app.fetch.core.FetchAction;
import app.fetch.core.FetchClient;
import app.fetch.core.FetchTask;
import app.fetch.core.ListenerTask;
import app.fetch.core.ModuleRegistry;
import app.fetch.core.ModuleSet;
import app.fetch.core.ScheduledRunnable;
import app.fetch.core.SharedSettings;

import app.fetch.defaults.FetchDefaults;

import app.fetch.handler.WorkerHandler;

import app.fetch.migration.SchemaMigration;

import app.fetch.group.GroupInfoSource;

import app.fetch.coordinator.DownloadCoordinator;

import app.storage.TempStorage;

import app.session.ListenerHub;

import app.network.NetworkMonitor;

import app.logging.FetchLog;

import app.modules.FetchModules;

import app.callback.EnqueueCallback;

import app.core.WindowInsetsListener;

import app.collections.ListUtils;


import app.util.UrlBuilder;
import app.search.Config;

import app.base.BaseActivity;
import androidx.appcompat.app.ActionBar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.media.session.b_2;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchDownloadActivity extends BaseActivity {

    /**
     * Holds the raw URL strings from the "downloadUrlString" extra. It replaces
     * DownloadListStore.urls only when it is non-empty.
     */
    public ArrayList downloadUrls;
    public RecyclerView recyclerView;
    public DownloadAdapter adapter;
    /**
     * Created once in onCreate. Every later method locks on its lock and calls ensureOpen before
     * posting work.
     */
    public FetchClient fetch;
    public RelativeLayout contentLayout;
    public View emptyView;
    public TextView messageView;
    public int initState = 0;
    public MyApplication app;

    /**
     * This request code gets no handling in onRequestPermissionsResult; only codes 1 and 2 are
     * acted on.
     */
    public static final int REQUEST_NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState = 0;
        com.bumptech.glide.d_2.k(this);
        setContentView(R.layout.activity_batch_download);
        String schoolUrlString, sessionID;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sessionID = bundle.getString("sessionID");
            downloadUrls = bundle.getStringArrayList("downloadUrlString");
            schoolUrlString = bundle.getString("schoolUrlString");
        }
        app = (MyApplication) getApplicationContext();

        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyView = findViewById(R.id.view_empty);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        messageView = findViewById(R.id.messageText);

        //Back button
        Button backButton = (Button) findViewById(R.id.back_Button);
        // ClickActionListener kind 23 handles the back button with this activity.
        backButton.setOnClickListener(new ClickActionListener(23, BatchDownloadActivity.this));

        //  --- Setup TaskRecyclerView ---
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This DownloadAdapter constructor takes the activity, whereas the bus stop screen passes
        // a list.
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        MyApplication applicationContext = (MyApplication) getApplicationContext();
        b_2.n(toolbar);
        toolbar.setTitle(R.string.batchDownload);
        setSupportActionBar(toolbar);
        com.bumptech.glide.d_2.A(this, appBarLayout);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        // The home item shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        actionbar.setDisplayHomeAsUpEnabled(true);

        //  --- Build the download client for the "LibGlobalFetchLib" namespace ---
        Context appContext = getApplicationContext();
        Downloader downloader = FetchDefaults.defaultDownloader;
        NetworkSetting networkSetting = FetchDefaults.defaultNetworkSetting;
        FetchLog fetchLog = FetchDefaults.defaultLog;
        ServerDownloader serverDownloader = FetchDefaults.defaultServerDownloader;
        // The downloader's temporary files live under the app's internal files directory in
        // "_fetchData/temp". The database storage built below uses the same path.
        String tempPath = appContext.getFilesDir().getAbsoluteFile() + "/_fetchData/temp";
        TempStorage tempStorage = new TempStorage(appContext, tempPath);
        SortOrder sortOrder = FetchDefaults.defaultSortOrder;
        if (fetchLog != null) {
            // the default log tag is replaced by the namespace
            if (fetchLog.tag.equals("fetch2")) {
                fetchLog.tag = "LibGlobalFetchLib";
            }
        }
        // Bundles the per-client settings. It is built fresh on every onCreate, even when the
        // modules come from the cache.
        final FetchSettings fetchConfiguration = new FetchSettings(appContext, downloader, networkSetting, fetchLog, serverDownloader, tempStorage, sortOrder);

        FetchModules fetchHandlerWrapper;
        // modules are cached per namespace and shared between clients
        synchronized (ModuleRegistry.lock) {
            LinkedHashMap moduleCache = ModuleRegistry.cache;
            ModuleSet cachedModules = (ModuleSet) moduleCache.get("LibGlobalFetchLib");
            // On a cache hit, the database, handlers, coordinator and listener hub of the earlier
            // client are shared, and only the configuration is new.
            if (cachedModules != null) {
                WorkerHandler workerHandler = cachedModules.workerHandler;
                DownloadDatabase database = cachedModules.database;
                ApiClient downloadProvider = cachedModules.downloadProvider;
                GroupInfoSource groupInfoSource = cachedModules.groupInfoSource;
                Handler uiHandler = cachedModules.uiHandler;
                DownloadCoordinator coordinator = cachedModules.coordinator;
                ListenerHub listenerHub = cachedModules.listenerHub;
                fetchHandlerWrapper = new FetchModules(fetchConfiguration, workerHandler, database, downloadProvider, groupInfoSource, uiHandler, coordinator, listenerHub);
            } else {
                WorkerHandler workerHandler = new WorkerHandler();
                SharedSettings sharedSettings = new SharedSettings();
                // Schema migrations run from version 1 to 7, one per step, and go to
                // DatabaseManager together with the shared settings.
                SchemaMigration[] migrations = {new SchemaMigration(1, 2, 2), new SchemaMigration(2, 3, 5), new SchemaMigration(3, 4, 4), new SchemaMigration(4, 5, 1),
                        new SchemaMigration(5, 6, 0), new SchemaMigration(6, 7, 3)};
                String databaseTempPath = appContext.getFilesDir().getAbsoluteFile() + "/_fetchData/temp";
                TempStorage databaseStorage = new TempStorage(appContext, databaseTempPath);
                DatabaseManager databaseManager = new DatabaseManager(appContext, fetchLog, migrations, sharedSettings, databaseStorage);
                DownloadDatabase database = new DownloadDatabase(databaseManager);
                ApiClient downloadProvider = new ApiClient(21, database);
                DownloadCoordinator coordinator = new DownloadCoordinator(18);
                GroupInfoSource groupInfoSource = new GroupInfoSource(downloadProvider);
                Handler uiHandler = ModuleRegistry.mainHandler;
                ListenerHub listenerHub = new ListenerHub(groupInfoSource, downloadProvider, uiHandler);
                fetchHandlerWrapper = new FetchModules(fetchConfiguration, workerHandler, database, downloadProvider, groupInfoSource, uiHandler, coordinator, listenerHub);
                NetworkMonitor networkMonitor = fetchHandlerWrapper.networkMonitor;
                // The new set, including the network monitor built by FetchModules, is cached
                // under the namespace so the next onCreate takes the cache-hit branch.
                moduleCache.put("LibGlobalFetchLib", new ModuleSet(workerHandler, database, downloadProvider, groupInfoSource, uiHandler, coordinator, listenerHub, networkMonitor));
            }
            WorkerHandler usedHandler = fetchHandlerWrapper.workerHandler;
            // Each client built on this worker handler raises usageCount, unless the handler is
            // already closed.
            synchronized (usedHandler.lock) {
                if (!usedHandler.closed) {
                    usedHandler.usageCount++;
                }
            }
        }
        FetchSettings fetchConfigurationFromHandler = fetchHandlerWrapper.configuration;
        this.fetch = new FetchClient(fetchConfigurationFromHandler, fetchHandlerWrapper.workerHandler, fetchHandlerWrapper.uiHandler, fetchHandlerWrapper.downloadHandler, fetchConfigurationFromHandler.log, fetchHandlerWrapper.listenerHub, fetchHandlerWrapper.database);

        // With an empty list, the previously stored URLs stay in DownloadListStore, and
        // startDownloads enqueues those instead.
        if (!downloadUrls.isEmpty()) {
            DownloadListStore.urls = downloadUrls;
        }
        // Posts FetchAction kind 2 for the new client before any downloads are enqueued.
        refreshFetch();

        // On API 33 and up, the READ_EXTERNAL_STORAGE check is skipped and downloads start at
        // once. Below that, they start only if the permission is already granted; otherwise a
        // dialog opens, kind 1 on Oreo and later and kind 2 before it.
        if (Build.VERSION.SDK_INT >= 33) {
            startDownloads();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                showPermissionDialog(1);
            } else  {
                showPermissionDialog(2);
            }
        } else {
            startDownloads();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Makes two separate posts: FetchTask kind 1 with Config kind 11, then ListenerTask kind
        // 0, which takes fetchListener. Each post re-checks that the client is open under its
        // lock.
        FetchClient client = fetch;
        Config config = new Config(11, BatchDownloadActivity.this);
        synchronized (client.lock) {
            client.ensureOpen();
            client.workerHandler.post(new FetchTask(client, config, 1));
        }
        DownloadProgressListener listener = fetchListener;
        synchronized (client.lock) {
            client.ensureOpen();
            client.workerHandler.post(new ListenerTask(client, listener, 0));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the attach in onResume, so the listener is detached while the activity is in
        // the background.
        fetch.removeListener(fetchListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The refresh and the listener removal happen while the client is still open; closed is
        // set afterwards.
        refreshFetch();
        fetch.removeListener(fetchListener);
        FetchClient client = fetch;
        synchronized (client.lock) {
            // The closed flag lets this block run only once per client, even if onDestroy is
            // reached again.
            if (!client.closed) {
                client.closed = true;
                client.logger.log("LibGlobalFetchLib closing/shutting down");
                WorkerHandler workerHandler = client.workerHandler;
                ScheduledRunnable statusRunnable = client.statusRunnable;
                synchronized (workerHandler.lock) {
                    if (!workerHandler.closed) {
                        // The status runnable is removed only while the worker handler is open.
                        // That handler may be shared with other clients through the module cache.
                        workerHandler.handler.removeCallbacks(statusRunnable);
                    }
                }
                // FetchAction kind 1 is posted last, after the client is marked closed.
                client.workerHandler.post(new FetchAction(client, 1));
            }
        }
    }

    /**
     * Field initializers run before onCreate, so the listener exists when onResume attaches it.
     * The same instance is passed when removing it.
     */
    public final DownloadProgressListener fetchListener = new DownloadProgressListener(1, this);

    public final void refreshFetch() {
        FetchClient client = fetch;
        FetchAction action = new FetchAction(client, 2);
        synchronized (client.lock) {
            client.ensureOpen();
            client.workerHandler.post(new FetchTask(action, client));
        }
    }

    public final void startDownloads() {
        // Reads the stored list rather than downloadUrls, so it also covers URLs kept from an
        // earlier launch.
        ArrayList fileUrlArray = DownloadListStore.urls;
        List<DownloadRequest> requests = new ArrayList<>();
        for (Object url : fileUrlArray) {
            Uri uri = Uri.parse((String)url);
            // getLastPathSegment gives the file name; for example, a URL ending in
            // /files/report.pdf gives report.pdf. URLs with the same last segment map to the same
            // target path.
            String fileName = uri.getLastPathSegment();
            // The target lies in the app-specific external Downloads directory, under fetch and
            // DownloadList.
            String filePath = UrlBuilder.joinPath(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/fetch", "/DownloadList/", fileName);
            Object request = new DownloadRequest((String)url, filePath);
            requests.add((DownloadRequest) request);
        }
        for (DownloadRequest fetchRequest : requests) {
            // Every request in this batch gets the same fixed group id.
            fetchRequest.groupId = -1246295935;
        }

        FetchClient client = fetch;
        EnqueueCallback callback = new EnqueueCallback(20);
        synchronized (client.lock) {
            client.ensureOpen();
            // A single BatchTask of kind 0 enqueues the whole list, with EnqueueCallback kind 20.
            client.workerHandler.post(new BatchTask(requests, client, callback, 0));
        }
    }

    /**
     * Posts BatchTask kind 3 for a one-element list holding the group id, with
     * WindowInsetsListener kind 28 as the callback.
     */
    public final void loadGroup(int group) {
        FetchClient client = fetch;
        List ids = ListUtils.singletonList(group);
        WindowInsetsListener callback = new WindowInsetsListener(28);
        synchronized (client.lock) {
            client.ensureOpen();
            client.workerHandler.post(new BatchTask(ids, client, callback, 3));
        }
    }

    /**
     * The Pause and Queued buttons of a row (ClickHandler kinds 1 and 3): a queued or running
     * download is paused, any other is resumed.
     */
    public final void handleDownloadAction(int id) {
        FetchClient client = fetch;
        List ids = ListUtils.singletonList(id);
        synchronized (client.lock) {
            client.ensureOpen();
            // The id is wrapped in a one-element list and sent as BatchTask kind 4.
            client.workerHandler.post(new BatchTask(ids, client, new EnqueueCallback(0), 4));
        }
    }

    public final void showPermissionDialog(int num) {
        String message = "";
        // Cases 1 and 2 set the storage-denied message and fall through into default, which builds
        // the dialog. Any other number gets an empty message.
        switch(num) {
            case 1:
            case 2:
                message = getString(R.string.storage_permission_denied);
            default:
                // PermissionClickListener kind 15 is given the dialog number for the positive
                // button.
                DialogInterface.OnClickListener dialogPositiveListener = new PermissionClickListener(num, 15, this);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BatchDownloadActivity.this)
                        .setPositiveButton(R.string.Ok, dialogPositiveListener);

                C1_2.u(alertDialog, message, false);
                return;

        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String test =  MyApplication.encryptionKey;
        // Only the home item is handled here; every other item goes to super.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
        // Codes 1 and 2 are the same numbers showPermissionDialog uses. An empty result array, as
        // when the request is cancelled, or a first result other than 0 (PERMISSION_GRANTED)
        // finishes the activity; otherwise downloads start.
        switch(requestCode) {
            case REQUEST_NONE:
                break;
            case 1:
                if (iArr.length <= 0 || iArr[0] != 0) {
                    finish();
                    break;
                } else {
                    startDownloads();
                    break;
                }
            case 2:
                // This case has no break and runs on into default, which does nothing.
                if (iArr.length <= 0 || iArr[0] != 0) {
                    finish();
                } else {
                    startDownloads();
                }

            default:
                break;
        }


    }

    public final void saveDownloadedFile(DownloadTask task) {
        FileOutputStream fos = null;
        try {
            // This folder is used only below Q, as the place for the temp file.
            File localFolder = ImageUtils.getDownloadFolder(this.app);
            String fullFileUrl = task.fileUrl;
            // The extension is taken from the URL text only. A null extension ends the method
            // without writing anything.
            String extension = MimeTypeMap.getFileExtensionFromUrl(fullFileUrl);
            if (extension == null) {
                return;
            }
            // The URL-encoded source becomes the display name on Q and up, or the temp-file prefix
            // below Q.
            String uuid = StickerUtils.urlEncode(fullFileUrl);
            File imageFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String encryptionKey =  MyApplication.encryptionKey;
                String albumName = getResources().getString(R.string.app_bar_title);
                ContentResolver contentResolver = this.getContentResolver();
                ContentValues contentValues = new ContentValues();

                // Any source containing "mp4" goes to the Video collection as video/mp4.
                // Everything else goes to Images as image/jpeg, and both land under Pictures/<app
                // bar title>.
                if(fullFileUrl.contains("mp4")){
                    contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, uuid);
                    contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
                    contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);
                    Uri mVideoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = (FileOutputStream) contentResolver.openOutputStream(mVideoUri);
                }else{
                    contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, uuid);
                    contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);
                    Uri mImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = (FileOutputStream) contentResolver.openOutputStream(mImageUri);
                }
                // task.fileUrl is read here as a local file path and copied whole into the new
                // MediaStore entry.
                Path path = Paths.get(fullFileUrl);
                byte[] imageBytes = Files.readAllBytes(path);
                fos.write(imageBytes);
                fos.flush();
            } else {
                // Both branches create the same kind of temp file in the download folder, with no
                // suffix.
                if (fullFileUrl.contains("video")) {
                    imageFile = File.createTempFile(uuid, "", localFolder);
                } else {
                    imageFile = File.createTempFile(uuid, "", localFolder);
                }
                fos = new FileOutputStream(imageFile);
                androidx.activity.u_2.q(new FileInputStream(fullFileUrl), fos);
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed. The output stream is closed afterwards in either case,
        // if it was opened.
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
