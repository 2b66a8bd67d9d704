/*
 * Stores images as files under a base directory plus a subdirectory, and reads them back as
 * streams, bitmaps or drawables. setStorageType picks the base (external storage or the app cache)
 * and setSubDir the subdirectory. Every path is built from currentDir + subDir, so both setters
 * must run before files are touched. Files arrive through downloadFile or saveStream. The two
 * thumbnail methods decode a same-named file from another ImageCache, downsample and scale it, and
 * write a JPEG here. The thumbnail and load methods catch out-of-memory errors, pass them to the
 * context and log them.
 */
package com.wellaren.mobile.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.net.HttpRequest;
import com.wellaren.mobile.net.UploadPart;
import com.wellaren.mobile.util.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public final class ImageCache {

    /**
     * Null until setStorageType is called, which is its only setter.
     */
    private CacheLocation storageType;
    /**
     * Base directory ending in '/', chosen by setStorageType; it is empty until then, so paths
     * would start at subDir alone.
     */
    private String currentDir = "";
    /**
     * Appended straight after currentDir, which already ends in '/', so it needs no leading slash.
     */
    private String subDir = "";
    private String sdCardCacheDir;
    private String appCacheDir;
    private ApplicationContext context;
    /**
     * Smallest accepted width and height in pixels, read from config; images with either side
     * below it are not thumbnailed or fully loaded.
     */
    private int minImageSize;

    public ImageCache(ApplicationContext context, String cacheName) {
        this.context = context;
        this.sdCardCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + cacheName + "/cache/";
        this.appCacheDir = this.context.getCacheDir().getAbsolutePath() + "/";
        this.minImageSize = context.config.getSkipImageDimension();
    }

    // Opens a file output stream, also creating the directory structure if needed
    private FileOutputStream openOutputStream(String fileName) throws FileNotFoundException {
        if (fileName == null) {
            return null;
        }

        File subDirectory = new File(currentDir + subDir);
        // mkdirs also creates missing parents; its result is not checked, so a failure shows up as
        // the FileNotFoundException from the stream constructor.
        if (!subDirectory.isDirectory()) {
            subDirectory.mkdirs();
        }
        return new FileOutputStream(getFilePath(fileName));
    }

    public final CacheLocation getStorageType() {
        return storageType;
    }

    /**
     * Builds a square JPEG thumbnail in this cache from the same-named file in sourceCache.
     * It does nothing when the source is missing or the thumbnail already exists. It also does
     * nothing when either source side is below minImageSize, or when both sides already fit within
     * 110 dp. Failures are logged, never thrown.
     */
    public final void saveThumbnail(ImageCache sourceCache, String fileName) {
        if (sourceCache == null) {
            return;
        }

        // A missing source or an existing thumbnail ends the call, so each name is thumbnailed at
        // most once until its file is deleted.
        if (!sourceCache.fileExists(fileName)) {
            return;
        }

        if (this.fileExists(fileName)) {
            return;
        }

        Bitmap sampledSrcBitmap = null;
        Bitmap bmpSource = null;
        Bitmap bmpDest = null;
        FileOutputStream fos = null;
        try {
            // 110 dp converted to pixels for this screen, e.g. 330 at a density of 3.0.
            int maxLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, this.context.getResources()
                    .getDisplayMetrics());

            //get the dimensions of the bitmap
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; an
            // unreadable file leaves them at -1, which fails the size check below whenever
            // minImageSize is 0 or more.
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceCache.getFilePath(fileName),
                    bmpFactoryOptions);

            int sourceWidth = bmpFactoryOptions.outWidth;
            int sourceHeight = bmpFactoryOptions.outHeight;

            if (sourceHeight < minImageSize || sourceWidth < minImageSize) {
                return;
            }

            if (sourceHeight <= maxLength && sourceWidth <= maxLength) {
                return;
            }

            if (sourceHeight <= maxLength && sourceWidth <= maxLength) {
                bmpFactoryOptions.inSampleSize = 1;
            } else {
                // Calculate desired bitmap to save memory 
                double ratio = (double) maxLength / (double) Math.min(bmpFactoryOptions.outHeight,
                        bmpFactoryOptions.outWidth);
                // Power of two whose exponent is floor(log2(shorter side / maxLength)), so the
                // shorter side stays at least maxLength. With maxLength 330, a 1320x990 image
                // gives ratio 0.333, exponent 1, sample 2, 660x495.
                bmpFactoryOptions.inSampleSize = (int) Math.pow(2.0,
                        Math.floor(Math.log(ratio) / Math.log(0.5)));
            }

            //decode the bitmap with inSampleSize set
            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inDither = false;
            // With inScaled off, density scaling is skipped, so the decoded size depends only on
            // inSampleSize.
            bmpFactoryOptions.inScaled = false;
            // RGB_565 uses 2 bytes per pixel and has no alpha, which the JPEG output could not
            // keep anyway.
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // When the shorter side is under maxLength but the longer is not, ratio exceeds 1, the
            // exponent goes negative and inSampleSize becomes 0, which BitmapFactory treats as 1,
            // so the full image is decoded.
            sampledSrcBitmap = BitmapFactory.decodeFile(sourceCache.getFilePath(fileName),
                    bmpFactoryOptions);

            // Resize so that the shorter side matches maxLength
            // Scale is the larger of maxLength/width and maxLength/height, so the shorter side
            // lands on maxLength. Example: 660x495 with maxLength 330 gives max(0.5, 0.667) =
            // 0.667, so 440x330.
            float scale = (float) maxLength / sampledSrcBitmap.getWidth();
            if ((float) maxLength / (float) sampledSrcBitmap.getHeight() > scale) {
                scale = (float) maxLength / (float) sampledSrcBitmap.getHeight();
            }
            // A scale above 1 means a side is under maxLength; the bitmap is then kept as is
            // rather than enlarged, so the square can come out smaller than maxLength.
            if (scale > 1) {
                bmpSource = sampledSrcBitmap;
            } else {
                //create a matrix for the scaling and add the scaling data
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                //create the scaled bitmap
                bmpSource = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(),
                        sampledSrcBitmap.getHeight(), matrix, true);
            }

            // Crop
            int finalWidth = bmpSource.getWidth();
            int xPos = 0;
            int yPos = 0;
            // Crops the longer side around the centre. Example: 440x330 gives xPos (440-330)/2 =
            // 55 and a 330x330 square. A taller image keeps its width as the side and is centred
            // vertically with yPos, and a square image gets offset 0.
            if (bmpSource.getWidth() > bmpSource.getHeight()) {
                finalWidth = bmpSource.getHeight();
                xPos = (int) ((bmpSource.getWidth() - bmpSource.getHeight()) / 2.0f);
            } else {
                yPos = (int) ((bmpSource.getHeight() - bmpSource.getWidth()) / 2.0f);
            }

            bmpDest = Bitmap.createBitmap(bmpSource, xPos, yPos, finalWidth, finalWidth);
            // If the decode failed, sampledSrcBitmap is null and getWidth throws before this
            // point, so no empty thumbnail file is created.
            fos = openOutputStream(fileName);
            // JPEG at quality 95 of 100.
            bmpDest.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (OutOfMemoryError ex) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; the
            // context's handler runs before logging.
            this.context.handleOutOfMemory();
            ErrorLogger.log(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            // Recycling frees the pixel memory at once instead of waiting for the collector; when
            // no scaling happened, both variables refer to the same bitmap.
            if (sampledSrcBitmap != null) {
                sampledSrcBitmap.recycle();
            }
            if (bmpSource != null) {
                bmpSource.recycle();
            }
        }
    }

    /**
     * Writes a JPEG from the same-named file in sourceCache with a width of about maxLength pixels
     * (not dp), keeping the aspect ratio and with no crop. It returns without writing when the
     * source is missing, the file already exists here, a side is below minImageSize or both sides
     * fit in maxLength. Failures are logged, not thrown.
     */
    public final void saveScaledThumbnail(ImageCache sourceCache, String fileName,
            int maxLength) {
        if (sourceCache == null) {
            return;
        }

        if (!sourceCache.fileExists(fileName)) {
            return;
        }

        if (this.fileExists(fileName)) {
            return;
        }

        Bitmap sampledSrcBitmap = null;
        Bitmap bmpSource = null;
        Bitmap bmpDest = null;
        FileOutputStream fos = null;
        try {
            //get the dimensions of the bitmap
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceCache.getFilePath(fileName),
                    bmpFactoryOptions);

            int sourceWidth = bmpFactoryOptions.outWidth;
            int sourceHeight = bmpFactoryOptions.outHeight;

            if (sourceHeight < minImageSize || sourceWidth < minImageSize) {
                return;
            }

            // A tall narrow image such as 200x900 with maxLength 300 still passes this test
            // because its height exceeds maxLength.
            if (sourceHeight <= maxLength && sourceWidth <= maxLength) {
                return;
            }

            if (sourceHeight <= maxLength && sourceWidth <= maxLength) {
                bmpFactoryOptions.inSampleSize = 1;
            } else {
                // Calculate desired bitmap to save memory 
                // From the width, which is scaled to maxLength below, rounded down so that it
                // stays at least maxLength
                double ratio = (double) maxLength / (double) bmpFactoryOptions.outWidth;
                // Example: 1000x800 with maxLength 300 gives ratio 0.3, exponent floor(1.74) = 1
                // and sample 2, so 500x400 is decoded. For 200x900 the ratio is 1.5, the exponent
                // -1 and the cast gives 0, which BitmapFactory treats as 1.
                bmpFactoryOptions.inSampleSize = (int) Math.pow(2.0,
                        Math.floor(Math.log(ratio) / Math.log(0.5)));
            }

            //decode the bitmap with inSampleSize set
            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inDither = false;
            bmpFactoryOptions.inScaled = false;
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            sampledSrcBitmap = BitmapFactory.decodeFile(sourceCache.getFilePath(fileName),
                    bmpFactoryOptions);

            // Resize by width only
            // Scale comes from the width only, so aspect ratio is kept and height may exceed
            // maxLength. Example: 600x1200 with maxLength 300 gives 300x600.
            float scale = (float) maxLength / sampledSrcBitmap.getWidth();
            // For 200x900 the scale is 1.5, so the image is saved at its own size rather than
            // enlarged; 500x400 gets 0.6 and becomes 300x240.
            if (scale > 1) {
                bmpSource = sampledSrcBitmap;
            } else {
                //create a matrix for the scaling and add the scaling data
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                //create the scaled bitmap
                bmpSource = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(),
                        sampledSrcBitmap.getHeight(), matrix, true);
            }

            // Nothing is cropped, so the output keeps the scaled bitmap's full height.
            bmpDest = bmpSource;
            fos = openOutputStream(fileName);
            bmpDest.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (OutOfMemoryError ex) {
            this.context.handleOutOfMemory();
            ErrorLogger.log(ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (sampledSrcBitmap != null) {
                sampledSrcBitmap.recycle();
            }
            if (bmpSource != null) {
                bmpSource.recycle();
            }
        }
    }

    /**
     * Any value other than SDCardCache, null included, selects the app cache directory. Changing
     * it redirects every later read and write; files already written stay where they are.
     */
    public final void setStorageType(CacheLocation storageType) {
        if (storageType == CacheLocation.SDCardCache) {
            this.currentDir = sdCardCacheDir;
        } else {
            this.currentDir = appCacheDir;
        }
        this.storageType = storageType;
    }

    /**
     * Applies to every path built afterwards; files stored under an earlier subDir are not moved.
     */
    public final void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    /**
     * Deletes each regular file in currentDir + subDir whose name is not a key of fileList; the
     * map's values are ignored and subdirectories are kept. An empty map removes every file there,
     * and a missing directory does nothing.
     */
    public final void deleteStaleFiles(HashMap fileList) {
        File currentDirectory = new File(currentDir + subDir);
        if (currentDirectory.exists() && currentDirectory.isDirectory()) {
            File[] files = currentDirectory.listFiles();
            for (int index = 0; index < files.length; index++) {
                File file = files[index];
                if (file.isFile() && !fileList.containsKey(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Copies inputStream into the cache and always closes it, even on early return. An existing
     * file returns true without reading the stream. Any exception returns false and deletes the
     * partly written file.
     */
    public final boolean saveStream(InputStream inputStream, String outputFileName) {
        if (outputFileName == null || inputStream == null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            return false;
        }
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            File dir = new File(currentDir + subDir);
            File destFile = new File(currentDir + subDir, outputFileName);
            // An existing file counts as success without copying; the stream is still closed in
            // finally.
            if (destFile.isFile()) {
                return true;
            }
            // Writing requires mounted external storage even when currentDir is the app cache;
            // otherwise result stays false and nothing is written.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir.mkdirs();
                outputStream = new FileOutputStream(destFile);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                result = true;
            }
        } catch (Exception ex) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                // Only a file this call opened is deleted, and only when the copy did not finish,
                // so an existing file that was skipped above is never removed.
                if (!result) {
                    new File(currentDir + subDir, outputFileName).delete();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Downloads url through the context's HTTP client into currentDir + subDir under fileName,
     * overwriting any existing file. It returns true only when the whole body was written. A null
     * argument or an unsuccessful response returns false before the file is created, and an
     * IOException during the copy deletes the partial file.
     */
    public final boolean downloadFile(String url, String fileName) {
        if (url == null || fileName == null) {
            return false;
        }
        boolean success = false;
        FileOutputStream fos = null;
        InputStream is = null;
        File outputFile = null;
        try {
            URL imageUrl = new URL(url);
            File dir = new File(currentDir + subDir);
            dir.mkdirs();

            outputFile = new File(currentDir + subDir, fileName);

            HttpRequest request = new HttpRequest();
            request.setUrl(imageUrl.toString());
            UploadPart part = this.context.httpClient.execute(request);
            // KeyFragmentOne.isSuccess decides whether the response is read; a false result skips
            // the file entirely.
            if (!KeyFragmentOne.isSuccess(part)) {
                return false;
            }

            is = part.stream;
            fos = new FileOutputStream(outputFile);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            success = true;
        } catch (IOException ex) {
            // If we have file with invalid data
            try {
                // outputFile is still null when the URL is malformed, because new URL throws
                // first; the NullPointerException from this check is caught below.
                if (outputFile.isFile()) {
                    outputFile.delete();
                }
            } catch (Exception e) {

            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
        return success;
    }

    /**
     * Returns an open stream that the caller must close, or null when the name is null or the file
     * is missing, unreadable or a directory.
     */
    public final InputStream openStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        FileInputStream fis = null;
        try {
            File file = new File(currentDir + subDir, fileName);
            if (file.canRead() && file.isFile()) {
                fis = new FileInputStream(file);
            }
        } catch (Exception ex) {
        }
        return fis;
    }

    /**
     * Returns the base directory only; subDir is not included.
     */
    public final String getCacheDir() {
        return currentDir;
    }

    public final String getFilePath(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(currentDir + subDir, fileName).getAbsolutePath();
    }

    /**
     * Directories count as existing, so a directory with this name makes both thumbnail methods
     * return early.
     */
    public final boolean fileExists(String fileName) {
        if (fileName == null) {
            return false;
        }
        File file = new File(currentDir + subDir, fileName);
        return (file.isFile() || file.isDirectory());
    }

    public final Drawable loadDrawable(String fileName) {
        try {
            // A null fileName makes the File constructor throw, and the catch turns that into
            // null.
            File file = new File(currentDir + subDir, fileName);
            if (file.isFile()) {
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                if (drawable != null) {
                    // Sets the bounds to the intrinsic size so the drawable draws at its natural
                    // size without the caller setting them.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
            return null;
        } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError ex) {
            this.context.handleOutOfMemory();
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Loads the file as a bitmap stretched to exactly 95 dp square when either side is larger than
     * that, or at its own size otherwise. It returns null for a missing, undecodable or too small
     * image.
     */
    public final Bitmap loadBitmap(String fileName) {
        try {
            File file = new File(currentDir + subDir, fileName);
            if (file.isFile()) {
                //define the height of the thumbnail
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, context.getResources().getDisplayMetrics());

                //define the width of the thumbnail
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, context.getResources().getDisplayMetrics());

                //resize the image 
                String imagePath = file.getAbsolutePath();
                Bitmap bitmap = null;
                int srcWidth = 0;
                int srcHeight = 0;

                //get the dimensions of the bitmap
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(imagePath, opts);

                srcHeight = opts.outHeight;
                srcWidth = opts.outWidth;
                opts.inJustDecodeBounds = false;

                //check min image size
                if (w != 0 && h != 0) {
                    if (this.minImageSize > 0) {
                        if (srcHeight < this.minImageSize || srcWidth < this.minImageSize) {
                            return bitmap;
                        }
                    }
                } else {
                    return bitmap;
                }

                // Bounds that are not positive mean the header could not be decoded.
                if (srcHeight > 0 && srcWidth > 0) {
                    if (srcWidth > w || srcHeight > h) {
                        opts.inSampleSize = 2;
                        // Example with w = h = 190 and a 1000x600 source: the ratios are 5 and 3,
                        // and the smaller, 3, is odd and drops to 2. So 500x300 is decoded, then
                        // stretched to 190x190 without keeping the aspect ratio. The starting
                        // value of 2 is always overwritten.
                        int sampleSizeW = (int) Math.floor(opts.outWidth / (double) w);
                        int sampleSizeH = (int) Math.floor(opts.outHeight / (double) h);
                        if (sampleSizeH > sampleSizeW) {
                            opts.inSampleSize = sampleSizeW;
                        } else {
                            opts.inSampleSize = sampleSizeH;
                        }
                        if (opts.inSampleSize % 2 != 0) {
                            opts.inSampleSize--;
                        }
                        // A 200x150 source gives ratios 1 and 0; the smaller is 0, so it is raised
                        // to 1 here. A smaller ratio of 1 is odd, drops to 0 and is also raised to
                        // 1.
                        if (opts.inSampleSize <= 0) {
                            opts.inSampleSize = 1;
                        }

                        //One or both dimensions too large: load reduced size
                        bitmap = BitmapFactory.decodeFile(imagePath, opts);
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        }
                    } else {
                        //No need to re-size the image, dimensions are OK
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }
                } else {
                    // The image is corrupt
                    return bitmap;
                }

                if (bitmap != null) {
                    if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        bitmap = null;
                    }
                }
                return bitmap;
            }
            return null;
        } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError ex) {
            this.context.handleOutOfMemory();
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Decodes the whole file at full resolution in RGB_565 with no sampling. It returns null when
     * the file is missing, its bounds can't be read, a side is below minImageSize, or minImageSize
     * is negative.
     */
    public final Bitmap loadFullBitmap(String fileName) {
        try {
            File file = new File(currentDir + subDir, fileName);
            if (file.isFile()) {
                //get the dimensions of the bitmap
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inDither = false;             //Disable Dithering mode
                opts.inPurgeable = true;           //Tell to gc that whether it needs free memory, the Bitmap can be cleared
                opts.inInputShareable = true;      //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
                opts.inScaled = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                // The same options are reused for the real decode, which keeps RGB_565 and
                // inScaled false.
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                //check min image size
                if (this.minImageSize < 0) {
                    return null;
                }

                if (opts.outHeight > 0 && opts.outWidth > 0) {
                    if (opts.outHeight < this.minImageSize || opts.outWidth < this.minImageSize) {
                        return null;
                    }
                } else {
                    return null;
                }

                return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            }
            return null;
        } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError ex) {
            this.context.handleOutOfMemory();
            ErrorLogger.log(ex);
            return null;
        }
    }

    /**
     * Returns 0 for a null name, a missing file or a directory, so 0 does not tell an empty file
     * from an absent one.
     */
    public final long getFileSize(String fileName) {
        if (fileName == null) {
            return 0;
        }

        File file = new File(currentDir + subDir, fileName);
        if (file.isFile()) {
            return file.length();
        }
        return 0;
    }
}
