package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "RegistSchoolRol": binds the user to the school enrolment filed for this name and ID card.
 */
public class SendRegistSchoolRol {
    public String UserId;
    public String SessionKey;
    public String Name;
    public String CardId;
}
