package com.alnevex.zbxc.cartrain.http.model.car;

import com.alnevex.zbxc.cartrain.comm.GroupVarManager;

/**
 * The booking calls: "GetBookList" and "GetBookRecord" (the session only), "BookTrain" (EfenceId,
 * BookType 1 morning, 2 midday, 3 night), "CancelBook" (BookId).
 */
public class SendBookModel {
    public String UserId;
    public String SessionKey;
    public String EfenceId;
    public int BookType;
    public String BookId;

    /** A call for the logged-in user's session. */
    public static SendBookModel ofLoginUser() {
        SendBookModel send = new SendBookModel();
        send.UserId = GroupVarManager.getIntance().loginuser.UserId;
        send.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        return send;
    }
}
