package com.wellaren.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.mozilla.universalchardet.UniversalDetector;

public final class IoUtils {

    /**
     * Feed the bytes to the detector and return the string it reports
     * @param buffer Byte buffer of the file
     * @return The detector's result, or null on failure
     */
    public static String detectCharset(byte[] buffer) {
        // Null for a null buffer or when any detector call throws.
        String charset = null;

        if (buffer != null) {
            try {
                UniversalDetector detector = new UniversalDetector();
                detector.handleData(buffer, 0, buffer.length);
                detector.dataEnd();
                charset = detector.getDetectedCharset();
                detector.reset();
            } catch (Exception ex) {
                // Do nothing
            }
        }

        return charset;
    }

    /**
     * Decode a byte representation of a content with a specific encoding
     * @param buffer Byte buffer of the file
     * @param encoding The encoding to decode the bytes
     * @return The decoded string
     */
    public static String decodeBytes(byte[] buffer, String encoding) {
        String result = null;
        // Only UnsupportedEncodingException is caught; other exceptions from the constructor reach
        // the caller.
        try {
            result = new String(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }

        return result;
    }

    /**
     * Read a binary file in string form
     * @param stream The input stream to read the text
     * @param encoding The encoding to decode the stream
     * @return String of the read text
     */
    public static StringBuilder readText(InputStream stream, String encoding) {
        InputStreamReader reader = null;
        StringBuilder result = null;
        try {
            if (stream != null) {
                // Every byte maps to a character in ISO-8859-1, so decoding with it cannot fail on
                // content.
                String  defaultEnc = "iso-8859-1";
                // A null encoding or "bg18030" in any letter case falls back to ISO-8859-1.
                String  enc     = (encoding == null                                       ||
                        encoding.toLowerCase().equals("bg18030")) ? defaultEnc : encoding;
                char[]  buffer  = new char[256];

                result = new StringBuilder();

                reader = new InputStreamReader(stream, enc);
                int len = 0;
                // read returns -1 only at end of stream; a zero-length read appends nothing and
                // the loop continues.
                while (len >= 0) {
                    len = reader.read(buffer, 0, buffer.length);
                    if (len > 0) {
                        result.append(buffer, 0, len);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // Partial text is discarded; callers get null on any read error and also for a null
            // stream.
            result = null;
        } finally {
            // Both reader and stream are closed in every case, so the caller must not use the
            // stream afterwards.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        return result;
    }

    /**
     * Read a binary file in byte buffer
     * @param stream The input stream to read the text
     * @return Byte buffer of the read stream
     */
    public static byte[] readBytes(InputStream stream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int bytesRead;
        // A null stream throws here and ends in the catch, returning null.
        try {
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) != -1)
            {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();

            // An empty stream yields an empty array, not null.
            return outputStream.toByteArray(); // Return array
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            try {
                // The stream is closed even on success and cannot be read again.
                outputStream.close();
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                ErrorLogger.log(ex);
            }
        }

        return null;
    }
}
