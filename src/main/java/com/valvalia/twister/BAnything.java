/*
 * Holds a single string and converts it on request: type() reports StringType for every instance,
 * and toBinary returns the text's bytes in the platform charset.
 */
package com.valvalia.twister;

import java.io.Serializable;

public class BAnything implements Serializable {

  public static final int EmptyType = 0;
  public static final int StringType = 1;
  public static final int LongType = 2;
  public static final int BinaryType = 3;

  private BAnything(){}

  private java.lang.String myStr=null;    


  public BAnything(byte[] strByte) {
     myStr = new String(strByte);
  }
  public BAnything(java.lang.String str) {
     myStr = str;
  }
  public BAnything(int longNumber) {
     myStr = (longNumber+"");
  }
 
  public int  type() {
  	return StringType;
  }
  public int toLong() {
   // Throws NumberFormatException unless the text is a decimal int such as 42.
   return Integer.parseInt(myStr);
  }
  public java.lang.String toString() {
    return myStr;
  }
  public byte[] toBinary() {
    return myStr.getBytes();
  }

  protected void finalize() throws Throwable {
    super.finalize();
  }

    private long hook;

}
