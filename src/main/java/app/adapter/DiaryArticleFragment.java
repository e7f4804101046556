/*
 * Edits one student's weekly diary article: its title, its content and a horizontal list of
 * attachments (photos and links), all read from and written to the encrypted local diary database
 * through AppDatabase. onCreate reads the fragment arguments and, for a submitted article, works
 * out from the homework's due date whether it may still be changed. onCreateView fills the fields
 * and the attachment list, which the fragment and its DownloadAdapter share. onActivityResult, the
 * attachment sheet and the menu change that list in place and then call notifyDataSetChanged. The
 * save item sends the whole article to the school's API, and onDestroy writes an unsent draft back
 * to the database.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;

import app.torsatro.AttachmentSheetFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.payment.PaymentRequestBuilder;
import app.handlers.FragmentHolder;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import app.student.DiaryAttachment;
import app.student.PaymentFlags;
import common.PickerCallback;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.database.AppDatabase;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.download.PermissionClickListener;
import app.zenvetia.adapter.ClickActionListener;
import app.zenvetia.adapter.DownloadAdapter;
import app.init.AppInitializer;
import app.image.ImageUtils;
import app.dispatch2.TaggedHandler;
import app.ui.MultiTypeHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.api.ApiClient;
import app.util.UrlBuilder;
import app.background.BackgroundDataTask;
import app.sticker.StickerUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a weekly diary article. editMode 1 is a local draft kept in AppDatabase, and editMode 2
 * is a submitted article. The attachment list ends with a placeholder item (ids -2) whenever
 * editing is possible.
 */
public class DiaryArticleFragment extends Fragment {
    /**
     * Yields the school info, found by the student's school code, whose url is where the save
     * request is posted.
     */
    public AccountStore accountStore;
    public MyApplication app;
    public SchoolInfo apiConfig;
    public int articleId;
    public EditText contentInput;
    public PaymentRequestBuilder requestParams;
    public View rootView;
    public int studentId;
    public DownloadAdapter adapter;
    public RecyclerView attachmentList;
    public MultiTypeHolder filePicker;
    /**
     * The same list object is handed to DownloadAdapter, so it is changed in place and never
     * replaced after onCreateView; every change has to be followed by notifyDataSetChanged.
     */
    public ArrayList<DiaryAttachment> attachments;
    public ImageUtils imageUtils;
    public EditText titleInput;
    /**
     * From the TeacherHasRead argument; 0 hides the teacher comment area in onCreateView.
     */
    public int teacherHasRead = 0;
    /**
     * On API level 29 and above, onCreateView collects here the image paths of the draft's photo
     * attachments (type 1).
     */
    public ArrayList tempFilePaths;
    public StudentInfo studentInfo;
    public StudentInfoDao studentStore;
    public ApiClient jsonHelper;
    public Menu menu;
    public String teacherComment;
    public int homeworkId;
    /**
     * Set to 1 when the edit menu item unlocks a submitted article.
     */
    public int isEditing = 0;
    public int accountId;
    /**
     * The NewEdit argument: 1 loads the draft by homework id, 2 loads the article by ArticleID.
     * Any other value loads nothing.
     */
    public int editMode;
    public AppDatabase dbHelper;
    /**
     * When set, onDestroy uses it to reach the home list and start its reload.
     */
    public FragmentHolder refreshCallback;
    /**
     * Set to TRUE on save, before the request is sent, so onDestroy neither stores a draft nor
     * reloads the list, whatever the request's outcome.
     */
    public Boolean submitted = Boolean.FALSE;
    /**
     * 1 only when a submitted article's due date is not yet past. Draft mode leaves it at 0 and
     * shows the save item anyway.
     */
    public int canSubmit = 0;
    /**
     * Starts at the epoch, so a homework with no stored due date counts as past due.
     */
    public Timestamp dueDate = new Timestamp(0L);
    public Button addAttachmentButton;
    public LinearLayoutManager layoutManager;

    /**
     * Picks the message by type: 1 and 2 give the save-success string, 4 gives the failure string,
     * and any other type gives an empty message. The same type goes to the OK button's listener,
     * which decides what happens once the dialog is closed.
     */
    public static void showMessageDialog(DiaryArticleFragment fragment, int type) {
        String message;
        fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        if (type != 1) {
            if (type != 2) {
                message = type != 4 ? "" : fragment.getString(R.string.weekly_diary_save_fail);
            } else {
                message = fragment.getString(R.string.weekly_diary_save_success);
            }
        } else {
            message = fragment.getString(R.string.weekly_diary_save_success);
        }
        builder.setPositiveButton(R.string.btn_ok, new PermissionClickListener(type, 1, fragment));
        C1_2.u(builder, message, false);
    }

    /**
     * Opens the attachment sheet with the action type, an existing URL, the item's shown flag and
     * its list position as arguments. Its listener is set after show(), to a
     * WeeklyDiarySubmitListener bound to this fragment.
     */
    public static void openAttachmentSheet(DiaryArticleFragment fragment, int actionType, String existUrl, int showInList, int position) {
        AttachmentSheetFragment attachmentSheetFragment = new AttachmentSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ActionType", actionType);
        bundle.putString("ExistURL", existUrl);
        bundle.putInt("ShowInList", showInList);
        bundle.putInt("Position", position);
        attachmentSheetFragment.setArguments(bundle);
        attachmentSheetFragment.show(fragment.getActivity().getSupportFragmentManager(), (String) null);
        attachmentSheetFragment.listener = new WeeklyDiarySubmitListener(fragment);
    }

    /**
     * Creates an empty temp file in the app's external files directory, named from JPEG_, a
     * yyyyMMdd_HHmmss timestamp and _, then a random part and .jpg. The path is saved under
     * NewApplyLeaveFragment_PhotoPath in MyPrefsFile rather than in a field. The camera result
     * handler reads it back from there, because the camera intent gives no path.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = File.createTempFile(AppInitializer.buildFileName("JPEG_", timeStamp, "_"), ".jpg", getActivity().getExternalFilesDir((String) null));
        String photoPath = imageFile.getAbsolutePath();
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("NewApplyLeaveFragment_PhotoPath", photoPath).apply();
        return imageFile;
    }

    /**
     * Does nothing when no app handles the capture intent. It also does nothing when the file
     * cannot be created, since the IOException leaves photoFile null.
     */
    public final void dispatchTakePicture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                // The camera writes the full-size photo to this content URI ("output" is the
                // capture intent's output extra). The FileProvider authority is the package name
                // plus .fileprovider. Request code 0 sends the result to the first branch of
                // onActivityResult.
                intent.putExtra("output", FileProvider.getUriForFile(getContext(), app.getPackageName() + ".fileprovider", photoFile));
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Objects.toString(intent);
        super.onActivityResult(requestCode, resultCode, intent);
        StickerUtils.applySavedLanguage(app);
        Objects.toString(intent);
        // Request code 0 is the camera, 1 is a gallery pick and 3 is an edit from the attachment
        // sheet.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            DiaryAttachment attachment;
            String photoPath = app.getSharedPreferences("MyPrefsFile", 0).getString("NewApplyLeaveFragment_PhotoPath", "");
            // The photo path is used as both the image and the small image. When size is 1 the
            // list holds only the trailing placeholder, so the first photo becomes the one shown
            // in the list. For example, [placeholder] becomes [photo(shown), placeholder], while a
            // later photo is added with showInList 0.
            int size = attachments.size();
            if (size == 1) {
                attachment = new DiaryAttachment(this.studentId, -1, -1, this.homeworkId, 1, "", "", "", photoPath, photoPath, "", "", 1, 1);
            } else {
                attachment = new DiaryAttachment(this.studentId, -1, -1, this.homeworkId, 1, "", "", "", photoPath, photoPath, "", "", 0, 1);
            }
            // Insert before the trailing placeholder item
            attachments.add(size - 1, attachment);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null) {
            Uri data = intent.getData();
            // The picked image's URI is handed to loadThumbnail, with a FragmentHolder of kind 4
            // on this fragment as the callback for the loaded result.
            MultiTypeHolder.loadThumbnail(getContext(), data, imageUtils, new FragmentHolder(4, this));
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && intent != null) {
            int showInList = intent.getExtras().getInt("ShowInList");
            int delete = intent.getExtras().getInt("Delete");
            int position = intent.getExtras().getInt("Position");
            // Read before any removal, so it is the item the sheet was opened for.
            DiaryAttachment selected = attachments.get(position);
            if (delete == 1) {
                int wasShown = selected.showInList;
                // On API level 29 and above, a removed photo's image path is handed to a
                // background task of kind 3 before the item leaves the list.
                if (Build.VERSION.SDK_INT >= 29 && attachments.get(position).type == 1) {
                    new BackgroundDataTask(3, attachments.get(position).image).execute(new Void[0]);
                }
                attachments.remove(position);
                // Keeps one item shown when the shown one is deleted. For example, deleting A from
                // [A(shown), B, placeholder] leaves [B(shown), placeholder]. If only the
                // placeholder is left (homeworkId -2), nothing is marked.
                if (wasShown == 1 && attachments.get(0).homeworkId != -2) {
                    attachments.get(0).showInList = 1;
                }
            } else if (showInList == 1) {
                // At most one attachment may be shown in the list, so every flag is cleared before
                // the chosen item is set.
                for (int index = 0; index < attachments.size(); index++) {
                    attachments.get(index).showInList = 0;
                }
                selected.showInList = showInList;
                attachments.set(position, selected);
            } else if (showInList == 0) {
                selected.showInList = showInList;
                attachments.set(position, selected);
                // Unchecking may leave no item shown, and then index 0 gets the flag back. For
                // example, unchecking A in [A(shown), B] counts 0 shown and marks A again.
                int shownCount = 0;
                for (int index = 0; index < attachments.size(); index++) {
                    if (attachments.get(index).showInList == 1) {
                        shownCount++;
                    }
                }
                if (shownCount == 0) {
                    attachments.get(0).showInList = 1;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app = (MyApplication) getActivity().getApplicationContext();
        // Builds an ApiClient from the app's AES key and 10 and discards it. The copy actually
        // kept is built again a few lines below.
        new ApiClient(this.app.getAesKey(), 10);
        this.accountStore = new AccountStore(getActivity());
        this.dbHelper = new AppDatabase(getActivity(), 4);
        this.studentStore = new StudentInfoDao(this.app);
        this.requestParams = new PaymentRequestBuilder(25);
        this.jsonHelper = new ApiClient(this.app.getAesKey(), 10);
        // Without arguments every id stays 0 and editMode stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
            this.homeworkId = arguments.getInt("HomeworkID");
            this.articleId = arguments.getInt("ArticleID");
            this.editMode = arguments.getInt("NewEdit");
            this.teacherHasRead = arguments.getInt("TeacherHasRead");
            this.teacherComment = arguments.getString("TeacherComment");
        }
        setHasOptionsMenu(true);
        // Expects a stored student for accountId, because the lookup's result is dereferenced
        // straight away for its school code.
        StudentInfo account = this.studentStore.findByAccountId(this.accountId);
        this.studentInfo = account;
        this.apiConfig = this.accountStore.getSchoolInfo(account.schoolCode);
        this.imageUtils = new ImageUtils(25);
        new ArrayList();
        this.tempFilePaths = new ArrayList();
        if (this.editMode == 2) {
            AppDatabase db = this.dbHelper;
            int homework = this.homeworkId;
            int student = this.studentId;
            db.openDatabase(db.dbKey);
            Timestamp timestamp = new Timestamp(0L);
            // Reads the homework's due date. When several rows match, the last one wins, because
            // the loop overwrites timestamp on each row.
            String query = "select * from weekly_diary_homework WHERE  HomeworkID= " + homework + " and appStudentID = " + student;
            Cursor cursor = db.database.rawQuery(query, (String[]) null);
            if (cursor.moveToFirst()) {
                do {
                    // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]
                    // and throws IllegalArgumentException on anything else, so the stripped column
                    // must already be in that form. With no row the timestamp stays at the epoch,
                    // which is before now, so canSubmit becomes 0.
                    timestamp = Timestamp.valueOf(StickerUtils.stripHtml(cursor.getString(cursor.getColumnIndex("DueDate"))));
                } while (cursor.moveToNext());
            }
            AppDatabase.releaseDiaryDb();
            cursor.close();
            this.dueDate = timestamp;
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // Submitting is only allowed until the due date
            if (this.dueDate.before(now)) {
                this.canSubmit = 0;
            } else {
                this.canSubmit = 1;
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {
        this.menu = optionsMenu;
        inflater.inflate(R.menu.menu_home_edit, optionsMenu);
        MenuItem saveItem = optionsMenu.findItem(R.id.action_edit_save);
        MenuItem discardItem = optionsMenu.findItem(R.id.action_edit_discard);
        // A draft shows only save. A submitted article still before its due date shows only the
        // edit item, and one past its due date shows neither, so it stays read-only.
        if (this.editMode == 1) {
            saveItem.setVisible(true);
            discardItem.setVisible(false);
        } else if (this.canSubmit == 1) {
            saveItem.setVisible(false);
            discardItem.setVisible(true);
        } else {
            saveItem.setVisible(false);
            discardItem.setVisible(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.home_edit, container, false);
        // The picker is set up here, before the views are found, with a PickerCallback of kind 2
        // on this fragment.
        PickerCallback pickerCallback = new PickerCallback(2, this);
        this.filePicker = new MultiTypeHolder(this, pickerCallback);
        this.filePicker.initialize();
        this.titleInput = (EditText) this.rootView.findViewById(R.id.et_DefaultText);
        this.contentInput = (EditText) this.rootView.findViewById(R.id.et_message);
        this.attachmentList = (RecyclerView) this.rootView.findViewById(R.id.Attachment_List);
        RelativeLayout commentWrapper = (RelativeLayout) this.rootView.findViewById(R.id.RR_AddCommentWrapper);
        if (this.teacherHasRead == 0) {
            // 8 is View.GONE, so the comment area takes no space until the teacher has read the
            // article.
            commentWrapper.setVisibility(8);
        }
        this.addAttachmentButton = (Button) this.rootView.findViewById(R.id.iv_addAttachment);
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.subtitle_edit_comment);
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_back_green, true);
        // A ClickActionListener of kind 1 on this fragment handles taps on the add button.
        this.addAttachmentButton.setOnClickListener(new ClickActionListener(1, this));
        if (this.editMode == 1) {
            AppDatabase db = this.dbHelper;
            int homework = this.homeworkId;
            int student = this.studentId;
            db.openDatabase(db.dbKey);
            String[] article = new String[2];
            // Looks up the draft by homework and student. With several rows the last one's title
            // and content win, and with none both stay null, so the fields are set with null text.
            String query = "select * from weekly_diary_article WHERE  HomeworkID= " + homework + " and appStudentID = " + student;
            net.sqlcipher.Cursor cursor = db.database.rawQuery(query, (String[]) null);
            if (cursor.moveToFirst()) {
                do {
                    String title = C1_2.n(cursor, "Title");
                    String content = cursor.getString(cursor.getColumnIndex("Content"));
                    article[0] = title;
                    article[1] = content;
                } while (cursor.moveToNext());
            }
            AppDatabase.releaseDiaryDb();
            cursor.close();
            this.titleInput.setText(article[0]);
            this.contentInput.setText(article[1]);
            this.contentInput.requestFocus();
        }
        if (this.editMode == 2) {
            AppDatabase db = this.dbHelper;
            int article = this.articleId;
            int student = this.studentId;
            db.openDatabase(db.dbKey);
            String[] articleText = new String[2];
            // Looks up a submitted article by its ArticleID. Its fields start disabled; the edit
            // menu item re-enables them.
            String query = "select * from weekly_diary_article WHERE  ArticleID = " + article + " and appStudentID = " + student;
            net.sqlcipher.Cursor cursor = db.database.rawQuery(query, (String[]) null);
            if (cursor.moveToFirst()) {
                do {
                    String title = C1_2.n(cursor, "Title");
                    String content = cursor.getString(cursor.getColumnIndex("Content"));
                    articleText[0] = title;
                    articleText[1] = content;
                } while (cursor.moveToNext());
            }
            AppDatabase.releaseDiaryDb();
            cursor.close();
            articleText.toString();
            this.titleInput.setText(articleText[0]);
            this.contentInput.setText(articleText[1]);
            this.titleInput.setEnabled(false);
            this.contentInput.setEnabled(false);
            this.contentInput.requestFocus();
        }
        this.attachmentList.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the attachments scroll sideways.
        this.layoutManager.setOrientation(0);
        this.attachmentList.setLayoutManager(this.layoutManager);
        if (this.editMode == 1) {
            int student = this.studentId;
            // Placeholder item that stays last in the list
            DiaryAttachment placeholder = new DiaryAttachment(student, -2, -2, -2, 0, "", "", "", "", "", "", "", 0, 1);
            AppDatabase db = this.dbHelper;
            int homework = this.homeworkId;
            db.openDatabase(db.dbKey);
            ArrayList list = new ArrayList();
            // Only temporary rows (IsTemp = 1) are loaded, which are the ones onDestroy writes for
            // an unsent draft.
            String query = "SELECT * FROM weekly_diary_article_attachment WHERE AppStudentID = " + student + " AND HomeworkID=" + homework + " AND IsTemp = 1";
            net.sqlcipher.Cursor cursor = db.database.rawQuery(query, (String[]) null);
            if (cursor.moveToFirst()) {
                do {
                    int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    int attachmentId = cursor.getInt(cursor.getColumnIndex("AttachmentID"));
                    int rowArticleId = cursor.getInt(cursor.getColumnIndex("ArticleID"));
                    int type = cursor.getInt(cursor.getColumnIndex("Type"));
                    String title = C1_2.n(cursor, "Title");
                    String url = C1_2.n(cursor, "Url");
                    String description = C1_2.n(cursor, "Description");
                    String image = C1_2.n(cursor, "Image");
                    String imageSmall = C1_2.n(cursor, "ImageSmall");
                    String domainName = C1_2.n(cursor, "DomainName");
                    String ext = C1_2.n(cursor, "Ext");
                    int showInList = cursor.getInt(cursor.getColumnIndex("ShowInList"));
                    int isTemp = cursor.getInt(cursor.getColumnIndex("IsTemp"));
                    list.add(new DiaryAttachment(appStudentId, attachmentId, rowArticleId, homework, type, title, url, description, image, imageSmall, domainName, ext, showInList, isTemp));
                } while (cursor.moveToNext());
            }
            cursor.close();
            AppDatabase.releaseDiaryDb();
            this.attachments = list;
            list.toString();
            // This runs before the placeholder is appended, so its empty image is never collected.
            if (Build.VERSION.SDK_INT >= 29) {
                ArrayList savedAttachments = this.attachments;
                for (int index = 0; index < savedAttachments.size(); index++) {
                    DiaryAttachment attachment = (DiaryAttachment) savedAttachments.get(index);
                    if (attachment.type == 1) {
                        this.tempFilePaths.add(attachment.image);
                    }
                }
            }
            this.attachments.add(placeholder);
        }
        if (this.editMode == 2) {
            int article = this.articleId;
            AppDatabase db = this.dbHelper;
            int student = this.studentId;
            db.openDatabase(db.dbKey);
            ArrayList list = new ArrayList();
            // A submitted article gets no placeholder here, so nothing can be added until the edit
            // menu item appends one.
            String query = "SELECT * FROM weekly_diary_article_attachment WHERE AppStudentID = " + student + " AND ArticleID=" + article;
            net.sqlcipher.Cursor cursor = db.database.rawQuery(query, (String[]) null);
            if (cursor.moveToFirst()) {
                do {
                    int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    int attachmentId = cursor.getInt(cursor.getColumnIndex("AttachmentID"));
                    int rowHomeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                    int type = cursor.getInt(cursor.getColumnIndex("Type"));
                    String title = C1_2.n(cursor, "Title");
                    String url = C1_2.n(cursor, "Url");
                    String description = C1_2.n(cursor, "Description");
                    String image = C1_2.n(cursor, "Image");
                    String imageSmall = C1_2.n(cursor, "ImageSmall");
                    String domainName = C1_2.n(cursor, "DomainName");
                    String ext = C1_2.n(cursor, "Ext");
                    int showInList = cursor.getInt(cursor.getColumnIndex("ShowInList"));
                    int isTemp = cursor.getInt(cursor.getColumnIndex("IsTemp"));
                    // The loaded ArticleID is the article being edited, taken from the field
                    // rather than from the row.
                    list.add(new DiaryAttachment(appStudentId, attachmentId, article, rowHomeworkId, type, title, url, description, image, imageSmall, domainName, ext, showInList, isTemp));
                } while (cursor.moveToNext());
            }
            cursor.close();
            AppDatabase.releaseDiaryDb();
            this.attachments = list;
        }
        RecyclerView recyclerView = this.attachmentList;
        ArrayList attachmentItems = this.attachments;
        this.adapter = new DownloadAdapter(this, attachmentItems);
        recyclerView.setAdapter(this.adapter);
        // A WeeklyDiaryScrollListener of kind 0 is attached to the list.
        recyclerView.addOnScrollListener(new WeeklyDiaryScrollListener(0));
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs only when nothing was submitted, so a successful save is never overwritten by a
        // draft.
        if (!this.submitted.booleanValue()) {
            // Stores the unsent draft. With temp flag 0 a new row is inserted with ArticleID -1
            // and IsTemp 1; otherwise the existing row for this homework and student is updated.
            // Title and content pass through escapeSql before they go into the SQL text.
            if (this.editMode == 1) {
                // Keep the unsent draft and its attachments as temporary records
                if (this.dbHelper.getArticleTempFlag(this.homeworkId, this.studentId) == 0) {
                    AppDatabase db = this.dbHelper;
                    int homework = this.homeworkId;
                    String title = this.titleInput.getText().toString();
                    String content = this.contentInput.getText().toString();
                    int student = this.studentId;
                    db.openDatabase(db.dbKey);
                    String query = "INSERT INTO weekly_diary_article (ArticleID,HomeworkID, Title, Content ,IsTemp ,AppStudentID) VALUES (-1," + homework + ", '" + StickerUtils.escapeSql(title) + "', '" + StickerUtils.escapeSql(content) + "', 1, " + student + ")";
                    db.database.execSQL(query);
                    AppDatabase.releaseDiaryDb();
                } else {
                    AppDatabase db = this.dbHelper;
                    int homework = this.homeworkId;
                    String title = this.titleInput.getText().toString();
                    String content = this.contentInput.getText().toString();
                    int student = this.studentId;
                    db.openDatabase(db.dbKey);
                    String query = "UPDATE weekly_diary_article SET Title = '" + StickerUtils.escapeSql(title) + "' , Content = '" + StickerUtils.escapeSql(content) + "' WHERE HomeworkID = " + homework + "  and appStudentID = " + student;
                    db.database.execSQL(query);
                    AppDatabase.releaseDiaryDb();
                }
                AppDatabase db = this.dbHelper;
                int homework = this.homeworkId;
                int student = this.studentId;
                db.openDatabase(db.dbKey);
                // Every attachment row of this homework and student is deleted before the current
                // list is written again as temporary rows, so the stored list matches the screen
                // exactly.
                String deleteQuery = "DELETE FROM weekly_diary_article_attachment WHERE HomeworkID = " + homework + " and AppStudentID = " + student;
                db.database.execSQL(deleteQuery);
                AppDatabase.releaseDiaryDb();
                // The last item is the placeholder and is not stored
                for (int index = 0; index < this.attachments.size() - 1; index++) {
                    // Photos (type 1) keep their image path and links (type 2) keep their url.
                    // Both are written with ArticleID and AttachmentID -1 and IsTemp 1, and any
                    // other type is not stored.
                    if (this.attachments.get(index).type == 1) {
                        AppDatabase attachmentDb = this.dbHelper;
                        int attachmentHomework = this.homeworkId;
                        String image = this.attachments.get(index).image;
                        int showInList = this.attachments.get(index).showInList;
                        int attachmentStudent = this.studentId;
                        attachmentDb.openDatabase(attachmentDb.dbKey);
                        String insertQuery = "INSERT INTO weekly_diary_article_attachment (ArticleID,AttachmentID,HomeworkID, Type, Image ,ShowInList ,IsTemp ,AppStudentID) VALUES (-1,-1," + attachmentHomework + ",1, '" + StickerUtils.escapeSql(image) + "', " + showInList + ", 1, " + attachmentStudent + ")";
                        attachmentDb.database.execSQL(insertQuery);
                        AppDatabase.releaseDiaryDb();
                    }
                    if (this.attachments.get(index).type == 2) {
                        AppDatabase attachmentDb = this.dbHelper;
                        int attachmentHomework = this.homeworkId;
                        String url = this.attachments.get(index).url;
                        int showInList = this.attachments.get(index).showInList;
                        int attachmentStudent = this.studentId;
                        attachmentDb.openDatabase(attachmentDb.dbKey);
                        String insertQuery = "INSERT INTO weekly_diary_article_attachment (ArticleID,AttachmentID,HomeworkID, Type, Url ,ShowInList ,IsTemp ,AppStudentID) VALUES (-1,-1," + attachmentHomework + ",2, '" + StickerUtils.escapeSql(url) + "', " + showInList + ", 1, " + attachmentStudent + ")";
                        attachmentDb.database.execSQL(insertQuery);
                        AppDatabase.releaseDiaryDb();
                    }
                }
            }
            FragmentHolder fragmentHolder = this.refreshCallback;
            if (fragmentHolder != null) {
                // refreshCallback's target is expected to be an ItemClickListener whose own target
                // is the HomeListFragment. A HomeLoadTask of kind 1 reloads that list.
                HomeListFragment homeListFragment = (HomeListFragment) ((ItemClickListener) fragmentHolder.target).target;
                new HomeLoadTask(homeListFragment, 1).execute(new Void[0]);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar's back arrow. It closes the keyboard and goes back, and
        // for a submitted article on API level 29 and above it also starts a background task of
        // kind 2 on this fragment.
        if (itemId != android.R.id.home) {
            // This menu item unlocks a submitted article: the fields are enabled, the placeholder
            // is appended so attachments can be added, and save replaces this item.
            if (itemId == R.id.action_edit_discard) {
                this.isEditing = 1;
                this.titleInput.setEnabled(true);
                this.contentInput.setEnabled(true);
                MenuItem saveItem = this.menu.findItem(R.id.action_edit_save);
                MenuItem discardItem = this.menu.findItem(R.id.action_edit_discard);
                DiaryAttachment placeholder = new DiaryAttachment(this.studentId, -2, -2, -2, 0, "", "", "", "", "", "", "", 0, 1);
                this.attachments.add(placeholder);
                this.adapter.notifyDataSetChanged();
                saveItem.setVisible(true);
                discardItem.setVisible(false);
            } else if (itemId == R.id.action_edit_save) {
                PaymentFlags.dismissKeyboard(this.app, getView());
                this.submitted = Boolean.TRUE;
                String sessionId = MyApplication.getSessionId(this.app, this.accountId);
                int article = this.articleId;
                // A draft's ArticleID of -1, or a missing argument of 0, is sent as 0.
                if (article <= 0) {
                    article = 0;
                }
                String title = this.titleInput.getText().toString();
                String content = this.contentInput.getText().toString();
                JSONArray newAttachments = new JSONArray();
                ArrayList unchangedIds = new ArrayList();
                int showInListId = 0;
                // The placeholder (homeworkId -2) is skipped. New items (attachmentId -1) are sent
                // whole with Type, Default and Data, and items with an id above 0 are sent by id
                // only. For example, [new photo(shown), saved 57, placeholder] gives one new entry
                // with Default 1, UnchangedAttachmentAry [57] and ShowInListID 0.
                for (int index = 0; index < this.attachments.size(); index++) {
                    DiaryAttachment attachment = this.attachments.get(index);
                    JSONObject attachmentJson = new JSONObject();
                    try {
                        if (attachment.homeworkId != -2) {
                            int attachmentId = attachment.attachmentId;
                            if (attachmentId == -1) {
                                attachmentJson.put("Type", attachment.type);
                                attachmentJson.put("Default", attachment.showInList);
                                if (attachment.type == 1) {
                                    // A photo goes out as Base64 data of its image, decoded by
                                    // decodeScaledBitmap with 1000 and 1000 as bounds. A link goes
                                    // out as its url.
                                    Bitmap bitmap = ImageUtils.decodeScaledBitmap(attachment.image, 1000, 1000);
                                    attachmentJson.put("Data", ImageUtils.encodeToBase64(bitmap));
                                } else {
                                    attachmentJson.put("Data", attachment.url);
                                }
                                newAttachments.put(attachmentJson);
                            } else if (attachmentId > 0) {
                                unchangedIds.add(Integer.valueOf(attachmentId));
                                if (attachment.showInList == 1) {
                                    // Only saved items can set ShowInListID. A new item's shown
                                    // flag travels as its own Default value.
                                    showInListId = attachment.attachmentId;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                PaymentRequestBuilder template = this.requestParams;
                int homework = this.homeworkId;
                int userId = this.studentInfo.userId;
                JSONObject requestJson = C1_2.q(template);
                JSONObject eClassRequest = new JSONObject();
                JSONObject requestBody = new JSONObject();
                JSONArray unchangedArray = new JSONArray(unchangedIds);
                try {
                    // The request names the SubmitWeeklyDiaryRecord method, the app's API key and
                    // the account's session id. The article itself goes under Request, and the
                    // whole of it under eClassRequest.
                    eClassRequest.put("RequestMethod", "SubmitWeeklyDiaryRecord");
                    eClassRequest.put("APIKey", MyApplication.constantKey);
                    eClassRequest.put("SessionID", sessionId);
                    requestBody.put("HomeworkID", homework);
                    requestBody.put("UserID", userId);
                    requestBody.put("Title", title);
                    requestBody.put("Content", content);
                    requestBody.put("ArticleID", article);
                    requestBody.put("NewAttachmentAry", newAttachments);
                    requestBody.put("UnchangedAttachmentAry", unchangedArray);
                    requestBody.put("ShowInListID", showInListId);
                    eClassRequest.put("Request", requestBody);
                    requestJson.put("eClassRequest", eClassRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestJson.toString();
                requestJson.toString();
                // The whole JSON text is encrypted by the ApiClient built from the app's AES key.
                // The result is posted to the school's url plus eclassappapi/index.php, with
                // WeeklyDiarySubmitListener taking the reply and a TaggedHandler of kind 3 taking
                // errors.
                JSONObject encrypted = this.jsonHelper.encryptRequest(requestJson.toString());
                JsonRequest jsonRequest = new JsonRequest(UrlBuilder.build(new StringBuilder(), this.apiConfig.url, "eclassappapi/index.php"), encrypted, new WeeklyDiarySubmitListener(this), new TaggedHandler(3, this), 0);
                // The request's retry policy gets 20000, 1.0f and 1.
                jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                C1_2.w(this.app, jsonRequest);
            }
        } else {
            PaymentFlags.dismissKeyboard(this.app, getView());
            getActivity().onBackPressed();
            if (Build.VERSION.SDK_INT >= 29 && this.editMode == 2) {
                new BackgroundDataTask(2, this).execute(new Void[0]);
            }
        }
        // The superclass's result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked (0 is PERMISSION_GRANTED). Codes 1 and 2 open the
        // gallery picker with request code 1, and code 4 starts the camera.
        if ((requestCode == 1 || requestCode == 2) && grantResults.length > 0 && grantResults[0] == 0) {
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == 0) {
            dispatchTakePicture();
        }
    }
}
