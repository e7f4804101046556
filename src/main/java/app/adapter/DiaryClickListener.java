/*
 * Routes item clicks from several list adapters through one listener, picking the action by an
 * integer kind fixed at construction. The generic constructor takes any kind from the caller, the
 * bus-stop constructor sets 2 and the photo constructor sets 3. In onClick, kind 0 opens a diary
 * attachment from the DiaryArticleFragment host, kind 1 starts a chat with a recipient unless a
 * one-to-one group already exists, kind 2 returns the chosen bus stop to BusStopListActivity, and
 * every other kind, 3 included, forwards to PhotoGridFragment. Owner and target are kept as plain
 * Objects and cast only in onClick, so the objects given must match the casts of the branch their
 * kind selects.
 */
package app.adapter;

import com.google.android.material.snackbar.Snackbar;
import app.student.BilingualItem;
import app.student.BusStopInfo;
import app.student.DiaryAttachment;
import app.student.GroupMember;
import app.student.MessageGroup;
import app.student.Photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvetia.adapter.DownloadAdapter;
import app.groupmessage.RecipientListFragment;
import app.groupmessage.SectionHeaderHolder;
import app.dispatch2.TaggedHandler;
import app.albumui.PhotoAdapter2;
import app.albumui.PhotoGridFragment;
import app.albumui.PhotoViewHolder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.busRoute.BusStopListActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryEditImageActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class DiaryClickListener implements View.OnClickListener {
    // Selects which adapter and click action this listener serves
    public final int kind;

    /**
     * The adapter; onClick casts it to DownloadAdapter for kinds 0 to 2 and to PhotoAdapter2
     * otherwise, then reads its host or owner fragment.
     */
    public final Object owner;
    /**
     * A DiaryAttachment for kind 0, a SectionHeaderHolder for kind 1, a view holder for kind 2 or
     * a Photo for the default branch.
     */
    public final Object target;
    /**
     * Read once at construction, not when the click happens.
     */
    public final int position;
    /**
     * The type must be a kind whose branch casts match the adapter and item given, for example 0
     * with a DownloadAdapter and a DiaryAttachment.
     */
    public DiaryClickListener(Adapter adapter, Object item, int itemPosition,int type) {
        this.kind=type;
        owner = adapter;
        target = item;
        position = itemPosition;
    }

    /**
     * Fixed to kind 2; the position becomes the SelectBusInfo value handed back by the bus-stop
     * branch.
     */
    public DiaryClickListener(DownloadAdapter adapter, RecyclerView.ViewHolder holder, int itemPosition,
                       BusStopInfo stopInfo) {
        this.kind = 2;
        owner = adapter;
        target = holder;
        position = itemPosition;
    }
    /**
     * Kind 3 has no case of its own and runs the default branch; the position comes from
     * getAdapterPosition at construction.
     */
    public DiaryClickListener(PhotoAdapter2 adapter, PhotoViewHolder holder, Photo photo) {
        this.kind = 3;
        owner = adapter;
        target = photo;
        position = holder.getAdapterPosition();
    }

    @Override
    public final void onClick(View view) {
        DiaryAttachment attachment;
        MessageGroup group;
        GroupMember member1;
        DownloadAdapter adapter;
        Object member;

        Intent intent;
        Object obj = target;
        final int positionTemp = position;
        Object obj2 = owner;
        switch (kind) {
            case 0:
                attachment = ((DiaryAttachment) obj);
                // Article id, checked only when the attachment id is neither -2 nor -1.
                int i = attachment.articleId;
                adapter = (DownloadAdapter) obj2;

                // Attachment id -2 (the add item) shows a choice dialog whose item listener is a TaggedHandler tagged 4
                // that holds this listener.
                if(attachment.attachmentId==-2){
                    ChoiceDialogFragment choiceDialog = new ChoiceDialogFragment();
                    choiceDialog.itemListener = new TaggedHandler(4, this);
                    choiceDialog.show(((DiaryArticleFragment) adapter.host).getActivity().getSupportFragmentManager(), null);
                }else if(attachment.attachmentId==-1){
                   // Attachment id -1 uses the local copy: images open from the local image with IsTemp 1, and
                   // other files use sheet mode 2 whether or not editing.
                   if(attachment.type==1){
                       // The editor is started from the host fragment with request code 3, and
                       // receives the position and the fragment's editMode and isEditing values
                       // along with the image.
                       intent = new Intent(((DiaryArticleFragment) ((DownloadAdapter) obj2).host).getActivity(), WeeklyDiaryEditImageActivity.class);
                       intent.putExtra("IsTemp", 1);
                       intent.putExtra("ImageUrl", attachment.image);
                       intent.putExtra("ShowInList", attachment.showInList);
                       intent.putExtra("Position", positionTemp);
                       intent.putExtra("NewEdit", ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).editMode);
                       intent.putExtra("isEditing", ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).isEditing);
                       ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).startActivityForResult(intent, 3);
                   }else if(attachment.type==2){
                       // Sheet mode 2 and the attachment url, with the position passed through.
                       DiaryArticleFragment.openAttachmentSheet((DiaryArticleFragment) ((DownloadAdapter) obj2).host, 2, attachment.url, attachment.showInList, positionTemp);
                   }


                }else if(i > 0) {
                   // With an article id above 0, images load from the school url + image path joined with
                   // nothing between, so one of them must carry the separator.
                   if(attachment.type==1) {
                       intent = new Intent(((DiaryArticleFragment) ((DownloadAdapter) obj2).host).getActivity(), WeeklyDiaryEditImageActivity.class);
                       // IsTemp 0 marks an image loaded from the server, unlike the local branch
                       // above that sends 1.
                       intent.putExtra("IsTemp", 0);
                       intent.putExtra("ImageUrl", ((DiaryArticleFragment)((DownloadAdapter) obj2).host).apiConfig.url + attachment.image);
                       intent.putExtra("ShowInList", attachment.showInList);
                       intent.putExtra("Position", positionTemp);
                       intent.putExtra("NewEdit", ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).editMode);
                       intent.putExtra("isEditing", ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).isEditing);
                       ((DiaryArticleFragment) ((DownloadAdapter) obj2).host).startActivityForResult(intent, 3);
                   } else if(attachment.type==2){
                           // Editing (isEditing 1) opens the sheet in mode 2; any other value uses
                           // mode 3.
                           if (((DiaryArticleFragment) ((DownloadAdapter) obj2).host).isEditing == 1) {
                           DiaryArticleFragment.openAttachmentSheet((DiaryArticleFragment) ((DownloadAdapter) obj2).host, 2, attachment.url, attachment.showInList, positionTemp);
                       } else {
                           DiaryArticleFragment.openAttachmentSheet((DiaryArticleFragment) ((DownloadAdapter) obj2).host, 3, attachment.url, attachment.showInList, positionTemp);
                       }

                   }

                }
                // Other attachment ids with an article id of 0 or below, and types other than 1 and 2, do
                // nothing.
                return;

            case 1:
                // A null host fragment makes the click do nothing.
                RecipientListFragment fragment = (RecipientListFragment) ((DownloadAdapter) obj2).host;
                if (fragment != null) {
                    View headerView = ((SectionHeaderHolder) obj).rootView;
                    String sessionId = MyApplication.getSessionId(fragment.app, fragment.accountId);
                    ArrayList msgContentId = new ArrayList();
                    // The clicked row's position indexes fragment.items directly, so it must still
                    // match that list.
                    member = fragment.items.get(positionTemp);
                    int memberId = ((BilingualItem) member).userId;
                    boolean isNewRelationship = true;

                    // A member already has a conversation if some group holds only that member
                    Iterator it = fragment.dbHelper.listMessageGroups(fragment.userInfoId, 1).iterator();
                    while (it.hasNext()) {
                        group = (MessageGroup) it.next();

                        // The other members of the group, excluding the current user; exactly one
                        // means a one-to-one conversation.
                        ArrayList<GroupMember> oneUserGroup = fragment.dbHelper.listMembersExcept(group.appMessageGroupId, fragment.userInfoId);


                        if (oneUserGroup.size() == 1) {
                            member1 = oneUserGroup.get(0);

                            // The group member's local user id is mapped to its intranet id, which
                            // is compared with the clicked item's userId.
                            if (fragment.dbHelper.findUserById(member1.appUserInfoId).intranetUserId == memberId) {
                                isNewRelationship = false;

                            }
                        }
                    }
                    // Only when no one-to-one group matched is a chatroom requested, with a list
                    // holding just the clicked user's id.
                    if (isNewRelationship) {
                        msgContentId.add(memberId);
                        fragment.presenter.createChatroom(msgContentId, sessionId, fragment.serverConfig);
                        return;

                    }
                    View rootView = fragment.getView();
                    // Duration -1 is Snackbar.LENGTH_SHORT.
                    Snackbar.make(rootView, rootView.getResources().getText(R.string.groupmessage_error_member_exist), -1).show();
                }
                return;
            case 2:

                Bundle extras;
                BusStopListActivity activity = (BusStopListActivity) ((DownloadAdapter) obj2).host;
                if (activity != null) {
                    View v = ((RecyclerView.ViewHolder) obj).itemView;
                    // The activity's own launch intent is reused as the result, so its original
                    // extras go back along with the selection.
                    intent = activity.getIntent();
                    extras = new Bundle();
                    extras.putInt("SelectBusInfo",positionTemp);
                    extras.putString("selectBusDirection",activity.selectedDirection);
                    extras.putString("selectBusDirectionString",activity.selectedDirectionString);
                    intent.putExtras(extras);
                    // Result code 2 carries the selected position and both direction values, then
                    // the activity closes.
                    activity.setResult(2, intent);
                    activity.finish();
                    return;
                }
                return;
            default:
                // A null owner fragment leaves the click unhandled.
                PhotoGridFragment ownerFragment = ((PhotoAdapter2) obj2).ownerFragment;
                if (ownerFragment != null) {
                    ownerFragment.onItemClick((Photo) obj, positionTemp);
                    return;
                }
        }
    }

}
