/*
 * Shows one album item, either a zoomable photo or an ExoPlayer video, with a bottom bar for
 * title, counts, favorite, comment and download controls. onCreate loads the item, account, school
 * server and per-student flags from local stores, and onCreateView binds the views and chooses the
 * photo or video layout from the item's type. A video player exists only between onResume and
 * releasePlayer, which onPause, onDestroy and a hidden visibility hint all call. The item index
 * and playback position are kept in fields and in the saved state, so a rebuilt player can seek
 * back to them. Orientation changes switch full-screen mode, and downloads go through the system
 * DownloadManager with a completion receiver.
 */
package app.albumui;

import compat.ReceiverRegistrar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import com.google.common.collect.ImmutableList;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.download.PermissionClickListener;
import androidx.media3.exoplayer.ExoPlayer;
import app.util.UrlBuilder;
import androidx.media3.extractor.DefaultExtractorsFactory;
import app.network.RequestQueueHolder;
import app.receiver.DownloadCompleteReceiver;
import app.session.ImageLoadOptions;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import app.sticker.StickerUtils;
import app.student.Item;
import app.student.Photo;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.request.JsonRequest;
import app.network.RetryPolicy;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.google.android.gms.internal.measurement.C1_2;


import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFragment extends Fragment {
    public int appPhotoId;
    public int accountId;
    public int studentId;
    public int photoId;
    /**
     * Set in onCreate, onCreateView and onConfigurationChanged from the current orientation; true
     * means the bars are hidden and the window is full screen.
     */
    public Boolean isLandscape;
    public RelativeLayout rootLayout;
    public TouchImageView photoView;
    public ExoPlayer player;
    public PlayerView playerView;
    public ImageView playButton;
    public Photo photoRecord;
    public RelativeLayout bottomBar;
    public TextView nameText;
    public TextView countText;
    public ImageView favoriteIcon;
    public TextView favoriteText;
    public RelativeLayout digitalChannelLayout;
    /**
     * True only when the student's "ZenveTiaEnable" flag is exactly "1"; it gates both the view
     * report and, for "K" schools, the favorite and comment controls.
     */
    public boolean digitalChannelEnabled;
    public RelativeLayout commentLayout;
    public ImageView downloadButton;
    public ImageLoadOptions imageLoader;
    public PhotoRequestManager apiClient;
    /**
     * Per-student "KIS_DisableRightClick" flag; the value "1" keeps the download button hidden in
     * every layout state, and null or empty lets the two download flags be read.
     */
    public String disableRightClickSetting;
    public Boolean allowDownloadVideo;
    public Boolean allowDownloadPhoto;
    /**
     * -1 means no saved playback; onResume seeks only when this differs from -1.
     */
    public int windowIndex = -1;
    /**
     * Paired with windowIndex; holds the last position captured by releasePlayer or restored from
     * the saved state.
     */
    public long playbackPosition = C.TIME_UNSET;
    public SchoolDatabase photoDatabase;
    public MyApplication app;
    public UserCustFlagDao custFlagDao;
    public SchoolInfo serverInfo;

    /**
     * Queues a system download of the item and returns the DownloadManager id, which the
     * completion receiver also keeps to match its broadcast. Needs serverInfo and photoRecord from
     * onCreate and an attached activity.
     */
    public final long downloadPhoto() {
        String path;
        // The original upload is preferred; a null or empty originalFilePath falls back to the
        // display file.
        if (photoRecord.originalFilePath != null && !photoRecord.originalFilePath.equals("")) {
            path = this.serverInfo.url + photoRecord.originalFilePath;
        } else {
            path = this.serverInfo.url + photoRecord.filePath;
        }
        String[] ss = path.split("\\.");
        String ext = ss[ss.length - 1];
        String filename = photoRecord.title + "." + ext;
        Uri uri = Uri.parse(path);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(filename);
        request.setDescription(path);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        long downloadId = downloadManager.enqueue(request);
        // The receiver gets the URL-encoded name, while the download itself is saved under the
        // plain name.
        String encodedFilename = StickerUtils.urlEncode(filename);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        receiver.downloadId = downloadId;
        receiver.fileName = encodedFilename;
        // From API 34 registration goes through ReceiverRegistrar; older versions call
        // registerReceiver directly. Either way it is registered on the application context, so it
        // outlives this fragment.
        if (Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.register(app, receiver, filter);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return downloadId;
    }

    /**
     * Types 1 and 2 both show the download error text; any other type gives an empty message. The
     * confirm button hands the type on to PermissionClickListener.
     */
    public final void showErrorDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String msg = "";
        if (type == 1) {
            msg = getString(R.string.download_photo_error_message);
        } else if (type == 2) {
            msg = getString(R.string.download_photo_error_message);
        }
        builder.setPositiveButton(R.string.confirm, new PermissionClickListener(type, 16, this));
        C1_2.u(builder, msg, false);
    }

    /**
     * Safe to call repeatedly: once player is null, or for non-video items, it returns at once,
     * which is why onPause, onDestroy and setUserVisibleHint can all call it.
     */
    public final void releasePlayer() {
        if (photoRecord == null || !photoRecord.type.equals("Video") || player == null) {
            return;
        }
        if (this.photoRecord != null && this.photoRecord.type.equals("Video") && this.player != null) {
            // Captures where playback stood so the next onResume can seek back there; a negative
            // position is clamped to 0.
            this.windowIndex = this.player.getCurrentMediaItemIndex();
            this.playbackPosition = Math.max(0L, this.player.getCurrentPosition());
        }
        // Stop playback first
        this.player.stop();
        // Then release the player and everything it holds
        this.player.release();
        // Nulling the field is what makes later calls, and onSaveInstanceState, treat the player
        // as gone.
        this.player = null;
    }

    /**
     * Typeface style 1 is bold and 0 is normal, so a favorited item gets a bold, favorite-colored
     * label.
     */
    public final void updateFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_enabled);
            favoriteText.setTypeface(null, 1);
            favoriteText.setTextColor(getResources().getColor(R.color.favorite_color));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_disabled);
            favoriteText.setTypeface(null, 0);
            favoriteText.setTextColor(getResources().getColor(R.color.photoview_text_color));
        }
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE, and 1024 is the window's full-screen layout flag.
     * The download button stays hidden when disableRightClickSetting is "1", even when leaving
     * full screen.
     */
    public final void setFullscreen(boolean fullscreen) {
        bottomBar.setVisibility(fullscreen ? 8 : 0);
        downloadButton.setVisibility((fullscreen || (disableRightClickSetting != null && disableRightClickSetting.equals("1"))) ? 8 : 0);
        if (fullscreen) {
            getActivity().getWindow().addFlags(1024);
        } else {
            getActivity().getWindow().clearFlags(1024);
        }
    }

    /**
     * Builds the count line as first number, photo label, second number, album label;
     * updateCounts(3, 10) shows "3 <photo_text> 10 <album_text>".
     */
    public final void updateCounts(int ptag, int total) {
        nameText.setText(photoRecord.title);
        countText.setText(ptag + " " + getString(R.string.photo_text) + " " + total + " " + getString(R.string.album_text));
    }

    /**
     * Does nothing unless digitalChannelEnabled; otherwise sends a DigitalChannelPhotoView request
     * for the given photo and user.
     */
    public final void reportPhotoView(Photo photo) {
        int photoId = photo.photoId;
        String s = MyApplication.encryptionKey;
        if (digitalChannelEnabled) {
            PhotoRequestManager apiClient = this.apiClient;
            int userId = apiClient.user.userId;
            String sessionId = apiClient.sessionId;
            // The nested request is added under "eClassRequest" to the object returned here, and
            // that whole object is what gets encrypted.
            JSONObject timestamp = C1_2.q(apiClient.queue);
            try {
                JSONObject request = new JSONObject();
                request.put("PhotoID", photoId);
                request.put("CurrentUserID", userId);
                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("Request", request);
                eClassRequest.put("SessionID", sessionId);
                eClassRequest.put("RequestMethod", "DigitalChannelPhotoView");
                eClassRequest.put("APIKey", MyApplication.constantKey);
                timestamp.put("eClassRequest", eClassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The encrypted result becomes the request body posted to the school's
            // eclassappapi/index.php endpoint.
            JSONObject body = apiClient.apiClient.encryptRequest(timestamp.toString());
            String url = UrlBuilder.concat(new StringBuilder(), apiClient.config.url, "eclassappapi/index.php");
            // The view report is sent without waiting for its answer.
            JsonRequest jsonObjectRequest = new JsonRequest(url, body, null, null, 0);
            RetryPolicy retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            jsonObjectRequest.retryPolicy = retryPolicy;
            RequestQueueHolder requestQueue = RequestQueueHolder.getInstance(apiClient.app);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Request code 101 carries updated totals back from the opened detail screen; the totals are
     * written to the record, saved locally and shown.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        int commentTotal = -1;
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            BaseBundle extras = data.getExtras();
            int favoriteTotal = -1;
            // Without extras both totals stay -1 and are stored and displayed as -1.
            if (extras != null) {
                commentTotal = extras.getInt("CommentTotal", -1);
                favoriteTotal = extras.getInt("FavoriteTotal", -1);
                extras.getInt("ViewTotal", -1);
            }
            this.photoRecord.commentTotal = commentTotal;
            this.photoRecord.favoriteTotal = favoriteTotal;
            photoDatabase.updatePhoto(photoRecord);
            updateCounts(favoriteTotal, commentTotal);
        }
    }

    /**
     * Resets the photo's zoom to an identity scale so a zoom made in the old orientation does not
     * carry over, then applies full screen for landscape (2) and leaves it for portrait (1). Other
     * orientation values leave the mode unchanged.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TouchImageView photoView = this.photoView;
        photoView.matrix = new Matrix();
        photoView.currentZoom = 1.0f;
        photoView.matrix.setScale(1.0f, 1.0f);
        photoView.setImageMatrix(photoView.matrix);
        photoView.invalidate();
        com.bumptech.glide.d_2.e(getActivity(), rootLayout);
        com.bumptech.glide.d_2.C(getActivity());
        int orientation = newConfig.orientation;
        if (orientation == 2) {
            isLandscape = true;
            setFullscreen(true);
        } else if (orientation == 1) {
            isLandscape = false;
            setFullscreen(false);
        }
    }

    /**
     * A live player gives the freshest position; without one the values cached by releasePlayer
     * are saved. onCreate reads them back under the same keys.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int window = this.windowIndex;
        long position = this.playbackPosition;
        if (this.player != null) {
            window = this.player.getCurrentMediaItemIndex();
            position = Math.max(0L, this.player.getCurrentPosition());
        }
        outState.putInt("window", window);
        outState.putLong("position", position);
    }

    /**
     * Order matters: playback state and arguments are read first, because the account, student and
     * photo lookups use the ids, and serverInfo and photoRecord must be set before onCreateView or
     * onResume use them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.windowIndex = savedInstanceState.getInt("window", -1);
            this.playbackPosition = savedInstanceState.getLong("position", C.TIME_UNSET);
        } else {
            this.windowIndex = -1;
            this.playbackPosition = C.TIME_UNSET;
        }
        BaseBundle args = getArguments();
        // Missing arguments leave each id at -1, and an appPhotoId of -1 skips the photo lookup.
        if (args != null) {
            this.appPhotoId = args.getInt("AppPhotoID", -1);
            this.accountId = args.getInt("AppAccountID", -1);
            this.studentId = args.getInt("AppStudentID", -1);
            this.photoId = args.getInt("PhotoID", -1);
        }
        this.app = (MyApplication) getActivity().getApplicationContext();
        AccountStore accountStore = new AccountStore(getActivity());
        StudentInfoDao studentInfoDao = new StudentInfoDao(getActivity());
        FragmentActivity activity = getActivity();
        this.photoDatabase = new SchoolDatabase(activity);
        this.imageLoader = RequestQueueHolder.getInstance(this.app).imageLoader;
        Item account = accountStore.getAccount(this.accountId);
        this.serverInfo = accountStore.getSchoolInfo(account.code);
        StudentInfo student = studentInfoDao.findByStudentId(this.studentId);
        this.apiClient = new PhotoRequestManager(account, this.serverInfo, student, this.app);
        // Gives the request manager a back reference to this fragment.
        this.apiClient.fragment = this;
        if (this.appPhotoId != -1) {
            this.photoRecord = this.photoDatabase.getPhotoById(this.appPhotoId);
        }
        this.custFlagDao = new UserCustFlagDao(this.app);
        this.disableRightClickSetting = this.custFlagDao.findUrl(this.studentId, "KIS_DisableRightClick");
        // Downloads default to allowed; the two per-type flags are only consulted when the disable
        // flag is null or empty, and only the exact value "0" turns one off.
        this.allowDownloadPhoto = true;
        this.allowDownloadVideo = true;
        if (this.disableRightClickSetting == null || this.disableRightClickSetting.equals("")) {
            String storedSettingAllowDl = this.custFlagDao.findUrl(this.studentId, "KIS_AllowDownloadVideo");
            String storedSettingAllowDPh = this.custFlagDao.findUrl(this.studentId, "KIS_AllowDownloadPhoto");
            if (storedSettingAllowDl != null && storedSettingAllowDl.equals("0")) {
                this.allowDownloadVideo = false;
            }
            if (storedSettingAllowDPh != null && storedSettingAllowDPh.equals("0")) {
                this.allowDownloadPhoto = false;
            }
        }
        this.isLandscape = false;
    }

    /**
     * Binds every view, then decides which controls show: favorite and comment appear when the
     * item allows either, but for "K" schools without the digital channel they and the count line
     * are hidden.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        this.rootLayout = (RelativeLayout) rootView;
        this.photoView = (TouchImageView) rootView.findViewById(R.id.photoview);
        this.playerView = (PlayerView) rootView.findViewById(R.id.playerView);
        this.playButton = (ImageView) rootView.findViewById(R.id.playbuttonview);
        this.bottomBar = (RelativeLayout) rootView.findViewById(R.id.photoview_bottombar);
        this.nameText = (TextView) rootView.findViewById(R.id.nameTextView);
        this.countText = (TextView) rootView.findViewById(R.id.countTextView);
        this.digitalChannelLayout = (RelativeLayout) rootView.findViewById(R.id.favoriteLayout);
        this.favoriteIcon = (ImageView) this.digitalChannelLayout.findViewById(R.id.favoriteImage);
        this.favoriteText = (TextView) this.digitalChannelLayout.findViewById(R.id.favoriteTextView);
        this.commentLayout = (RelativeLayout) rootView.findViewById(R.id.commentLayout);
        this.downloadButton = (ImageView) rootView.findViewById(R.id.photoview_download);
        com.bumptech.glide.d_2.e(getActivity(), this.rootLayout);
        boolean isPrimary = this.serverInfo.schoolType.equals("K");
        String findUrl = new UserCustFlagDao(this.app).findUrl(this.studentId, "ZenveTiaEnable");
        this.digitalChannelEnabled = false;
        if (findUrl != null && findUrl.equals("1")) {
            this.digitalChannelEnabled = true;
        }
        if (this.photoRecord.canFavorite || this.photoRecord.canComment) {
            this.digitalChannelLayout.setVisibility(0);
            this.commentLayout.setVisibility(0);
        } else {
            this.digitalChannelLayout.setVisibility(8);
            this.commentLayout.setVisibility(8);
        }
        if (isPrimary && !this.digitalChannelEnabled) {
            this.countText.setVisibility(8);
            this.digitalChannelLayout.setVisibility(8);
            this.commentLayout.setVisibility(8);
        }
        // Photos load into the zoom view from the server URL; videos show the player view and wait
        // for the play button, since the player itself is built in onResume.
        if (this.photoRecord.type.equals("Photo")) {
            this.photoView.setVisibility(0);
            this.photoView.setEnabled(true);
            this.playerView.setVisibility(8);
            this.playButton.setVisibility(8);
            String imagePath = this.serverInfo.url + this.photoRecord.filePath;
            this.photoView.setImageUrl(imagePath, this.imageLoader);
            // Each MenuHandler gets this fragment and a distinct code from 0 to 4 for the control
            // it is attached to.
            this.photoView.setOnClickListener(new MenuHandler(this, 0));
        } else if (this.photoRecord.type.equals("Video")) {
            this.photoView.setVisibility(8);
            this.photoView.setEnabled(false);
            this.playerView.setVisibility(0);
            this.playButton.setOnClickListener(new MenuHandler(this, 1));
            this.playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
        }
        // The heart shows as favorited when the local album table holds this photo for this
        // student.
        updateFavoriteIcon(photoDatabase.getPhotoInAlbum(photoRecord.photoId, studentId) != null);
        updateCounts(this.photoRecord.favoriteTotal, this.photoRecord.commentTotal);
        this.digitalChannelLayout.setOnClickListener(new MenuHandler(this, 2));
        this.commentLayout.setOnClickListener(new MenuHandler(this, 3));
        this.downloadButton.setOnClickListener(new MenuHandler(this, 4));
        // Starts in the normal layout and then switches to full screen if the fragment is created
        // in landscape.
        setFullscreen(false);
        if (this.disableRightClickSetting != null && this.disableRightClickSetting.equals("1")) {
            this.downloadButton.setVisibility(8);
        }
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation == 2) {
            this.isLandscape = true;
            setFullscreen(true);
        }
        return rootView;
    }

    /**
     * releasePlayer returns early if onPause already released the player.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * The GL video surface is paused before the player is released, and the position is saved by
     * releasePlayer.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.playerView != null) {
            View videoSurface = this.playerView.getVideoSurfaceView();
            if (videoSurface instanceof GLSurfaceView) {
                ((GLSurfaceView) videoSurface).onPause();
            }
        }
        releasePlayer();
    }

    /**
     * Request codes 1 and 2 both start the download when the first result is granted (0); an empty
     * result array, as from a cancelled request, does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == 0) {
                downloadPhoto();
            }
        } else if (grantResults.length > 0 && grantResults[0] == 0) {
            downloadPhoto();
        }
    }

    /**
     * Only a visible video item builds a player; any existing one is released first so two players
     * never share the view.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!getUserVisibleHint() || this.photoRecord == null || !this.photoRecord.type.equals("Video")) {
            return;
        }
        releasePlayer();
        String mediaUrl = this.serverInfo.url + this.photoRecord.filePath;
        if (this.photoRecord.filePath.startsWith("https://")) {
            mediaUrl = this.photoRecord.filePath;
        }
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this.app);
        DefaultDataSource.Factory contextWrapper = new DefaultDataSource.Factory(this.app);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(contextWrapper, extractorsFactory);
        // The builder may be configured and built only once.
        builder.setMediaSourceFactory(mediaSourceFactory);
        ExoPlayer build = builder.build();
        this.player = build;
        this.playerView.setPlayer(build);

        // Build a media item for the video URI
        Uri videoUri = Uri.parse(RequestQueueHolder.serverUrl(mediaUrl));
        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        // Replace the player's playlist with this single item
        this.player.setMediaItems(ImmutableList.of(mediaItem));

        // Seeks only when releasePlayer or the saved state left a position, so a fresh item starts
        // from the beginning.
        if (this.windowIndex != -1) {
            ExoPlayer player = this.player;
            player.seekTo(this.windowIndex, this.playbackPosition);
        }
        // prepare comes after the media item and seek are set, so loading starts at the restored
        // position.
        this.player.prepare();
        ExoPlayer player2 = this.player;
        PlaybackListener playbackListener = new PlaybackListener(this);
        player2.addListener(playbackListener);
        if (this.playerView != null) {
            View videoSurface = this.playerView.getVideoSurfaceView();
            if (videoSurface instanceof GLSurfaceView) {
                ((GLSurfaceView) videoSurface).onResume();
            }
        }
    }

    /**
     * Leaving the screen pauses the surface and releases the player; becoming visible does not
     * rebuild it here, that happens in onResume.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (this.playerView != null) {
                View videoSurface = this.playerView.getVideoSurfaceView();
                if (videoSurface instanceof GLSurfaceView) {
                    ((GLSurfaceView) videoSurface).onPause();
                }
            }
            releasePlayer();
        }
    }
}
