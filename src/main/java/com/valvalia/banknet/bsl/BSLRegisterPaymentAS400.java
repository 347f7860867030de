package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLExecuteInterface;
import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Exceptional Payments Registration Status Update.
 */
public class BSLRegisterPaymentAS400 extends BSLBase {
    public BAnything doTest(BAnythingPool pool, BAnythingPool out) throws TwisterApplicationException {
        // An exception from the lookup or from execute reaches the caller, and so does the ACL
        // result; only a successful update gives BAnything(0).
        ACLExecuteInterface registerPayment =
                    ACLFactory.getSingleAcl("ACLRegisterPaymentAS400", pool);

        BAnything result = registerPayment.execute (pool, out);

        return (result != null ? result : new BAnything(0));
    }
}
