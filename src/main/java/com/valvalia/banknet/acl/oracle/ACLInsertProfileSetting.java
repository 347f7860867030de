/*
 * Stores one profile setting for a user by calling insertpkg.insertprofilesetting with bank, uid,
 * profile code, setting and status. All five input fields are required. The procedure's result and
 * desc are copied to the output pool without being checked.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLInsertProfileSetting extends ACLSQLBase {

  public BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException {
        logTrace("ACLProfileConfiguration: execute starting","Debug",3);
        return insertProfileSetting(bin, bout);
  }

  /**
   * Returns null after writing result and desc to bout. Result is not compared with OK here, so
   * the caller must inspect bout to learn the outcome.
   */
  private BAnything insertProfileSetting (BAnythingPool bin,BAnythingPool bout) throws TwisterApplicationException {

  String resultAttribute = null;
  String descAttribute = null;
  String quotedUid = null;
  String quotedBank = null;
  String quotedProfileCode = null;
  String status = null;
  String bank = null;
  String uid = null;
  String profilecode = null;
  String profilesetting = null;


        /* Check for needed fields */
        if(bin.existsAttribute("uid")) {
            uid = bin.getString("uid");
        } else {
                throwMissingAttributeException("uid");
        }

          if(bin.existsAttribute("bank")) {
            bank = bin.getString("bank");
          } else {
                throwMissingAttributeException("bank");
          }

          if(bin.existsAttribute("status")) {
            status = bin.getString("status");
          } else {
                throwMissingAttributeException("status");
          }

          if(bin.existsAttribute("profilecode")) {
            profilecode = bin.getString("profilecode");
          } else {
                throwMissingAttributeException("profilecode");
          }

          if(bin.existsAttribute("profilesetting")) {
            profilesetting = bin.getString("profilesetting");
          } else {
                throwMissingAttributeException("profilesetting");
          }

        BAnythingPool prodservpool = new BAnythingPool();
        BAnythingPool prodservpool_out = new BAnythingPool();

        quotedUid = sqlText(uid);
        quotedBank = sqlText(bank);
        quotedProfileCode = sqlText(profilecode);


    // Guards the procedure call; if it were skipped, prodservpool_out would have no result and the
    // check below would report a missing result.
    if(!(profilesetting == null))
    {
      profilesetting = sqlText(profilesetting);
      // Both pools are cleared so that add, which appends, builds the argument list from position
      // 1.
      prodservpool.reset();
      prodservpool_out.reset();

      // With add, argument positions come from call order: bank, uid, profile code, setting,
      // status, then the two output placeholders.
      prodservpool.add("arg", quotedBank);
      prodservpool.add("arg", quotedUid);
      prodservpool.add("arg", quotedProfileCode);
      prodservpool.add("arg", profilesetting);
      // A null status is passed as null rather than run through sqlText.
      prodservpool.add("arg", status == null ? null : sqlText(status));
      prodservpool.add("arg", ":result");
      prodservpool.add("arg", ":desc");

      procedure("insertpkg.insertprofilesetting", prodservpool, prodservpool_out);

    }

    // Both result and desc must be present after the call; a missing one is reported through
    // throwMissingAttributeException.
    if(prodservpool_out.existsAttribute("result")) {
        resultAttribute = prodservpool_out.getString("result");
    } else {
        throwMissingAttributeException("result");
    }

    if(prodservpool_out.existsAttribute("desc")) {
        descAttribute = prodservpool_out.getString("desc");
    } else {
        throwMissingAttributeException("desc");
    }

    fillBOut(resultAttribute, descAttribute, bout);
    return null;

  }

}
