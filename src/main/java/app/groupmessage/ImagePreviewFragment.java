/*
 * Shows a zoomable preview of an image file in one of two modes, chosen by the messageGroupId
 * argument. In message mode, onCreate loads the message, its sending member and that member's user
 * record from AppDatabase. onViewCreated then overlays the message text with the sender name and
 * date, and the menu offers a save action. When the id is -1, the save item is hidden and a
 * caption box takes the overlay's place. Its action button saves the image and hands the caption
 * to the host through ItemSelectionListener, which onAttach requires. saveImage is shared by the
 * menu and the caption box, and a single tap toggles whichever overlay the mode uses.
 */
package app.groupmessage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.AppDatabase;
import app.image.ImageUtils;
import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.UserInfo;
import app.base.BaseActivity;
import app.sticker.StickerUtils;
import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;
import com.google.android.gms.internal.measurement.C1_2;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Fragment that displays image preview for a message attachment or a selected image. */
public class ImagePreviewFragment extends Fragment {
    /**
     * Path of the image file that onViewCreated decodes and displays; it is read from the
     * arguments in onCreate.
     */
    public String attachmentPath = null;
    public String attachmentSource = "";
    public ImageViewTouch imageView;
    public int messageGroupId;
    public AppDatabase database;
    public ChatMessage message;
    public UserInfo member;
    public RelativeLayout contentLayout;
    public ImageUtils imageUtils;
    /**
     * Host activity callback captured in onAttach; the caption box's action button uses it to pass
     * the typed caption back.
     */
    public ItemSelectionListener listener;
    public ChatBoxView chatBoxView;

    /** Saves the displayed image to the pictures collection through MediaStore on newer
     * Android versions, or to a temporary file in the image directory on older ones. */
    public void saveImage(Boolean shouldShowToast) {
        FileOutputStream fileOutputStream = null;

        try {
            // The name is built from the current local time as "JPEG_" plus year-month-day, an
            // underscore, hour-minute-second and a trailing underscore. Saves made in the same
            // second therefore share a base name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = ImageUtils.getImageDir(getContext());

            // On Android 10 and later the image is inserted through MediaStore into Pictures plus
            // the app's directory string. Older versions write a temporary file in the app's image
            // directory and ask the media scanner to index that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                String saveDir = Environment.DIRECTORY_PICTURES + "/" + getContext().getString(R.string.directory);
                ContentResolver resolver = getContext().getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, ("image/" + "jpeg"));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, saveDir);

                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fileOutputStream = (FileOutputStream) resolver.openOutputStream(imageUri);
            } else {

                // createTempFile places random characters between the timestamp prefix and the
                // ".jpeg" suffix, so two saves in the same second still get distinct files.
                File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
                fileOutputStream = new FileOutputStream(image);
                MediaScannerConnection.scanFile(getContext(), new String[] {image.getPath()},
                        new String[] {"image/jpeg"}, (path, uri) -> { });
            }
            // The bytes come from the view's drawing cache, so the saved JPEG is the image as
            // currently rendered on screen, including zoom and pan. It is not a copy of the file
            // at attachmentPath.
            imageView.setDrawingCacheEnabled(true);
            // Writes at quality 100. The toast appears only when compress reports success and the
            // caller asked for it; the caption-box path passes false.
            if(imageView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                storageDir.toString();

                if (shouldShowToast) Toast.makeText(getContext(), getContext().getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing happens after the try block, so the stream is closed whether or not writing
        // threw. It stays null if the failure came before a stream was opened.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Initialize the listener and throws an exception if the host does not implement ItemSelectionListener. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ItemSelectionListener; otherwise attaching fails at once instead
        // of failing later when the caption is sent.
        if (context instanceof ItemSelectionListener) {
            listener = (ItemSelectionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    /** Called when the fragment is created */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            attachmentPath = bundle.getString("attachmentPath");
            messageGroupId = bundle.getInt("appGroupMessageID",0);
            // Defaults to "Album" when the argument bundle lacks this key.
            attachmentSource = bundle.getString("attachmentSource","Album");
        }
        setHasOptionsMenu(true);

        imageUtils = new ImageUtils(25);

        database = new AppDatabase(getActivity(), 2);
        // Any value other than -1 is treated as a message id. The lookups chain from message to
        // sending group member to user, and each depends on the previous result.
        if (messageGroupId != -1) { // Normal group message preview
            message = database.findMessageById(messageGroupId);
            GroupMember messageSender = database.findMemberById(message.senderMemberId);
            member = database.findUserById(messageSender.appUserInfoId);
        }
    }

    /** Set up the action menu; the save button is hidden when there is no message (messageGroupId == -1). */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_image_preview, menu);
        if (messageGroupId == -1) {
            // Relies on the save action being the first item in menu_image_preview.
            MenuItem item = menu.getItem(0); // index of save button
            item.setVisible(false);
        }
    }

    /** Inflate the layout and sets up the toolbar. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picture, container, false);

        // Set up the toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_back, true);

        return view;
    }

    /** Save the rendered item on the screen on pressing the save button. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard from whichever view holds focus before navigating back.
                // In selection mode that can be the caption field.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                getActivity().onBackPressed();

                return true;
            case R.id.action_save_image:
                saveImage(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Initializes the ImageViewTouch and tries to correct the orientation of the image. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.image);
        contentLayout = view.findViewById(R.id.imageContent);
        TextView imageContent = contentLayout.findViewById(R.id.imagePreviewTitle);
        TextView senderInfo = contentLayout.findViewById(R.id.imagePreviewSender);

        chatBoxView = view.findViewById(R.id.chatBoxView);

        // Adjust the attachment button of chatbox view
        TextView clearText = chatBoxView.findViewById(R.id.clearText);
        chatBoxView.moreButton.setVisibility(View.GONE);
        chatBoxView.cameraButton.setVisibility(View.GONE);
        View divider = chatBoxView.findViewById(R.id.divider);
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        // Converts 5 dp to pixels with rounding. For example, density 1.5 gives 7.5 + 0.5 = 8, so
        // the divider becomes 8 px wide.
        params.width = (int)(5 * getResources().getDisplayMetrics().density + 0.5f);
        divider.setLayoutParams(params);
        chatBoxView.applyPadding(StickerUtils.dpToPx(getContext(),11));

        if (messageGroupId != -1) { // Normal group message preview
            imageContent.setMovementMethod(new ScrollingMovementMethod());
            if (message != null && member != null) {
                String messageTitle = message.content;
                imageContent.setText(messageTitle);
                // An empty message text hides the title view so no blank scrolling area covers the
                // image.
                if (messageTitle.equals("")) imageContent.setVisibility(View.GONE);
                String infoText;
                // The sender label uses the English name only when the current language tag is
                // exactly "en"; every other language gets the Chinese name, followed by " - " and
                // the formatted message date.
                if (StickerUtils.currentLanguageTag().equals("en")) {
                    infoText = member.englishName + " - " + database.formatDate(message.dateInput);
                } else {
                    infoText = member.chineseName + " - " + database.formatDate(message.dateInput);
                }
                senderInfo.setText(infoText);
            }
            // The caption box is not used for existing messages, so it stays hidden and taps
            // toggle contentLayout instead.
            chatBoxView.setVisibility(View.INVISIBLE);
        }
        else {
            contentLayout.setVisibility(View.INVISIBLE);
            chatBoxView.setButtonType(2);
            // The action button saves without a toast, then reads the caption, clears the field
            // and passes the caption with the source "SavedImage" to the host listener.
            chatBoxView.setChatBoxViewListener(v -> {
                switch (v.getId()) {
                    case R.id.actionButton:
                        saveImage(false);
                        EditText newMessage = chatBoxView.findViewById(R.id.newMessage);
                        String caption = newMessage.getText().toString();
                        newMessage.setText("");
                        listener.onItemSelected(caption, "SavedImage");
                        break;
                }
                return null;
            });
        }

        // Decodes a reduced-size bitmap bounded by 1000 by 1000, then rotates it to match the
        // file's orientation. If that correction throws IOException, the unrotated bitmap is
        // shown.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(attachmentPath, 1000, 1000);
        try {
            bitmap = ImageUtils.correctOrientation(attachmentPath, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(bitmap, imageView.getImageViewMatrix(), ImageViewTouch.ZOOM_INVALID, ImageViewTouch.ZOOM_INVALID);
        // Each tap flips the active overlay between VISIBLE and INVISIBLE. INVISIBLE keeps the
        // layout space, so the image does not shift when the overlay toggles.
        imageView.setSingleTapListener(() -> {
            if (messageGroupId != -1) {
                if(contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.INVISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if(chatBoxView.getVisibility() == View.VISIBLE) {
                    chatBoxView.setVisibility(View.INVISIBLE);
                } else {
                    chatBoxView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
