package com.ibm.pvcws.internal.jaxrpc.encoding;

import com.ibm.pvcws.internal.trace.Messages;

import java.io.IOException;

public class Base64 {
    
    /**
     * Index 64 is the padding character, so an unfilled 6-bit group prints as '='.
     */
    private static final byte[] transTable = {
    'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
    'Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f',
    'g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v',
    'w','x','y','z','0','1','2','3','4','5','6','7','8','9','+','/',
    '='};
     
    private final static byte PAD_IDX = 64;
    private final static byte PAD_CHAR = '=';
     
    public static byte[] encode(byte[] byteInput) throws IOException {
        int byteInputLen = byteInput.length;
        
        // Rounds the length up to a multiple of three. For example, 4 bytes count as 6, giving an
        // 8-byte output.
        if (byteInputLen % 3 != 0)
            byteInputLen += (3 - byteInputLen % 3);
        
        if (byteInputLen % 3 != 0)
            throw new IOException();
        
        byte[] byteOutput = new byte[(byteInputLen*8/6)];
     
        // index for byteInput array [0..n]
        int iIndex=0;
     
        // byteOutput index [0..n]
        int oIndex=0;
     
        while (iIndex < byteInput.length)
        {
        // get 6 bit index (0-63) for each of 4 output bytes
        byte index0 = PAD_IDX;
            byte index1 = PAD_IDX;
        byte index2 = PAD_IDX;
            byte index3 = PAD_IDX;
     
            // get first three bytes of input
        index0 = (byte)((byteInput[iIndex] & 0xFC)>>2);  //byte 1
        // For the one byte 0x4D: index0 is 19 ('T') and index1 is 16 ('Q'), giving "TQ==".
        index1 = (byte)((byteInput[iIndex] & 0x03) << 4); //byte 1
     
        if (++iIndex < byteInput.length)
            {
        index1 |= (byte)((byteInput[iIndex] & 0xF0) >> 4); //byte 2
        index2 = (byte)((byteInput[iIndex] & 0x0F) << 2); //byte 2
     
        if (++iIndex < byteInput.length)
                {
            index2 |= (byte)((byteInput[iIndex] & 0xC0) >> 6); //byte 3
            index3 = (byte)(byteInput[iIndex] & 0x3F); //byte 3
        iIndex++;
                }
            }
     
            // write 4 bytes to output
            if ( (index0 > PAD_IDX)   || (index1 > PAD_IDX) || 
                 (index2 > PAD_IDX) || (index3 > PAD_IDX)
               )
            {
                throw new IOException(Messages.getString("2007"));
            }
     
            // get the char from the transl. table
            // write it to the output stream
            byteOutput[oIndex++] = transTable[index0];
            byteOutput[oIndex++] = transTable[index1];
            byteOutput[oIndex++] = transTable[index2];
            byteOutput[oIndex++] = transTable[index3];

        }
     
        return byteOutput;
    }
     
    public static byte[] decode(byte[] byteInput) throws IOException 
    {
        int byteInputLen = byteInput.length;
     
        // sanity check
        // if the length of the encoded array is not a multiple of 4, something is wrong
        if (byteInputLen % 4 != 0) {
            throw new IOException();
        }
     
        // get the length of the decoded string
        int decodeLength = (byteInputLen *6/8);
        if (byteInput[byteInput.length - 1] == PAD_CHAR)
        {
            decodeLength--;
        }
        if (byteInput[byteInput.length - 2] == PAD_CHAR)
        {
            decodeLength--;
        }
         
        byte[] byteOutput = new byte[decodeLength];
         
        int iIndex = 0;
        int oIndex = 0;
     
        while (iIndex <  byteInput.length  )
        {
            /* get 4 bytes of input */
            byte b0 = byteInput[iIndex++];
            byte b1 = byteInput[iIndex++];
            byte b2 = byteInput[iIndex++];
            byte b3 = byteInput[iIndex++];
     
            // Padding is accepted only in the last two positions of a group.
            if ( b0 == PAD_CHAR || b1 == PAD_CHAR)
            {
            throw new IOException(Messages.getString("2008"));
            }

            /* get 6-bit indices for each of the 4 bytes */
            // calculate first byte of output
            b0 = (byte)(decodeChar(b0)<<2);
            b1 = decodeChar(b1);
            byteOutput[oIndex++] = (byte) (b0 | (byte)((b1&0x30)>>4));

            // calculate second byte of output
            b0 = (byte)((b1&0x0F) << 4);
            // '=' in the third position ends the group after one byte. '=' in the fourth ends it
            // after two.
            if (b2 != PAD_CHAR)
            {
                b2 = decodeChar(b2);
                byteOutput[oIndex++] = (byte) (b0 | (byte)((b2&0x3C)>>2));  // upper 4 bits of 3rd 6-bit index

                // calculate third byte of output
                b0 = (byte)((b2&0x03) << 6);

                if ( b3 != PAD_CHAR)
                    {
                    b3 = decodeChar(b3);
                    byteOutput[oIndex++] = (byte) (b0 |  (byte)(b3 & 0x3F));  // all 6 bits of 4th 6-bit index
                    }
                }
            }
     
        return byteOutput;

    }
     
    /**
     * Any byte outside A-Z, a-z, 0-9, '+' and '/', including spaces and line breaks, throws.
     */
    private static byte decodeChar(byte c) throws IOException
    {
        // A-Z
    if ( (c >= 0x41) && (c <= 0x5A) )
            return (byte) (c - 0x41);
     
        // a-z
        if ( (c >= 0x61) && (c <= 0x7A) )
            return (byte) (0x1A + c - 0x61);
     
        // 0-9
    if ( (c >= 0x30) && (c <= 0x39) )
            return (byte) (0x34 + c - 0x30);
     
        // +
        if (c == 0x2B)
            return (byte) 0x3E;
     
        // /
        if (c == 0x2F)
            return (byte) 0x3F;
     
        throw new IOException();
     
    }
}
