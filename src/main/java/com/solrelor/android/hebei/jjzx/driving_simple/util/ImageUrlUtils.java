/*
 * Loads images into an ImageView with Glide, using the view's own context: one method takes a URL,
 * the other a drawable resource shown as a GIF.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageUrlUtils {
	
   public static void setImageUrl(String baseUrl,ImageView imageView){
	   
	  Glide.with(imageView.getContext()).load(baseUrl).into(imageView);
   }  
   
   public static void seLocaltGif(ImageView imageView,int id){
	   
	   // DiskCacheStrategy.SOURCE keeps the undecoded resource data in Glide's disk cache.
	   Glide.with(imageView.getContext()).load(id).asGif().diskCacheStrategy( DiskCacheStrategy.SOURCE ).into(imageView);
   }
   
}
