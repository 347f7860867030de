/*
 * Pairs an encoding of byte arrays into strings with the decoding back.
 */
package com.valvalia.banknet.crypto;

public interface ByteArrayEncoder {

    public String encode( byte[] baSrc );
    public byte[] decode( String strSrc );

}
