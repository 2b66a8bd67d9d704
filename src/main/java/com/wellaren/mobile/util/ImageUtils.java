package com.wellaren.mobile.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageUtils {

    /**
     * Check if the content type is an image with an valid format
     * @param contentType The content type to analyse
     * @return True if the type is valid
     */
    public static boolean isImageMimeType(String contentType) {
        // Exact, case-sensitive match; a value carrying parameters such as "; charset=" is
        // rejected, and null throws.
        return contentType.equals("image/png") ||
                contentType.equals("image/gif") ||
                contentType.equals("image/jpeg") ||
                contentType.equals("image/jpg")  ||
                contentType.equals("image/x-icon");
    }

    /**
     * Extract the src attributes of the HTML <img> tags
     * @param text The content to analyse
     * @return List of image URLs extracted from the HTML
     */
    public static ArrayList<String> extractImageUrls(String text) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        try {
            // Only quoted src values are captured, ending at the first quote of either kind;
            // unquoted src attributes are not matched.
            Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                imageUrls.add(matcher.group(1));
            }
        } catch (Exception exc) {
            // Null text also ends here, and the method returns an empty list.
            ErrorLogger.log(exc);
        }

        return imageUrls;
    }
}
