/*
 * Registers a customer in two stages of stored-procedure calls and reports the outcome through
 * bout. realExecute hands the input pool to registerCustomer, which checks that every required
 * attribute is present and then calls insertpkg.registercustomer once for the customer row. It
 * then calls insertpkg.registcustomerdetail once per detailcode entry, using the customer id that
 * the first call returned. Both stages read result and desc back from a second pool. A failing
 * result writes them into bout and returns RC_INSERT_FAILED, while success adds customerid to bout
 * and returns null.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLRegisterCustomer extends ACLSQLBase
{

    public ACLRegisterCustomer()
    {
        logTrace("ACLRegisterCustomer.<init>", "Debug", 2);
    }

    public BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        logTrace("ACLRegisterCustomer: execute starting", "Debug", 3);
        return registerCustomer(bin, bout);
    }

    /**
     * Returns null on success and RC_INSERT_FAILED when either stage fails; a missing attribute,
     * in bin or in a procedure's output, is handed to throwMissingAttributeException.
     */
    private BAnything registerCustomer(BAnythingPool bin, BAnythingPool bout)
        throws TwisterApplicationException
    {
        String strLocalBank = null;
        String strLocalUid = null;
        String strLocalCustomerId = null;
        String strLocalUsertype = null;
        String strLocalUserlevel = null;
        String strLocalUlstatus = null;
        String strLocalCdstatus = null;
        String strLocalFlag = null;
        String strLocalAcl = null;
        String strLocalResult = null;
        String strLocalDesc = null;
        if(bin.existsAttribute("bank"))
        {
            strLocalBank = bin.getString("bank");
        } else
        {
            throwMissingAttributeException("bank");
        }
        if(bin.existsAttribute("uid"))
        {
            strLocalUid = bin.getString("uid");
        } else
        {
            throwMissingAttributeException("uid");
        }
        if(bin.existsAttribute("usertype"))
        {
            strLocalUsertype = bin.getString("usertype");
        } else
        {
            throwMissingAttributeException("usertype");
        }
        if(bin.existsAttribute("userlevel"))
        {
            strLocalUserlevel = bin.getString("userlevel");
        } else
        {
            throwMissingAttributeException("userlevel");
        }
        if(bin.existsAttribute("ulstatus"))
        {
            strLocalUlstatus = bin.getString("ulstatus");
        } else
        {
            throwMissingAttributeException("ulstatus");
        }
        if(bin.existsAttribute("cdstatus"))
        {
            strLocalCdstatus = bin.getString("cdstatus");
        } else
        {
            throwMissingAttributeException("cdstatus");
        }
        // cbstatus must be present, but its value is neither kept nor passed to either procedure.
        if(bin.existsAttribute("cbstatus"))
        {
            bin.getString("cbstatus");
        } else
        {
            throwMissingAttributeException("cbstatus");
        }
        if(bin.existsAttribute("customerid"))
        {
            strLocalCustomerId = bin.getString("customerid");
        } else
        {
            throwMissingAttributeException("customerid");
        }
        if(bin.existsAttribute("acl"))
        {
            strLocalAcl = bin.getString("acl");
        } else
        {
            throwMissingAttributeException("acl");
        }
        logTrace("Before the flag", "Debug", 3);
        if(bin.existsAttribute("flag"))
        {
            strLocalFlag = bin.getString("flag");
        } else
        {
            throwMissingAttributeException("flag");
        }
        // detailcode and datavalue are only checked for presence here; their values are read
        // element by element in the detail loop.
        if(!bin.existsAttribute("detailcode"))
        {
            throwMissingAttributeException("detailcode");
        }
        if(!bin.existsAttribute("datavalue"))
        {
            throwMissingAttributeException("datavalue");
        }
        BAnythingPool bargs = new BAnythingPool();
        BAnythingPool bretarg = new BAnythingPool();
        // Bank and uid are converted once and reused as they are in both stages, so both
        // procedures get the same text.
        String strLocalDummyBank = sqlText(strLocalBank);
        String strLocalDummyUid = sqlText(strLocalUid);
        bargs.reset();
        bretarg.reset();
        // Arguments are positional: the order of these add calls sets the parameter order of
        // insertpkg.registercustomer, with the fixed text 70 in sixth place and the three
        // colon-prefixed names last.
        bargs.add("arg", strLocalDummyBank);
        bargs.add("arg", strLocalDummyUid);
        bargs.add("arg", sqlTextOrEmpty(strLocalCustomerId));
        bargs.add("arg", sqlTextOrEmpty(strLocalUsertype));
        bargs.add("arg", sqlTextOrEmpty(strLocalUserlevel));
        bargs.add("arg", "70");
        bargs.add("arg", sqlTextOrEmpty(strLocalUlstatus));
        bargs.add("arg", sqlTextOrEmpty(strLocalFlag));
        bargs.add("arg", sqlTextOrEmpty(strLocalAcl));
        // The colon-prefixed entries name output values; after the call, the same names without
        // the colon (customerid, result, desc) are read from bretarg.
        bargs.add("arg", ":customerid");
        bargs.add("arg", ":result");
        bargs.add("arg", ":desc");
        procedure("insertpkg.registercustomer", bargs, bretarg);
        if(bretarg.existsAttribute("result"))
        {
            strLocalResult = bretarg.getString("result");
        } else
        {
            throwMissingAttributeException("result");
        }
        if(bretarg.existsAttribute("desc"))
        {
            strLocalDesc = bretarg.getString("desc");
        } else
        {
            throwMissingAttributeException("desc");
        }
        // Any result other than exactly OK ends the method before the detail stage runs.
        if(!strLocalResult.equals("OK"))
        {
            fillBOut(strLocalResult, strLocalDesc, bout);
            return new BAnything(RC_INSERT_FAILED);
        }
        // The customer id returned by the procedure replaces the one from bin and, unlike in the
        // first stage, is passed on without sqlTextOrEmpty.
        if(bretarg.existsAttribute("customerid"))
        {
            strLocalCustomerId = bretarg.getString("customerid");
        } else
        {
            throwMissingAttributeException("customerid");
        }
        // Both pools are cleared so that no first-stage argument or output carries over; slots 1
        // to 5 then stay fixed for every detail call, and only slots 6 to 9 are rewritten per row.
        bargs.reset();
        bretarg.reset();
        bargs.set("arg", 1, sqlTextOrEmpty(strLocalFlag));
        bargs.set("arg", 2, strLocalDummyBank);
        bargs.set("arg", 3, strLocalDummyUid);
        bargs.set("arg", 4, strLocalCustomerId);
        bargs.set("arg", 5, sqlTextOrEmpty(strLocalCdstatus));
        // Elements are indexed from 1 up to the count of detailcode, and datavalue is read at the
        // same index, so the two lists are paired by position; for example, two detail codes give
        // two calls, with rows 1 and 2 placed in slots 6 and 7.
        int iLocalIterator = bin.numberOfElements("detailcode");
        for(int iLocalCounter = 1; iLocalCounter <= iLocalIterator; iLocalCounter++)
        {
            String strLocalInDetailCode = bin.getString("detailcode", iLocalCounter);
            String strLocalInDetailData = bin.getString("datavalue", iLocalCounter);
            String strLocalDummyDetailCode = sqlText(strLocalInDetailCode);
            String strLocalDummyDetailData = sqlText(strLocalInDetailData);
            bargs.set("arg", 6, strLocalDummyDetailCode);
            bargs.set("arg", 7, strLocalDummyDetailData);
            bargs.set("arg", 8, ":result");
            bargs.set("arg", 9, ":desc");
            procedure("insertpkg.registcustomerdetail", bargs, bretarg);
            if(bretarg.existsAttribute("result"))
            {
                strLocalResult = bretarg.getString("result");
            } else
            {
                throwMissingAttributeException("result");
            }
            if(bretarg.existsAttribute("desc"))
            {
                strLocalDesc = bretarg.getString("desc");
            } else
            {
                throwMissingAttributeException("desc");
            }
            // Here only a result of exactly NOTOK ends registration; any other value lets the loop
            // go on to the next row.
            if(strLocalResult.equals("NOTOK"))
            {
                fillBOut(strLocalResult, strLocalDesc, bout);
                return new BAnything(RC_INSERT_FAILED);
            }
        }

        // Success is reported with the id returned by the procedure, not the value from the input.
        bout.add("customerid", strLocalCustomerId);
        fillBOut("OK", "Customer Registered", bout);
        return null;
    }
}
