package com.alnevex.zbxc.cartrain.http.model.user;

/**
 * "NewRegister" and "ZBuserDel": the login's fields with the SMS code (DES-encrypted like Pwd)
 * and, to register, the new user's name, ID card, school and type.
 */
public class SendLoginAndRegisterModel extends SendLoginModel {
    public String UserName;
    public String SMSCode;
    public String CardId;
    public String Corp_Id;
    public int UserType;
}
