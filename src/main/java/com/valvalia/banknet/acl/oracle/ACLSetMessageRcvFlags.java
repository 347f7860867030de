/*
 * Sets the receive flags of a message for a user by calling mailboxPkg.update_status with the
 * message id, the user from "uid" and the flags, and reports failure when the procedure's result
 * is not OK.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSetMessageRcvFlags extends ACLSQLBase
{
    // hier muss die i.d.R. einzig abstrakte Methode implementiert werden
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSetMessageRcvFlags: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return setMessageRcvFlags (bpIn, bpOut);
    }

    private BAnything setMessageRcvFlags(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything result = null;
        String naUidString = null;
        String naMsgIdLong = null;
        String naRcvFlagLong = null;

        // uid
        if ( bpIn.existsAttribute("uid") ) //$NON-NLS$
            naUidString  = bpIn.getString("uid"); //$NON-NLS$
        else
            throwMissingAttributeException("uid"); //$NON-NLS$

        // msgids
        if ( bpIn.existsAttribute("msgid") ) //$NON-NLS$
            naMsgIdLong  = bpIn.getString("msgid"); //$NON-NLS$
        else
            throwMissingAttributeException("msgid"); //$NON-NLS$

        // receiveflags
        if ( bpIn.existsAttribute("rcvflags") ) //$NON-NLS$
            naRcvFlagLong  = bpIn.getString("rcvflags"); //$NON-NLS$
        else
            throwMissingAttributeException("rcvflags"); //$NON-NLS$


        BAnythingPool local_bpIn = new BAnythingPool();

        String naUidString_Q = sqlText(naUidString); //$NON-NLS$

        // Parameter order is message id, user, flags, then the outputs result and desc, which are
        // written into bpOut; message id and flags are quoted unless empty, the user always.
        local_bpIn.add("arg", sqlTextOrEmpty(naMsgIdLong)); //$NON-NLS$
        local_bpIn.add("arg", naUidString_Q); //$NON-NLS$
        local_bpIn.add("arg", sqlTextOrEmpty(naRcvFlagLong)); //$NON-NLS$
        local_bpIn.add("arg", ":result"); //$NON-NLS$
        local_bpIn.add("arg", ":desc"); //$NON-NLS$

        procedure("mailboxPkg.update_status", local_bpIn, bpOut); //$NON-NLS$
        // The literal comes first so a null result also fails; anything but exactly OK returns
        // RC_UPDATE_FAILED, otherwise bpOut gets status OK with "Flags set" and null is returned.
        if (!"OK".equals(bpOut.getString("result"))) //$NON-NLS$ //$NON-NLS$
            return new BAnything(RC_UPDATE_FAILED);
        fillBOut("OK", "Flags set", bpOut); //$NON-NLS$ //$NON-NLS$
        return result;
    }

}
