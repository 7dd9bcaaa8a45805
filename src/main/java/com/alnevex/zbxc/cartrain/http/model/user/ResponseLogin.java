package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * The logged-in user, as "NewLogin" and "Personalinfo" reply. UserType 0 is a student.
 */
public class ResponseLogin {
    public String UserId;
    public String SessionKey;
    public String CardId;
    public String Name;
    public String Corp_Id;
    public String Short_CorpName;
    public int UserType;
    public MenuModel Menu;
}
