package com.valvalia.banknet.bsl;

import com.valvalia.banknet.acl.ACLExecuteInterface;
import com.valvalia.banknet.acl.ACLFactory;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Exceptional Payments Registration Status Update.
 */
public class BSLRegisterPaymentAS400 extends BSLBase {
    public BAnything doTest(BAnythingPool pool, BAnythingPool out) {
        // Any exception from the lookup or from execute is swallowed, and the ACL result is
        // discarded. The caller always gets BAnything(0).
        try {
            ACLExecuteInterface registerPayment =
                        ACLFactory.getSingleAcl("ACLRegisterPaymentAS400", pool);

            registerPayment.execute (pool, out);
        } catch(Exception e) {
        }

        return (new BAnything(0));
    }
}
