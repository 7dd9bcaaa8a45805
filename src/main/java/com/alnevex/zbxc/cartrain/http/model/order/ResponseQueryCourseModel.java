package com.alnevex.zbxc.cartrain.http.model.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "QueryCourseStatus": the student's enrolment (school, training place, class), its tuition and
 * the three escrow instalments, the agreements to accept, and its order. Status: 0 enrolled with
 * no order yet, 1 the order waits to be paid (OrderNO, OrderLimit hours), 2 paid into escrow.
 */
public class ResponseQueryCourseModel implements Serializable {
    public int Status;
    public String Courseid;
    public String EfenceId;
    public String CorpName;
    public String EfenceName;
    public String Name;
    public String UserName;
    public int Price;
    public int DepositTotal;
    public int DepositPart1;
    public int DepositPart2;
    public int DepositPart3;
    public ArrayList<SupplementInfoModel> SupplementInfo;
    public String OrderNO;
    public int OrderLimit;
}
