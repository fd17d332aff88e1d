/*
 * Wraps the ConfusionUtils cipher in boolean-returning helpers that encrypt or decrypt strings,
 * byte arrays and whole files with a string key. The string and file methods turn their input into
 * a byte array, size an output array to the same length and hand both to the matching byte-array
 * method. Only the byte-array methods call ConfusionUtils. Each method that takes errMsg clears it
 * on entry and reports problems by appending text to it. The caller must pass a non-null buffer
 * and read it right after a false return.
 */
package com.garralin.cloudquery_leader.util;

import com.garralin.base.util.FileUtil2;
import com.garralin.mobile.core.BinaryData;
import com.garralin.mobile.utils.ConfusionUtils;

public class DencryptUtil {
    /**
     * Converts source to bytes with the platform default charset and decrypts them into an array
     * of the same length. It then decodes the output with that same charset into dest, which is
     * emptied first. The two arrays always match in length, so the byte overload can only fail
     * here inside ConfusionUtils. That failure leaves errMsg empty, so a false result carries just
     * the jni message.
     */
    static public boolean decrypt(String source, String key, StringBuffer dest, StringBuffer errMsg)
    {
        boolean ret = false;
        errMsg.setLength(0);
        if(source != null && key != null && dest != null)
        {
            dest.setLength(0);
            byte[] dest_ = new byte[source.getBytes().length];
            ret = decrypt(source.getBytes(), key, dest_, errMsg);
            if(ret)
            {
                dest.append(new String(dest_));
                return true;
            } else
            {
                errMsg.append("jni decrypt failed!");
                return false;
            }
        } else
        {
            errMsg.append("source or key or strResult cannot be null !");
            return ret;
        }
    }

    static public boolean decrypt(byte source[], String key, byte dest[], StringBuffer errMsg)
    {
        boolean ret = false;
        errMsg.setLength(0);
        if(source != null && key != null && dest != null)
        {
            // The cipher output is written byte for byte into dest, so a size mismatch is rejected
            // before any work. An empty source with an empty dest passes this check.
            if(dest.length == source.length)
            {
                BinaryData binary_source = new BinaryData(source);
                BinaryData binary_dest = new BinaryData(dest);
                // ConfusionUtils writes its output into binary_dest, and its boolean result is
                // returned unchanged. This call adds no text, so on false errMsg stays empty.
                ret = ConfusionUtils.decrypt(binary_source, key, binary_dest);
                if(ret)
                {
                    // Copies dest.length bytes from binary_dest back into the caller's array, so
                    // dest holds the output whether or not BinaryData keeps its own copy.
                    // getData() must be at least that long or arraycopy throws.
                    System.arraycopy(binary_dest.getData(), 0, dest, 0, dest.length);
                    return true;
                } else
                {
                    return false;
                }
            } else
            {
                errMsg.append("the length of dest should equal to the length of source!");
                return ret;
            }
        } else
        {
            errMsg.append("source or key or dest cannot be null!");
            return ret;
        }
    }

    /**
     * Reads the whole source file into memory and decrypts it into a buffer of the same size. It
     * then writes that buffer as strDestFileName under strDestFilePath. errMsg ends with the
     * message of the first step that fails, or with whatever FileUtil2 reports for the write.
     */
    static public boolean decryptFile(String strSrcFile, String strDestFilePath, String strDestFileName, String key, StringBuffer errMsg)
    {
        boolean ret = false;
        errMsg.setLength(0);
        byte source[] = FileUtil2.readFileBytes(strSrcFile);
        // A null read result is treated as a missing or unreadable source file, and nothing is
        // written.
        if(source == null)
        {
            errMsg.append("decrypte: get source file layerPic failed!");
            return false;
        }
        byte dest[] = new byte[source.length];
        ret = decrypt(source, key, dest, errMsg);
        if(ret)
            return FileUtil2.writeBytesToFile(dest, strDestFilePath, strDestFileName, errMsg);
        else
            return false;
    }

    /**
     * Mirrors the string decrypt: default-charset bytes go in, an equal-length output comes back,
     * and it is decoded into dest with the default charset. Only a ConfusionUtils failure can lead
     * to the jni message.
     */
    static public boolean encrypt(String source, String key, StringBuffer dest, StringBuffer errMsg)
    {
        boolean ret = false;
        errMsg.setLength(0);
        if(source != null && key != null && dest != null)
        {
            dest.setLength(0);
            byte[] dest_ = new byte[source.getBytes().length];
            ret = encrypt(source.getBytes(), key, dest_, errMsg);
            if(ret)
            {
                dest.append(new String(dest_));
                return true;
            } else
            {
                errMsg.append("jni encrypt failed!");
                return false;
            }
        } else
        {
            errMsg.append("source or key or strResult cannot be null !");
            return ret;
        }
    }

    /**
     * Runs the same checks and copy-back as the byte decrypt but calls ConfusionUtils.encrypt. A
     * false from the cipher leaves errMsg empty.
     */
    static public boolean encrypt(byte source[], String key, byte dest[], StringBuffer errMsg) {
        boolean ret = false;
        errMsg.setLength(0);
        if(source != null && key != null && dest != null)
        {
            if(dest.length == source.length) {
                BinaryData binary_source = new BinaryData(source);
                BinaryData binary_dest = new BinaryData(dest);
                ret = ConfusionUtils.encrypt(binary_source, key, binary_dest);
                if(ret)
                {
                    System.arraycopy(binary_dest.getData(), 0, dest, 0, dest.length);
                    return true;
                } else
                {
                    return false;
                }
            } else
            {
                errMsg.append("the length of dest should equal to the length of source!");
                return ret;
            }
        } else
        {
            errMsg.append("source or key or dest cannot be null!");
            return ret;
        }
    }

    /**
     * Follows the same read, equal-length buffer and write sequence as decryptFile, using encrypt.
     * A null key is caught by the byte overload only after the file has already been read.
     */
    static public boolean encryptFile(String strSrcFile, String strDestFilePath, String strDestFileName, String key, StringBuffer errMsg)
    {
        boolean ret = false;
        errMsg.setLength(0);
        byte source[] = FileUtil2.readFileBytes(strSrcFile);
        if(source == null)
        {
            errMsg.append("encrypt: get source file layerPic failed!");
            return false;
        }
        byte dest[] = new byte[source.length];
        ret = encrypt(source, key, dest, errMsg);
        if(ret)
            return FileUtil2.writeBytesToFile(dest, strDestFilePath, strDestFileName, errMsg);
        else
            return false;
    }

    public static boolean encryptMediaInfo(double lon, double lat, double alt) {
        return true;
    }

}
