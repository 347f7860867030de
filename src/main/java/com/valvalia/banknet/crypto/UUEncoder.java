/*
 * Turns bytes into printable text by splitting every three bytes into four 6-bit values and adding
 * 48 to each, so output characters run from '0' to 'o'; decode reverses it. encode runs complete
 * three-byte groups through getSextet0 to getSextet3, then writes two or three characters for a
 * one- or two-byte tail. decode runs complete four-character groups through getOctet0 to getOctet2
 * and rebuilds one or two bytes from the tail. No padding is written, so the text length alone
 * tells decode how long the tail was.
 */
package com.valvalia.banknet.crypto;

/**
 * Encodes bytes as groups of 6 bits, each stored as a character offset by '0'.
 */
public class UUEncoder implements ByteArrayEncoder {

    private static final byte BYTE_SHIFT = 48;

    private byte getSextet0( byte[] baSrc, int nPos )
    {
        return ( (byte) (((baSrc[nPos] & 0xFC) >> 2) + BYTE_SHIFT));
    }

    private byte getSextet1( byte[] baSrc, int nPos )
    {
        // When the group's second byte is missing, only the low two bits of the first byte fill
        // this sextet, as its upper bits; e.g. the lone byte 0x4D gives 16, stored as '@'.
        if (baSrc.length - nPos > 1)
        {
            return ( (byte) ( ((baSrc[nPos] & 0x03) << 4) 
                + ((baSrc[nPos+1] & 0xF0) >> 4) +  BYTE_SHIFT ) );
        }
        else
        {
            return ( (byte) ( ((baSrc[nPos] & 0x03) << 4) + BYTE_SHIFT ) );
        }
    }

    private byte getSextet2( byte[] baSrc, int nPos )
    {
        // With only two bytes left, the missing third byte's top bits count as zero.
        if (baSrc.length - nPos > 2)
        {
            return ( (byte) ( ((baSrc[nPos+1] & 0x0F) << 2)
                + ((baSrc[nPos+2] & 0xC0) >> 6) + BYTE_SHIFT ) );
        }
        else
        {
            return ( (byte) ( ((baSrc[nPos+1] & 0x0F) << 2) + BYTE_SHIFT ) );
        }
    }

    private byte getSextet3( byte[] baSrc, int nPos )
    {
        return ( (byte) ( (baSrc[nPos + 2] & 0x3F) + BYTE_SHIFT) );
    }

    private byte getOctet0( byte[] baSrc, int nPos )
    {
        return ((byte) ( ((baSrc[nPos] - BYTE_SHIFT) << 2)
                        + (((baSrc[nPos + 1] - BYTE_SHIFT) & 0x30) >> 4)));
    }

    private byte getOctet1( byte[] baSrc, int nPos )
    {
        return ((byte) ( (((baSrc[nPos + 1] - BYTE_SHIFT) & 0x0F) << 4)
                        + (((baSrc[nPos + 2] - BYTE_SHIFT) & 0x3C) >> 2) ) );
    }

    private byte getOctet2( byte[] baSrc, int nPos )
    {
        return ((byte) ( (((baSrc[nPos + 2] - BYTE_SHIFT) & 0x03) << 6)
                        + (baSrc[nPos + 3] - BYTE_SHIFT) ));
    }

    public String encode( byte[] baSrc )
    {
        byte[] baDest;
        // The division is integer, so this counts complete three-byte groups only; e.g. 10 bytes
        // give 3 groups and a remainder of 1 in nOffset1.
        int nOctetCount = (int) Math.ceil( baSrc.length / 3 );
        int nOffset0 = nOctetCount * 3;
        int nOffset1 = baSrc.length - nOffset0;
        int nOffset2 = nOctetCount * 4;
        int nOffset3 = 0;

        // A one-byte tail needs two characters and a two-byte tail three, because 8 bits need two
        // 6-bit values and 16 bits need three.
        switch( nOffset1 )
        {
            case 0:
                nOffset3 = 0;
                break;
            case 1:
                nOffset3 = 2;
                break;
            case 2:
                nOffset3 = 3;
                break;
        }

        baDest = new byte[nOffset2 + nOffset3];

        for (int i = 0, j = 0; i < nOffset0; i += 3, j += 4)
        {
            baDest[j] = getSextet0( baSrc, i );
            baDest[j + 1] = getSextet1( baSrc, i );
            baDest[j + 2] = getSextet2( baSrc, i );
            baDest[j + 3] = getSextet3( baSrc, i );
        }

        // Tail characters come from the same sextet helpers at nOffset0, whose length checks keep
        // them from reading past the end; e.g. the single byte 0x4D encodes to "C@".
        for (int j = 0; j < nOffset3; j++)
        {
            switch( j )
            {
                case 0:
                    baDest[nOffset2 + j] = getSextet0( baSrc, nOffset0 );
                    break;
                case 1:
                    baDest[nOffset2 + j] = getSextet1( baSrc, nOffset0 );
                    break;
                case 2:
                    baDest[nOffset2 + j] = getSextet2( baSrc, nOffset0 );
                    break;
            }
        }

        return new String( baDest );
    }

    public byte[] decode( String strSrc )
    {
        byte[] baSrc = strSrc.getBytes();
        byte[] baDest;
        int nOctetCount = (int) Math.ceil( baSrc.length / 4 );
        int nOffset0 = nOctetCount * 4;
        int nOffset1 =  baSrc.length - nOffset0;
        int nOffset2 = nOctetCount * 3;
        int nOffset3 = 0;

        // A one-character tail has no case and is dropped, since one 6-bit value cannot hold a
        // byte; two characters give one byte and three give two.
        switch( nOffset1 )
        {
            case 0:
                nOffset3 = 0;
                break;
            case 2:
                nOffset3 = 1;
                break;
            case 3:
                nOffset3 = 2;
                break;
        }

        baDest = new byte[nOffset2 + nOffset3];

        for (int i = 0, j = 0; i < nOffset0; i += 4, j += 3)
        {
            baDest[j] = getOctet0( baSrc, i );
            baDest[j + 1] = getOctet1( baSrc, i );
            baDest[j + 2] = getOctet2( baSrc, i );
        }

        // The first tail byte uses getOctet0 and the second getOctet1; e.g. "C@" gives (19 << 2) +
        // ((16 & 0x30) >> 4) = 77, the byte 0x4D.
        for (int j = 0; j < nOffset3; j++)
        {
            switch( j )
            {
                case 1:
                    baDest[nOffset2 + j] = getOctet1( baSrc, nOffset0 );
                    break;
                default:
                    baDest[nOffset2 + j] = getOctet0( baSrc, nOffset0 );
                    break;
            }

        }

        return baDest;
    }

}
