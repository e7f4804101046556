package app.handler;

import app.api.ApiClient;
import app.groupmessage.GroupMessageApi;
import app.student.GroupItem;
import app.student.SchoolInfo;
import app.student.UserInfo;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a group message request, picked by kind. Kind 5: GetTargetableUsersForMessagingForCreateGroup
 * of the member picker (MemberSelectFragment, createMode 3). The staff in Result are stored as
 * group_target_user rows of target type 4 (the picker's page), then the picker reloads its
 * sections from them (presenter.attachmentHandler.onScrollBottom). Any other answer only ends the
 * picker's loading state (onScrollTop).
 */
public final class ResponseHandler implements Response.Listener {
    public final GroupMessageApi presenter;
    public final ApiClient apiClient;
    public final UserInfo user;
    public final SchoolInfo config;
    public final int kind;

    public ResponseHandler(GroupMessageApi presenter, ApiClient apiClient, UserInfo user, SchoolInfo config, int kind) {
        this.presenter = presenter;
        this.apiClient = apiClient;
        this.user = user;
        this.config = config;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = apiClient.decryptResponse((JSONObject) response);
        try {
            if (result.getString("ReturnResult").equals("Y")) {
                JSONArray users = result.getJSONArray("Result");
                ArrayList list = new ArrayList();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject staff = users.getJSONObject(i);
                    list.add(new GroupItem(user.appUserInfoId, staff.getInt("IntranetUserID"), config.schoolCode,
                            staff.getString("UserNameEn"), staff.getString("UserNameCh"),
                            staff.optString("ClassNameAndNumberEn"), staff.optString("ClassNameAndNumberCh"),
                            "", "", staff.getInt("UserType"), 4));
                }
                presenter.database.insertTargetUsers(list);
                presenter.attachmentHandler.onScrollBottom();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.attachmentHandler.onScrollTop();
    }
}
