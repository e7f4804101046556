/*
 * AsyncTask with two unrelated jobs chosen by constructor: the four-argument one sets mode 0,
 * which parses a sticker list from a JSON response and then fills the messaging fragment's sticker
 * tabs and grid; the no-argument one sets mode 1, which copies a picked photo into the cache and
 * launches a UCrop crop. The Object fields change meaning with the mode, so each cast holds only
 * for its own mode. For mode 1 the caller must set thumbs to the
 * AccountChangeProfilePictureActivity and response to a ProfileImageHolder before execute, and
 * pass one CropRequest.
 */
package app.groupmessage;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import profile.ProfileImageHolder;
import app.background.MultiTypeAdapter;
import app.student.CropRequest;
import app.student.MessageItem;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StickerLoadTask extends AsyncTask {
  public StickerLoadTask(GroupMessageApi chatRef, JSONObject json, LinkedHashMap map, ArrayList list) { this.mode = 0; this.file = chatRef; this.response = json; this.thumbs = map; this.items = list; }
  public StickerLoadTask() { super(); this.mode = 1; }
  // 0: load the sticker catalog, 1: copy a picked photo and prepare the crop
  public final int mode;
  public Object file;
  public Object items;
  public Object response;
  public Object thumbs;
  @Override
  public final Object doInBackground(Object[] objectArray) {
    switch (mode) {
      case 0: return doInBackgroundStickerCatalog(objectArray);
      default: return doInBackgroundPhotoScaling(objectArray);
    }
  }
  final Object doInBackgroundStickerCatalog(Object[] objectArray) {
    Void[] params = (Void[]) objectArray;
    boolean ret = true;
    try {
      // Each MethodResult entry needs StickerID, StickerGroupID, FilePath and IsThumbNail; a
      // missing or mistyped key throws JSONException and the result is false, while items already
      // added stay in the list.
      JSONArray stickers = ((JSONObject) this.response).getJSONArray("MethodResult");
      int count = stickers.length();
      ArrayList<MessageItem> stickerItems = (ArrayList<MessageItem>) this.items;
      try {
        for (int i=0; i<count; i++) {
          JSONObject item = stickers.getJSONObject(i);
          int stickerId = item.getInt("StickerID");
          int stickerIndex = item.getInt("StickerGroupID");
          String filePath = item.getString("FilePath");
          int isThumbnail = item.getInt("IsThumbNail");
          // A thumbnail entry maps its group ID to its file path; a later thumbnail for the same
          // group overwrites the earlier one, so each group keeps one.
          if (isThumbnail != 0) {
            ((LinkedHashMap) this.thumbs).put(stickerIndex, filePath);
          }
          MessageItem cacheObject = new MessageItem();
          cacheObject.stickerId = stickerId;
          cacheObject.groupId = stickerIndex;
          // url joins the server base with the relative FilePath, which is also kept alone in
          // filePath.
          cacheObject.url = "https://app-server.example" + filePath;
          cacheObject.filePath = filePath;
          stickerItems.add(cacheObject);
        }
        stickerItems.toString();
        return ret;
      }
      catch(JSONException e) { e.printStackTrace(); return false; }
    }
    catch(JSONException e) { e.printStackTrace(); return false; }
  }
  final Object doInBackgroundPhotoScaling(Object[] input) {
    CropRequest[] cropRequest = (CropRequest[]) input;
    final AccountChangeProfilePictureActivity context = (AccountChangeProfilePictureActivity) this.thumbs;
    CropRequest request = cropRequest[0];
    // Below API level 29 nothing is copied, so file and items stay null and
    // onPostExecutePhotoScaling returns without cropping.
    if (Build.VERSION.SDK_INT >= 29) {
      try {
        // createTempFile adds a random part to request.fileName and needs a prefix of at least
        // three characters; file is set before the copy, so a failed open leaves items null, which
        // the post step also skips.
        File destTempFile = File.createTempFile(request.fileName, ".jpg", context.getCacheDir());
        this.file = destTempFile;
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(request.uri, "r");
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
             FileOutputStream out = new FileOutputStream(destTempFile)) {
          androidx.activity.u_2.q(in, out);
          Uri sourceUri = Uri.fromFile(destTempFile);
          // The crop output is a cache file named request.fileName, separate from the temp source.
          Uri destUri = Uri.fromFile(new File(context.getCacheDir(), request.fileName));
          UCrop crop = UCrop.of(sourceUri, destUri);
          this.items = crop;
        }
        catch(FileNotFoundException e) { e.printStackTrace(); }
      }
      catch(IOException e) { e.printStackTrace(); }
    }
    return null;
  }
  @Override
  public final void onPostExecute(Object obj) {
    switch (mode) {
      case 0: onPostExecuteStickerCatalog(obj); break;
      default: onPostExecutePhotoScaling(obj);
    }
  }
  final void onPostExecuteStickerCatalog(Object obj) {
    super.onPostExecute((Boolean) obj);
    boolean loaded = ((Boolean) obj).booleanValue();
    GroupMessageApi chatRef = (GroupMessageApi) this.file;
    // A failed parse leaves the sticker views as they were.
    if (!loaded) {
      chatRef.chatView.getClass();
      return;
    }
    // Rebuilds the catalog from the thumbnail groups' IDs, highest ID first (groups 2, 5 and 9 go
    // in as 9, 5, 2).
    final LinkedHashMap catalog = new LinkedHashMap();
    LinkedHashMap thumbnails = (LinkedHashMap) this.thumbs;
    int groupCount = thumbnails.size();
    ArrayList thumbnailIds = new ArrayList(new TreeSet(thumbnails.keySet()));
    for (int index=groupCount-1; index>=0; index--) {
      Object i = thumbnailIds.get(index);
      Object thumbnail = thumbnails.get(i);
      catalog.put(i, thumbnail);
    }
    MessagingFragment fragment = chatRef.chatView;
    fragment.getClass();
    Set groupIds = catalog.keySet();
    ArrayList groupIdList = new ArrayList(groupIds);
    for (int position = 0; position<groupIdList.size(); position++) {
      Object groupId = groupIdList.get(position);
      int groupIdValue = ((Integer) groupId).intValue();
      ArrayList groupStickers = new ArrayList();
      // Every group scans the whole item list, so the cost is groups times stickers; items whose
      // group has no thumbnail never reach cacheMap.
      for (int j=0; j<((ArrayList) this.items).size(); j++) {
        if (((MessageItem) ((ArrayList) this.items).get(j)).groupId == groupIdValue) {
          groupStickers.add((MessageItem) ((ArrayList) this.items).get(j));
        }
      }
      // cacheMap is static on MessagingFragment and is not cleared here, so groups from an earlier
      // load remain unless the same ID is written again.
      MessagingFragment.cacheMap.put(groupId, groupStickers);
    }
    LinkedHashMap cache = MessagingFragment.cacheMap;
    int size = cache.size();
    // Picks the group with the highest ID, the catalog's first (none when there are no groups).
    Integer topGroup = groupIdList.isEmpty() ? null : (Integer) groupIdList.get(0);
    Object lastGroup = cache.get(topGroup);
    // With no thumbnail groups topGroup is null, the lookup finds nothing, and tempList becomes a
    // new empty list.
    fragment.tempList = lastGroup != null ? (ArrayList) lastGroup : new ArrayList();
    groupCount = catalog.size();
    // Zero or one group hides the tab strip (8, View.GONE); two or more build a tab list, and
    // there topGroup is never null, so unboxing it below cannot fail.
    if (groupCount <= 1)
      fragment.secondaryList.setVisibility(8);
    else {
      fragment.secondaryList.setVisibility(0);
      MyApplication app = fragment.app;
      ImageGalleryAdapter galleryAdapter = new ImageGalleryAdapter();
      galleryAdapter.urlChanged = true;
      galleryAdapter.lastUrl = "";
      galleryAdapter.selectedItems = new HashMap<>();
      galleryAdapter.items = catalog;
      galleryAdapter.application = app;
      galleryAdapter.selectedPosition = topGroup;
      fragment.stickerPicker = galleryAdapter;
      fragment.secondaryList.setAdapter(galleryAdapter);
      fragment.getActivity();
      // Orientation 0 is horizontal, not reversed.
      LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity(), 0, false);
      fragment.secondaryList.setLayoutManager(layoutManager);
      ImageGalleryAdapter imageGalleryAdapter = fragment.stickerPicker;
      imageGalleryAdapter.listener = fragment;
      // Preselects the tab of the highest group ID, the same group loaded into tempList.
      int selectedGroup = topGroup;
      // Replaces the selection map set above with one holding only the top group.
      HashMap selection = imageGalleryAdapter.selectedItems = new HashMap();
      Object selected = Boolean.TRUE;
      selection.put((Integer)selectedGroup, (Boolean)selected);
      imageGalleryAdapter.notifyDataSetChanged();
      fragment.updateStickerName();
    }
    size = fragment.tempList.size();
    // The 4-column grid is built only when the top group has stickers; with none, stickerList
    // keeps whatever adapter it had.
    if (size > 0) {
      fragment.getContext();
      GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getContext(), 4);
      fragment.gridLayout = gridLayoutManager;
      ArrayList stickers = fragment.tempList;
      MyApplication appContext = fragment.app;
      MultiTypeAdapter stickerAdapter;
      (stickerAdapter = new MultiTypeAdapter(1)).items = stickers;
      stickerAdapter.context = appContext;
      fragment.stickerCategoryAdapter = stickerAdapter;
      fragment.stickerList.setLayoutManager(fragment.gridLayout);
      MultiTypeAdapter menuAdapter = fragment.stickerCategoryAdapter;
      menuAdapter.dateFormat = fragment;
      fragment.stickerList.setAdapter(menuAdapter);
    }
  }
  final void onPostExecutePhotoScaling(Object obj) {
    super.onPostExecute((Void) obj);
    // Nothing happens if the background step made no crop builder or no temp file.
    if (this.items == null || this.file == null) return;
    final ProfileImageHolder imageHolder = (ProfileImageHolder) this.response;
    UCrop crop = (UCrop) this.items;
    String file = ((File) this.file).getAbsolutePath();
    AccountChangeProfilePictureActivity activity = imageHolder.activity;
    activity.tempPhotoPath = file;
    // 10:13 gives a portrait crop frame; applyCropOptions gets the builder before start launches
    // UCrop from the activity held in thumbs, which receives the crop result.
    UCrop newCrop = crop.withAspectRatio(10.0f, 13.0f);
    activity.applyCropOptions(newCrop);
    ((UCrop) this.items).start((AccountChangeProfilePictureActivity) this.thumbs);
  }
}
