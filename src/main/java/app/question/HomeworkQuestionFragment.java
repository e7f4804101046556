package app.question;

import app.base.BaseFragment;
import app.web.PermissionDialog;

import android.os.Bundle;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Homework question web page (WebDownloadListener kind 9 downloads its attachments).
 */
public class HomeworkQuestionFragment extends BaseFragment {
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) requireContext().getApplicationContext();
    }

    /** Asks for the storage permission an attachment download needs (types 1 and 2). */
    public void showAttachmentDialog(int type) {
        PermissionDialog.show(this, type);
    }
}
