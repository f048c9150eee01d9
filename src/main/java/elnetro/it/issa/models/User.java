package elnetro.it.issa.models;

/**
 * Mutable data holder for the logged-in user, as read from the login reply. Preferences stores it
 * with Gson, so it keeps plain fields and the implicit no-arg constructor; the stored user id is
 * the int ID, turned into text by Preferences.getCurrentUserId.
 */
public class User {
    private int id;
    private String userName;
    private String userSurname;
    private String userEmail;
    /**
     * Either empty or a server path starting with "/", appended to the host by the screens that
     * show it.
     */
    private String userPhoto;
    /**
     * Written through setUserConfirmed. The value is stored as given; nothing here reads it back.
     */
    private int userConfirmed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserConfirmed(int userConfirmed) {
        this.userConfirmed = userConfirmed;
    }
}
