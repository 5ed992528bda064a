/*
 * ViewPager adapter that shows one image per book page. Each page's inflated view is cached in a
 * map keyed by the page, so the same page reuses its view and holder. Images load through
 * ImageLoader from a URL built from baseUrl and the page's image name. updateData and
 * refreshAround replace the list and notify the pager, and getItemPosition then maps each cached
 * view to its page's new index.
 */
package com.talmetor.english.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.base.util.Logger;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.huiben.HuibenPage;
import com.talmetor.english.storage2.BookFileManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookPagerAdapter extends PagerAdapter {
	private static final String logTag = BookPagerAdapter.class.getSimpleName();

	private Activity activity;
	private List<HuibenPage> pages;
	/**
	 * Keyed by HuibenPage, so lookups depend on its equals and hashCode. Entries are added in
	 * instantiateItem, and nothing here removes them.
	 */
	private Map<HuibenPage, View> viewCache;
	private String baseUrl;
	
	public BookPagerAdapter(Activity activity, String baseUrl, List<HuibenPage> pages) {
		this.baseUrl = baseUrl;
		this.activity = activity;
		this.pages = pages;
		this.viewCache = new HashMap<>();
	}

    public void updateData(String baseUrl, List<HuibenPage> pages) {
        this.baseUrl = baseUrl;
        this.pages = pages;
        // Cached views keep their old images until they are rebound. The page URLs are built from
        // the new baseUrl only on the next bind.
        notifyDataSetChanged();
    }

	/**
	 * Rebinds at most three pages. Position 3 rebinds indices 2, 3 and 4, while position 0 rebinds
	 * only 0 and 1. Each page in that window is expected to have been instantiated already,
	 * because its cached view goes straight to bindImage.
	 */
	public void refreshAround(final int position, List<HuibenPage> pageList){
	    this.pages = pageList;
		// A null list stops here, without notifying the pager.
		if(pages==null) return;
		for(int i=0; i<pages.size(); i++){
	        if (i==position || i==position-1 || i==position+1) {
	        		HuibenPage key = pages.get(i);
	        		View cView = viewCache.get(key);
	        		bindImage(cView, key);
	        }
	    }
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // A page view keeps its place while its page is still in the list; otherwise it is rebuilt.
	    if (pages != null) {
	        // An identity match finds the page that owns this view, and indexOf then uses
	        // HuibenPage equality. A page that moved from index 2 to 5 reports 5.
	        for (Map.Entry<HuibenPage, View> entry : viewCache.entrySet()) {
	            if (entry.getValue() == object) {
	                int index = pages.indexOf(entry.getKey());
	                return index >= 0 ? index : POSITION_NONE;
	            }
	        }
	    }
	    return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached. It stays in viewCache, so the next instantiateItem for the
		// same page reattaches it.
		container.removeView((View)object);
	}

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Logger.debug(logTag+" instantiateItem  position="+position);
    	// ViewPager asks only for positions below getCount, so the list is non-null here.
    	HuibenPage page = pages.get(position);
    	View view = viewCache.get(page);
    	PageHolder holder;
    	if(view == null){
    		// Inflating with a null root drops the layout params of the XML root element.
    		view = LayoutInflater.from(activity).inflate(R.layout.item_book_data, null);
    		holder = new PageHolder();
    		holder.image = (ImageView)view.findViewById(R.id.iv_card);
    		view.setTag(holder);
    		viewCache.put(page, view);
    	}else{
    		holder = (PageHolder)view.getTag();
    	}
    	
    	bindImage(view, page);
    	
    	// A cached view that is still a child of this container is not added again, since adding a
    	// child that already has a parent throws.
    	if (view.getParent()!=container) {
    		container.addView(view);
    		Logger.debug(logTag+" instantiateItem  addView="+position);
		}
    	
        return view;
    }
    
	private void bindImage(View view, HuibenPage page) {
		PageHolder holder = (PageHolder)view.getTag();
		
		if (page!=null && holder!=null) {
			String image = page.getImg();
			// The URL comes from the current baseUrl, so rebinding after updateData uses the new
			// base.
			String url = BookFileManager.getRemoteUrl(baseUrl, image);
			ImageLoader.getInstance().displayImage(url, holder.image,DisplayOptions.placeholderOptionsWithConfig(true, true, 0, 0, Bitmap.Config.ARGB_8888));
		}
	}
	
    /**
     * Holds the ImageView found once at inflate time. It is stored as the view's tag and read back
     * in bindImage.
     */
    class PageHolder {
        public ImageView image;
    }

}
