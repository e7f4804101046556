package app.student;

/**
 * A user the student may message, as GetTargetableUsersForMessaging lists them: the name and the
 * relation in English and Chinese, and the relation type the recipient list groups them under.
 */
public final class BilingualItem {
    public int userId;
    public String usernameEn;
    public String usernameCh;
    public String relationEn;
    public String relationCh;
    public String relationType;
}
