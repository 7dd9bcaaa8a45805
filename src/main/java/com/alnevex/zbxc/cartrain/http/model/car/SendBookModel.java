package com.alnevex.zbxc.cartrain.http.model.car;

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
}
