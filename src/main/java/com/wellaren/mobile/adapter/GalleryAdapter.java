/*
 * Shows one gallery tile per entry in the shared appContext.feedItems list, each with the item's
 * title and a thumbnail bitmap loaded from the image caches. The tile layout is inflated only when
 * no recycled view is passed in, then filled inside a try block so errors are logged and the view
 * is still returned.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.ImageCache;
import com.wellaren.mobile.util.ErrorLogger;
import com.goseven.de.technews.blog.R;

public final class GalleryAdapter extends BaseAdapter
{
    public GalleryAdapter(ApplicationContext applicationContext) {
        appContext = applicationContext;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */

    public final int getCount() 
    {
        return appContext.feedItems.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public final Object getItem(int position) 
    {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public final long getItemId(int position) 
    {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feeditem_gallery_item, null);
        }

        try
        {
            ImageView photo = (ImageView) view.findViewById(R.id.galleryimageitem_image);
            TextView title = (TextView) view.findViewById(R.id.galleryimageitem_title);

            FeedItem item = appContext.feedItems.get(position);

            title.setText(item.getTitle());
            // Only the last colour slot is used here, for the title; the other slots are null.
            appContext.themeManager.applyItemColors(item.getIsRead(), null, null, null, null, null, title);

            // The thumbnail cache is checked first by MD5 key; if it lacks the file, the full
            // image cache is tried with the same key.
            if (item.getThumbnailMD5() != null)
            {
                String thumbnailMD5 = item.getThumbnailMD5();
                ImageCache imageCache = appContext.thumbnailCache;
                if (!imageCache.fileExists(thumbnailMD5))
                {
                    imageCache = appContext.imageCache;
                }
                // Clears any bitmap a recycled tile still holds before the new one is loaded.
                photo.setImageBitmap(null);
                Bitmap bm = imageCache.loadFullBitmap(thumbnailMD5);
                if (bm != null)
                {
                    photo.setImageBitmap(bm);
                }
                else
                {
                    // A bitmap that fails to load and an item without an MD5 both fall back to the
                    // pixel drawable.
                    photo.setImageResource(R.drawable.pixel);
                }
            }
            else
            {
                photo.setImageResource(R.drawable.pixel);
            }
        } 
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        catch(OutOfMemoryError e)
        {
            // After memory runs out the handler is called and the tile is returned with whatever
            // had already been set.
            appContext.handleOutOfMemory();
            ErrorLogger.log(e);    
        }

        return view;
    }

    private ApplicationContext appContext;
}
