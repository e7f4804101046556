/*
 * Shows a message group's details, its member list and two switches for the invite and speak
 * settings, and sends switch changes through GroupMessageApi. onCreate reads the account, user and
 * group ids from the arguments and loads the current member, the group and the other members from
 * the local database. From these it builds the member list, the matching UserInfo list and a map
 * of target rows, all shared with the adapter. onCreateView binds the views and uses the member
 * type and the school's create-group flag to make the switches live, read-only or hidden. A switch
 * change locks both switches until onItemAdded or onItemRemoved unlocks them; onItemRemoved also
 * reverts the switch that changed.
 */
package app.groupmessage;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.student.GroupMember;
import app.student.GroupItem;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;
import app.database.AccountStore;
import app.database.StudentDatabase;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.sqlcipher.Cursor;

public class GroupInfoFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectionCallback {
    public AppDatabase dbHelper;
    public MyApplication application;
    public MultiActionReceiver refreshReceiver;
    public UserInfo user;
    public GroupMember currentMember;
    public MessageGroup groupInfo;
    public SchoolInfo schoolInfo;
    public GroupMessageApi controller;
    public int accountId;
    public int userInfoId;
    public int messageGroupId;
    /**
     * Holds 1 when the school's GroupMessage_CreateGroup flag is exactly "1", and 0 otherwise.
     */
    public int createPermission;
    /**
     * Members in display order: the viewer's own GroupMember first, then every other member; the
     * adapter holds this same list.
     */
    public ArrayList members;
    /**
     * One UserInfo per member, index-aligned with members, because loadUsers looks them up in that
     * order.
     */
    public ArrayList users;
    /**
     * Keyed by IntranetUserID; each value is the list of GroupItem rows that buildMemberMap read
     * for that user.
     */
    public LinkedHashMap userMap;
    public MultiModeAdapter memberAdapter;
    public ImageView addButton;
    public RelativeLayout permissionLayout;
    public RecyclerView memberList;
    public TextView nameText;
    public TextView codeText;
    public TextView countText;
    public ProgressBar loadingBar;
    public SwitchCompat inviteSwitch;
    public SwitchCompat chatSwitch;

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

        // Listeners are detached first, so later setChecked calls made by code while a save is
        // pending, such as the revert in onItemRemoved, do not start another save.
        inviteSwitch.setOnCheckedChangeListener(null);
        chatSwitch.setOnCheckedChangeListener(null);

        // Both switches stay disabled until onItemAdded or onItemRemoved runs, so only one change
        // is in flight at a time.
        inviteSwitch.setEnabled(false);
        chatSwitch.setEnabled(false);

        // The kind passed on tells the result callbacks which switch changed: 1 for invite, 2 for
        // speak.
        if(view.getId() == R.id.swi_invite){
            saveSettings(1);
        }
        else if(view.getId() == R.id.swi_speak){
            saveSettings(2);
        }
    }

    /**
     * Handles a change that was not saved. Kind 2 flips the speak switch back and any other kind
     * flips the invite switch, then both switches are unlocked.
     */
    @Override
    public void onItemRemoved(int permissionKind) {
        loadingBar.setVisibility(View.GONE);

        // Revert the switch whose change could not be saved
        if (permissionKind == 2) {
            chatSwitch.setChecked(!chatSwitch.isChecked());
        } else {
            inviteSwitch.setChecked(!inviteSwitch.isChecked());
        }
        // Listeners are re-attached only after the revert, so that setChecked call does not reach
        // onCheckedChanged and send another save.
        inviteSwitch.setOnCheckedChangeListener(this);
        chatSwitch.setOnCheckedChangeListener(this);
        inviteSwitch.setEnabled(true);
        chatSwitch.setEnabled(true);
    }

    /**
     * Announces a saved change with a local broadcast named UpdateGroupInfo that carries the
     * permission kind. It then unlocks the switches as onItemRemoved does, but keeps their new
     * state.
     */
    @Override
    public void onItemAdded(int permissionKind) {
        Intent intent = new Intent("UpdateGroupInfo");
        intent.putExtra("UpdateGroupInfo", permissionKind);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        loadingBar.setVisibility(View.GONE);
        inviteSwitch.setOnCheckedChangeListener(this);
        chatSwitch.setOnCheckedChangeListener(this);
        inviteSwitch.setEnabled(true);
        chatSwitch.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be attached here. Its application context is cast to MyApplication and
        // used for the database, the controller and the broadcasts.
        application = (MyApplication) getActivity().getApplicationContext();
        dbHelper = new AppDatabase(application, 2);

        // The arguments bundle must be set; a missing id key reads as 0.
        Bundle args = getArguments();
        accountId = args.getInt("AppAccountID");
        userInfoId = args.getInt("AppUserInfoID");
        messageGroupId = args.getInt("AppMessageGroupID");

        user = dbHelper.findUserById(userInfoId);
        currentMember = dbHelper.findMemberByGroupAndUser(messageGroupId, userInfoId);
        groupInfo = dbHelper.findMessageGroup(messageGroupId);

        controller = new GroupMessageApi(user, application);
        schoolInfo = new AccountStore(application).getSchoolInfo(user.schoolCode);
        StudentDatabase repo = new StudentDatabase(application, 4);
        String permission = repo.getSchoolFlag(user.schoolCode, "GroupMessage_CreateGroup");
        // The fragment becomes the controller's messageHandler. It implements SelectionCallback,
        // and its onItemAdded and onItemRemoved methods finish a save.
        controller.messageHandler = this;

        // A flag of "1" gives 1 and any other string gives 0. A null flag leaves the field at its
        // default of 0, so only "1" grants the permission.
        if (permission != null) {
            if (permission.equals("1")) {
                createPermission = 1;
            } else {
                createPermission = 0;
            }
        }

        // The viewer's own member row is added first, so index 0 of members and of users is the
        // viewer.
        members = new ArrayList();
        GroupMember groupMember = dbHelper.findMemberByGroupAndUser(messageGroupId, userInfoId);
        members.add(groupMember);
        members.addAll(dbHelper.listMembersExcept(messageGroupId, userInfoId));

        // Order matters here: users is built from members, and userMap is built from users.
        users = loadUsers(members);
        userMap = buildMemberMap(users);


        // The adapter receives the same list and map objects as this fragment, which is why
        // reloadData refills them in place instead of replacing them.
        MultiModeAdapter multiModeAdapter = new MultiModeAdapter();
        multiModeAdapter.members = members;
        multiModeAdapter.users = users;
        multiModeAdapter.userMap = userMap;
        multiModeAdapter.currentUserId = user.intranetUserId;

        memberAdapter = multiModeAdapter;

        // From onCreate on, the receiver listens for UpdateSuccessGroupInfo local broadcasts.
        // onDestroy unregisters it, so registration and removal must stay paired.
        refreshReceiver = new MultiActionReceiver(0, this);

        IntentFilter filter = new IntentFilter("UpdateSuccessGroupInfo");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_info, container, false);

        RelativeLayout wrapper = view.findViewById(R.id.rl_wrapper);
        addButton = view.findViewById(R.id.group_add);
        RelativeLayout infoLayout = view.findViewById(R.id.group_info);
        nameText = view.findViewById(R.id.group_name);
        codeText = view.findViewById(R.id.group_code);
        permissionLayout = view.findViewById(R.id.group_permission);
        inviteSwitch = view.findViewById(R.id.swi_invite);
        chatSwitch = view.findViewById(R.id.swi_speak);
        countText = view.findViewById(R.id.group_count);
        memberList = view.findViewById(R.id.group_list);
        loadingBar = view.findViewById(R.id.progressBar);

        // Needed for onOptionsItemSelected to receive the toolbar's up button.
        setHasOptionsMenu(true);

        // Setup Action Bar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);

        com.bumptech.glide.d_2.z(getActivity(), wrapper);
        toolbar.setTitle(getString(R.string.GroupMessage_Info));
        android.support.v4.media.session.b_2.n(toolbar);
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        com.bumptech.glide.d_2.A(getActivity(), appBarLayout);
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // When the allowed sources include "TW", the wrapper and the info block both take
        // tw_primaryColor.
        if (MyApplication.allowedSources.contains("TW")) {
            wrapper.setBackgroundColor(application.getResources().getColor(R.color.tw_primaryColor, null));
            infoLayout.setBackgroundColor(application.getResources().getColor(R.color.tw_primaryColor, null));
        }

        addButton.setOnClickListener(this);

        // Groups of type 1 hide the name, code and member count. Other types show the Chinese
        // name, the group's school code and the count.
        if (groupInfo.groupType == 1) {
            nameText.setVisibility(View.GONE);
            codeText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
        else {
            String groupName = groupInfo.chineseName;
            String groupCode = groupInfo.schoolCode;
            nameText.setText(groupName);
            codeText.setText(groupCode);
            updateCountText();
        }
        // The initial switch states are set before any listener is attached, so loading them does
        // not trigger a save.
        inviteSwitch.setChecked(groupInfo.allowInvite == 1);
        chatSwitch.setChecked(groupInfo.allowSpeak == 1);

        // An admin member (memberType "A") with create permission gets the add button and live
        // switches. Without create permission the settings block is hidden. A non-admin with
        // permission sees the switches but cannot change them. currentMember must be non-null
        // here.
        if (currentMember.memberType.equals("A") && createPermission == 1) {
            addButton.setVisibility(View.VISIBLE);
            inviteSwitch.setOnCheckedChangeListener(this);
            chatSwitch.setOnCheckedChangeListener(this);
        }
        else if(createPermission == 0){
            permissionLayout.setVisibility(View.GONE);
        }
        else if(createPermission == 1){
            inviteSwitch.setEnabled(false);
            chatSwitch.setEnabled(false);
        }


        // Rows are separated by the divider drawable. If that drawable cannot be loaded, the
        // method throws instead of showing the list.
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(application, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);

        Resources res = getResources();
        Resources.Theme theme = getActivity().getTheme();
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(res, R.drawable.divider, theme);

        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            divider.setDrawable(drawable);

            memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
            memberList.addItemDecoration(divider);
            memberList.setAdapter(memberAdapter);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only the up (home) item is handled here, by acting like the back button; every other
        // item goes to the default handling.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            getActivity().onBackPressed();
            return true;
        }
    }

    /**
     * Sends the full settings, not just the changed one: both switch states as 1 or 0, plus the
     * unchanged names. For example, turning speak on while invite is on sends invite 1, speak 1
     * and permissionKind 2. loadingBar stays visible until a result callback hides it.
     */
    public final void saveSettings(int permissionKind) {

        // This local takes groupInfo.groupId and shadows the field that holds the argument id.
        int messageGroupId = groupInfo.groupId;

        loadingBar.setVisibility(View.VISIBLE);
        controller.updateGroupInfo(user.intranetUserId, messageGroupId, groupInfo.chineseName, groupInfo.englishName, inviteSwitch.isChecked() ? 1 : 0, chatSwitch.isChecked() ? 1 : 0, schoolInfo, MyApplication.getSessionId(application, accountId), permissionKind);
    }

    /**
     * Rebuilds the data in the same order as onCreate, refilling the lists and the map the adapter
     * holds, then updates the member count.
     */
    public final void reloadData() {

        members.clear();
        users.clear();
        userMap.clear();

        GroupMember groupMember = dbHelper.findMemberByGroupAndUser(messageGroupId, userInfoId);
        members.add(groupMember);
        members.addAll(dbHelper.listMembersExcept(messageGroupId, userInfoId));

        users.addAll(loadUsers(members));
        userMap.putAll(buildMemberMap(users));

        updateCountText();
    }

    @Override
    public void onClick(View viewer) {

        // Passes the same three ids on to EditGroupInfoFragment, shown in R.id.fragment_speak and added to
        // the back stack.
        if(viewer.getId() == R.id.group_add) {
            int userInfoID = userInfoId;
            int messageGroupID = messageGroupId;
            int accountID = accountId;

            Fragment entry = new EditGroupInfoFragment();
            Bundle args = new Bundle();
            args.putInt("AppUserInfoID", userInfoID);
            args.putInt("AppMessageGroupID", messageGroupID);
            args.putInt("AppAccountID", accountID);
            entry.setArguments(args);

            androidx.fragment.app.FragmentManager manager = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction chain = manager.beginTransaction();
            chain.replace(R.id.fragment_speak, entry, null);
            chain.addToBackStack(null);
            chain.commit();
        }
    }

    /**
     * Returns, for the given users, their group_target_user rows with TargetType 5 in this school,
     * grouped by IntranetUserID. The database is opened with dbKey and released through
     * releaseMessageDb, also when the list is empty.
     */
    public final LinkedHashMap buildMemberMap(ArrayList targets) {

        ArrayList targetIds = new ArrayList();
        int targetCount = targets.size();

        for (int i = 0; i < targetCount; i++) {
            UserInfo userInfo = (UserInfo) targets.get(i);
            targetIds.add(userInfo.intranetUserId);
        }

        AppDatabase db = dbHelper;
        String schoolCode = schoolInfo.schoolCode;
        db.openDatabase(db.dbKey);

        LinkedHashMap recipientMap = new LinkedHashMap();
        int size = targetIds.size();

        // An empty target list skips the query, and the method returns an empty map.
        if (size > 0) {
            String query = "";

            // The SQL is built in one pass: the first id opens the bracket, later ids add OR
            // terms, and the last id closes it. For ids 12 and 34 this gives SELECT * FROM
            // group_target_user WHERE SchoolCode = ? AND ( IntranetUserID = 12 OR IntranetUserID =
            // 34) And TargetType = 5 ORDER BY IntranetUserID ASC. With a single id, both branches
            // run in the same pass.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    query = "SELECT * FROM " + "group_target_user" + " WHERE " + "SchoolCode" + " = ? AND ( " + "IntranetUserID" + " = " + targetIds.get(i);
                }
                else {
                    query = query + " OR " + "IntranetUserID" + " = " + targetIds.get(i);
                }

                if (i == size - 1) {
                    query = query + ") And " + "TargetType" + " = 5 ORDER BY " + "IntranetUserID" + " ASC";
                }
            }

            // Only the school code is bound as a parameter; the ids are written into the SQL text
            // itself.
            Cursor cursor = db.database.rawQuery(query, new String[]{String.valueOf(schoolCode)});

            if (cursor.moveToFirst()) {
                do {
                    int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                    int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                    String schoolCodeValue = cursor.getString(cursor.getColumnIndex("SchoolCode"));

                    String userNameEn = cursor.getString(cursor.getColumnIndex("UserNameEn"));
                    String userNameCh = cursor.getString(cursor.getColumnIndex("UserNameCh"));
                    String classNameAndNumberEn = cursor.getString(cursor.getColumnIndex("ClassNameAndNumberEn"));
                    String classNameAndNumberCh = cursor.getString(cursor.getColumnIndex("ClassNameAndNumberCh"));
                    String relationEn = cursor.getString(cursor.getColumnIndex("RelationEn"));
                    String relationCh = cursor.getString(cursor.getColumnIndex("RelationCh"));
                    int userType = cursor.getInt(cursor.getColumnIndex("UserType"));
                    int targetType = cursor.getInt(cursor.getColumnIndex("TargetType"));

                    Object memberList;
                    // Rows that share an IntranetUserID go into one list. Because rows arrive
                    // sorted by id, the map's insertion order keeps the keys ascending.
                    if (recipientMap.containsKey(intranetUserId)) {
                        memberList = (ArrayList) recipientMap.get(intranetUserId);
                        ((ArrayList) memberList).add(new GroupItem(appUserInfoId, intranetUserId, schoolCodeValue, userNameEn, userNameCh, classNameAndNumberEn, classNameAndNumberCh, relationEn, relationCh, userType, targetType));
                    } else {
                        memberList = new ArrayList();
                        ((ArrayList) memberList).add(new GroupItem(appUserInfoId, intranetUserId, schoolCodeValue, userNameEn, userNameCh, classNameAndNumberEn, classNameAndNumberCh, relationEn, relationCh, userType, targetType));
                        recipientMap.put(intranetUserId, memberList);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        AppDatabase.releaseMessageDb();
        return recipientMap;
    }

    /**
     * Looks up the UserInfo for each member's appUserInfoId inside one transaction. The results
     * come back in member order, one entry per member.
     */
    public final ArrayList loadUsers(ArrayList members) {
        ArrayList result = new ArrayList();
        dbHelper.openDatabase(dbHelper.dbKey);
        dbHelper.beginTransaction();

        for (int i = 0; i < members.size(); i++) {
            GroupMember member = (GroupMember) members.get(i);
            UserInfo userInfo = dbHelper.findUserById(member.appUserInfoId);

            result.add(userInfo);
        }

        dbHelper.markTransactionSuccessful();
        dbHelper.endTransaction();
        AppDatabase.releaseMessageDb();
        return result;
    }

    public final void updateCountText() {
        // The count includes the viewer. For example, 5 users gives "5 " followed by the
        // GroupMessage_Members string.
        String memberCount = users.size() + " " + application.getString(R.string.GroupMessage_Members);

        countText.setText(memberCount);
    }
}
