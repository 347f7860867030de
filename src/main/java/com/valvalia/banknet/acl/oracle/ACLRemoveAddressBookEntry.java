/*
 * Deletes an address book entry by calling mailboxPkg.delete_address_book with the entry id and
 * the admin user taken from addrbookadmin. It returns null when the procedure's result is OK and
 * RC_MSG_ADDR_BOOK_CANNOT_DELETE otherwise; bout is never written.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRemoveAddressBookEntry extends ACLSQLBase
    implements ReturnCodes
{

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLRemoveAddressBookEntry: execute starting", "Debug", 3);
        return removeAddressBookEntry(bin, bout);
    }

    private BAnything removeAddressBookEntry(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        BAnything bret = null;
        String strLocalAdrBookId = null;
        String strLocalUid = null;
        if(bin.existsAttribute("addrbookid"))
        {
            strLocalAdrBookId = bin.getString("addrbookid");
        } else
        {
            throwMissingAttributeException("addrbookid");
        }
        if(bin.existsAttribute("addrbookadmin"))
        {
            strLocalUid = bin.getString("addrbookadmin");
        } else
        {
            throwMissingAttributeException("addrbookadmin");
        }
        BAnythingPool bargs = new BAnythingPool();
        BAnythingPool bretarg = new BAnythingPool();
        bargs.add("arg", sqlTextOrEmpty(strLocalAdrBookId));
        // The addrbookadmin value is passed in second place as the user id of the remover.
        String strLocalRemovingUid = sqlText(strLocalUid);
        bargs.add("arg", strLocalRemovingUid);
        bargs.add("arg", ":result");
        bargs.add("arg", ":desc");
        procedure("mailboxPkg.delete_address_book", bargs, bretarg);
        // result is read without the presence check the inputs get, and desc is not read at all.
        String strLocalResult = bretarg.getString("result");
        if(!strLocalResult.equals("OK"))
        {
            bret = new BAnything(RC_MSG_ADDR_BOOK_CANNOT_DELETE);
        }
        return bret;
    }

    public ACLRemoveAddressBookEntry()
    {
    }
}
