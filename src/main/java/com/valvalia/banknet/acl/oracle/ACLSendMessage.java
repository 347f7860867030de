/*
 * Stores a message and its recipients through two stored procedures: mailboxPkg.send_email creates
 * the message and returns its id, then mailboxPkg.add_recipient is called once per "recipient"
 * element with that id. Sender, at least one recipient, subject and body are required; message
 * type, priority and a message id used for split messages fall back to "1", "3" and "0". Because
 * ACLSQLBase.execute commits only after realExecute returns and rolls back on a
 * TwisterApplicationException, a failing recipient call also undoes the message.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLSendMessage extends ACLSQLBase
{
    public BAnything realExecute(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        logTrace("ACLSendMessage: execute starting", "Debug", 3); //$NON-NLS$ //$NON-NLS$
        return sendMessage (bpIn, bpOut);
    }

    private BAnything sendMessage(BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        String naSenderString = null;
        String naRecipientString = null;
        String naSubjectString = null;
        String naContentString = null;
        String naMsgTypeString = "1"; //$NON-NLS$
        String naPriorityString = "3"; //$NON-NLS$
        String naMsgId = "0"; // Fuer gesplittete Nachrichten wird in der ersten Nachricht Msg <> null //$NON-NLS$

        // sender
        if ( bpIn.existsAttribute("sender") )  //$NON-NLS$
            naSenderString  = bpIn.getString("sender"); //$NON-NLS$
        else
            throwMissingAttributeException("sender"); //$NON-NLS$

        // recipient
        int recipientCount = bpIn.numberOfElements("recipient");  //$NON-NLS$
        // "recipient" may occur several times; the count drives the loop below, and the first
        // element here only serves the presence check, since the loop reads index 1 again.
        if (recipientCount > 0){
            naRecipientString = bpIn.getString("recipient",1); //$NON-NLS$
        }
        else {
            throwMissingAttributeException("recipient"); //$NON-NLS$
        }

        // subject
        if ( bpIn.existsAttribute("subject") ) //$NON-NLS$
            naSubjectString  = bpIn.getString("subject"); //$NON-NLS$
        else
            throwMissingAttributeException("subject"); //$NON-NLS$

        // message
        if ( bpIn.existsAttribute("msgbody") ) //$NON-NLS$
            naContentString  = bpIn.getString("msgbody"); //$NON-NLS$
        else
            throwMissingAttributeException("msgbody"); //$NON-NLS$

        // MsgType
        if ( bpIn.existsAttribute("msgtype") ) //$NON-NLS$
            naMsgTypeString = bpIn.getString("msgtype"); //$NON-NLS$

        // Priority
        if ( bpIn.existsAttribute("priority") ) //$NON-NLS$
            naPriorityString = bpIn.getString("priority"); //$NON-NLS$

         // MsgId - nur fuer gesplittete Nachrichten
        if ( bpIn.existsAttribute("msgid") )  //$NON-NLS$
        {
            naMsgId = bpIn.getString("msgid"); //$NON-NLS$
        }

        logTrace(new StringBuffer(" message id: ").append(naMsgId).toString(), "Debug", 8); //$NON-NLS$ //$NON-NLS$

        BAnythingPool local_bpIn = new BAnythingPool();

        // Six inputs in parameter order (sender, type, subject, body, priority, message id), then
        // three ":"-marked output names; send_email writes msgid, result and desc into bpOut,
        // which also hands them back to the caller.
        local_bpIn.add("arg", sqlText(naSenderString)); //$NON-NLS$ //$NON-NLS$
        local_bpIn.add("arg", sqlTextOrEmpty(naMsgTypeString)); //$NON-NLS$

        local_bpIn.add("arg", sqlText(naSubjectString)); //$NON-NLS$
        local_bpIn.add("arg", sqlText(naContentString)); //$NON-NLS$
        local_bpIn.add("arg", sqlTextOrEmpty(naPriorityString)); //$NON-NLS$
        local_bpIn.add("arg", sqlTextOrEmpty(naMsgId)); //$NON-NLS$
        local_bpIn.add("arg", ":msgid"); //$NON-NLS$ // dies sind die Ausgabewerte,
        local_bpIn.add("arg", ":result"); // mit ":" gekennzeichnet
        local_bpIn.add("arg", ":desc"); //$NON-NLS$

        procedure("mailboxPkg.send_email", local_bpIn,  bpOut); //$NON-NLS$

        // Ausgabewerte aus bpOut lesen
        String msgId = null;
        String recipientOk = null;

        if ( bpOut.existsAttribute("msgid") ) //$NON-NLS$
            msgId = bpOut.getString("msgid"); //$NON-NLS$
        else
            throwMissingAttributeException("msgid"); //$NON-NLS$

        BAnythingPool local_bpInTemp = new BAnythingPool();

        // Indexes run from 1 to recipientCount inclusive; with two recipients add_recipient runs
        // twice and bpOut gains two recipient/recipientok pairs in input order.
        for (int i = 1; i <= recipientCount; i++) {

            naRecipientString = bpIn.getString("recipient", i); //$NON-NLS$

            // Empfaenger zur Nachricht hinzufuegen
            local_bpIn.reset();
            // The id returned by send_email is passed unquoted, unlike the text values.
            local_bpIn.add("arg", msgId); //$NON-NLS$
            local_bpIn.add("arg", sqlText(naRecipientString)); //$NON-NLS$ //$NON-NLS$
            local_bpIn.add("arg", ":recipientok"); //$NON-NLS$
            local_bpIn.add("arg", ":result"); //$NON-NLS$
            local_bpIn.add("arg", ":desc"); //$NON-NLS$
            logTrace("Really adding the recipient", "Debug", 8); //$NON-NLS$ //$NON-NLS$
            // Outputs go to local_bpInTemp, not bpOut, so each call's recipientok is read on its
            // own; the reset at the end of the loop keeps the previous value from satisfying the
            // next existence check.
            procedure("mailboxPkg.add_recipient", local_bpIn,  local_bpInTemp); //$NON-NLS$

            if ( local_bpInTemp.existsAttribute("recipientok") ) //$NON-NLS$
                recipientOk = local_bpInTemp.getString("recipientok"); //$NON-NLS$
            else
                throwMissingAttributeException("recipientok"); //$NON-NLS$

            bpOut.add("recipient", naRecipientString); //$NON-NLS$
            bpOut.add("recipientok", recipientOk); //$NON-NLS$
            local_bpInTemp.reset();
        }
        // Null is returned whenever no exception was thrown; per-recipient status is in bpOut.
        return null;
    }

}
