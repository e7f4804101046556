/*
 * Bundles many unrelated callbacks into one class: each instance holds an integer kind and a
 * target object, and each callback casts target to the type it expects and acts on it. Only
 * onErrorResponse and onResponse branch on kind, choosing which screen's result handling runs; the
 * other methods ignore kind, so an instance must be built with the target type its registered
 * callback needs, or the cast throws ClassCastException. Most server responses go through the
 * owner's decryptResponse, are parsed from JSON, written to the local database or preferences, and
 * then the owner's views are refreshed.
 */
package app.listeners;

import app.albumui.AlbumTabsFragment;
import app.albumui.MenuHandler;
import app.albumui.PhotoFragment;
import app.albumui.PhotoRequestManager;
import app.albumui.ResponseHandler;

import app.ui.announcement.ItemListFragment;

import app.api.ApiClient;

import app.bus.BusEtaFragment;
import app.bus.EtaListener;


import app.core.MultiTaskHandler;

import app.database.SchoolDatabase;
import app.database.UserCustFlagDao;

import app.adapter.GenericDialogClickListener;

import app.ekey.EKeyFragment;
import app.ekey.EKeyPeriodFragment;

import app.settings.SettingsFetcher;

import app.valrivo.ValriVoListFragment;

import app.student.Album;
import app.student.BusRoute;
import app.student.Category;
import app.student.EKeyItem;
import app.student.EkeyPeriod;
import app.student.EkeyPeriodSlot;
import app.student.EkeyRoom;
import app.student.StudentInfo;

import app.news.NewsFragment;

import app.dispatch2.ApiResponseParser;

import app.payment2.PaymentFragment;

import app.report.Listener;
import app.report.RequestSender;

import app.payment.DbHelper;

import app.sticker.StickerUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2MoreInfoActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

import com.android.volley.VolleyError;

import androidx.media3.common.MimeTypes;

import androidx.media3.common.util.Util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import s0.u_2;

import request.BleRequest;

import app.calendar.f_2;


import z6.p;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TaggedCallback implements o2.a_2, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener, EtaListener, f_2, PopupMenu.OnMenuItemClickListener, Listener, x1.b_2, y0.b_2, io.reactivex.functions.Function, p, com.ralravik.chatboxview.draglayout.DragFrameController {
    /**
     * Chooses the branch in onErrorResponse and onResponse; values not listed there fall to the
     * default branch, which expects an ItemListFragment or an EKeyPeriodFragment target
     * respectively.
     */
    public final int kind;
    /**
     * The object each callback acts on; its required type depends on which callback is invoked
     * and, for the Volley callbacks, on kind.
     */
    public final Object target;

    public TaggedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 8: a day of CalendarFragment2's month grid was tapped. It becomes the selected day, and
     * the list below shows that day's events.
     */
    @Override
    public void a(app.calendar.DayCell cell) {
        app.calendar.CalendarFragment2 fragment = (app.calendar.CalendarFragment2) this.target;
        // The previous cell is unmarked and redrawn first; this is skipped on the first tap, when
        // no cell is selected yet.
        if (fragment.selectedCell != null) {
            fragment.selectedCell.selected = false;
            fragment.selectedCell.invalidate();
        }
        cell.selected = true;
        cell.invalidate();
        fragment.selectedCell = cell;
        // Builds the key format used by dateEvents; month is zero-based, so month index 0 and day
        // 5 give a key ending in -01-05, and Locale.US keeps the digits ASCII whatever the device
        // locale.
        String day = String.format(java.util.Locale.US, "%d-%02d-%02d", cell.year, cell.month + 1, cell.day);
        if (fragment.dateEvents != null && fragment.dateEvents.containsKey(day)) {
            // The day's events are copied into a new list, so the adapter does not hold the map's
            // own collection; days without an entry get an empty adapter.
            fragment.eventAdapter = new app.adapters.MultiTypeAdapter(fragment, new ArrayList((java.util.Collection) fragment.dateEvents.get(day)));
        } else {
            fragment.eventAdapter = new app.adapters.MultiTypeAdapter(fragment);
        }
        ((android.widget.ListView) fragment.rootView.findViewById(R.id.evListView)).setAdapter(fragment.eventAdapter);
    }

    @Override
    public Object apply(Object input) {
        // Each item of the source Observable is flat-mapped through a u_2 built with 12 and the
        // BleRequest target; kind is not consulted.
        return ((io.reactivex.Observable) input).flatMap(new u_2(12, (BleRequest) this.target));
    }

    @Override
    public void showEtas(String[] etaTimes, String routeNo, String stopName, String language, int kmbOrCtb) {
        BusEtaFragment fragment = (BusEtaFragment) this.target;
        // 1 selects the first stop's ETA slot; any other value, not only 2, updates the second.
        if (kmbOrCtb == 1) {
            fragment.firstLoading = false;
            // Without a context the ETAs are not cached, but the loading flag is still cleared and
            // the views refreshed below.
            if (fragment.getContext() != null) {
                Context context = fragment.getContext();
                String encryptionKey = MyApplication.encryptionKey;
                SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // etaTimes needs at least three entries or this throws
                // ArrayIndexOutOfBoundsException; the values are cached under fixed keys in
                // MyPrefsFile and written asynchronously by apply().
                editor.putString("lastStopEtaOne", etaTimes[0]);
                editor.putString("lastStopEtaOne_2", etaTimes[1]);
                editor.putString("lastStopEtaOne_3", etaTimes[2]);
                editor.apply();
            }
        } else {
            fragment.secondLoading = false;
            if (fragment.getContext() != null) {
                Context context = fragment.getContext();
                String encryptionKey = MyApplication.encryptionKey;
                SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lastStopEtaTwo", etaTimes[0]);
                editor.putString("lastStopEtaTwo_2", etaTimes[1]);
                editor.putString("lastStopEtaTwo_3", etaTimes[2]);
                editor.apply();
            }
        }
        // Called on both branches after the flag change, so the view update sees the cleared
        // loading flag.
        fragment.updateEtaViews();
    }

    @Override
    public void c(int installResultCode, Serializable exception) {
        // Codes 6, 7 and 8 carry a Throwable in exception, but in every case only the result code
        // reaches the receiver.
        if (installResultCode == 6 || installResultCode == 7 || installResultCode == 8) {
            Throwable error = (Throwable) exception;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(installResultCode);
    }

    /**
     * Forwards every failure detail unchanged to the RequestSender target.
     */
    @Override
    public void onRequestFailed(String url, int statusCode, IOException e, byte[] responseBody, Map responseHeader) {
        ((RequestSender) this.target).handleRequestFailure(url, statusCode, e, responseBody, responseHeader);
    }

    /**
     * Route and stop lists are not handled by this class; these calls do nothing.
     */
    @Override
    public void showRouteList(ArrayList list) {
    }

    @Override
    public void showStopList(ArrayList list) {
    }

    /**
     * Non-image or null MIME types return create(0,0,0,0). AVIF needs SDK 34 and HEIC/HEIF need
     * SDK 26 to get create(4,0,0,0); below that they get create(1,0,0,0). For example, image/avif
     * on SDK 33 gives create(1,0,0,0).
     */
    public int g(androidx.media3.common.Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType == null || !MimeTypes.isImage(mimeType)) {
            return androidx.media3.exoplayer.RendererCapabilities.create(0, 0, 0, 0);
        }
        int sdkInt = Util.SDK_INT;
        String mimeType2 = format.sampleMimeType;
        java.util.Objects.requireNonNull(mimeType2);
        // Unlisted image types keep -1 and fall to the default branch, which returns
        // create(1,0,0,0).
        int imageType = -1;
        switch (mimeType2) {
            case "image/avif":
                imageType = 0;
                break;
            case "image/heic":
                imageType = 1;
                break;
            case "image/heif":
                imageType = 2;
                break;
            case "image/jpeg":
                imageType = 3;
                break;
            case "image/webp":
                imageType = 4;
                break;
            case "image/bmp":
                imageType = 5;
                break;
            case "image/png":
                imageType = 6;
                break;
            default:
                break;
        }
        // JPEG, WebP, BMP and PNG get create(4,0,0,0) on every SDK level; only AVIF and HEIC/HEIF
        // depend on Util.SDK_INT.
        switch (imageType) {
            case 0:
                return sdkInt >= 34 ? androidx.media3.exoplayer.RendererCapabilities.create(4, 0, 0, 0) : androidx.media3.exoplayer.RendererCapabilities.create(1, 0, 0, 0);
            case 1:
            case 2:
                return sdkInt >= 26 ? androidx.media3.exoplayer.RendererCapabilities.create(4, 0, 0, 0) : androidx.media3.exoplayer.RendererCapabilities.create(1, 0, 0, 0);
            case 3:
            case 4:
            case 5:
            case 6:
                return androidx.media3.exoplayer.RendererCapabilities.create(4, 0, 0, 0);
            default:
                return androidx.media3.exoplayer.RendererCapabilities.create(1, 0, 0, 0);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Object owner = this.target;
        switch (this.kind) {
            // Kind 2 stops the ValriVo list's pull-to-refresh spinner and shows the generic server
            // error as a long toast.
            case 2: {
                String encryptionKey = MyApplication.encryptionKey;
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment) owner;
                valriVoListFragment.listView.onRefreshComplete();
                Toast.makeText(valriVoListFragment.app, valriVoListFragment.app.getString(R.string.generic_server_error_msg), Toast.LENGTH_LONG).show();
                return;
            }
            // Kind 7 shows a fixed fetch-error message; the VolleyError's own text is not
            // displayed.
            case 7: {
                PaymentFragment paymentFragment = (PaymentFragment) owner;
                paymentFragment.showMessage(paymentFragment.app.getString(R.string.payment_fetch_error));
                error.toString();
                String encryptionKey = MyApplication.encryptionKey;
                return;
            }
            // Every other kind lands here, so its target must be an ItemListFragment; the refresh
            // indicator is stopped and the footer updated without any message.
            default: {
                ItemListFragment itemListFragment = (ItemListFragment) owner;
                itemListFragment.refreshLayout.setRefreshing(false);
                itemListFragment.updateFooter();
                return;
            }
        }
    }

    @Override
    public void onResponse(Object obj) {
        Object owner = this.target;
        // Every branch casts obj to JSONObject, so each kind must be registered on a request that
        // delivers a JSONObject.
        switch (this.kind) {
            case 3: {
                JSONObject response = (JSONObject) obj;
                AccountChangePasswordActivity accountChangePasswordActivity = (AccountChangePasswordActivity) owner;
                // The progress bar is hidden (8 is View.GONE) before parsing, so it disappears on
                // every outcome.
                accountChangePasswordActivity.progressBar.setVisibility(8);
                JSONObject result = accountChangePasswordActivity.apiClient.decryptResponse(response);
                result.toString();
                String encryptionKey = MyApplication.encryptionKey;
                try {
                    // When ReturnResult is not "Y" no message is shown, though requestInProgress
                    // and the inputs are still reset below.
                    if (result.getString("ReturnResult").equals("Y")) {
                        String string = result.getJSONObject("Result").getString("UpdateSuccess");
                        if (string.equals("UpdateSuccess")) {
                            // The stored password changes only on UpdateSuccess and takes the text
                            // still in the new-password field, which is read here before
                            // resetInputs runs at the end.
                            accountChangePasswordActivity.database.updatePassword(accountChangePasswordActivity.accountId, accountChangePasswordActivity.newPasswordInput.getText().toString());
                            accountChangePasswordActivity.showMessage(accountChangePasswordActivity.getString(R.string.account_change_password_success), true);
                        } else if (string.equals("InvalidPassword")) {
                            accountChangePasswordActivity.showMessage(accountChangePasswordActivity.getString(R.string.account_change_password_old_password_wrong), false);
                        } else {
                            accountChangePasswordActivity.showMessage(accountChangePasswordActivity.getString(R.string.account_change_password_fail), false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    accountChangePasswordActivity.showMessage(accountChangePasswordActivity.getString(R.string.account_change_password_fail), false);
                }
                // Reached after success, server failure and JSON errors alike, so
                // requestInProgress is cleared on all of them.
                accountChangePasswordActivity.requestInProgress = false;
                AccountChangePasswordActivity.resetInputs(accountChangePasswordActivity);
                return;
            }
            case 4: {
                JSONObject response = (JSONObject) obj;
                NewsFragment newsFragment = (NewsFragment) owner;
                JSONObject result = newsFragment.httpClient.decryptResponse(response);
                result.toString();
                String encryptionKey = MyApplication.encryptionKey;
                try {
                    String url = result.getJSONObject("Result").getString("signUrl");
                    // The current language tag is appended as an extra parLang query parameter
                    // after the signed URL.
                    newsFragment.contentUrl = url + "&parLang=" + StickerUtils.currentLanguageTag();
                    // Only URLs containing "announcement" are loaded into the WebView; any other
                    // signed URL shows the invalid-URL dialog instead.
                    if (newsFragment.contentUrl.contains("announcement")) {
                        String contentUrl = newsFragment.contentUrl;
                        if (contentUrl != null) {
                            newsFragment.wv.loadUrl(contentUrl);
                            return;
                        }
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(newsFragment.getActivity());
                    builder.setMessage(R.string.global_url_invalid);
                    // The dialog's button listener is given this TaggedCallback, not the fragment.
                    builder.setPositiveButton(R.string.global_generic_api_error_ok, new GenericDialogClickListener(6, this));
                    builder.create().show();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 5: {
                JSONObject response = (JSONObject) obj;
                try {
                    ArrayList arrayList = new ArrayList();
                    // Kind 5 reads the raw response without decryptResponse; each element of
                    // "data" becomes a BusRoute in array order.
                    JSONArray routes = response.getJSONArray("data");
                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject route = routes.getJSONObject(i);
                        arrayList.add(new BusRoute(route));
                    }
                    ((EtaListener) ((MultiTaskHandler) owner).owner).showBusList(arrayList);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 14: {
                JSONObject response = (JSONObject) obj;
                PhotoRequestManager photoRequestManager = (PhotoRequestManager) owner;
                ApiClient apiClient = photoRequestManager.apiClient;
                SchoolDatabase st = photoRequestManager.database;

                JSONObject result = apiClient.decryptResponse(response);
                boolean equals = photoRequestManager.config.schoolType.equals("K");
                UserCustFlagDao book = new UserCustFlagDao(photoRequestManager.app);

                StudentInfo user = photoRequestManager.user;
                // A missing flag counts as disabled; only the exact string "1" enables it.
                String findUrl = book.findUrl(user.appStudentId, "ZenveTiaEnable");
                boolean channelsEnabled = findUrl != null && findUrl.equals("1");
                try {
                    // A failed result or an Error entry makes the fragment refresh without
                    // touching the database; these checks come before the deletes, so cached
                    // albums survive a server-side error.
                    if (!result.getString("ReturnResult").equals("Y")) {
                        AlbumTabsFragment albumTabsFragment = photoRequestManager.callback;
                        if (albumTabsFragment != null) {
                            albumTabsFragment.refreshAlbums();
                            return;
                        }
                        return;
                    }
                    JSONObject jsonObject = result.getJSONObject("Result");
                    if (jsonObject.has("Error")) {
                        AlbumTabsFragment albumTabsFragment2 = photoRequestManager.callback;
                        if (albumTabsFragment2 != null) {
                            albumTabsFragment2.refreshAlbums();
                            return;
                        }
                        return;
                    }
                    // Clears this student's cached categories, photos and albums that are neither
                    // favorite nor recommended; each delete opens the database with its key and
                    // then calls releaseDatabaseQuietly.
                    int categoryUserId = user.appStudentId;
                    st.openDatabase(st.encryptionKey);
                    st.database.delete("dc2_category", "AppTeacherID = " + categoryUserId, null);
                    SchoolDatabase.releaseDatabaseQuietly();
                    int albumUserId = user.appStudentId;
                    st.openDatabase(st.encryptionKey);
                    st.database.delete("dc2_album", "AppTeacherID = " + albumUserId + " AND IsFavoriteAlbum = 0" + " AND IsRecommendedAlbum = 0", null);
                    SchoolDatabase.releaseDatabaseQuietly();
                    int photoUserId = user.appStudentId;
                    st.openDatabase(st.encryptionKey);
                    st.database.delete("dc2_photo", "AppTeacherID = " + photoUserId, null);
                    SchoolDatabase.releaseDatabaseQuietly();
                    // CategoryList and PhotoTypeList are optional and stay null when absent;
                    // AlbumList and PhotoList are required, and a missing one throws
                    // JSONException, caught below after the tables have already been cleared.
                    JSONArray categoryList = null;
                    if (jsonObject.has("CategoryList")) {
                        categoryList = jsonObject.getJSONArray("CategoryList");
                    }
                    JSONArray albumList = jsonObject.getJSONArray("AlbumList");
                    JSONArray photoList = jsonObject.getJSONArray("PhotoList");
                    JSONObject photoTypeList = null;
                    if (jsonObject.has("PhotoTypeList")) {
                        photoTypeList = jsonObject.getJSONObject("PhotoTypeList");
                    }

                    // The favorite and recommended albums are created if needed so that their
                    // local appAlbumIds exist to pass to parsePhotos.
                    st.ensureFavoriteAlbum(user.appStudentId);
                    st.ensureRecommendedAlbum(user.appStudentId);
                    Album favoriteAlbum = st.getFavoriteAlbum(user.appStudentId);
                    Album recommendedAlbum = st.getRecommendedAlbum(user.appStudentId);
                    int intFavoriteAlbumAppAlbumID = favoriteAlbum.appAlbumId;
                    int intRecommendedAlbumAppAlbumID = recommendedAlbum.appAlbumId;
                    HashMap<String, Integer> categoryMap = null;
                    boolean withoutCategories;
                    // Categories are skipped for "K" clients unless digital channels are enabled
                    if (equals && !channelsEnabled) {
                        withoutCategories = true;
                    } else {
                        // Categories are inserted first and read back so categoryMap can translate
                        // each server categoryId into the locally assigned appCategoryId that
                        // album parsing needs.
                        st.insertCategories(ApiResponseParser.parseCategories(user.appStudentId, categoryList));
                        ArrayList<Category> initialCategory = st.getCategories(user.appStudentId);
                        categoryMap = new HashMap<>();
                        for (Category category : initialCategory) {
                            categoryMap.put(category.categoryId, category.appCategoryId);
                        }
                        withoutCategories = false;
                    }
                    // When categories are skipped, categoryMap stays null and withoutCategories is
                    // true for album parsing.
                    st.insertAlbums(ApiResponseParser.parseAlbums(user.appStudentId, albumList, categoryMap, withoutCategories));
                    // Albums are read back after insertion so albumMap maps server albumId to
                    // local appAlbumId for linking photos; keep the order categories, albums,
                    // photos, since each step needs IDs the previous insert created.
                    ArrayList<Album> initialAlbum = st.getAlbumsByTeacher(user.appStudentId, "");
                    HashMap<Integer, Integer> albumMap = new HashMap<>();
                    for (Album album : initialAlbum) {
                        albumMap.put(album.albumId, album.appAlbumId);
                    }
                    st.insertPhotos(ApiResponseParser.parsePhotos(user.appStudentId, photoList, photoTypeList, albumMap, intFavoriteAlbumAppAlbumID, intRecommendedAlbumAppAlbumID));
                    AlbumTabsFragment albumTabsFragment3 = photoRequestManager.callback;
                    if (albumTabsFragment3 != null) {
                        // Success reloads from the newly written tables; the failure paths call
                        // refreshAlbums instead.
                        albumTabsFragment3.reloadAlbums();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlbumTabsFragment albumTabsFragment4 = photoRequestManager.callback;
                    if (albumTabsFragment4 != null) {
                        albumTabsFragment4.refreshAlbums();
                        return;
                    }
                    return;
                }
            }
            case 22: {
                JSONObject response = (JSONObject) obj;
                EKeyFragment eKeyFragment = (EKeyFragment) owner;
                JSONObject result = eKeyFragment.keyBleHelper.decryptResponse(response);
                result.toString();
                String encryptionKey = MyApplication.encryptionKey;
                try {
                    if (result.getString("ReturnResult").equals("Y")) {
                        // A Result of 1 permits the unlock: keyType 0 unlocks directly, and any
                        // other keyType goes through BLE.
                        if (result.getJSONObject("Result").getInt("Result") == 1) {
                            if (eKeyFragment.keyType == 0) {
                                eKeyFragment.unlockKey(eKeyFragment.selectedKey);
                                return;
                            } else {
                                eKeyFragment.unlockKeyViaBle(eKeyFragment.selectedKey);
                                return;
                            }
                        } else {
                            // Any other Result shows the key's room and time in a dialog and
                            // clears keyChosen.
                            EKeyItem selectedKey = eKeyFragment.selectedKey;
                            EKeyFragment.showKeyInfoDialog(eKeyFragment, selectedKey.room, selectedKey.time);
                            eKeyFragment.keyChosen = false;
                            return;
                        }
                    } else {
                        // A ReturnResult other than "Y" does nothing, leaving keyChosen as it was.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            default: {
                JSONObject response = (JSONObject) obj;
                // Any kind not listed above lands here, so its target must be an
                // EKeyPeriodFragment; the room list is rebuilt from the response and replaces what
                // ekeyDb holds.
                EKeyPeriodFragment eKeyPeriodFragment = (EKeyPeriodFragment) owner;
                JSONObject result = eKeyPeriodFragment.apiClient.decryptResponse(response);
                result.toString();
                String encryptionKey = MyApplication.encryptionKey;
                try {
                    if (result.getString("ReturnResult").equals("Y")) {
                        ArrayList rooms = new ArrayList();
                        JSONArray roomArray = result.getJSONObject("Result").getJSONArray("Rooms");
                        for (int roomIndex = 0; roomIndex < roomArray.length(); roomIndex++) {
                            JSONObject roomObject = roomArray.getJSONObject(roomIndex);
                            String title = roomObject.getString("Title");
                            String location = roomObject.getString("Location");
                            int periodType = roomObject.getInt("PeriodType");
                            // An empty Location is stored as the placeholder "--".
                            EkeyRoom room = new EkeyRoom(title, location.equals("") ? "--" : location);
                            // PeriodType 1 rooms are added without reading Periods, so they carry
                            // no slots; any other type must have a Periods array.
                            if (periodType == 1) {
                                rooms.add(room);
                            } else {
                                JSONArray periodArray = roomObject.getJSONArray("Periods");
                                for (int periodIndex = 0; periodIndex < periodArray.length(); periodIndex++) {
                                    JSONObject periodObject = periodArray.getJSONObject(periodIndex);
                                    // The arguments are start, the room's periodType, then end, an
                                    // order that differs from the JSON keys.
                                    EkeyPeriodSlot slot = new EkeyPeriodSlot(periodObject.getString("PeriodStart"), periodType, periodObject.getString("PeriodEnd"));
                                    JSONArray timeArray = periodObject.getJSONArray("PeriodTime");
                                    for (int timeIndex = 0; timeIndex < timeArray.length(); timeIndex++) {
                                        JSONObject timeObject = timeArray.getJSONObject(timeIndex);
                                        String startDate = timeObject.getString("StartDate");
                                        String startTime = timeObject.getString("StartTime");
                                        String endTime = timeObject.getString("EndTime");
                                        int dateType = timeObject.getInt("DateType");
                                        // Each PeriodTime entry becomes one EkeyPeriod on the
                                        // slot, keeping array order.
                                        slot.dates.add(new EkeyPeriod(startDate, dateType, startTime, endTime));
                                    }
                                    room.slots.add(slot);
                                }
                                rooms.add(room);
                            }
                        }
                        // Runs only after every room parsed; a JSONException anywhere drops the
                        // partly built list and leaves the stored periods unchanged.
                        eKeyPeriodFragment.ekeyDb.replaceEkeyPeriods(rooms);
                        EKeyPeriodFragment.refreshViews(eKeyPeriodFragment);
                        return;
                    }
                    // A ReturnResult other than "Y" stores nothing and leaves the empty-state
                    // layout as it was.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the empty-state layout is hidden (8) when periods already
                    // holds entries and shown (0) otherwise.
                    if (eKeyPeriodFragment.periods.size() > 0) {
                        eKeyPeriodFragment.emptyLayout.setVisibility(8);
                        return;
                    } else {
                        eKeyPeriodFragment.emptyLayout.setVisibility(0);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing here; kind 5 of onResponse delivers bus lists to a MultiTaskHandler's owner
     * instead.
     */
    @Override
    public void showBusList(ArrayList list) {
    }

    @Override
    public void showEtaError(int kmbOrCtb) {
        BusEtaFragment fragment = (BusEtaFragment) this.target;
        // Clears only the loading flag of that slot, 1 for the first and anything else for the
        // second; the ETAs cached in preferences are left as they were.
        if (kmbOrCtb == 1) {
            fragment.firstLoading = false;
        } else {
            fragment.secondLoading = false;
        }
        fragment.updateEtaViews();
    }

    @Override
    public void o(com.google.protobuf.CodedOutputStream output) throws IOException {
        // param must be a String or null, or the cast throws; null is written as an empty string.
        String data = (String) ((ResponseHandler) this.target).param;
        com.google.protobuf.ByteString empty = com.google.protobuf.ByteString.EMPTY;
        com.google.protobuf.ByteString value = com.google.protobuf.ByteString.copyFromUtf8(data == null ? "" : data);
        // The size is computed before anything is written because writeUInt32NoTag writes it ahead
        // of the value; keep this order.
        int size = com.google.protobuf.CodedOutputStream.computeBytesSize(1, value);
        // Writes field 6 as length-delimited (wire type 2) holding a nested message whose field 1
        // is the UTF-8 bytes; for data "ab", size is 4 (tag, length, two bytes), so the output is
        // 0x32 0x04 0x0A 0x02 'a' 'b'.
        output.writeTag(6, 2);
        output.writeUInt32NoTag(size);
        output.writeBytes(1, value);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        CharSequence title = menuItem.getTitle();
        MenuHandler handler = (MenuHandler) this.target;
        // Titles are compared with localized resource strings, so an item matches only when its
        // title equals that text in the current locale.
        if (title.equals(handler.fragment.getString(R.string.photo_download))) {
            // SDK 33 and later download without a READ_EXTERNAL_STORAGE check; below that the
            // permission must be granted (0 is PERMISSION_GRANTED).
            if (Build.VERSION.SDK_INT >= 33) {
                handler.fragment.downloadPhoto();
            } else if (androidx.core.content.ContextCompat.checkSelfPermission(handler.fragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                // Without the permission, SDK 26 to 32 shows error dialog 1 and older versions
                // show dialog 2.
                if (Build.VERSION.SDK_INT >= 26) {
                    handler.fragment.showErrorDialog(1);
                } else {
                    handler.fragment.showErrorDialog(2);
                }
            } else {
                handler.fragment.downloadPhoto();
            }
        } else if (menuItem.getTitle().equals(handler.fragment.getString(R.string.photo_shareLink))) {
            PhotoFragment photoFragment = handler.fragment;
            // Opens DC2MoreInfoActivity with the fragment's account, student, AppPhotoID and
            // PhotoID values as extras.
            Intent intent = new Intent(photoFragment.getActivity(), DC2MoreInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("AppAccountID", photoFragment.accountId);
            bundle.putInt("AppStudentID", photoFragment.studentId);
            bundle.putInt("AppPhotoID", photoFragment.appPhotoId);
            bundle.putInt("PhotoID", photoFragment.photoId);
            intent.putExtras(bundle);
            photoFragment.startActivity(intent);
        }
        // Returns true for every item, matched or not, so PopupMenu treats the click as handled.
        return true;
    }

    // Kind 0: the ChatBoxView's press-and-hold recording gesture, handed to the box's listener
    // (press starts recording, release sends it, dragging out cancels it).
    @Override
    public void onDragStart() {
        // With no listener on the box the gesture is ignored; start maps to onClose, release to
        // onDismiss and cancel to onRefresh.
        com.ralravik.chatboxview.ChatBoxView chatBox = (com.ralravik.chatboxview.ChatBoxView) this.target;
        if (chatBox.listener != null) {
            chatBox.listener.onClose();
        }
    }

    @Override
    public void onDragRelease() {
        com.ralravik.chatboxview.ChatBoxView chatBox = (com.ralravik.chatboxview.ChatBoxView) this.target;
        if (chatBox.listener != null) {
            chatBox.listener.onDismiss();
        }
    }

    @Override
    public void onDragCancel() {
        com.ralravik.chatboxview.ChatBoxView chatBox = (com.ralravik.chatboxview.ChatBoxView) this.target;
        if (chatBox.listener != null) {
            chatBox.listener.onRefresh();
        }
    }
}
