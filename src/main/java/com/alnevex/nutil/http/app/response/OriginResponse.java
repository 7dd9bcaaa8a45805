package com.alnevex.nutil.http.app.response;

import com.alnevex.nutil.http.annotation.ErrCode;
import com.alnevex.nutil.http.annotation.ErrMessage;

import java.util.Arrays;

/**
 * Envelope of every HttpController reply: {"retCode", "retMsg", ...}. A subclass adds the
 * payload field (marked ResponseObject or ResponseString); the controller decides which codes
 * count as success.
 */
public class OriginResponse {
    @ErrCode
    public int retCode;
    @ErrMessage
    public String retMsg;

    @Override
    public String toString() {
        return "OriginResponse{retCode=" + retCode + ", retMsg='" + retMsg + "'}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OriginResponse)) return false;
        OriginResponse that = (OriginResponse) o;
        return retCode == that.retCode && (retMsg != null ? retMsg.equals(that.retMsg) : that.retMsg == null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{retCode, retMsg});
    }
}
