/*
 * ViewPager adapter that shows one image per card. Views are cached per card, so a card reuses its
 * inflated view and holder across instantiateItem calls. The image source is the card's imgUrl, or
 * smallImgUrl when imgUrl is empty, and the URL is resolved by CardFileManager. refreshAround
 * rebinds the current card and its neighbours, then notifies the pager.
 */
package com.talmetor.english.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.base.util.Logger;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.card.CardData;
import com.talmetor.english.storage2.CardFileManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPagerAdapter extends PagerAdapter {
	private static final String logTag = CardPagerAdapter.class.getSimpleName();

	private Activity activity;
	private List<CardData> cards;
	/**
	 * Keyed by CardData, so lookups depend on its equals and hashCode. destroyItem leaves entries
	 * in place for reuse.
	 */
	private Map<CardData, View> viewCache;
	
	public CardPagerAdapter(Activity activity, List<CardData> cards) {
		this.activity = activity;
		this.cards = cards;
		this.viewCache = new HashMap<>();
	}

    public void setCards(List<CardData> cards) {
        this.cards = cards;
        // Views that are already instantiated keep their old images, because getItemPosition does
        // not ask the pager to rebuild them.
        notifyDataSetChanged();
    }

	/**
	 * Position 5 rebinds cards 4, 5 and 6. Each of those cards must already have a cached view,
	 * since that view is handed straight to bindImage. A null list returns before any notify.
	 */
	public void refreshAround(final int position, List<CardData> cardList){
        this.cards = cardList;
		if(cards==null) return;
		for(int i=0; i<cards.size(); i++){
	        if (i==position || i==position-1 || i==position+1) {
	        	CardData key = cards.get(i);
	        	View cView = viewCache.get(key);
	        	bindImage(cView, key);
	        }
	    }
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // The PagerAdapter default reports POSITION_UNCHANGED. Existing pages are therefore never
	    // rebuilt on notifyDataSetChanged, and new images appear only through rebinding.
	    return super.getItemPosition(object); 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The cached copy is reattached when the card is instantiated
		// again.
		container.removeView((View)object);
	}

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Logger.debug(logTag+" instantiateItem  position="+position);
    	CardData card = cards.get(position);
    	View view = viewCache.get(card);
    	CardHolder holder;
    	if(view == null){
    		// Inflating with a null root drops the layout params of the XML root element.
    		view = LayoutInflater.from(activity).inflate(R.layout.item_card_data, null);
    		holder = new CardHolder();
    		holder.image = (ImageView)view.findViewById(R.id.iv_card);
    		view.setTag(holder);
    		viewCache.put(card, view);
    	}else{
    		holder = (CardHolder)view.getTag();
    	}
    	
    	bindImage(view, card);
    	
    	// Skips addView when the cached view is already a child of this container, because adding
    	// a child that has a parent throws.
    	if (view.getParent()!=container) {
    		container.addView(view);
    		Logger.debug(logTag+" instantiateItem  addView="+position);
		}
    	
        return view;
    }
    
	private void bindImage(View view, CardData card) {
		CardHolder holder = (CardHolder)view.getTag();
		
		if (card!=null && holder!=null) {
			// TextUtils.isEmpty is true for null or "". A card with an empty imgUrl therefore
			// falls back to its smallImgUrl.
			String id = TextUtils.isEmpty(card.getImgUrl()) ? card.getSmallImgUrl() : card.getImgUrl();
			String url = CardFileManager.getRemoteUrl(id);
			ImageLoader.getInstance().displayImage(url, holder.image,DisplayOptions.placeholderOptionsWithConfig(true, true, 0, 0, Bitmap.Config.ARGB_8888));
		}
	}
	
    /**
     * Keeps the ImageView found at inflate time. It is stored as the view tag for bindImage.
     */
    class CardHolder {
        public ImageView image;
    }

}
