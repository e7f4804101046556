package app.groupmessage;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Takes the group message sticker list reply and has StickerLoadTask build the sticker panel. */
public final class StickerListListener implements Response.Listener<JSONObject> {
    public final GroupMessageApi api;

    public StickerListListener(GroupMessageApi api) {
        this.api = api;
    }

    @Override
    public void onResponse(JSONObject response) {
        new StickerLoadTask(this.api, response, new LinkedHashMap(), new ArrayList()).execute(new Void[0]);
    }
}
