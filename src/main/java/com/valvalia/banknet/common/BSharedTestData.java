/*
 * Hands out test account data one pair at a time in a fixed rotation, along with a sequence number
 * and a workstation id derived from it. The account and sequence counters are static, so every
 * instance continues the same rotation. Each instance fills its own lookup pool of branch and
 * basic numbers on its first request. Callers go through process with the method name
 * getNextAccountData, which writes the chosen values into the caller's output pool and then
 * advances both counters.
 */
package com.valvalia.banknet.common;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

/**
 * Name:        BSharedTestData.java
 
 *              <P>Description:
 *              This class is used to control the shared test data.
 *              It hands out the next test account data in a fixed
 *              round-robin order.
 
 */
public class BSharedTestData extends BObjectSkelBanknet {

  /**
   * Together with accountEnd this bounds the lookup index, so the rotation runs 1, 2, ..., 49 and
   * then wraps back to 1.
   */
  private static final int accountStart = 1; // First test account number available
  private static final int accountEnd = 49; // Maximum test account number to be used

  private static int accountNo;    // Current test account number
  private static int seqNo;        // STAN - needed to make the transmission unique

  private BAnythingPool testDataPool; // list of test accounts
    // Each entry pairs an ACT-BRN with an ACT-BASIC value
    // (suffix will always be 001)

  /**
   *   Constructor.
   */
  public BSharedTestData() {
    // Only the first instance sets the shared counters, so later instances continue the sequence
    // already handed out.
    if (accountNo == 0) {
      accountNo = accountStart;
      seqNo = 0;
    }
  }

 /**
  *   process
  */
  public BAnything process(String method, BAnythingPool inPool, BAnythingPool outPool) {

    // do what you were called for

    if (method.equals("getNextAccountData"))  {
      // Only this method name is recognised, and the lookup's result code is passed straight back
      // to the caller.
      return getNextAccountData(inPool, outPool);
    }
    else {
      logger("BSharedTestData.process error: method " + method + " not found");
      // A result of -1 tells the caller the method name was unknown, and nothing is written to
      // outPool in that case.
      return new BAnything(-1);
    }

  }

  /**
   *   Gets the next test account.
   */
  public BAnything getNextAccountData(BAnythingPool inPool, BAnythingPool outPool) {

    // Fill in the pool on the first call
    if (testDataPool == null) {
      // Each add appends another value under one of the same two attribute names, so the entries
      // form two lists of 50 values each, where the n-th branch belongs with the n-th basic
      // number.
      testDataPool = new BAnythingPool();
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700006");
      testDataPool.add("ACT-BRN", "0055");
      testDataPool.add("ACT-BASIC", "700007");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700012");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700014");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700019");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700020");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700022");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700030");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700034");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700042");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700047");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700049");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700050");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700051");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700055");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700057");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700065");
      testDataPool.add("ACT-BRN", "0073");
      testDataPool.add("ACT-BASIC", "700068");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700069");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700073");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700081");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700094");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700098");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700113");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700114");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700126");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700128");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700130");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700134");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700136");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700144");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700149");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700150");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700152");
      testDataPool.add("ACT-BRN", "0055");
      testDataPool.add("ACT-BASIC", "700153");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700156");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700157");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700160");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700164");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700169");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700172");
      testDataPool.add("ACT-BRN", "0044");
      testDataPool.add("ACT-BASIC", "700173");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700177");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700179");
      testDataPool.add("ACT-BRN", "0077");
      testDataPool.add("ACT-BASIC", "700180");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700185");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700187");
      testDataPool.add("ACT-BRN", "0055");
      testDataPool.add("ACT-BASIC", "700188");
      testDataPool.add("ACT-BRN", "0033");
      testDataPool.add("ACT-BASIC", "700193");
      testDataPool.add("ACT-BRN", "0088");
      testDataPool.add("ACT-BASIC", "700195");
   }

    // set back accountNo if it is higher than the highest
    // value to be used (49)
    if (accountNo > accountEnd) accountNo = accountStart;
    int amount = 1;
    if (accountNo > 14) amount = 2;

    // Set pool values
    outPool.add("ACT-BRN", testDataPool.getString("ACT-BRN", accountNo));
    // Both lookups use the same accountNo, so branch and basic come from the same pair, while the
    // suffix added next is a fixed value for every account.
    outPool.add("ACT-BASIC", testDataPool.getString("ACT-BASIC", accountNo));
    outPool.add("ACT-SUFFIX", "001");
    // Left-pads seqNo to seven digits by prefixing zeros and keeping the last seven characters:
    // seqNo 42 gives "000000042", which becomes "0000042". A value with more than seven digits
    // keeps only its last seven.
    String temp = "0000000" + seqNo;
    outPool.add("seqNo", temp.substring(temp.length()-7));
    // The workstation id is the last four characters of "ABCD" followed by seqNo, so it changes
    // with every call: seqNo 5 gives "BCD5", 42 gives "CD42", and from 1000 onward only the last
    // four digits remain.
    temp = "ABCD" + seqNo;
    outPool.add("workstation", temp.substring(temp.length()-4));

    // Both counters advance only after the output is written, so this call's values stay tied to
    // the current numbers and the next call gets the following pair. The wrap check runs before
    // the lookup, so an accountNo of 50 left by the previous call is reset to 1 before it is used
    // as an index.
    seqNo++;
    accountNo++;

    // 0 signals success to the caller of process.
    return new BAnything(0);

  }

}
