/*
 * Opens a customer on a remote host. It fills a fixed-layout COBOL record from the input pool,
 * sends it over an Lu62Connection, and maps the reply into the output pool and the return value.
 * execute collects nine attributes, pads the full and short names to 35 and 15 characters, and
 * fills the remaining data fields with fixed flags or runs of spaces or zeros. It then gets a
 * transaction key, a parser bound to H56G011-REC and a connection picked by the bank attribute. It
 * writes the record, switches the same parser to H56G011-ERROR-RET and reads the reply into it.
 * The reply's status then decides the return value.
 */
package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BCobolParser;

/**
 * Customer-opening request built on ACLLu62Base, which supplies the parser, connection,
 * transaction-key, logging and cleanup helpers used here.
 */
public class ACLOpeningCustomer extends ACLLu62Base{

    /**
     * Returns null when the host answers with status "R", a BAnything holding the host error code
     * for any other status, and a BAnything holding RC_AS400_SNA_SERVER_ERROR when the reply
     * carries no status.
     */
    public BAnything execute(BAnythingPool inputpool, BAnythingPool outputpool)
                                            throws TwisterApplicationException{

    // Most of these locals hold fixed-width filler that is never read from the input; their widths
    // come from the getBlankString counts below.
    String RR, NWANC,blanksp,slash,value1,
           blank2,blank3,blankl1,blankl2,blankl3,blanksl,blanks1,blanks2,
           blankr,blankm,blankn,blanke,blankf,blankg,blankz,zero7,grpname,brnmne,blanks,fill,
           blockdeal,liq,close,inact,
           langcode, taxcode1,taxcode2,updall, grp2fld,grp3fld,
           prinexgrate,chrgexgrate,dowfoff,cusfnamearab,accshnarab,gfathername,fnamearab,
           fatherfnamearab, pfxtitlecode, sfxtitlecode, interiskcountry, principalgr, mailbrn,
           tftaxes,fontisinp,fontisprd, fill1, loc,history,cbasic1;
    String cfname=null,cbasic=null,cshort=null,ctype=null,pfname=null,pmname=null,plname=null,
           cmname=null,bank=null,brn=null,status = null;

    // RR and NW/ANC go into the first two header fields, and the single space in blanksp separates
    // the header parts.
    RR = "RR";
    NWANC = "NW/ANC";
    blanksp = getBlankString(' ',1);
    slash = "/001";
    value1 ="0000000022000011001";
    blanks2 = getBlankString(' ', 1);;

    // The block-deal, closed, liquidated and inactive flags are always sent as "N" for a new
    // customer.
    blockdeal = "N";
    close = "N";
    liq = "N";
    inact = "N";

    blankr = getBlankString(' ', 2);;
    blankm = getBlankString(' ', 3);;
    blankn = getBlankString(' ', 20);;

    blanke = getBlankString(' ', 2);;
    blankf = getBlankString(' ', 2);;
    blankg = getBlankString(' ', 2);;
    // These fields are filled with '0' rather than ' ', so the date and sequence-style fields go
    // out as runs of zero characters.
    blankz = getBlankString('0', 7);;
    zero7 = getBlankString('0', 7);;

    blanksl = getBlankString('0', 7);;
    grpname = getBlankString(' ', 6);;
    brnmne = getBlankString(' ', 4);;
    blankl2 = getBlankString('0', 2);;

    blankl3 = getBlankString('0', 6);;
    blankl1 = getBlankString(' ', 4);;
    blank2  = getBlankString(' ', 4);;
    blank3  = getBlankString(' ', 4);;

    langcode       = getBlankString(' ', 2);;
    taxcode1       = getBlankString(' ', 2);;
    taxcode2       = getBlankString(' ', 2);;
    updall         = getBlankString(' ', 1);;
    grp2fld        = getBlankString(' ', 1);;
    grp3fld        = getBlankString(' ', 1);;
    history         = getBlankString('0', 11);;

    prinexgrate     = getBlankString(' ', 6);;
    chrgexgrate     = getBlankString(' ', 6);;
    dowfoff       = getBlankString(' ', 1);;

    cusfnamearab  = getBlankString(' ', 35);;
    accshnarab    = getBlankString(' ', 15);;
    gfathername   = getBlankString(' ', 15);;
    fnamearab     = getBlankString(' ', 15);;
    cmname        = getBlankString(' ', 15);;
    fatherfnamearab= getBlankString(' ', 15);;
    pfxtitlecode   = getBlankString(' ', 3);;
    sfxtitlecode   = getBlankString(' ', 3);;
    interiskcountry =  getBlankString(' ', 2);;
    principalgr     = getBlankString(' ', 6);;
    mailbrn         = getBlankString(' ', 4);;
    tftaxes         = getBlankString(' ', 1);;
    fontisinp       = getBlankString(' ', 1);;
    fontisprd      = getBlankString('0', 3);;
    // The 1635-character run fills G01-FILLER, the last field set in the data area.
    fill          = getBlankString(' ', 1635);;
    loc           = getBlankString(' ', 3);;
    fill1         = getBlankString(' ', 3);;
    // Each required attribute is read only when existsAttribute reports it; otherwise
    // throwMissingAttributeException is called with the attribute name.
    if ( inputpool.existsAttribute("bank") )
           bank = inputpool.getString("bank");
     else
          throwMissingAttributeException("bank");
    if ( inputpool.existsAttribute("branch") )
           brn = inputpool.getString("branch");
     else
          throwMissingAttributeException("branch");

    if ( inputpool.existsAttribute("fullname") )
      cfname = inputpool.getString("fullname");
     else
        throwMissingAttributeException("fullname");
      // pad the full name to its 35-character field
      if (cfname.length() > 35)
          cfname = cfname.substring(0, 35);
      // Example: "ALI" has length 3, so 32 spaces are appended to reach 35; a 40-character name
      // was first cut to its first 35 characters, so zero spaces are added.
      blanks1 = getBlankString(' ', 35-cfname.length());
      cfname = cfname.concat(blanks1);

     // basic is sent as received, with no padding or trimming.
     if ( inputpool.existsAttribute("basic") )
          cbasic = inputpool.getString("basic");
     else
          throwMissingAttributeException("basic");
     // The same basic value feeds both G01-CUS-MNE and G01-CUS-BASIC.
     cbasic1 = cbasic;
     if ( inputpool.existsAttribute("shortname") )
    cshort = inputpool.getString("shortname");
     else
          throwMissingAttributeException("shortname");
     // pad the short name to its 15-character field
     if (cshort.length() > 15)
         cshort = cshort.substring(0, 15);
     // Same scheme as the full name: "ABC" gets 12 spaces to make 15 characters.
     blanks = getBlankString(' ', 15-cshort.length());
      cshort = cshort.concat(blanks);
    if ( inputpool.existsAttribute("customertype") )
          ctype = inputpool.getString("customertype");
    else
         throwMissingAttributeException("customertype");
    // Pfname, Pmname and Plname are passed unpadded and later fill the first, father and family
    // name fields.
    if ( inputpool.existsAttribute("Pfname") )
          pfname = inputpool.getString("Pfname");
    else
         throwMissingAttributeException("Pfname");
      if ( inputpool.existsAttribute("Pmname") )
          pmname = inputpool.getString("Pmname");
     else
          throwMissingAttributeException("Pmname");
     if ( inputpool.existsAttribute("Plname") )
          plname = inputpool.getString("Plname");
     else
         throwMissingAttributeException("Plname");

   // The key becomes the first part of HEADER2, so each request gets its own key value.
   String bkId = getNextTransactionKey();
   logTrace("ACLoPENINGcUTOMER.execute() aclLu62Handler.write()", "Debug", 3);

  // The parser must stay on H56G011-REC while fields are set; it is switched to the reply
  // structure only after the write.
  BCobolParser cblreader_ = super.getCobolParser("H56G011-REC");
   // The connection is selected by the bank attribute, so bank must be read before this point.
   Lu62Connection aclLu62Handler_ = getConnection(bank, 0);

   cblreader_.useStructure("H56G011-REC");
   cblreader_.set("H56G011-REC.HEAD11",RR);
   cblreader_.set("H56G011-REC.HEAD12",NWANC);
   cblreader_.set("H56G011-REC.HEADERS1",blanksp);
   // Example: a key "12345" yields HEADER2 "12345/001".
   cblreader_.set("H56G011-REC.HEADER2",new StringBuffer(String.valueOf(bkId)).append(slash).toString());

   cblreader_.set("H56G011-REC.HEADERS2",blanksp);

   // HEADER3 and HEADER4 always carry these fixed literal values, not the current date or time.
   cblreader_.set("H56G011-REC.HEADER3","20000101");

   cblreader_.set("H56G011-REC.HEADERS3",blanksp);
   cblreader_.set("H56G011-REC.HEADER4","20:01:01");

   cblreader_.set("H56G011-REC.HEADERS4",blanksp);

   cblreader_.set("H56G011-REC.HEADER5",value1);

   cblreader_.set("H56G011-REC.HEADER6",fill1);



   // The program name is space-padded to ten characters inside the literal.
   cblreader_.set("H56G011-REC.H56-RPGM","G01ARR    ");

   cblreader_.set("H56G011-REC.H56-BRNM",brn);

   cblreader_.set("H56G011-REC.H56-USID",blank2);


   cblreader_.set("H56G011-REC.H56-WSID",blank3);



   cblreader_.set("H56G011-REC.H56-JTT","A");


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-WRKSTNID",blankl1);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-DIM",blankl2);

   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-TIME",blankl3);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-SEQNO",blanksl);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-JOUR-IMG", blanks2);


   // cbasic1 is the same reference as cbasic, so this field and G01-CUS-BASIC always carry
   // identical text.
   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-MNE", cbasic1);

   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-LOC", loc);


   // cfname is already exactly 35 characters here, matching the field width used in the padding
   // step.
   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-FNAME", cfname);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-BASIC",cbasic);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-DFLT-ACC-SHN",cshort);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-TYPE",ctype);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-BLCK-DEAL-INP", blockdeal);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CLOSE",close);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-LIQ",liq);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-INACT",inact);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-SNDRY-ANA-CODE",blankr);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-RESP-CODE",blankm);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-REF",blankn);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-SNDRY-REF-CODME",blanke);



   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-COUNTRY-PAR",blankf);


   cblreader_.set("H56G011-REC.H56HSR-DATA.G01-COUNTRY-RISK",blankf);



     cblreader_.set("H56G011-REC.H56HSR-DATA.G01-COUNTRY-RES", blankg);

     cblreader_.set("H56G011-REC.H56HSR-DATA.G01-DATE-CUS-FPUT-ONDB", blankz);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-DATE-CUS-CLOSED", zero7);



    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-GRP-NAME", grpname);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-BRN-MNE",brnmne);




    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-LANG-CODE",langcode);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-TAX-CODE1",taxcode1);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-TAX-CODE2",taxcode2);



    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-UPD-ALL-ACC",updall);



    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-GRP-2-FLD",grp2fld);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-GRP-3-FLD",grp3fld);




    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-INT-RATE-ADJ", history);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-PRIN-EXG-RATE", prinexgrate);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CHRG-EXG-RATE", chrgexgrate);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-DOW-FOFF",dowfoff);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-CUS-FNAME-ARAB", cusfnamearab);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-ACC-SHN-ARAB",accshnarab);


    // First name comes from Pfname, family name from Plname, and the father-name field from
    // Pmname.
    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FIRST-NAME", pfname);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FAMILY-NAME", plname);



    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FATHER-NAME", pmname);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-GFATHER-NAME", gfathername);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FIRST-NAME-ARAB",fnamearab );


    // cmname was set to 15 spaces and is never read from the input, so this field is always blank.
    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FAMILY-NAME-ARAB", cmname);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FATHER-NAME-ARAB",fatherfnamearab);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-GFATHER-NAME-ARAB",gfathername);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-PFX-TITLE-CODE",pfxtitlecode);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-SFX-TITLE-CODE", sfxtitlecode);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-INT-RISK-COUNTRY", interiskcountry);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-PRINCIPAL-GR", principalgr);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-MAIL-TO-BRN",mailbrn);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-EXCEPT-TF-TAXES",tftaxes);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FONTIS-CUS",fontisinp);


    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FONTIS-DWN-FRQ", fontisprd);


    // All data fields are set before the write, because write sends whatever the parser holds for
    // H56G011-REC.
    cblreader_.set("H56G011-REC.H56HSR-DATA.G01-FILLER",fill);





    // exchanged becomes true only after both write and read succeed; the finally block uses it to
    // clean up when either one throws.
    boolean exchanged = false;
    try {
    aclLu62Handler_.write(cblreader_);
    logTrace("ACLUpdateSpecialCondition.execute() aclLu62Handler.read()", "Debug", 3);

    // The reply is parsed into the same parser object under the error-return structure, so the
    // request fields are no longer addressed after this.
    cblreader_.useStructure("H56G011-ERROR-RET");
    long timeout = 778L;
    // read waits up to the given timeout and fills the parser from the host reply.
    aclLu62Handler_.read(timeout, cblreader_);
    exchanged = true;
    } finally {
      // On success cleanup is left to the status branches below, so the connection and parser are
      // not released twice.
      if (!exchanged) {
        releaseConnection(aclLu62Handler_);
        destroyCobolParser(cblreader_);
      }
    }
    // Missing reply fields become null instead of causing a toString call on null.
    Object obj1 = cblreader_.get("H56G011-ERROR-RET.H56-STATUS-INDIC");
    status = (obj1 == null) ? null : obj1.toString();
    // Both status and error code are added to the output pool before the branch, so the caller
    // sees them even when they are null.
    outputpool.add("statusindicator", status);
    Object obj2 = cblreader_.get("H56G011-ERROR-RET.H56-ERROR-MESSAGE.H56-ERROR-CODE");

    String errCode =  (obj2 == null) ? null : obj2.toString();
    outputpool.add("ERROR",errCode);

    // A missing status means no usable reply was parsed, so a fixed server-error code is returned
    // instead of the host error code.
    if (status == null)
    {
    releaseConnection(aclLu62Handler_);
    destroyCobolParser(cblreader_);
    return new BAnything(RC_AS400_SNA_SERVER_ERROR);
    }else if(!status.equals("R")){
    // Any status other than "R" is treated as a host rejection, and the host error code is
    // returned to the caller.
    releaseConnection(aclLu62Handler_);
    destroyCobolParser(cblreader_);
    return new  BAnything(errCode);
    }else{
      // Status "R" is the success case, which returns null after cleanup.
      releaseConnection(aclLu62Handler_);
      destroyCobolParser(cblreader_);
      return null;
    }
  }
}
