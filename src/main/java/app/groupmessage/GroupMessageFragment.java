/*
 * Shows the message groups a selected message can be forwarded to, and sends the forward over the
 * group socket. onCreate reads the user, message and group IDs from the arguments, loads the user,
 * school server and message, and builds the list items: a title marker followed by the user's
 * groups, minus the group matching groupMessageId. onCreateView sets up the toolbar and a
 * RecyclerView whose ChatListAdapter shares groupItems, the database and this fragment, and wires
 * the floating button to a click action. forwardMessage relies on onCreate having set
 * forwardSender, groupMessageId and selectedGroups.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.EdgeToEdge;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.UserCustFlagDao;
import app.zenvetia.adapter.ClickActionListener;
import app.image.ImageUtils;
import app.student.ChatMessage;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the message groups a message can be forwarded to.
 */
public class GroupMessageFragment extends Fragment {

    public SchoolInfo server;
    public UserInfo user;
    public MyApplication app;
    public AppDatabase database;
    public AccountStore groupHelper;
    public int appUserInfoId;
    /**
     * groupId of the group being forwarded from: that group is removed from the list and sent as
     * ForwardAttachmentGroupID.
     */
    public int groupMessageId;
    public int selectedMessageId;
    public ChatMessage message;

    /**
     * Mixed list for the adapter: a String title marker followed by MessageGroup objects. The
     * adapter holds this same list instance.
     */
    public ArrayList<Object> groupItems;

    // ----- views -----
    public FloatingActionButton fab;
    public ChatListAdapter adapter;

    /**
     * Groups chosen as forward targets; nothing in this class adds to it, and its size decides the
     * result extras.
     */
    public ArrayList<MessageGroup> selectedGroups;
    public GroupSocketClient forwardSender;
    public ImageUtils imageUtils;

    /**
     * Sends one forward request for a message to one target group through the socket. Once the
     * send succeeds and the check on selectedGroups matches this group, it returns the forward
     * count and target to the calling activity and finishes it.
     */
    public void forwardMessage(ChatMessage message, String absolutePath, String fileExtension, MessageGroup group) {
        GroupSocketClient forwardSender = this.forwardSender;
        final int messageId = message.messageId;
        final int appGroupMessageId = groupMessageId;
        // The sender's identity is read from the socket client's lock field, cast to UserInfo.
        UserInfo sender = (UserInfo) forwardSender.lock;
        JSONObject bodyJson = new JSONObject();

        // Send the content Base64 encoded, or as it is if encoding fails
        String content;
        int base64Encoded;
        // getBytes("UTF-8") is the only step that can throw here; if it does, the raw text is sent
        // and Base64Encoded records which form went out.
        try {
            content = Base64.encodeToString(message.content.getBytes("UTF-8"), 0);
            base64Encoded = 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = message.content;
            base64Encoded = 0;
        }
        // The forward date is the original message's date as yyyy-MM-dd HH:mm:ss in the device's
        // default time zone.
        String forwardDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(message.dateInput).toString();
        // A message with forwardStatus 1 was already forwarded before, so IsFirstForward is 0; any
        // other status gives 1.
        int isFirstForward = message.forwardStatus == 1 ? 0 : 1;
        try {
            bodyJson.put("RequestMethod", "saveGroupMessageWithAttachmentByWebSocket");
            bodyJson.put("SchoolCode", sender.schoolCode);
            bodyJson.put("GroupID", group.groupId);
            bodyJson.put("IntranetUserID", sender.intranetUserId);
            bodyJson.put("RecordType", message.recordType);
            bodyJson.put("Content", content);
            bodyJson.put("Base64Encoded", base64Encoded);
            bodyJson.put("AttachmentData", absolutePath);
            bodyJson.put("AttachmentDataExt", fileExtension);
            bodyJson.put("ForwardStatus", 1);
            bodyJson.put("ForwardAttachmentMessageID", messageId);
            bodyJson.put("ForwardAttachmentGroupID", appGroupMessageId);
            bodyJson.put("ForwardDateInput", forwardDate);
            bodyJson.put("LastMsgID", 0);
            bodyJson.put("IsFirstForward", isFirstForward);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is set only when the socket send returns true and group is, by reference, the
        // object C1_2.h gives for selectedGroups; for any other group the fragment stays open.
        if(forwardSender.sendMessage(bodyJson.toString()) && group == C1_2.h(selectedGroups, 1)) {
            Intent intent = new Intent();
            intent.putExtra("numberOfForwardGroup", selectedGroups.size());
            // More than one target gives selectGroupID -1, while a single target gives its
            // groupId; for example, one group with ID 42 returns 42 with numberOfForwardGroup 1.
            if(selectedGroups.size() > 1) {
                intent.putExtra("selectGroupID", -1);
            }
            else {
                intent.putExtra("selectGroupID", group.groupId);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            appUserInfoId = getArguments().getInt("appUserInfoID");
            selectedMessageId = getArguments().getInt("selectedAppGroupMessageID");
            groupMessageId = getArguments().getInt("groupMessageID");
        }

//-------------------------------------------------------------------------------------------------|
//      MODEL INSTANTIATION
//-------------------------------------------------------------------------------------------------|

        app = (MyApplication) getContext().getApplicationContext();

        // The database and account store must exist before the user lookup, and server depends on
        // the user's school code, so this order has to stay.
        database = new AppDatabase(app, 2);
        groupHelper = new AccountStore(app);
        user = database.findUserById(appUserInfoId);
        server = groupHelper.getSchoolInfo(user.schoolCode);
        new AppDatabase(app, 2);
        String customUrl = new UserCustFlagDao(app).findUrl(user.appStudentId, "groupMessageApiPath");

//-------------------------------------------------------------------------------------------------|
//      ONE TO ONE MESSAGING FOR STUDENTS
//-------------------------------------------------------------------------------------------------|

        StudentDatabase flagChecker = new StudentDatabase(app, 4);
        String schoolFlag = flagChecker
                .getSchoolFlag(user.schoolCode,
                        "GroupMessage_ShowOneToOne");
        // The message to forward is loaded by the selectedAppGroupMessageID argument.
        message = database.findMessageById(selectedMessageId);

        groupItems = new ArrayList<>();
        selectedGroups = new ArrayList<>();
        imageUtils = new ImageUtils(25);
        // The title marker is added only when the user has at least one group in this school, so
        // an empty result leaves the list empty.
        ArrayList<MessageGroup> groupsWithUsers = database.listMessageGroupsBySchool(user.appUserInfoId,server.schoolCode, true);
        if(groupsWithUsers.size() > 0) {
            groupItems.add("groupTitleUse");
            groupItems.addAll(groupsWithUsers);
        }
        // Removes only the first group whose groupId equals groupMessageId and then stops. If that
        // was the only group, the list keeps just the String title.
        for(int i = 0; i < groupItems.size(); i++){
            if(groupItems.get(i) instanceof MessageGroup){
                MessageGroup group = (MessageGroup) groupItems.get(i);
                if(group.groupId == groupMessageId) {
                    groupItems.remove(i);
                    break;
                }
            }
        }

        // Reuses the shared socket client for this user instead of creating a new one.
        forwardSender = GroupSocketClient.getInstance(user, app);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the shared group-message menu with sorting, search and edit hidden.
        inflater.inflate(R.menu.menu_group_message, menu);
        menu.findItem(R.id.SortingByName).setVisible(false);
        menu.findItem(R.id.Search).setVisible(false);
        menu.findItem(R.id.editGroup).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_dialog, container, false);

//-------------------------------------------------------------------------------------------------|
//      LAYOUT INITIALIZATION
//-------------------------------------------------------------------------------------------------|

        Toolbar lightToolbar = root.findViewById(R.id.lightToolbar);
        RecyclerView groupRecyclerView = root.findViewById(R.id.groupList);
        fab = root.findViewById(R.id.fabGroup);
        AppBarLayout updown = root.findViewById(R.id.updowndown);

        lightToolbar.setTitle(getString(R.string.groupMessage));

        // The hosting activity must be an AppCompatActivity, because the toolbar becomes its
        // support action bar.
        androidx.appcompat.app.AppCompatActivity lightBar = (androidx.appcompat.app.AppCompatActivity) getActivity();
        lightBar.setSupportActionBar(lightToolbar);
        com.bumptech.glide.d_2.A(this.getActivity(), updown);
        androidx.appcompat.app.ActionBar actionBar = lightBar.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        groupRecyclerView.setHasFixedSize(true);
        Context context = groupRecyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        groupRecyclerView.setLayoutManager(layoutManager);
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(groupRecyclerView, new EdgeToEdge(20));
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(fab, new EdgeToEdge(22));

//-------------------------------------------------------------------------------------------------|
//      ADAPTER INSTANTIATION
//-------------------------------------------------------------------------------------------------|
        adapter = new ChatListAdapter(1);
        // The adapter gets the same groupItems list, the database, the user and this fragment
        // before it is attached to the list.
        adapter.items = groupItems;
        adapter.app = app;
        adapter.database = database;
        adapter.user = user;
        adapter.fragment = this;
        groupRecyclerView.setAdapter(adapter);

        // Clicks on the button go to a ClickActionListener that holds this fragment.
        fab.setOnClickListener(new ClickActionListener(6, this));

        return root;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts like the back key, and Search is consumed with no action even though it is
        // hidden in this menu.
        switch(id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.Search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
