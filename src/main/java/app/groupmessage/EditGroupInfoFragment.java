package app.groupmessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;
import app.base.BaseActivity;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

/** Fragment for editing group name and description. */
public class EditGroupInfoFragment extends Fragment implements View.OnClickListener, SelectionCallback {
    public EditText nameInput;
    public EditText descriptionInput;
    public Button clearNameButton;
    public Button clearDescriptionButton;
    public Boolean[] fieldValid;
    public ProgressBar progressBar;
    public MenuItem saveItem;
    public int userId;
    public UserInfo member;
    public int messageGroupId;
    public MessageGroup groupInfo;
    public GroupMessageApi controller;
    public MyApplication application;
    public int accountId;
    public SchoolInfo group;
    public AppDatabase database;

    // Updates the field validity and the visibility of the clear button according to whether there is text and its focus state.
    public static void viewChangeByListener(EditGroupInfoFragment fragment, Editable s, int fieldId, Button button, EditText editText, boolean hasFocus) {

        if (s != null) {
            if (s.length() == 0) {
                fragment.fieldValid[fieldId] = false;
                button.setVisibility(View.GONE);

            } else {
                fragment.fieldValid[fieldId] = true;

                // This path only ever enables save; disabling happens in onClick.
                if (fragment.fieldValid[0] && fragment.fieldValid[1]) {
                    fragment.saveItem.setEnabled(true);
                    // 255 is fully opaque; onClick dims the icon to 128, about half.
                    fragment.saveItem.getIcon().setAlpha(255);
                }
                button.setVisibility(View.VISIBLE);
            }
        } else {
            if (editText.length() > 0 && hasFocus) {
                button.setVisibility(View.VISIBLE);
            } else button.setVisibility(View.GONE);
        }
    }

    /** Text watcher for the two input fields. */
    public class FieldTextWatcher implements TextWatcher {
        private int fieldId;

        FieldTextWatcher(int fieldId) { this.fieldId = fieldId; }

        /** Do nothing. */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do Nothing
        }

        /** Do nothing, handled in afterTextChanged. */
        @Override
        public void onTextChanged(CharSequence s, int start, int after, int count) {
            // handled in afterTextChanged
        }

        /** Update field validity, field clear button visibility and save button enabled state accordingly. */
        @Override
        public void afterTextChanged(Editable s) {
            if (fieldId == 0) viewChangeByListener(EditGroupInfoFragment.this, s, 0, clearNameButton, nameInput, nameInput.hasFocus());
            else viewChangeByListener(EditGroupInfoFragment.this, s, 1, clearDescriptionButton, descriptionInput, descriptionInput.hasFocus());
        }
    }

    /** Broadcasts the group info update, hides the progress bar and returns to the previous fragment. */
    @Override
    public void onItemAdded(int position) {
        // Send UpdateGroupInfo broadcast to update group information in the previous fragment.
        Intent intent = new Intent("UpdateGroupInfo");
        intent.putExtra("UpdateGroupInfo",3);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

        progressBar.setVisibility(View.GONE);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /** Hides the progress bar. */
    @Override
    public void onItemRemoved(int position) {
        progressBar.setVisibility(View.GONE);
    }

    /** Clear the text field on clicking on the clear button. */
    @Override
    public void onClick(View v) {
        // setText("") runs FieldTextWatcher, which marks the field invalid and hides its clear
        // button; the save item is disabled here because that path never disables it.
        switch (v.getId()) {
            case R.id.clearName: {
                nameInput.setText("");
                saveItem.setEnabled(false);
                saveItem.getIcon().setAlpha(128);
                break;
            }
            case R.id.clearDescription: {
                descriptionInput.setText("");
                saveItem.setEnabled(false);
                saveItem.getIcon().setAlpha(128);
                break;
            }
        }
    }

    /** Update field validity, field clear button visibility and save button enabled state accordingly. */
    public class FieldFocusListener implements View.OnFocusChangeListener {
        private int fieldId;
        FieldFocusListener(int fieldId) { this.fieldId = fieldId; }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (fieldId == 0) viewChangeByListener(EditGroupInfoFragment.this, nameInput.getText(), 0, clearNameButton, nameInput, nameInput.hasFocus());
                else viewChangeByListener(EditGroupInfoFragment.this, descriptionInput.getText(), 1, clearDescriptionButton, descriptionInput, descriptionInput.hasFocus());
            }
            else {
                if (fieldId == 0) clearNameButton.setVisibility(View.GONE);
                else clearDescriptionButton.setVisibility(View.GONE);
            }
        }
    }

    /** Called when the fragment is created */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three ids stay 0.
        if (getArguments() != null) {
            userId = getArguments().getInt("AppUserInfoID");
            messageGroupId = getArguments().getInt("AppMessageGroupID");
            accountId = getArguments().getInt("AppAccountID");
        }
        application = (MyApplication) getActivity().getApplicationContext();
        database = new AppDatabase(application, 2);
        // member must exist for userId, since member.schoolKey is read below.
        member = database.findUserById(userId);
        database.findMemberByGroupAndUser(messageGroupId, userId);
        groupInfo = database.findMessageGroup(messageGroupId);

        controller = new GroupMessageApi(member, application);

        AccountStore accountStore = new AccountStore(application);
        group = accountStore.getSchoolInfo(member.schoolCode);

        // Both start valid because the fields are filled with the current group values, matching
        // the save item enabled in onCreateOptionsMenu.
        fieldValid = new Boolean[]{true, true};
    }

    /** Set up the action menu and enable the save button. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        saveItem = menu.findItem(R.id.action_save);
        saveItem.setEnabled(true);
        saveItem.getIcon().setAlpha(255);
    }

    /** Initialize the UI components and set up the certain actions. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_group_info, container, false);


        // Initialize the UI components
        nameInput = view.findViewById(R.id.editGroupName);
        descriptionInput = view.findViewById(R.id.editGroupDescription);
        clearNameButton = view.findViewById(R.id.clearName);
        clearDescriptionButton = view.findViewById(R.id.clearDescription);
        progressBar = view.findViewById(R.id.editGroupInfoProgressBar);
        setHasOptionsMenu(true);

        // Set up the toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_info));
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_back, true);

        // Load the current message group name and description
        nameInput.setText(groupInfo.chineseName);
        descriptionInput.setText(groupInfo.englishName);

        // Set up the actions of the clear buttons
        clearNameButton.setOnClickListener(this);
        clearDescriptionButton.setOnClickListener(this);

        // Lets this fragment receive onItemAdded or onItemRemoved for the update it sends.
        controller.messageHandler = this;

        // Set up the input field text listeners
        nameInput.addTextChangedListener(new FieldTextWatcher(0));
        descriptionInput.addTextChangedListener(new FieldTextWatcher(1));

        // Set up the input field focus listeners
        nameInput.setOnFocusChangeListener(new FieldFocusListener(0));
        descriptionInput.setOnFocusChangeListener(new FieldFocusListener(1));
        return view;
    }

    /** Start editing group information on pressing the save button. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            case R.id.action_save:
                String groupName = nameInput.getText().toString();
                String groupDescription = descriptionInput.getText().toString();
                // The request uses the group's stored groupId, not the messageGroupId argument
                // used to look it up.
                int resultId = groupInfo.groupId;
                // Stays visible until onItemAdded or onItemRemoved hides it.
                progressBar.setVisibility(View.VISIBLE);
                controller.updateGroupInfo(member.intranetUserId, resultId, groupName, groupDescription, groupInfo.isAllowMemberReply, groupInfo.groupStatus, group, MyApplication.getSessionId(application,accountId), 3);

                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
