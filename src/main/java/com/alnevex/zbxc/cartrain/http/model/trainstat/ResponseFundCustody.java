package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * "FundCustody": the student's tuition held in escrow: its order, school, the amount paid in, the
 * part paid out to the school as training went on, and the escrow agreement (a PDF).
 */
public class ResponseFundCustody {
    public String OrderNO;
    public String CorpName;
    public double Amount;
    public double Released;
    public String PdfUrl;
}
