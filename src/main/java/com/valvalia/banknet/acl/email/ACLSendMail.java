/*
 * Sends one mail built from the sender, recipient, subject and text attributes. It goes through a
 * mail accessor whose SMTP host and port come from the current configuration. The accessor is
 * configured before newMail hands out a MailId, and every setter and sendMail take that id.
 * destroy runs in the finally block whatever happens, and the output pool gets its ok entries only
 * when sending returns normally.
 */
package com.valvalia.banknet.acl.email;

import com.valvalia.banknet.acl.ACLBase;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BMailAccessor;

public class ACLSendMail extends ACLBase {
  /**
   * Reassigned on every execute call, so an instance holds the accessor of its most recent call.
   */
  private BMailAccessor mail;

  public BAnything execute( BAnythingPool bInPool, BAnythingPool bOutPool ) throws TwisterApplicationException {



    String sender = null;
    String recipient = null;
    String subject = null;
    String text = null;

    if ( bInPool.existsAttribute("sender") ) {
      sender = bInPool.getString("sender");
    } else {
      throwMissingAttributeException("sender");
    }

    if ( bInPool.existsAttribute("recipient") ) {
      recipient = bInPool.getString("recipient");
    } else {
      throwMissingAttributeException("recipient");
    }

    if ( bInPool.existsAttribute("subject") ) {
      subject = bInPool.getString("subject");
    } else {
      throwMissingAttributeException("subject");
    }

    if ( bInPool.existsAttribute("text") ) {
      text = bInPool.getString("text");
    } else {
      throwMissingAttributeException("text");
    }



    logTrace("Creating a Mail Accessor Instance...", "Debug", 3);

    
    mail = new BMailAccessor( "C++:twaMail.Mail", "mail");

    // this server will be used as gateway
    mail.setServer("SMTP", RepositoryEngine.getCurrentConfigAttribute("MailHost"),
      Integer.parseInt(RepositoryEngine.getCurrentConfigAttribute("MailPort")));


    BAnything bAny;
    try {
    // initialise the accessor
      mail.configure();



    // MailId has to be available for every accss.method
    BAnythingPool bAnyPool = new BAnythingPool();
    mail.newMail(bAnyPool);
    // newMail writes MailId into the fresh pool as text. parseLong throws NumberFormatException if
    // that text is not a decimal number.
    long mailid = Long.parseLong(bAnyPool.getString("MailId"));

    mail.setSender(mailid, sender);
    mail.setTo(mailid, recipient);
    mail.setSubject(mailid, subject);
    mail.setText(mailid, text);


    logTrace("before Sending the mail...", "Debug", 3);

    bAny = mail.sendMail(mailid);

    logTrace("After Sending the mail...", "Debug", 3);


    } finally {
    // release the mail accessor instance
      mail.destroy();
    }

    // Reached only when configure, the setters and sendMail all returned without throwing. The
    // bAny that sendMail returned is passed back unchanged.
    bOutPool.add("RESULT" , "ok");
    bOutPool.add("DESC" , "Message is Send ");

    return bAny;
  }
}
