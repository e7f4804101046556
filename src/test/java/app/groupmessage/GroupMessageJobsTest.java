package app.groupmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.student.MessageGroup;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.SignedIn;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * Group messaging against the school-server stand-in and its group-message socket,
 * opened as the user opens it: the drawer's group message item on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageJobsTest {

    @After
    public void stopServer() throws Exception {
        // The socket client is kept per student for the process, and the screens of this test are
        // never destroyed: it is closed here with no screen listening, so that it neither tells
        // them of the close nor reconnects into the next test's application.
        GroupSocketClient client = GroupSocketClient.instance;
        if (client != null) {
            client.listener = null;
            app.session.SocketState state = (app.session.SocketState) client.context;
            app.websocket.SocketRunnable.close(state);
            if (state.thread != null) {
                ((Thread) state.thread).join(2000);
            }
            GroupSocketClient.instance = null;
        }
        // The database work this test started ends before the next test's application opens its own.
        SignedIn.settle(1500);
        SchoolServer.stop();
    }

    /** Opens the group list from the drawer and waits for the socket's group list to be shown. */
    private static GroupMessageFragment3 openGroups(MainActivity main) throws Exception {
        SignedIn.openDrawerItem(main, R.id.group_nav_view);
        GroupMessageFragment3[] page = new GroupMessageFragment3[1];
        SignedIn.waitFor(() -> {
            if (page[0] == null && main.messageGroupFragment.isAdded() && !main.messageGroupFragment.getChildFragmentManager().getFragments().isEmpty()) {
                page[0] = (GroupMessageFragment3) main.messageGroupFragment.getChildFragmentManager().getFragments().get(0);
            }
            return page[0] != null && page[0].groupItems.size() > 0;
        });
        return page[0];
    }

    /** Taps the row of the group in the list, as the user does, and waits for its conversation. */
    private static MessagingFragment openChat(MainActivity main, GroupMessageFragment3 page, int groupId) throws Exception {
        RecyclerView list = (RecyclerView) page.getView();
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int position = 0;
        while (((MessageGroup) page.groupItems.get(position)).groupId != groupId) {
            position++;
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        MessagingFragment[] chat = new MessagingFragment[1];
        SignedIn.waitFor(() -> (chat[0] = (MessagingFragment) main.getSupportFragmentManager().findFragmentByTag("MessagingFragment")) != null
                && chat[0].isResumed() && chat[0].chatSession.connected && chat[0].loadingBar.getVisibility() == View.GONE);
        return chat[0];
    }

    /** The group messages the school holds. */
    private static java.util.List<org.json.JSONObject> storedMessages() {
        try {
            return SchoolServer.data().records("GroupMessages");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out as a screen would and taps the row at position. */
    private static void tap(RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Sends text from the chat box as the user does and waits for it to come back from the school. */
    private static void send(MessagingFragment chat, String text) throws Exception {
        int count = chat.messageItems.size();
        chat.inputField.setText(text);
        chat.chatBox.actionButton.performClick();
        SignedIn.waitFor(() -> chat.messageItems.size() == count + 1);
    }

    /** Long-presses the row of the message at position, as the user does. */
    private static void longPress(MessagingFragment chat, int position) {
        RecyclerView list = chat.messageList;
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        assertTrue(longPressIn(list.findViewHolderForAdapterPosition(position).itemView));
    }

    private static boolean longPressIn(View view) {
        if (view.isLongClickable()) {
            return view.performLongClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPressIn(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean tapImageIn(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapImageIn(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The group list shows the student's groups the socket sends. */
    @Test
    public void groupListShowsTheStudentsGroups() throws Exception {
        GroupMessageFragment3 page = openGroups(SignedIn.mainScreen());
        assertEquals(3, page.groupItems.size());
        assertTrue(page.isResumed());
    }

    /** Tapping a group opens its conversation with the messages stored for it. */
    @Test
    public void groupOpensItsConversation() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 701);
        assertEquals(2, chat.messageItems.size());
        assertEquals("4A Class Group", chat.toolbar.getTitle().toString());
        // The screen itself lays the list out, above the chat box.
        SignedIn.settle(100);
        assertTrue(chat.messageList.getHeight() > 0);
    }

    /** A sent text goes over the socket, is stored by the school and comes back into the conversation. */
    @Test
    public void sentTextShowsInTheConversation() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 701);
        send(chat, "See you tomorrow");
        assertEquals("See you tomorrow", ((UserRequestInfo) chat.messageItems.get(2)).settings.content);
        assertEquals("", chat.inputField.getText().toString());
    }

    /** A member gets the chat box only in a group whose members may reply; elsewhere the admins-only notice. */
    @Test
    public void memberGetsTheChatBoxOnlyWhereMembersMayReply() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupMessageFragment3 page = openGroups(main);
        assertEquals(View.VISIBLE, openChat(main, page, 701).chatBox.getVisibility());
        main.getSupportFragmentManager().popBackStackImmediate();
        MessagingFragment office = openChat(main, page, 702);
        assertEquals(View.INVISIBLE, office.chatBox.getVisibility());
        assertEquals(main.getString(R.string.chat_admins_only), office.nonOfficeText.getText().toString());
    }

    /** The student deletes its own message from the message's actions; the school marks it deleted for all. */
    @Test
    public void ownMessageIsDeletedFromItsActions() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 701);
        send(chat, "Sorry, wrong group");
        longPress(chat, 2);
        chat.downloadActionLayout.performClick();
        SignedIn.settle(500);
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialogFragment).findFirst().get();
        confirm.removeButton.performClick();
        SignedIn.waitFor(() -> ((UserRequestInfo) chat.messageItems.get(2)).settings.deleteStatus == 1);
        assertEquals(1, storedMessages().get(4).getInt("DeleteStatus"));
    }

    /** Muting group message pushes for two hours from the list's mute item; the list then shows the muted time. */
    @Test
    public void muteFromTheListStoresTheMutedTime() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupMessageFragment3 page = openGroups(main);
        page.onOptionsItemSelected(page.menu.findItem(GroupMessageFragment3.MUTE_ITEM_ID));
        SignedIn.settle(500);
        MuteDialogFragment dialog = (MuteDialogFragment) page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MuteDialogFragment).findFirst().get();
        ((android.widget.RadioButton) dialog.getView().findViewById(R.id.two_hours_button)).setChecked(true);
        android.content.SharedPreferences prefs = main.getSharedPreferences("MyPrefsFile", 0);
        SignedIn.waitFor(() -> prefs.getString("groupMessageMutedTime", null) != null);
        java.util.Date until = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(prefs.getString("groupMessageMutedTime", null));
        long minutes = (until.getTime() - System.currentTimeMillis()) / 60000L;
        assertTrue(minutes > 118 && minutes <= 120);
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    /** The out-of-office reminder fetched at start is kept for the conversation's office-hour check. */
    @Test
    public void reminderIsFetchedAtStart() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        SignedIn.waitFor(() -> prefs.getInt("1001_HVPS_non_office_hour_count", 0) == 2);
        assertTrue(prefs.getString("nonOffice_MessageEng", "").startsWith("Teachers read group messages"));
    }

    /** The group info from the conversation's menu shows the group's name and its members. */
    @Test
    public void groupInfoShowsNameAndMembers() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 701);
        GroupInfoFragment fragment = openInfo(main, chat);
        assertEquals("四甲班群組", fragment.nameText.getText().toString());
        assertEquals(3, fragment.memberAdapter.getItemCount());
        // A plain member gets no edit button.
        assertEquals(View.GONE, fragment.addButton.getVisibility());
    }

    /** Opens the group info from the conversation's menu, as the user does. */
    private static GroupInfoFragment openInfo(MainActivity main, MessagingFragment chat) throws Exception {
        chat.onOptionsItemSelected(chat.toolbar.getMenu().findItem(R.id.action_next));
        androidx.fragment.app.FragmentActivity info = (androidx.fragment.app.FragmentActivity) SignedIn.nextScreen(main);
        SignedIn.settle(500);
        return (GroupInfoFragment) info.getSupportFragmentManager().findFragmentById(R.id.fragment_speak);
    }

    /** Opens the group info from the conversation's menu and its edit page from the edit button (an admin's); returns the info. */
    private static GroupInfoFragment editGroupInfo(MainActivity main, MessagingFragment chat) throws Exception {
        GroupInfoFragment fragment = openInfo(main, chat);
        fragment.addButton.performClick();
        SignedIn.settle(500);
        return fragment;
    }

    /** An admin renames the group from its info's edit page; the school stores it and the info shows it. */
    @Test
    public void adminRenamesTheGroupFromItsInfo() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupInfoFragment fragment = editGroupInfo(main, openChat(main, openGroups(main), 703));
        EditGroupInfoFragment edit = (EditGroupInfoFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_speak);
        assertEquals("Chess Club", edit.descriptionInput.getText().toString());
        edit.nameInput.setText("國際象棋學會");
        edit.onOptionsItemSelected(edit.saveItem);
        SignedIn.waitFor(() -> fragment.isResumed() && fragment.nameText.getText().toString().equals("國際象棋學會"));
        assertEquals("國際象棋學會", schoolserver.GroupMessages.group(SchoolServer.data(), "HVPS", 703).getString("GroupNameCh"));
    }

    /** An admin turns member replies off with the info's switch; the school keeps it and the titles, and so does the switch. */
    @Test
    public void adminTurnsMemberRepliesOffFromTheInfo() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        GroupInfoFragment fragment = openInfo(main, chat);
        assertTrue(fragment.inviteSwitch.isChecked());
        fragment.inviteSwitch.setChecked(false);
        org.json.JSONObject group = schoolserver.GroupMessages.group(SchoolServer.data(), "HVPS", 703);
        // The switch is enabled again once the school has answered; the group's stored copy follows
        // with the group list that the answer asks the socket for.
        SignedIn.waitFor(() -> group.optInt("IsAllowMemberReply") == 0 && fragment.inviteSwitch.isEnabled()
                && fragment.dbHelper.findMessageGroup(fragment.messageGroupId).isAllowMemberReply == 0);
        assertEquals("Chess Club", group.getString("GroupNameEn"));
        assertTrue(!fragment.inviteSwitch.isChecked());
        assertEquals(0, fragment.dbHelper.findMessageGroup(fragment.messageGroupId).isAllowMemberReply);
    }

    /** A cleared name can't be saved: the edit page's save is disabled. */
    @Test
    public void clearedGroupNameCannotBeSaved() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupInfoFragment fragment = editGroupInfo(main, openChat(main, openGroups(main), 703));
        EditGroupInfoFragment edit = (EditGroupInfoFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_speak);
        edit.clearNameButton.performClick();
        assertEquals("", edit.nameInput.getText().toString());
        assertTrue(!edit.saveItem.isEnabled());
    }

    /** Opens the member picker from the list's new chat item and taps its first teacher; returns the picker. */
    private static MemberSelectFragment pickFirstTeacher(MainActivity main, GroupMessageFragment3 page) throws Exception {
        return pickTeachers(main, page, 1);
    }

    /** Opens the member picker from the list's new chat item and taps the rows one after another; returns the picker. */
    private static MemberSelectFragment pickTeachers(MainActivity main, GroupMessageFragment3 page, int... rows) throws Exception {
        page.onOptionsItemSelected(page.menu.findItem(GroupMessageFragment3.NEW_CHAT_ITEM_ID));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivityForResult();
        androidx.fragment.app.FragmentActivity picker = (androidx.fragment.app.FragmentActivity) SignedIn.nextScreen(main);
        MemberSelectFragment members = (MemberSelectFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        SignedIn.waitFor(() -> members.memberAdapter.getItemCount() == 5);
        for (int row : rows) {
            tap((RecyclerView) members.getView().findViewById(R.id.list), row);
        }
        // submitting ends at once for a person who has a chat already, else with the school's answer.
        SignedIn.waitFor(() -> !members.submitting);
        if (picker.isFinishing()) {
            org.robolectric.Shadows.shadowOf(main).receiveResult(request.intent, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                    org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        }
        return members;
    }

    /** The list's new chat item opens the member picker; a tapped teacher's new chat appears in the group list and opens. */
    @Test
    public void newChatWithAPickedTeacherAppearsInTheListAndOpens() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupMessageFragment3 page = openGroups(main);
        pickFirstTeacher(main, page);
        SignedIn.waitFor(() -> page.groupItems.size() == 4);
        MessageGroup chat = (MessageGroup) page.groupItems.stream().filter(g -> ((MessageGroup) g).groupType == 1).findFirst().get();
        assertEquals("Ms WONG Mei Ling", chat.englishName);
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MessagingFragment") != null);
        assertEquals(chat.groupId, ((MessagingFragment) main.getSupportFragmentManager().findFragmentByTag("MessagingFragment")).messageGroup.groupId);
    }

    /** A second teacher tapped while the first one's chat is being created leaves the first one's chat to open. */
    @Test
    public void secondTapWhileAChatIsCreatedOpensTheFirstPickedChat() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupMessageFragment3 page = openGroups(main);
        pickTeachers(main, page, 1, 2);
        SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MessagingFragment") != null);
        assertEquals("Ms WONG Mei Ling", ((MessagingFragment) main.getSupportFragmentManager().findFragmentByTag("MessagingFragment")).messageGroup.englishName);
    }

    /** A second chat with the same person is not created; the picker stays open and tells the user. */
    @Test
    public void chatWithTheSamePersonIsNotCreatedTwice() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        GroupMessageFragment3 page = openGroups(main);
        pickFirstTeacher(main, page);
        SignedIn.waitFor(() -> page.groupItems.size() == 4);
        MemberSelectFragment again = pickFirstTeacher(main, page);
        assertTrue(!again.getActivity().isFinishing());
        assertEquals(4, SchoolServer.data().records("MessageGroups").size());
    }

    /**
     * Holds the chat box's record area for millis with the microphone allowed; the device's
     * microphone: the recorder's file gets a clip that the player reads as millis long.
     */
    private static java.io.File holdToRecord(MainActivity main, MessagingFragment chat, int millis) throws Exception {
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        View hold = chat.chatBox.dragLayout;
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        java.io.File clip = new java.io.File(chat.recordingPath);
        java.nio.file.Files.write(clip.toPath(), "voice clip".getBytes("UTF-8"));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(main, android.net.Uri.parse(chat.recordingPath)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millis, 0));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, millis, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        return clip;
    }

    /** A voice clip held over a second is sent from the chat box as an audio message with its length. */
    @Test
    public void heldVoiceClipIsSentAsAudioMessage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        holdToRecord(main, chat, 3000);
        SignedIn.waitFor(() -> chat.messageItems.size() == 1);
        app.student.ChatMessage sent = ((UserRequestInfo) chat.messageItems.get(0)).settings;
        assertEquals("A", sent.recordType);
        assertEquals("00:03", sent.content);
        assertEquals(".m4a", storedMessages().get(4).getString("AttachmentDataExt"));
        // The clip comes back from the school as a file of the device; its row's play button plays it.
        SignedIn.waitFor(() -> ((UserRequestInfo) chat.messageItems.get(0)).token != null);
        String clip = ((UserRequestInfo) chat.messageItems.get(0)).token;
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(clip),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = chat.messageList;
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        View play = row instanceof AudioViewHolder ? ((AudioViewHolder) row).playButton : ((UserRowHolder) row).playButton;
        play.performClick();
        com.google.android.gms.internal.measurement.s0_2 player = com.google.android.gms.internal.measurement.s0_2.l();
        assertEquals(clip, player.c);
        assertTrue(((android.media.MediaPlayer) player.b).isPlaying());
        // A second tap pauses it (and ends the player's progress task).
        play.performClick();
        assertTrue(!((android.media.MediaPlayer) player.b).isPlaying());
    }

    /** A clip of one second or less is not sent; the user is told it is too short and the recording is deleted. */
    @Test
    public void shortVoiceClipIsNotSent() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        java.io.File clip = holdToRecord(main, chat, 800);
        assertEquals(main.getString(R.string.voice_message_too_short), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!clip.exists());
        SignedIn.settle(500);
        assertEquals(0, chat.messageItems.size());
    }

    /** A message forwarded from its actions to another group is stored there by the school as a forward. */
    @Test
    public void messageIsForwardedToAnotherGroup() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 701);
        longPress(chat, 0);
        chat.forwardActionLayout.performClick();
        androidx.fragment.app.FragmentActivity forward = (androidx.fragment.app.FragmentActivity) SignedIn.nextScreen(main);
        SignedIn.settle(500);
        GroupMessageFragment picker = (GroupMessageFragment) forward.getSupportFragmentManager().findFragmentById(R.id.fragment);
        int position = 0;
        while (!(picker.groupItems.get(position) instanceof MessageGroup) || ((MessageGroup) picker.groupItems.get(position)).groupId != 703) {
            position++;
        }
        tap((RecyclerView) picker.getView().findViewById(R.id.groupList), position);
        picker.fab.performClick();
        SignedIn.waitFor(forward::isFinishing);
        SignedIn.waitFor(() -> storedMessages().size() == 5);
        org.json.JSONObject stored = storedMessages().get(4);
        assertEquals(703, stored.getInt("GroupID"));
        assertEquals("Welcome to the 4A class group!", stored.getString("Content"));
        assertEquals(1, stored.getInt("ForwardStatus"));
    }

    /** A file picked from the attach button's document choice is sent as a file message with its data. */
    @Test
    public void pickedFileIsSentAsFileMessage() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        java.io.File pdf = new java.io.File(main.getFilesDir(), "report.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes("UTF-8"));
        chat.chatBox.moreButton.performClick();
        SignedIn.settle(500);
        FileSourceDialog source = (FileSourceDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileSourceDialog).findFirst().get();
        android.widget.ListView choices = ((android.app.AlertDialog) source.getDialog()).getListView();
        choices.performItemClick(null, 2, 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(main).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        SignedIn.waitFor(() -> chat.messageItems.size() == 1);
        app.student.ChatMessage sent = ((UserRequestInfo) chat.messageItems.get(0)).settings;
        assertEquals("F", sent.recordType);
        assertEquals("report.pdf", sent.content);
        assertEquals(".pdf", storedMessages().get(4).getString("AttachmentDataExt"));
    }

    /** An image message whose file the device lacks is fetched from the school, opens in the viewer when tapped, and is saved from its menu. */
    @Test
    public void missingImageIsFetchedAndOpensInTheViewer() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 702);
        SignedIn.waitFor(() -> ((UserRequestInfo) chat.messageItems.get(1)).token != null);
        String path = ((UserRequestInfo) chat.messageItems.get(1)).token;
        assertTrue(new java.io.File(path).length() > 0);
        RecyclerView list = chat.messageList;
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(tapImageIn(list.findViewHolderForAdapterPosition(1).itemView));
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(path, viewer.getStringExtra("attachmentPath"));
        android.app.Activity shown = org.robolectric.Robolectric.buildActivity(com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity.class, viewer).setup().get();
        assertEquals("Map of the school hall", ((android.widget.TextView) shown.findViewById(R.id.imagePreviewTitle)).getText().toString());
        // Saved from the viewer's menu once it is drawn: the toast shows only once the picture is stored.
        SignedIn.waitFor(() -> shown.findViewById(R.id.image).getWidth() > 0 && shown.findViewById(R.id.image).getHeight() > 0);
        assertTrue(org.robolectric.Shadows.shadowOf(shown).clickMenuItem(R.id.action_save_image));
        assertEquals(shown.getString(R.string.image_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A photo for the chat opens in the preview; the caption typed there is sent with it. */
    @Test
    public void photoIsSentWithTheCaptionTypedInItsPreview() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        java.io.File photo = new java.io.File(main.getFilesDir(), "trip.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.openImageViewer(photo.getPath(), "Camera");
        org.robolectric.shadows.ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivityForResult();
        android.app.Activity preview = SignedIn.nextScreen(main);
        ((android.widget.EditText) preview.findViewById(R.id.newMessage)).setText("Our trip");
        ((com.ralravik.chatboxview.ChatBoxView) preview.findViewById(R.id.chatBoxView)).actionButton.performClick();
        org.robolectric.Shadows.shadowOf(main).receiveResult(request.intent, org.robolectric.Shadows.shadowOf(preview).getResultCode(),
                org.robolectric.Shadows.shadowOf(preview).getResultIntent());
        SignedIn.waitFor(() -> chat.messageItems.size() == 1);
        app.student.ChatMessage sent = ((UserRequestInfo) chat.messageItems.get(0)).settings;
        assertEquals("I", sent.recordType);
        assertEquals("Our trip", sent.content);
    }

    /** A received file the device lacks is fetched from the school when tapped, stored, and opened. */
    @Test
    public void missingFileIsFetchedAndOpensWhenTapped() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        storedMessages().add(new org.json.JSONObject().put("SchoolCode", "HVPS").put("GroupID", 702).put("MessageID", 5).put("IntranetUserID", 9002)
                .put("Content", "notice.pdf").put("RecordType", "F").put("DateInput", "2026-12-02 08:32:00")
                .put("AttachmentData", android.util.Base64.encodeToString("%PDF-1.4 notice".getBytes("UTF-8"), android.util.Base64.NO_WRAP)).put("AttachmentDataExt", ".pdf"));
        MessagingFragment chat = openChat(main, openGroups(main), 702);
        SignedIn.waitFor(() -> chat.messageItems.size() == 3);
        RecyclerView list = chat.messageList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((DetailViewHolder) list.findViewHolderForAdapterPosition(2)).dateView.performClick();
        SignedIn.waitFor(() -> ((UserRequestInfo) chat.messageItems.get(2)).token != null);
        assertEquals("%PDF-1.4 notice", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(((UserRequestInfo) chat.messageItems.get(2)).token)), "UTF-8"));
        assertEquals(android.content.Intent.ACTION_CHOOSER, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The school's sticker catalog fills the sticker panel; a tapped sticker is sent as a sticker message. */
    @Test
    public void tappedStickerIsSent() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        SignedIn.waitFor(() -> chat.stickerCategoryAdapter != null);
        assertEquals(3, chat.tempList.size());
        tap(chat.stickerList, 1);
        SignedIn.waitFor(() -> chat.messageItems.size() == 1);
        app.student.ChatMessage sent = ((UserRequestInfo) chat.messageItems.get(0)).settings;
        assertEquals("S", sent.recordType);
        assertEquals("12", sent.content);
    }

    /** Sticker groups numbered 4 and 9 keep their numbers: both are tabs, the highest first and shown. */
    @Test
    public void stickerGroupsKeepTheirOwnNumbers() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        for (org.json.JSONObject sticker : SchoolServer.data().records("GroupStickers")) {
            sticker.put("StickerGroupID", 4);
        }
        SchoolServer.data().records("GroupStickers").add(new org.json.JSONObject("{StickerID: 91, StickerGroupID: 9, FilePath: '/stickers/9/thumb.png', IsThumbNail: 1}"));
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        SignedIn.waitFor(() -> chat.stickerCategoryAdapter != null);
        assertEquals("[9, 4]", chat.stickerPicker.items.keySet().toString());
        assertEquals(1, chat.tempList.size());
    }

    /** With a school that has no stickers: the chat opens with an empty sticker panel. */
    @Test
    public void chatOpensWithoutStickers() throws Exception {
        MainActivity main = SignedIn.mainScreen();
        SchoolServer.data().records("GroupStickers").clear();
        MessagingFragment chat = openChat(main, openGroups(main), 703);
        SignedIn.settle(1000);
        assertEquals(0, chat.tempList.size());
    }
}
