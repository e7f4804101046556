/*
 * Routes many unrelated UI, network, image-loading and Bluetooth callbacks through one class. Each
 * instance holds an int kind and an Object payload, and each callback method casts the payload to
 * the one type it needs and acts on it. Methods that serve several screens, such as query, error
 * and fetcher creation, switch on kind to choose the payload type and action; the rest ignore
 * kind. The three constructors either take the payload directly, build one for a few known kinds,
 * or wrap a ClipData in a content-info builder. Calling a method whose expected payload type
 * differs from the instance's payload ends in a ClassCastException.
 */
package app.dispatch2;

import app.student.ImageCallback;

import loading.LoadingRequestListener;

import app.zenvetia.adapter.DownloadAdapter;

import binding.SqlBinder;

import app.adapter.WeeklyDiaryTabsFragment;
import app.adapter.HomePageFragment;
import app.adapter.WeeklyDiaryConfirmDialogFragment;
import app.adapter.OnItemSelectedListener;
import app.adapter.DiaryClickListener;
import app.adapter.DiaryArticleFragment;
import app.homework.SearchableTabFragment;
import app.adapter.ListFilter;

import app.groupmessage.MessagingFragment;
import app.groupmessage.GroupMessageFragment3;

import scrolling.ScrollListener;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import compat.Resettable;

import accessibility.ListItem;
import accessibility.CallbackV26;
import accessibility.CallbackLegacy;

import loaders.ResourceLoaderFactory;
import loaders.HttpFetcher;
import loaders.ModelLoader;
import loaders.FetcherFactory;
import loaders.LoadOptions;
import loaders.AssetFetcherFactory;
import loaders.AssetFetcher;
import loaders.RateLimiter;

import cache.CacheKey;

import data.ConfigHolder;
import data.DatabaseManager;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.AuthTask;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import widget.QueryTextListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.sticker.StickerUtils;
import app.ui.MultiTypeHolder;
import app.homework.HomeworkAdapterHolder;
import app.homework.HomeworkFragment;
import app.torsatro.HealthDeclarationFragment;
import app.lantero.RecordListFragment;
import app.lantero.NoticeTabsFragment;
import app.background.ApiTask;
import app.pool.BytePool;
import ble.gatt.GattCallbackHandler;
import androidx.core.content.ContextCompat;
import encoding.DecodeOptions;
import encoding.Encoder;
import fetching.DataFetcherFactory;
import parsing.ResultParser;
import actions.ActionHandler;
import state.StateListener;
import analytics.AnalyticsTracker;
import content.ContentInfoHelper;
import app.image.ImageUtils;
import holders.FragmentHolder;
import util.StringBuilderFactory;
import logging.Logger;
import hex.HexUtils;

/**
 * One object stands in for every interface listed here, so a caller must pair the kind and payload
 * with the interface method it will actually invoke. Only onQueryChanged, createFetcher and
 * onErrorResponse read kind; every other method trusts the payload's runtime type alone.
 */
public class TaggedHandler implements SqlBinder, Response.ErrorListener,
        OnItemSelectedListener, QueryTextListener, PullToRefreshBase.OnRefreshListener, io.reactivex.functions.Consumer,
        DataFetcherFactory, ResultParser, ImageCallback, ActionHandler, StateListener,
        Resettable, FetcherFactory, AssetFetcherFactory, Encoder, ResourceLoaderFactory,
        DatabaseManager {

    public static TaggedHandler sharedInstance;
    /**
     * Fixed at construction, so a handler's role in the switching methods cannot change later. The
     * payload, by contrast, is public and mutable, and callers may replace it.
     */
    public final int kind;
    public Object payload;

    public TaggedHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Builds a payload only for kinds 2, 10, 23 and 25. Any other kind leaves payload null, and a
     * method that casts and dereferences it will then throw NullPointerException unless a caller
     * assigns payload first.
     */
    public TaggedHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                payload = new ImageUtils(27);
                break;
            case 10:
                // A failed algorithm lookup is swallowed, so payload ends up null instead of the
                // constructor throwing.
                MessageDigest md = null;
                try {
                    if(StringBuilderFactory.ordinal(1) != 0){
                        md = MessageDigest.getInstance("");
                    }else{
                        md = MessageDigest.getInstance("SHA-256");
                    }
                } catch (NoSuchAlgorithmException ignored) { }
                payload = md;
                break;
            case 23:
                // Devices on API 26 (O) or later get CallbackV26 and older ones get
                // CallbackLegacy. Both receive this handler as their owner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    payload = new CallbackV26(this);
                else
                    payload = new CallbackLegacy(this);
                break;
            case 25:
                payload = new RateLimiter(500L);
                break;
        }
    }

    /**
     * Always uses kind 22 and a builder as the payload, which is what the four content-info
     * methods cast to. Kind 22 also selects the homework case in onQueryChanged, which expects a
     * SearchableTabFragment, so an instance made here must not be used as a query listener.
     */
    public TaggedHandler(ClipData clip, int source) {
        this.kind = 22;
        this.payload = ContentInfoHelper.createBuilder(clip, source);
    }

    private final void markPhase(String reason) {
    }

    private final void markStage(String status) {
    }

    private final void markEvent(String tag) {
    }

    /**
     * Reacts to a write timeout; the payload must be a GattCallbackHandler. It acts only when the
     * handler is not yet closed and its write state is 5, and it reports the failure code once
     * through the handler's connection.
     */
    @Override
    public void accept(Object o) {
        // The cast throws ClassCastException for any emitted item that is not a Long; the number
        // itself is not read afterwards.
        Long num = (Long) o;
        Logger.log("写入数据超时-断开重新写入数据");
        GattCallbackHandler handler = (GattCallbackHandler) this.payload;
        if (!handler.closed && handler.writeState.get() == 5) {
            // Marking the handler closed before calling onFailure means a second timer tick sees
            // closed and reports nothing.
            handler.closed = true;
            handler.connection.onFailure(200006);
        }
    }

    /**
     * Each tab case asks the pager adapter for the item at the pager's current position, so only
     * the page on screen is filtered. The tab cases return false and the default returns true.
     */
    @Override
    public boolean onQueryChanged(String query) {
        switch (this.kind) {
            case 5: {
                String key = MyApplication.encryptionKey;
                WeeklyDiaryTabsFragment weeklyDiaryTabsFragment = (WeeklyDiaryTabsFragment) this.payload;
                // The page at the current position must be a HomePageFragment, otherwise this cast
                // throws.
                HomePageFragment articleFragment = (HomePageFragment) weeklyDiaryTabsFragment.pagerAdapter.instantiateItem(weeklyDiaryTabsFragment.viewPager, weeklyDiaryTabsFragment.viewPager.getCurrentItem());
                ((ListFilter) articleFragment.adapter.filter).filter(query);
                return false;
            }
            case 9: {
                String key = MyApplication.encryptionKey;
                NoticeTabsFragment noticeTab = (NoticeTabsFragment) this.payload;
                // This works like kind 5 but with the notice tabs' pager, and it reaches the
                // filter through getFilter() instead of a field.
                RecordListFragment recordListFragment = (RecordListFragment) noticeTab.pagerAdapter.instantiateItem(noticeTab.pager, noticeTab.pager.getCurrentItem());
                ((ListFilter) recordListFragment.adapter.getFilter()).filter(query);
                return false;
            }
            case 22: {
                // The homework page shown is filtered by the query.
                SearchableTabFragment homeworkTab = (SearchableTabFragment) this.payload;
                HomeworkFragment homeworkFragment = (HomeworkFragment) homeworkTab.pagerAdapter.instantiateItem(homeworkTab.viewPager, homeworkTab.viewPager.getCurrentItem());
                homeworkFragment.adapter.filter.filter(query);
                return false;
            }
            // Covers every kind other than 5, 9 and 22, with a GroupMessageFragment3 payload.
            // Instead of filtering a local list, it starts a background ApiTask built from the
            // fragment, 6 and the query.
            default: {
                String key = MyApplication.encryptionKey;
                GroupMessageFragment3 msgFrag = (GroupMessageFragment3) this.payload;
                // Calling getClass() makes a null payload fail here with NullPointerException
                // before any task is created.
                msgFrag.getClass();
                ApiTask apiTask = new ApiTask(msgFrag, 6, query);
                apiTask.execute(new Void[0]);
                return true;
            }
        }
    }

    public ListItem getEmptyItem(int i) {
        return null;
    }

    public ListItem getFallbackItem(int i) {
        return null;
    }

    @Override
    public void cancelAuth() {
    }

    @Override
    public void onTagChanged(String name) {
        int i = this.kind;
    }

    /**
     * Opens the viewer only when a bitmap arrived and the path is non-empty. A failed load with a
     * null bitmap does nothing, and the name argument is ignored.
     */
    @Override
    public void onImageReady(Bitmap bitmap, String name, String imagePath) {
        if (bitmap != null && imagePath != null && !imagePath.isEmpty()) {
            ((MessagingFragment) this.payload).openImageViewer(imagePath, "Album");
        }
    }

    public boolean onCommandResult(int id, int action, Bundle arguments) {
        return false;
    }

    /**
     * This setter and the next two forward to ContentInfoHelper on the builder made by the
     * ClipData constructor. They must be called before buildContentInfo for their values to appear
     * in the built object.
     */
    @Override
    public void setContentUri(Uri uri) {
        ContentInfoHelper.setUri((ContentInfo.Builder) this.payload, uri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.payload, flags);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.payload, extras);
    }

    @Override
    public ContentInfoCompat buildContentInfo() {
        // ContentInfo and its Builder are platform classes added in API level 31, so this path
        // relies on running there. The platform object is then wrapped into the compat type
        // callers use.
        ContentInfo parts = ((ContentInfo.Builder) this.payload).build();
        return ContentInfoCompat.toContentInfoCompat(parts);
    }

    /**
     * Only kind 24 yields an AssetFetcher, reading from the AssetManager payload. Every other kind
     * gets an HttpFetcher, and options is not consulted.
     */
    @Override
    public ModelLoader createFetcher(LoadOptions options) {
        switch (this.kind) {
            case 24:
                return new AssetFetcher((AssetManager) this.payload, 0, this);
        }
        return new HttpFetcher(this);
    }

    /**
     * Handles a failed Volley request per kind. Kind 3 shows a confirmation dialog on the diary
     * fragment's activity, which throws if the fragment is detached, since getActivity() is then
     * null. Kind 17 re-enables taps on the ImageView payload. Every other kind expects a
     * HomeworkAdapterHolder.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 3: {
                error.toString();
                String key = MyApplication.encryptionKey;
                new WeeklyDiaryConfirmDialogFragment().show(((DiaryArticleFragment) this.payload).getActivity().getSupportFragmentManager(), null);
                break;
            }
            case 17: {
                Objects.toString(error);
                String key = MyApplication.encryptionKey;
                ((ImageView) this.payload).setClickable(true);
                break;
            }
            default: {
                error.printStackTrace();
                HomeworkFragment hwFragment = (HomeworkFragment) ((HomeworkAdapterHolder) this.payload).fragment;
                // The holder's fragment may be null, and then nothing happens. Otherwise the list
                // is reloaded and the pull-to-refresh spinner is stopped, so the UI does not stay
                // in its loading state after the error.
                if (hwFragment != null) {
                    hwFragment.refreshParentList();
                    hwFragment.refreshLayout.setRefreshing(false);
                }
                break;
            }
        }
    }

    @Override
    public DataFetcher createUriFetcher(Uri uri) {
        // The payload must be a ContentResolver; Glide's StreamLocalUriFetcher opens the uri
        // through it when data is requested.
        StreamLocalUriFetcher fetcher = new StreamLocalUriFetcher((ContentResolver) this.payload, uri);
        return fetcher;
    }

    @Override
    public DataFetcher createAssetFetcher(AssetManager assetManager, String path) {
        // Ignores the payload entirely and reads from the AssetManager passed in.
        return new StreamAssetPathFetcher(assetManager, path);
    }

    @Override
    public Object createLoader() {
        // The payload's key and holder must be a CacheKey and a MultiTypeHolder. Each call returns
        // a new ScrollListener.
        LoadingRequestListener request = (LoadingRequestListener) this.payload;
        ScrollListener scrollListener = new ScrollListener((CacheKey) request.key, (MultiTypeHolder) request.holder);
        return scrollListener;
    }

    // The body sits between the two leading bytes and the trailing two-byte checksum.
    public FragmentHolder parseResultData() {
        String message;
        // This result is returned on every path. Paths that fail the length or emptiness checks
        // leave its value as FragmentHolder(23) set it, while a checksum mismatch sets value to an
        // empty array.
        FragmentHolder result = new FragmentHolder(23);
        String string = this.payload != null ? HexUtils.toHex((byte[]) this.payload) : "";
        Logger.log("parseResultData == " + string);
        if (this.payload != null) {
            byte[] source = (byte[]) this.payload;
            int length = source.length;
            Logger.debug("parseResultData length = " + length);
            // A frame needs at least two leading bytes and two checksum bytes. For a 6-byte frame
            // [h0, h1, d0, d1, c0, c1], the byte at index 1 is read, the body is d0 d1 and the
            // checksum is c0 c1. A 4-byte frame passes this check but yields an empty body.
            if (length >= 4) {
                byte flag = AnalyticsTracker.subBytes(source, 1, 2)[0];
                byte[] subBytes = AnalyticsTracker.subBytes(source, length - 2, length);
                if (subBytes.length != 0) {
                    byte[] data = AnalyticsTracker.subBytes(source, 2, length - 2);
                    if (data.length > 0) {
                        if (!TextUtils.isEmpty(null)) {
                            int dataLength = data.length;
                            if (dataLength % 16 != 0) {
                                result.value = new byte[0];
                                message = "parseData error encryptData length == " + data.length;
                            } else {
                                byte[] privateKey = HexUtils.keyBytes(null);
                                if (privateKey.length % 16 != 0) {
                                    byte[] tmp = privateKey;
                                    privateKey = new byte[((privateKey.length / 16) + 1) * 16];
                                    Arrays.fill(privateKey, (byte) 0);
                                    System.arraycopy(tmp, 0, privateKey, 0, tmp.length);
                                }
                                byte[] decrypted = null;
                                try {
                                    SecretKeySpec secretKeySpec = new SecretKeySpec(privateKey, "AES");
                                    Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
                                    instance.init(2, secretKeySpec);
                                    decrypted = instance.doFinal(data);
                                } catch (NoSuchPaddingException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
                                    e.printStackTrace();
                                }
                                if (decrypted == null || decrypted.length <= 0) {
                                    result.value = new byte[0];
                                    message = "parseData decrypt by token error";
                                } else {
                                    if (!TextUtils.isEmpty(null)) {
                                        HexUtils.keyBytes(null);
                                        throw null;
                                    }
                                    byte[] decryptedCrc = ByteBuffer.allocate(2).putShort((short) (ConfigHolder.checksum(decrypted) & 65535)).array();
                                    if (Arrays.equals(subBytes, decryptedCrc)) {
                                        result.value = decrypted;
                                    } else {
                                        result.value = new byte[0];
                                    }
                                    message = "parseData complete data == " + HexUtils.toHexString((byte[]) result.value);
                                }
                            }
                        } else {
                            // The body's checksum is masked to its low 16 bits and written
                            // big-endian, ByteBuffer's default order, into two bytes. For example,
                            // a checksum of 0x1A2B3C masks to 0x2B3C, giving {0x2B, 0x3C}, and the
                            // frame's last two bytes must equal exactly that.
                            byte[] crc = ByteBuffer.allocate(2).putShort((short) (ConfigHolder.checksum(data) & 65535)).array();
                            if (Arrays.equals(subBytes, crc)) {
                                result.value = data;
                            } else {
                                // A mismatch yields an empty array rather than null, so callers
                                // can test the length instead of checking for null.
                                result.value = new byte[0];
                            }
                            message = "parseData complete data == " + HexUtils.toHexString((byte[]) result.value);
                        }
                    } else {
                        message = "parseData complete encryptData is empty";
                    }
                } else {
                    message = "parseData crc error";
                }
            } else {
                message = "parseData error data length error";
            }
            // Logged only when a payload exists; a null payload returns the untouched result
            // silently.
            Logger.log(message);
        }
        return result;
    }

    /**
     * Copies the InputStream into the file using a buffer borrowed from the BytePool payload. It
     * returns true only when the copy reached end of stream and the output closed without error.
     * The input stream is left open for the caller to close.
     */
    @Override
    public boolean writeStreamToFile(Object data, File file, DecodeOptions options) {
        InputStream iStream = (InputStream) data;
        BytePool pool = (BytePool) this.payload;
        byte[] buffer = pool.get(65536, byte[].class);
        OutputStream outputStream = null;
        boolean success = false;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = iStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try means a failure while flushing counts as a failed copy,
            // because success is set only after it. The second close in finally is then a no-op
            // for FileOutputStream.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // the stream could not be copied; report failure
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Returning the buffer in finally gives it back to the pool on success and on
            // IOException alike.
            pool.put(buffer);
        }
        return success;
    }

    @Override
    public void onRefresh(PullToRefreshBase pullRefreshLayout) {
        // The refresh header's label is set from the current time, formatted relative to now
        // through the fragment's application object.
        Timestamp timeStamp = new Timestamp(new Date().getTime());
        HealthDeclarationFragment f = (HealthDeclarationFragment) this.payload;
        MyApplication myApplication = f.app;
        Boolean bool = Boolean.TRUE;
        String tmp = StickerUtils.formatRelativeDate(timeStamp, myApplication, bool, bool);
        pullRefreshLayout.getLoadingLayoutProxy().setLastUpdatedLabel(tmp);
        // A fetch starts only when the fragment has no request already sent, so repeated pulls
        // while one is in flight only update the label. adapter.source is set to FALSE before
        // fetchRecords runs.
        if (!f.requestSent) {
            f.adapter.source = Boolean.FALSE;
            f.fetchRecords();
        }
    }


    /**
     * Position 0 takes a photo, 1 picks an image and 2 opens the attachment sheet; any other
     * position does nothing. A checkSelfPermission result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    @Override
    public void onItemSelected(int position) {
        DiaryClickListener clickListener = (DiaryClickListener) this.payload;
        switch (position) {
            case 0: {
                int checked = ContextCompat.checkSelfPermission(((DiaryArticleFragment) ((DownloadAdapter) clickListener.owner).host).getContext(), "android.permission.CAMERA");
                DownloadAdapter downloadAdapter = (DownloadAdapter) clickListener.owner;
                // Without camera permission, the fragment shows message dialog 4 instead of
                // launching the camera.
                if (checked != 0) {
                    DiaryArticleFragment.showMessageDialog((DiaryArticleFragment) downloadAdapter.host, 4);
                } else {
                    ((DiaryArticleFragment) downloadAdapter.host).dispatchTakePicture();
                }
                break;
            }
            case 1: {
                // On API 33 (TIRAMISU) and later the file picker is launched directly, with no
                // storage permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ((DiaryArticleFragment) ((DownloadAdapter) clickListener.owner).host).filePicker.launch(1);
                    return;
                }
                int result = ContextCompat.checkSelfPermission(((DiaryArticleFragment) ((DownloadAdapter) clickListener.owner).host).getContext(), "android.permission.READ_EXTERNAL_STORAGE");
                DownloadAdapter downloadAdapter = (DownloadAdapter) clickListener.owner;
                // Below API 33, having read permission opens the system image picker with request
                // code 1, whose result returns through the fragment's onActivityResult. Without
                // it, dialog 1 is shown on API 26 and later and dialog 2 on older devices.
                if (result == 0) {
                    DiaryArticleFragment fragment = (DiaryArticleFragment) downloadAdapter.host;
                    fragment.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                    break;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DiaryArticleFragment.showMessageDialog((DiaryArticleFragment) downloadAdapter.host, 1);
                } else {
                    DiaryArticleFragment.showMessageDialog((DiaryArticleFragment) downloadAdapter.host, 2);
                }
                break;
            }
            case 2:
                DiaryArticleFragment.openAttachmentSheet((DiaryArticleFragment) ((DownloadAdapter) clickListener.owner).host, 1, "", 0, -1);
                break;
        }
    }
}
