/*
 * Builds list or grid rows for ImageAndText items using the layout and view ids held in a
 * LayoutMap, so one adapter can serve several row layouts. The image, title, description and
 * download-marker views are each optional and are skipped when the layout lacks them. Images come
 * from the item's preset drawable or from AsyncImageLoader's thumb folder. A late result is
 * matched to its row by the URL stored as the ImageView's tag, searched within the given view, so
 * rows recycled for another URL are not overwritten.
 */
package com.torsalio.emoticon;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

	private View gridview;
	private AsyncImageLoader asyncImageLoader;
	private LayoutMap map;

	public ImageAndTextListAdapter(Activity context,List<ImageAndText> list,
			View v,LayoutMap map) {
		super(context, 0, list);
		gridview = v;
		asyncImageLoader = new AsyncImageLoader();
		this.map = map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflates with a null parent, so layout parameters from the row XML root are not
			// applied against the parent.
			rowView = inflater.inflate(map.getLayoutId(), null);
			// The ViewCache is stored as the row's tag, yet later lookups still go through
			// findViewById on the row.
			ViewCache viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			ViewCache cache = (ViewCache) rowView.getTag();
		}

		ImageAndText listViewItem = getItem(position);
		String dir = Constant.THUMB;
		
		// image
		ImageView imageView = (ImageView) rowView.findViewById(map.getImageId() );
		
		if (imageView != null) {
			if(listViewItem.drawable!=null){
				imageView.setImageDrawable(listViewItem.drawable);
			}
			else{
				String imageUrl = listViewItem.getFile() ;
							
				imageView.setImageResource(R.drawable.default_image);
				// The tag records which URL this view currently expects; the callback finds the
				// view by that tag.
				imageView.setTag(imageUrl);
				Drawable cachedImage = asyncImageLoader.loadDrawable(dir,
						imageUrl, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) gridview
										.findViewWithTag(imageUrl);
								// Null when no view in gridview still carries this URL, for
								// example after the row was reused for another item.
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// Null means a download has started; the placeholder stays until the callback
				// replaces it.
				if (cachedImage == null) {
					imageView.setImageResource(R.drawable.default_image);
				} else {
					imageView.setImageDrawable(cachedImage);
				}
			}
		}

		TextView textView = (TextView) rowView.findViewById(map.getTitleId());
		if (textView != null) {
			textView.setText(listViewItem.getName());
		}
		
		TextView descView = (TextView) rowView.findViewById(map.getDescId());
		if (descView != null) {
			descView.setText(listViewItem.getDesc());
		}

		ImageView downloadMarker = (ImageView) rowView.findViewById(R.id.dowload);
		if (downloadMarker != null) {
			// The marker is hidden when APP_FOLDER/cache/<item id> exists and is not empty, and
			// shown otherwise.
			File f = new File(Constant.APP_FOLDER+File.separator+ Constant.CACHE+File.separator
					+listViewItem.getId());
			if(f.exists() && f.list().length!=0)
				downloadMarker.setVisibility(View.INVISIBLE);
			else
				downloadMarker.setVisibility(View.VISIBLE);

		}
		return rowView;
	}
	
}
