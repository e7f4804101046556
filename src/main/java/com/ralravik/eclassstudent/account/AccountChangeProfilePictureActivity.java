/*
 * Lets a student replace an official and a personal profile photo, each only when a school flag
 * stored locally allows it. onCreate loads the account, student and school settings, then asks the
 * school's eclassappapi endpoint for the current path of each allowed photo type. A button click
 * sets photoTarget and passes a permission check before starting the camera or gallery. The
 * returned image goes to startCrop, and the cropped result goes to uploadCroppedPhoto, which posts
 * it back as base64. Each later step reads photoTarget to choose between official and personal, so
 * it must be set before the picker or camera is launched.
 */
package com.ralravik.eclassstudent.account;

import androidx.core.content.ContextCompat;
import app.student.AttachmentCallback;
import app.student.CropRequest;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.session.ImageLoadOptions;

import app.init.AppInitializer;


import app.torsatro.DismissClickListener;

import app.groupmessage.StickerLoadTask;

import app.ui.MultiTypeHolder;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import app.image.ImageUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.appbar.AppBarLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import androidx.appcompat.app.ActionBar;
import app.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.JsonRequest;

import app.network.RetryPolicy;

import app.util.UrlBuilder;

import app.main.handlers.ErrorListener;

import handler.ProfileErrorListener;

import profile.ProfileCallback;
import profile.ProfileImageHolder;
import profile.ProfilePathResponseListener;

import app.payment.PaymentRequestBuilder;

import app.network.RequestQueueHolder;

import app.api.ApiClient;

import app.download.PermissionClickListener;

public class AccountChangeProfilePictureActivity extends BaseActivity implements View.OnClickListener, UCropFragmentCallback {
    /**
     * Initial value of photoTarget, which selects the official photo.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Filled from the "appAccountID" and "appStudentID" intent extras; if there are no extras they
     * stay 0 and the lookups in onCreate use 0.
     */
    public int userAccountId;
    public int studentId;
    public Item accountInfo;
    public StudentInfo studentInfo;

    public MyApplication app;
    public SchoolInfo appConfig;
    public AccountStore accountRepository;
    public StudentInfoDao studentRepository;
    public PaymentRequestBuilder jsonSource;
    public ApiClient requestEncryptor;
    public ImageUtils imageUtils;
    public ImageLoadOptions userSession;

    public String currentPath;
    public String currentTag;
    /**
     * The checks on this value differ: startCrop treats anything other than 0 as personal, while
     * createImageFile, uploadCroppedPhoto and onActivityResult treat anything other than 1 as
     * official.
     */
    public int photoTarget = DEFAULT_MODE; // 0 = official, 1 = personal
    /**
     * Set to true only when the matching school flag is exactly "1", and it decides which
     * photo-path requests onCreate sends.
     */
    public boolean officialEditAllowed = false;
    public boolean personalEditAllowed = false;
    /**
     * On API 29 and above this path is passed to ImageUtils.deleteFile when the user leaves
     * through the up button or back.
     */
    public String tempPhotoPath = "";

    public FadeInNetworkImageView officialPhotoView;
    public FadeInNetworkImageView personalPhotoView;
    public LinearLayout officialOptionsLayout;
    public LinearLayout personalOptionsLayout;
    public RelativeLayout switchContainer;
    public Switch allowEditSwitch;
    public Button officialGalleryButton;
    public Button officialCameraButton;
    public Button personalCameraButton;
    public Button personalGalleryButton;
    public ImageView photoImage;
    public ProgressBar progressBar;

    /**
     * Built and initialized in onCreate, so it exists before any click can reach pickPhoto, which
     * uses it on API 33 and above instead of the storage permission check.
     */
    public MultiTypeHolder permissionHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.bumptech.glide.d_2.k(this);
        setContentView(R.layout.activity_account_change_profile_picture);

        permissionHelper = new MultiTypeHolder(this, new AttachmentCallback(27, this));
        permissionHelper.initialize();

        app = (MyApplication) getApplicationContext();
        jsonSource = new PaymentRequestBuilder(25);
        // Built with the application's AES key and used to encrypt every request body this
        // activity sends. It is assigned here and never cleared, so the null checks further down
        // take the encrypting branch.
        requestEncryptor = new ApiClient(app.getAesKey(), 10);
        imageUtils = new ImageUtils(25);
        userSession = RequestQueueHolder.getInstance(app).imageLoader;

        // getExtras returns null when the intent carries no extras, which is why it is checked
        // before the ids are read.
        Bundle accountIdBundle = getIntent().getExtras();
        if (accountIdBundle != null) {
            userAccountId = accountIdBundle.getInt("appAccountID");
            studentId = accountIdBundle.getInt("appStudentID");
        }

        accountRepository = new AccountStore(app);
        studentRepository = new StudentInfoDao(app);
        accountInfo = accountRepository.getAccount(userAccountId);
        studentInfo = studentRepository.findByStudentId(studentId);
        // School settings are looked up by the account's school code, and their url is the base
        // for every request URL built below.
        appConfig = accountRepository.getSchoolInfo(accountInfo.code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_change_profile_picture));
        MyApplication applicationContext = (MyApplication) getApplicationContext();
        android.support.v4.media.session.b_2.n(toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ico_back_btn_light);
        actionBar.setDisplayHomeAsUpEnabled(true);


        officialPhotoView = (FadeInNetworkImageView) findViewById(R.id.official_photoView);
        officialCameraButton = (Button) findViewById(R.id.official_camera_btn);
        officialGalleryButton = (Button) findViewById(R.id.official_gallery_btn);
        officialOptionsLayout = (LinearLayout) findViewById(R.id.official_options_layout);
        photoImage = (ImageView) findViewById(R.id.accFinal_image);
        personalOptionsLayout = (LinearLayout) findViewById(R.id.personal_options_layout);
        personalPhotoView = (FadeInNetworkImageView) findViewById(R.id.personal_photoView);
        switchContainer = (RelativeLayout) findViewById(R.id.switchRelLayout);
        allowEditSwitch = (Switch) findViewById(R.id.profileSwitch);
        personalCameraButton = (Button) findViewById(R.id.personal_camera_btn);
        personalGalleryButton = (Button) findViewById(R.id.personal_gallery_btn);
        progressBar = (ProgressBar) findViewById(R.id.scanProgressBar);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        com.bumptech.glide.d_2.A(this, appBarLayout);
        com.bumptech.glide.d_2.B(this);

        // Only these four buttons use this activity as their click listener, and onClick tells
        // them apart by view id.
        officialCameraButton.setOnClickListener(this);
        officialGalleryButton.setOnClickListener(this);
        personalCameraButton.setOnClickListener(this);
        personalGalleryButton.setOnClickListener(this);


        StudentDatabase studentDb = new StudentDatabase(app, 4);
        // Both flags are read per school code. A null result or any value other than "1", for
        // example "0" or "true", leaves that kind of editing off.
        String flagOfficial = studentDb.getSchoolFlag(accountInfo.code, "AccountMgmt_AllowEditOfficialPhoto");
        String flagPersonal = studentDb.getSchoolFlag(accountInfo.code, "AccountMgmt_AllowEditPersonalPhoto");
        if (flagOfficial != null && flagOfficial.equals("1")) officialEditAllowed = true;
        if (flagPersonal != null && flagPersonal.equals("1")) personalEditAllowed = true;

        // The option panels, the final image and the switch all start hidden. The response
        // callbacks receive this activity, so they can reach these public views.
        officialOptionsLayout.setVisibility(View.GONE);
        personalOptionsLayout.setVisibility(View.GONE);
        photoImage.setVisibility(View.GONE);
        switchContainer.setVisibility(View.GONE);

        // Builds the nested body: the builder's base object gets "eClassRequest", which holds
        // RequestMethod, APIKey, SessionID and a "Request" object carrying the student's
        // IntranetUserID. The whole object is serialized, encrypted and posted to the school's
        // eclassappapi/index.php.
        if (officialEditAllowed) {
            String token = MyApplication.getSessionId(app, userAccountId);
            PaymentRequestBuilder bindBuilder = jsonSource;
            StudentInfo bindStudent = studentInfo;
            ApiClient bindTransport = requestEncryptor;
            JSONObject outerPayload = C1_2.q(bindBuilder);
            JSONObject requestParams = new JSONObject();
            JSONObject envelopeBody = new JSONObject();
            try {
                requestParams.put("IntranetUserID", bindStudent.userId);
                envelopeBody.put("Request", requestParams);
                envelopeBody.put("RequestMethod", "GetUserOfficialPhotoPath");
                envelopeBody.put("APIKey", MyApplication.constantKey);
                envelopeBody.put("SessionID", token);
                outerPayload.put("eClassRequest", envelopeBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String rawJson = outerPayload.toString();
            JSONObject level3Payload = outerPayload;
            if (bindTransport != null) {
                level3Payload = bindTransport.encryptRequest(outerPayload.toString());
            }
            String finalPayloadStr = level3Payload.toString();
            JsonRequest officialProfileRequest = new JsonRequest(
                    UrlBuilder.build(new StringBuilder(), this.appConfig.url, "eclassappapi/index.php"),
                    level3Payload, new ProfileCallback(this), new ProfileErrorListener(1), 0);
            // Every request in this activity uses the same retry values, 20000, 1.0f and 1.
            officialProfileRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, officialProfileRequest);
        }

        // Same body and endpoint as the official fetch, except for RequestMethod
        // "GetUserPersonalPhotoPath" and a different pair of listeners:
        // ProfilePathResponseListener in mode 0 and ErrorListener(2).
        if (personalEditAllowed) {
            String token2 = MyApplication.getSessionId(app, userAccountId);
            PaymentRequestBuilder bindBuilder2 = jsonSource;
            StudentInfo bindStudent2 = studentInfo;
            ApiClient bindTransport2 = requestEncryptor;
            JSONObject outerPayload2 = C1_2.q(bindBuilder2);
            JSONObject requestParams2 = new JSONObject();
            JSONObject envelopeBody2 = new JSONObject();
            try {
                requestParams2.put("IntranetUserID", bindStudent2.userId);
                envelopeBody2.put("Request", requestParams2);
                envelopeBody2.put("RequestMethod", "GetUserPersonalPhotoPath");
                envelopeBody2.put("APIKey", MyApplication.constantKey);
                envelopeBody2.put("SessionID", token2);
                outerPayload2.put("eClassRequest", envelopeBody2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String rawJson2 = outerPayload2.toString();
            JSONObject level3Payload2 = outerPayload2;
            if (bindTransport2 != null) {
                level3Payload2 = bindTransport2.encryptRequest(outerPayload2.toString());
            }
            JsonRequest personalProfileRequest = new JsonRequest(
                    UrlBuilder.build(new StringBuilder(), this.appConfig.url, "eclassappapi/index.php"),
                    level3Payload2, new ProfilePathResponseListener(this, 0), new ErrorListener(2), 0);
            personalProfileRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(this.app, personalProfileRequest);
        }
    }

    /**
     * Picks the message by request code: 1 and 2 give the media-read prompt, 4 gives the camera
     * prompt, and any other code gives an empty message. The positive button's listener receives
     * requestCode; 1, 2 and 4 are the codes onRequestPermissionsResult acts on.
     */
    public final void showPermissionRationale(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(2131952907, new PermissionClickListener(requestCode, 11, this));
        String message;
        switch (requestCode) {
            case 1:
            case 2:
                message = getString(R.string.prompt_allow_read_media_re);
                break;
            case 4:
                message = getString(R.string.prompt_allow_camera_re);
                break;
            default:
                message = "";
                break;
        }
        C1_2.u(builder, message, false);
    }

    /**
     * The target is stored before any branch, so the result handling that comes later knows which
     * photo is being replaced. From API 33 the permission helper is launched. Below that, a
     * missing READ_EXTERNAL_STORAGE grant (0 means granted) shows the rationale with code 1 on API
     * 26 to 32 and code 2 below 26. Both codes give the same message and the same result handling.
     * With the grant in place, the gallery picker opens with request code 1001.
     */
    public final void pickPhoto(int mode) {
        photoTarget = mode;
        if (Build.VERSION.SDK_INT >= 33) {
            permissionHelper.launch(1);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            if (Build.VERSION.SDK_INT >= 26) {
                showPermissionRationale(1);
            } else {
                showPermissionRationale(2);
            }
        } else {
            startActivityForResult(new Intent("android.intent.action.PICK",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
        }
    }

    /**
     * JPEG at quality 100 keeps the crop lossless before the later downscale. Free-style crop is
     * off, so the user cannot change the aspect ratio the caller fixed. The toolbar takes the
     * app's primary colour.
     */
    public final UCrop applyCropOptions(UCrop crop) {
        UCrop.Options opts = new UCrop.Options();
        opts.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        opts.setCompressionQuality(100);
        opts.setHideBottomControls(false);
        opts.setFreeStyleCropEnabled(false);
        opts.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        return crop.withOptions(opts);
    }

    /**
     * On API 29 and above the crop runs through a StickerLoadTask given a CropRequest, and its
     * result goes to ProfileImageHolder. Below 29 UCrop runs at a fixed 10:13 ratio, and its
     * result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri uri) {
        String cropName = "";
        if (photoTarget == 0) {
            cropName = "croppedphoto_official";
        } else {
            cropName = "croppedphoto_personal";
        }

        if (Build.VERSION.SDK_INT >= 29) {
            CropRequest request = new CropRequest();
            request.fileName = cropName;
            request.uri = uri;
            StickerLoadTask cropImgTask = new StickerLoadTask();
            cropImgTask.thumbs = this;
            ProfileImageHolder cropResultCallback = new ProfileImageHolder(this);
            cropImgTask.response = cropResultCallback;
            cropImgTask.execute(new CropRequest[]{request});
        } else {
            // The cache file name is fixed for each target, so a new crop of the same photo type
            // overwrites the previous one.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), cropName));
            // 10:13 matches the 100 by 130 bound that uploadCroppedPhoto uses when it decodes the
            // thumbnail.
            UCrop crop = UCrop.of(uri, destinationUri).withAspectRatio(10.0f, 13.0f);
            applyCropOptions(crop).start(this);
        }
    }

    /**
     * The name is "JPG_" plus a yyyyMMdd_HHmmss timestamp plus a suffix for the target.
     * createTempFile then adds its own unique digits before ".jpg" and creates the empty file.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName;
        if (photoTarget == 1) {
            imageFileName = AppInitializer.concat("JPG_", timeStamp, "_croppedphoto_personal");
        } else {
            imageFileName = AppInitializer.concat("JPG_", timeStamp, "_croppedphoto_official");
        }
        // getExternalFilesDir(null) is the app's own external files root. If it returns null,
        // createTempFile falls back to the system temporary directory.
        File storageDir = app.getExternalFilesDir(null);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        String encValue = image.getAbsolutePath();
        // The camera result intent carries no path when an output URI is supplied, so the path is
        // stored under a key for the target and read back in onActivityResult for request 1000.
        // apply updates the in-memory preferences at once, so that later read sees the value.
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
        String prefKey = "";
        if (photoTarget == 1) {
            prefKey = "ProfilePicture_PersonalPhotoPath";
            prefs.edit().putString(prefKey, encValue).apply();
        } else {
            prefKey = "ProfilePicture_OfficialPhotoPath";
            prefs.edit().putString(prefKey, encValue).apply();
        }
        return image;
    }

    /**
     * Returns silently when no app can handle the capture intent. An IOException while creating
     * the file is swallowed and leaves photoFile null, so no camera is launched.
     */
    public final void dispatchTakePicture() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(app.getPackageManager()) == null) {
            return;
        }
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ignored) {
        }
        if (photoFile != null) {
            StringBuilder cameraSuffix = new StringBuilder();
            // The authority is the package name plus ".fileprovider". The URI is passed as the
            // "output" extra (MediaStore.EXTRA_OUTPUT), so the camera writes the full image into
            // the file just created.
            Uri photoUri = FileProvider.getUriForFile(app, cameraSuffix.append(app.getPackageName()).append(".fileprovider").toString(), photoFile);
            takePictureIntent.putExtra("output", photoUri);
            startActivityForResult(takePictureIntent, 1000);
        }
    }

    /**
     * Returns without doing anything when UCrop reports no output. Otherwise it decodes a bitmap
     * bounded to 100 by 130 and posts it as base64 in a "SaveUserPhoto" request. If decoding
     * fails, ImageData is sent as an empty string.
     */
    public final void uploadCroppedPhoto(Intent resultData) {
        Uri uri = UCrop.getOutput(resultData);
        if (uri == null || uri.getPath() == null) return;

        String croppedPath = new File(uri.getPath()).getAbsolutePath();
        Bitmap thumbnailBitmap = ImageUtils.decodeSampledBitmap(croppedPath, 100, 130);

        String base64Image = "";
        // The two branches build the same body. They differ only in PhotoType, "P" for personal
        // and "O" for official, and in the pair of listeners passed as the third and fourth
        // JsonRequest arguments. Both show the progress bar, which hideProgress hides again.
        if (photoTarget == 1) {
            progressBar.setVisibility(View.VISIBLE);
            // Block touch input while the upload runs
            getWindow().setFlags(16, 16);
            if (thumbnailBitmap != null) {
                base64Image = ImageUtils.encodeToBase64(thumbnailBitmap);
            }
            int accountId = userAccountId;
            String sessionId = MyApplication.getSessionId(app, accountId);
            String photoCode = "P";
            PaymentRequestBuilder bindJsonSource = jsonSource;
            StudentInfo studentInfo1 = studentInfo;
            ApiClient encryptor = requestEncryptor;
            JSONObject rootLevel = C1_2.q(bindJsonSource);
            JSONObject requestLevel = new JSONObject();
            JSONObject eClassLevel = new JSONObject();
            try {
                requestLevel.put("IntranetUserID", studentInfo1.userId);
                requestLevel.put("PhotoType", photoCode);
                requestLevel.put("ImageData", base64Image);
                eClassLevel.put("Request", requestLevel);
                eClassLevel.put("RequestMethod", "SaveUserPhoto");
                eClassLevel.put("APIKey", MyApplication.constantKey);
                eClassLevel.put("SessionID", sessionId);
                rootLevel.put("eClassRequest", eClassLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rootLevel.toString();
            JSONObject uploadPayload = rootLevel;
            if (encryptor != null) {
                uploadPayload = encryptor.encryptRequest(rootLevel.toString());
            }
            uploadPayload.toString();
            JsonRequest personalUploadRequest = new JsonRequest(
                    UrlBuilder.build(new StringBuilder(), appConfig.url, "eclassappapi/index.php"),
                    uploadPayload, new ProfilePathResponseListener(this, 1), new ProfileImageHolder(this), 0);
            personalUploadRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, personalUploadRequest);

        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Block touch input while the upload runs
            getWindow().setFlags(16, 16);
            if (thumbnailBitmap != null) {
                base64Image = ImageUtils.encodeToBase64(thumbnailBitmap);
            }
            String sessionId = MyApplication.getSessionId(app, userAccountId);
            String photoCode = "O";
            PaymentRequestBuilder bindJsonSource = jsonSource;
            StudentInfo studentInfo1 = studentInfo;
            ApiClient encryptor = requestEncryptor;
            JSONObject rootLevel = C1_2.q(bindJsonSource);
            JSONObject requestLevel = new JSONObject();
            JSONObject eClassLevel = new JSONObject();
            try {
                requestLevel.put("IntranetUserID", studentInfo1.userId);
                requestLevel.put("PhotoType", photoCode);
                requestLevel.put("ImageData", base64Image);
                eClassLevel.put("Request", requestLevel);
                eClassLevel.put("RequestMethod", "SaveUserPhoto");
                eClassLevel.put("APIKey", MyApplication.constantKey);
                eClassLevel.put("SessionID", sessionId);
                rootLevel.put("eClassRequest", eClassLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rootLevel.toString();
            JSONObject uploadPayload = rootLevel;
            if (encryptor != null) {
                uploadPayload = encryptor.encryptRequest(rootLevel.toString());
            }
            uploadPayload.toString();
            JsonRequest officialUploadRequest = new JsonRequest(
                    UrlBuilder.build(new StringBuilder(), appConfig.url, "eclassappapi/index.php"),
                    uploadPayload, new ProfileImageHolder(this), new ProfileCallback(this), 0);
            officialUploadRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
            C1_2.w(app, officialUploadRequest);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SharedPreferences prefs;
            switch (requestCode) {
                // The camera returns no data URI, so the file path saved by createImageFile is
                // read back and wrapped again through the same FileProvider authority before
                // cropping.
                case 1000:
                    prefs = app.getSharedPreferences("MyPrefsFile", 0);
                    String photoPath = "";
                    if (photoTarget == 1) {
                        photoPath = prefs.getString("ProfilePicture_PersonalPhotoPath", "");
                    } else {
                        photoPath = prefs.getString("ProfilePicture_OfficialPhotoPath", "");
                    }
                    Uri contentUri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(photoPath));
                    if (contentUri != null) startCrop(contentUri);
                    break;
                case 1001:
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) startCrop(selectedImage);
                    break;
                case UCrop.REQUEST_CROP: // 69
                    uploadCroppedPhoto(data);
                    break;
            }
        }
        if (resultCode == 96) {
            Throwable error = UCrop.getError(data);
            if (error != null) {
                error.toString();
                String key = MyApplication.encryptionKey;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        if (Build.VERSION.SDK_INT >= 29) {
            ImageUtils.deleteFile(tempPhotoPath);
        }
        finish();
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
            case 2:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startActivityForResult(new Intent("android.intent.action.PICK",
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
                    break;
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    dispatchTakePicture();
                    break;
                }
                break;
        }
    }

    @Override
    public final void onCropFinish(UCropFragment.UCropResult result) {
        switch (result.mResultCode) {
            case -1:
                uploadCroppedPhoto(result.mResultData);
                break;
            case 96:
                Throwable error = UCrop.getError(result.mResultData);
                if (error != null) {
                    error.toString();
                    String key = MyApplication.encryptionKey;
                }
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 29) {
            ImageUtils.deleteFile(tempPhotoPath);
        }
    }

    /**
     * Static so that callbacks holding this activity can report errors. It shows nothing once the
     * activity is finishing, because a dialog on a window that is going away can fail to attach.
     */
    public static void showErrorDialog(AccountChangeProfilePictureActivity activity, String errorMessage) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(errorMessage);
        dialogBuilder.setPositiveButton(R.string.common_ok, new DismissClickListener(6));
        dialogBuilder.create().show();
    }

    /**
     * Undoes what uploadCroppedPhoto set up: INVISIBLE hides the bar but keeps its layout space,
     * and clearing flag 16 (FLAG_NOT_TOUCHABLE) lets the window accept touches again.
     */
    public static void hideProgress(AccountChangeProfilePictureActivity activity) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.getWindow().clearFlags(16);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.official_camera_btn:
                photoTarget = 0;
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.CAMERA") != 0) {
                    showPermissionRationale(4);
                    return;
                }
                dispatchTakePicture();
                return;

            case R.id.official_gallery_btn:
                pickPhoto(0);
                return;

            case R.id.personal_camera_btn:
                photoTarget = 1;
                if (ContextCompat.checkSelfPermission(this,
                        "android.permission.CAMERA") != 0) {
                    showPermissionRationale(4);
                    return;
                }
                dispatchTakePicture();
                return;

            case R.id.personal_gallery_btn:
                pickPhoto(1);
                return;
        }
    }
}
