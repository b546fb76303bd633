package com.fennero.core.helpers;

import android.widget.ImageView;

import com.fennero.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Static class providing routines to work with images:
 * fetching images from the server
 */
public class ImageHelper
{
    private final static String TAG = ImageHelper.class.getSimpleName();

    /**
     * Loads thumbnail image into ImageView
     *
     * @param img                  ImageView
     * @param filePath             file path, nothing is loaded if null
     * @param thumbnailDocumentId  thumbnail document id
     */
    public static void setImage(ImageView img, String filePath, String thumbnailDocumentId)
    {
        // Only a null check: filePath is not used to build the URL, which comes from
        // thumbnailDocumentId.
        if (img == null || filePath == null)
        {
            return;
        }

        String strUrl = UrlHelper.getThumbnailUrl(thumbnailDocumentId);

        // Cached on disk only, so repeated displays read from disk instead of memory. The default
        // thumbnail shows while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_thumb_default)
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(strUrl, img, options);
    }
}
