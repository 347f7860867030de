/*
 * Fetches system log entries filtered by bank, uid, date range, IP address and log type through
 * cursorpkg.getSyslogInfo, copying the cursor rows into bout. Only fromdate and todate are
 * required. Every other filter, when absent or empty, is sent as "-99". Both dates are reordered
 * from ddMMyyyy to yyyyMMdd before quoting. The cursor is created before the call, destroyed on
 * procedure failure or after fetching, and the method returns RC_ACL_CURSOR_EMPTY with
 * result=cursorempty in bout when nothing came back, otherwise null with an OK status.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.DateFormatter;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLCursor;

public class ACLReadSyslogInfo extends ACLSQLBase
{

    public ACLReadSyslogInfo()
    {
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLReadSyslogInfo: execute starting", "Debug", 3);
        return readSyslogInfo(bin, bout);
    }

    private BAnything readSyslogInfo(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bexc = null;
        String bank = null;
        String uid = null;
        String fromDate = null;
        String toDate = null;
        String ipAddress = null;
        String logType = null;
        // Missing and empty bank are treated alike: both become "-99", which quote later turns
        // into '-99'.
        if (bin.existsAttribute("bank"))
        {
            bank = bin.getString("bank");
            if (bank.length() == 0)
                bank = "-99";
        } else
        {
            bank = "-99";
        }
        // Same rule for uid: an empty string and a missing attribute both yield "-99".
        if (bin.existsAttribute("uid"))
        {
            uid = bin.getString("uid");
            if (uid.length() == 0)
                uid = "-99";
        } else
        {
            uid = "-99";
        }
        if (bin.existsAttribute("fromdate"))
            fromDate = bin.getString("fromdate");
        else
            throwMissingAttributeException("fromdate");
        // The day-month-year input is rewritten in year-month-day order; this happens before
        // quote, so the literal sent carries the converted form.
        fromDate = DateFormatter.transformDateString(fromDate, "ddMMyyyy", "yyyyMMdd");
        if (bin.existsAttribute("todate"))
            toDate = bin.getString("todate");
        else
            throwMissingAttributeException("todate");
        // todate gets the same reordering as fromdate.
        toDate = DateFormatter.transformDateString(toDate, "ddMMyyyy", "yyyyMMdd");
        // ipaddress and logtype below follow the same "-99" fallback for missing or empty values.
        if (bin.existsAttribute("ipaddress"))
        {
            ipAddress = bin.getString("ipaddress");
            if (ipAddress.length() == 0)
                ipAddress = "-99";
        } else
        {
            ipAddress = "-99";
        }
        if (bin.existsAttribute("logtype"))
        {
            logType = bin.getString("logtype");
            if (logType.length() == 0)
                logType = "-99";
        } else
        {
            logType = "-99";
        }
        // bout2 only receives whatever the procedure writes back; the log rows come from the
        // cursor into bout, not from this pool.
        BAnythingPool bout2 = new BAnythingPool();
        BAnythingPool bin2 = new BAnythingPool();
        bank = quote(bank);
        uid = quote(uid);
        fromDate = quote(fromDate);
        toDate = quote(toDate);
        ipAddress = quote(ipAddress);
        logType = quote(logType);
        String cursorName = createSQLCursorAlias("syslogcursor");
        BSQLCursor bcursor = createSQLCursor(cursorName);
        // Seven args: the six quoted filters in exactly this order, then the colon-prefixed cursor
        // alias; all use the key arg, so order alone distinguishes them.
        bin2.add("arg", bank);
        bin2.add("arg", uid);
        bin2.add("arg", fromDate);
        bin2.add("arg", toDate);
        bin2.add("arg", ipAddress);
        bin2.add("arg", logType);
        bin2.add("arg", (new StringBuffer(":")).append(cursorName).toString());
        try
        {
            procedure("cursorpkg.getSyslogInfo", bin2, bout2);
        }
        catch(TwisterApplicationException taex)
        {
            destroySQLCursor(bcursor);
            throw taex;
        }
        // Resetting bout first makes the emptiness check count only rows fetched from the cursor.
        bout.reset();
        bcursor.fetch(bout);
        destroySQLCursor(bcursor);
        if(bout.numberOfAttributes() == 0)
        {
            // An empty result adds only result=cursorempty, without the status that fillBOut
            // writes on success.
            bout.add("result", "cursorempty");
            bexc = new BAnything(RC_ACL_CURSOR_EMPTY);
        } else
        {
            fillBOut("OK", "Cursor found", bout);
        }
        return bexc;
    }

    /**
     * Wraps value in single quotes and doubles each embedded one, e.g. ab'c becomes 'ab''c'.
     */
    private static String quote(String value)
    {
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.append("'").toString();
    }
}
