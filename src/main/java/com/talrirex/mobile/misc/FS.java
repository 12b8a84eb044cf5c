package com.talrirex.mobile.misc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FS
{
    /**
     * Reads the stream to its end, closes it and decodes it with the given charset.
     */
    public static String readStringFromInputSource(InputStream inputStream, String charsetName) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString(charsetName);
        }
        finally
        {
            inputStream.close();
        }
    }

    /**
     * Encodes the string with the given charset and writes it into the stream, then flushes it (the caller closes it).
     */
    public static void writeStringIntoOutputSource(String string, OutputStream outputStream, String charsetName)
            throws IOException
    {
        outputStream.write(string.getBytes(charsetName));
        outputStream.flush();
    }

    public static String readStringFromRawResource(int resId, String charsetName, Context context) throws IOException
    {
        return readStringFromInputSource(context.getResources().openRawResource(resId), charsetName);
    }
}
