package com.galrodex.xgame;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DodLibUtil
{
    /**
     * Reads an asset packed in the APK fully into memory and returns its bytes. The file is copied
     * in 1024-byte chunks, and the output buffer grows as needed.
     */
    public static byte[] LoadStreamAssetFile(Context context, String path)
    {
        InputStream is = null;

        try
        {
            is = context.getResources().getAssets().open(path);
        }
        catch (IOException e)
        {
            Log.v("unity", e.getMessage());
        }

        // Read file to memory
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(1024);
        byte[] data = new byte[1024];

        try
        {
            int readLength;

            while ((readLength = bis.read(data)) != -1)
            {
                buf.write(data, 0, readLength);
            }

            bis.close();
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return buf.toByteArray();
    }

    /**
     * Reads the stream one byte at a time and decodes it with the platform default charset. Any
     * exception yields a fixed failure text instead of being thrown. The stream is closed on every
     * path.
     */
    public static String ReadText(InputStream is)
    {
        try (InputStream in = is)
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i;
            while ((i = is.read()) != -1)
            {
                bos.write(i);
            }
            return bos.toString();
        }
        catch (Exception e)
        {
            return "读写失败";
        }
    }
}
