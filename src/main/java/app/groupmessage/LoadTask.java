/*
 * Background loader for two fragments, chosen by kind. Kind 0 loads a GroupMessageFragment3's
 * message groups for the user's school. When value holds a member's school user id, it also
 * searches the user's groups for one containing that member, and onPostExecute may open that
 * group. Any other kind loads a HomeworkFragment's items, using value as the sort choice and
 * adding recent class homework images. Fragment fields are read on the worker thread and the
 * results are written back on the main thread.
 */
package app.groupmessage;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;


import app.database.AppDatabase;
import app.student.MessageGroup;
import app.student.GroupMember;
import app.student.UserInfo;
import app.homework.HomeworkFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class LoadTask extends AsyncTask {
    public final int kind;
    public final Fragment target;
    public final int value;

    /**
     * The meaning of value depends on kind: for kind 0 it is a member's school user id (0 for
     * none), and for the homework kind it is a sort choice.
     */
    public LoadTask(int value, int kind, Fragment fragment) {
        this.kind = kind;
        this.target = fragment;
        this.value = value;
    }

    private void reset() {}

    @Override
    public Object doInBackground(Object[] params) {
        int value = this.value;
        Fragment target = this.target;
        MessageGroup matchedGroup = null;

        switch (kind) {
            case 0: {
                GroupMessageFragment3 fragment = (GroupMessageFragment3) target;
                int page = fragment.page;
                AppDatabase db = fragment.dbHelper;
                UserInfo user = fragment.user;
                String schoolCode = user.schoolCode;
                ArrayList groups = db.listMessageGroupsBySchool(user.appUserInfoId, schoolCode, false);

                // A nonzero value is the school user id (IntranetUserID) of the member just picked
                // for a new chat. The search looks for a group containing that member.
                if (value != 0) {
                    // The search uses listMessageGroups with argument 1, a separate list from the
                    // groups loaded for display.
                    ArrayList allGroups = fragment.dbHelper.listMessageGroups(fragment.user.appUserInfoId, 1);

                    if (allGroups.size() > 0) {
                        for (int i = 0; i < allGroups.size(); i++) {
                            MessageGroup group = (MessageGroup) allGroups.get(i);
                            ArrayList groupMembers = fragment.dbHelper.listMembersExcept(group.appMessageGroupId, fragment.userInfoId);

                            // break leaves only the member loop, so the search continues through
                            // later groups. If several groups contain the member, the last one
                            // found is returned.
                            for (int j = 0; j < groupMembers.size(); j++) {
                                if (fragment.dbHelper.findUserById(((GroupMember) groupMembers.get(j)).appUserInfoId).intranetUserId == value) {
                                    matchedGroup = group;
                                    break;
                                }
                            }
                        }
                    }

                    allGroups.size();
                }

                // The result pairs the display list with the match, which is null when value is 0
                // or no group matched.
                return new Object[]{groups, matchedGroup};
            }
            default: {
                ArrayList items = new ArrayList();
                Date date = new Date();
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                // Calendar field 6 is DAY_OF_YEAR, so since is the date seven days before today in
                // yyyy-MM-dd form.
                instance.add(6, -7);
                String since = format.format(instance.getTime());
                HomeworkFragment homework = (HomeworkFragment) target;

                // Values 0, 1 and 2 set sortId to the same number and pick the query. Schools of
                // type "P" limit results to items from since, while others pass null. Any other
                // value leaves sortId unchanged and loads no homework list.
                if (value == 0) {
                    homework.sortId = 0;
                    if (homework.profile.schoolType.equals("P")) {
                        items.addAll(homework.lookupRepository.getHomework(homework.studentId, since, false));
                    } else {
                        items.addAll(homework.lookupRepository.getHomework(homework.studentId, null, false));
                    }
                } else if (value == 1) {
                    homework.sortId = 1;
                    if (homework.profile.schoolType.equals("P")) {
                        items.addAll(homework.lookupRepository.getHomeworkList(since, homework.studentId, -1));
                    } else {
                        items.addAll(homework.lookupRepository.getHomeworkList(null, homework.studentId, -1));
                    }
                } else if (value == 2) {
                    homework.sortId = 2;
                    if (homework.profile.schoolType.equals("P")) {
                        items.addAll(homework.lookupRepository.getHomework(homework.studentId, since, true));
                    } else {
                        items.addAll(homework.lookupRepository.getHomework(homework.studentId, null, true));
                    }
                }

                // For every value, class homework images from since up to today are added after
                // the chosen list.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                items.addAll(homework.lookupRepository.getClassHwImages(since, homework.studentId, today));
                return items;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        Fragment fragment = this.target;

        switch (kind) {
            case 0:
                // The group list replaces groupItems, and groups is then refilled from groupItems,
                // so both hold the same contents before the adapter is notified.
                Object[] objects = (Object[]) result;
                super.onPostExecute(objects);
                ArrayList groups = (ArrayList) objects[0];
                GroupMessageFragment3 gmf = (GroupMessageFragment3) fragment;
                gmf.groupItems.clear();
                gmf.groupItems.addAll(groups);
                gmf.groups.clear();
                gmf.groups.addAll(gmf.groupItems);
                gmf.adapter.notifyDataSetChanged();

                // The matched group opens only on page 0 and only once: initialized stops later
                // loads from opening it again, and the parent's newMemberId is reset to 0.
                if (value != 0 && gmf.page == 0) {
                    Object matchedGroup = objects[1];
                    if (matchedGroup != null && !gmf.initialized) {
                        gmf.openMessaging((MessageGroup) matchedGroup);
                        gmf.initialized = true;
                        ((GroupMessageFragment2) gmf.getParentFragment()).newMemberId = 0;
                    }
                }
                break;
            default:
                ArrayList items = (ArrayList) result;
                super.onPostExecute(items);
                HomeworkFragment hwf = (HomeworkFragment) fragment;
                hwf.items.clear();
                hwf.items.addAll(items);
                hwf.adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onPreExecute() {
        switch (kind) {
            case 0:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }
}
