/*
 * Bundles a chat message, a user and a token; only the token stays mutable, and the static getters
 * read the given instance's user and token.
 */
package app.groupmessage;

import app.student.ChatMessage;
import app.student.UserInfo;

public final class UserRequestInfo {

    public final ChatMessage settings;

    public final UserInfo user;
    public String token;

    public UserRequestInfo(ChatMessage ma, UserInfo ma2, String ma3) {

        this.settings = ma;
        this.user = ma2;
        this.token = ma3;
    }

    public static UserInfo getUser(UserRequestInfo h) { return h.user; }
    public static String getToken(UserRequestInfo h) { return h.token; }
}
