/*
 * Routes a click to one of eleven behaviours chosen by kind, casting holder and data to the types
 * that behaviour expects. The behaviours are: picking a preset colour, applying a gradient
 * palette, reporting a frame to its long-press callback, choosing a background image, opening a
 * poster category, toggling onboarding options, running a throttled click, selecting a layer,
 * applying a print page size, opening a sticker catalog item, and selecting a media-grid
 * background. A holder or data object of the wrong type for the kind throws ClassCastException at
 * click time. The list cases read the view holder's position when the click happens and ignore the
 * click if the row is no longer bound.
 */
package app.colorpicker;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameItemListener;
import app.adapter.FrameViewHolder;
import app.adapter.MediaGridAdapter;
import app.billing.MultiViewAdapter;
import app.export.PageSize;
import app.gallery.BackgroundAdapter;
import app.gallery.BackgroundViewHolder;
import app.res.StringIds;
import app.sticker.catalog.StickerCatalogAdapter;
import app.sticker.catalog.StickerItemViewHolder;
import app.svg.DialogUtils;
import app.svg.DispatchTask;
import app.ui.onboarding.OptionAdapter;
import app.background.listeners.LoadingItemUpdater;
import app.callbacks.BackgroundSelectionCallback;
import app.layerlist.LayerListAdapter;
import app.elements.LayerRef;
import app.questions.Question;
import app.click.ClickThrottle;
import app.click.ThrottledClick;
import app.questions.QuestionsHost;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment;
import com.talnedor.birthdayinvitation.editor.fragments.MultiViewTypeAdapter;
import com.talnedor.birthdayinvitation.frames.model.FrameItem;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.onboarding.CategoryTabFragment;
import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity;
import com.talnedor.birthdayinvitation.ui.category.CategoryDetailActivity;
import com.talnedor.birthdayinvitation.view.GradientPreview;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
	/**
	 * The object that acts on the click, whose type depends on kind: an adapter, a dialog, a
	 * fragment or a throttle.
	 */
	public final Object holder;
	/**
	 * The argument for each kind: a view holder used to look up a position, a palette, a model
	 * item, or a wrapped listener.
	 */
	public final Object data;
	public final int kind;
	
	public 
	ItemClickListener(Object holder,int action,Object data) 
	{
		this.kind=action;
		this.holder = holder;
		this.data=data;
	}
	
	@Override
	public final void onClick(View view) 
	{
		switch(kind) 
		{
			// Selects a colour swatch. The adapter's highlight moves from the old row to the new
			// one and both rows are redrawn; the item's colour string is then parsed and passed to
			// the owner's dialog.
			case 0:
			MultiViewAdapter adapter = (MultiViewAdapter) holder;
			GradientThumbViewHolder hol=(GradientThumbViewHolder)data;
			int position = hol.getBindingAdapterPosition();
			if (position != RecyclerView.NO_POSITION)
			{
				int oldPosition = adapter.selectedPosition;
				adapter.selectedPosition = position;
				// A negative selectedPosition stands for no earlier selection, so there is no old
				// row to redraw.
				if (oldPosition >= 0) 
				{
					adapter.notifyItemChanged(oldPosition);
				}
				adapter.notifyItemChanged(adapter.selectedPosition);
				ColorPickListener owner=(ColorPickListener) adapter.owner;
				if(owner!=null)
				{
					ArrayList<String> items=(ArrayList<String>) adapter.items;
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse, such as one that is neither a known colour name nor in #RRGGBB or
					// #AARRGGBB form.
					owner.dialog.setDialogColor(
					Color.parseColor(items.get(position)),
					true);
				}
			}
			break;
			
			// Applies a preset palette to the preview's current gradient with evenly spaced stops.
			// Nothing happens unless the preview, slider, palette and gradient are all present.
			// Stops are i/(n-1), so three colours give 0, 0.5 and 1.
			case 1:
			GradientMakerDialog dialog=(GradientMakerDialog) holder;
			int[] palette=(int[]) data;
            GradientPreview p=dialog.preview;
            if(p!=null)
            {
                View vSlider=dialog.slider;
                if(vSlider!=null)
                {
                    if(palette!=null)
                    {
                        GradientSpec g=p.getCurrentGradient();
                        
                        if (g!=null)
                        {
                            float[] positions=new float[palette.length];
                            for (int i=0;i<palette.length;i++)
                            {
                                positions[i]=i/(float)(palette.length-1);
                            }
                            if (palette.length != positions.length)
                            {
                                throw new IllegalArgumentException("Colors and positions arrays must have same length");
                            }
                            // The slider update is posted to run on a later turn of the main loop,
                            // while the gradient below changes at once. The gradient receives
                            // clones, so it does not share arrays with the posted task.
                            vSlider.post(new DispatchTask(vSlider, palette, positions, 2));
                            g.colors=palette.clone();
                            g.stops=positions.clone();
                            g.normalize();
                            dialog.preview.invalidate();
                            if(dialog.controls!=null)
                            {
                                dialog.controls.updateColorChip();
                            } 
                        }
                    }
                }
            }
            
            break;
            
            // Reports the frame at the holder's current position to the adapter's frame callback;
            // a stale position, or one past the end of the list, is ignored.
            case 2:
            
            MediaGridAdapter gadapt = (MediaGridAdapter) holder;
			FrameViewHolder fhol=(FrameViewHolder)data;
			
			FrameItemListener liste=(FrameItemListener) gadapt.callback;
			if(liste!=null)
			{
				int pos=fhol.getBindingAdapterPosition();
				if (pos != RecyclerView.NO_POSITION&&pos<gadapt.items.size()) 
				{
					FrameItem item = (FrameItem) gadapt.items.get(pos);
					
					if (item != null) 
					{
						liste.onFrameLongPressed(item);
					}
				}
			}
            
            break;
          
           // Handles a background image choice. The selection is recorded and the fragment's load
           // is scheduled, and then one of three things follows: the paywall for premium images, a
           // no-connection tooltip when offline, or selection of the background.
           case 3:
			BackgroundAdapter a=(BackgroundAdapter)holder;
			BackgroundViewHolder h=(BackgroundViewHolder) data;
			ArrayList<BgImage> items=a.images;
			BackgroundFragment fragment=a.fragment;
			if(fragment!=null)
			{
				int position1=h.getBindingAdapterPosition();
				if(position1!=RecyclerView.NO_POSITION&&
				position1<items.size())
				{
					BgImage ele=items.get(position1);
					
					if (ele!=null)
					{
						String[] source = new String[4];
						source[0]=(ele.getOriginalImg());
						source[1]=(ele.getSampleImage());
						source[2]=(ele.getCompressedImg());
						source[3]=(ele.getThumbnailImg());
						
						String url=null;
						int i=0;
			            // Picks the first URL that is neither null nor whitespace only. For
			            // example, if the original is null and the sample is blank, the compressed
			            // URL is used; if all four are blank, the click does nothing.
			            while(i<source.length)
			            {
			                if(source[i]!=null&&
			                !source[i].trim().isEmpty())
			                {
			                    url=source[i];
			                    break;
			                }
			                i++;
			            }
			            
						if(url!=null&&!url.isEmpty())
						{
						    
									
								// selectedImage is updated even when loadScheduled is already set,
								// in which case nothing below it runs.
								fragment.selectedImage = ele;
								
								// Only one selection is handled at a time
								if(!fragment.loadScheduled) 
								{
									// The flag is set before posting and is not cleared in this
									// method, so later clicks skip this block while it stays true.
									fragment.loadScheduled=true;
									
									if(fragment.uiHandler!=null&&
									fragment.loadRunnable!=null)
									{
									    // The load runs 500 ms later on the fragment's handler. It
									    // is posted before the paywall and network checks, so it
									    // stays scheduled even when those checks return early.
									    fragment.uiHandler.postDelayed(
									    fragment.loadRunnable,
									500);
									}
									
									String image=null; 
									String[] sources=new String[4];
									sources[0]=(ele.getOriginalImg());
									sources[1]=(ele.getSampleImage());
									sources[2]=(ele.getCompressedImg());
									sources[3]=(ele.getThumbnailImg());
									
									int k=0;
									while(k<sources.length)
									{
										String val=sources[k];
										if(val!=null&&
										!val.trim().isEmpty())
										{
											// Unlike the first search, the chosen value is trimmed
											// before it is stored in pendingImageUrl.
											image=val.trim();
											break;
										}
										k++;
									}
									
									fragment.pendingImageUrl=image;
									fragment.selectedImageId=String.valueOf(ele.getImgId());
									
									SessionManager manager=SessionManager.getInstance();
									
									// Premium backgrounds need a purchase unless listed as free
									boolean isPremium=!manager.isAdFreePurchased()&&
									!fragment.isFree&&
									ele.getIsFree()!=1;
									// The image counts as premium only when there is no ad-free
									// purchase, the fragment is not marked free, and the image's
									// isFree value is not 1. Such an image can still be freed by
									// the id list below.
									if(isPremium)
									{
									    // An image whose id appears in getStickerFreeIds also
									    // counts as free; ids are compared as strings, so id 42
									    // matches only the exact string "42".
									    String[] ids=manager.getStickerFreeIds();
									    if(ids!=null)
									    {
									        String newid=String.valueOf(ele.getImgId());
									        for (String s : ids) 
									        {
									            if (s != null && s.equals(newid))
									            {
									                isPremium=false;
									                break;
									            }
									        }
									    }
									}
									
									if (isPremium) 
									{
									    // If the host activity cannot be used, the click ends
									    // without a paywall; a host that is not a FragmentActivity
									    // gets no paywall either, but the method still returns.
									    if (!DialogUtils.isContextUsable(fragment.hostActivity)) return;
									    Activity activity1=fragment.hostActivity;
									    if (activity1 instanceof FragmentActivity) 
									    {
									        FragmentManager manager1=((FragmentActivity)activity1).getSupportFragmentManager();
									        String tag="background_pro";
									        PaywallBottomSheetFragment.showIfNotShown(manager1, tag);
									    }
									    return;
									}
									
									// isFree here starts true and turns false only when the host
									// activity has an active, connected network, so a missing host
									// activity or connection takes the offline path.
									boolean isFree=true;
							
							if(fragment.hostActivity!=null)
					{
						ConnectivityManager  conn=
									(ConnectivityManager) fragment.hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
					
					    if(conn!=null)
					    {
					        NetworkInfo  info=conn.getActiveNetworkInfo();
					
					        if(info!=null&&
					        info.isConnected())
					        {
					            isFree=false;
					        }
					    }
					}
					
					if(isFree)
					{
					    
					    // The tooltip is shown only while the fragment is active, but the method
					    // returns in either case when offline.
					    if(fragment.isActive())
					    {
					        
				                    String string=fragment.getString(StringIds.err_no_unable_to_connect);
					                BackgroundOptFragment b=fragment.findOptFragment();
					                          
					                if (b!=null)
										{
											b.showAnchorTooltip(string);
										}
					        }
					    return;
			    	}
			        // Reached only when the image is not premium and the device is online; the
			        // option fragment applies the selection if it can be found.
			        BackgroundOptFragment b=fragment.findOptFragment();
			        if (b!=null)
					{
						b.selectBackground();
					}
									
									}
								}
						}
					}
				}
			break;
           		
           		// Opens the detail screen for a poster list, using an intent built from the
           		// entries, only while the tab fragment is added, because requireContext throws
           		// when the fragment is not attached.
           		case 4:
			MultiViewTypeAdapter posterAdapter=(MultiViewTypeAdapter) holder;
			PosterDataList entries=(PosterDataList) data;
			QuestionsHost host=(QuestionsHost) posterAdapter.secondary;
			
			if(host!=null)
			{
			    CategoryTabFragment tab=(CategoryTabFragment) host.owner;
			    if(tab.isAdded()&&
			    entries!=null)
			    {
			        Context context=tab.requireContext();
			        Intent intent=
			        CategoryDetailActivity.createIntent(context,entries);
			        tab.startActivity(intent);
			    }
			}
			break;
			
			// Toggles an onboarding option. In multi-select mode the option flips; in
			// single-select mode every option is cleared and this one is set, so clicking an
			// already selected option keeps it selected. The whole list is redrawn, since any row
			// may have changed, and the activity is told the new selected count.
			case 5:
			OptionAdapter adapt=(OptionAdapter) holder;
			Question.Option option=(Question.Option) data;
			
			boolean b=adapt.multiSelect;
			if(b)
			{
			option.selected=(!option.selected);
			}
			else
			{
				ArrayList<Question.Option> opts=adapt.items;
				int len=opts.size();
				int index=0;
				while(index<len)
				{
				    Question.Option object=opts.get(index);
					object.selected=(false);
				index++;
				}
				option.selected=(true);
			}
			adapt.notifyDataSetChanged();
			QuestionsHost selectionHost=adapt.listener;
			if (selectionHost != null) 
			{
				int len=adapt.getSelectedItems().size();
				OnboardingQuestionsActivity activity=(OnboardingQuestionsActivity) selectionHost.owner;
				activity.updateContinueState(len);
			}
			
			break;
			
			case 6:
			android.view.View.OnClickListener listene=(android.view.View.OnClickListener)data;
			// The wrapped listener runs before the throttle's state is set to 1, so a listener
			// that throws leaves the state unchanged.
			ClickThrottle t=(ThrottledClick) holder;
			listene.onClick(view);
			t.setState(1);
			break;
			
			case 7:
			LayerListAdapter layerAdapt=(LayerListAdapter) holder;
			LayerRef layerRef=(LayerRef) data;
			layerAdapt.select(layerRef);
			break;
			
			case 8:
			PrintSheetBottomSheetFragment  sheet=(PrintSheetBottomSheetFragment) holder;
			PageSize  size=(PageSize) data;
			sheet.applyPageSize(size);
			break;
			
			case 9:
			StickerCatalogAdapter  catalogAdapt=(StickerCatalogAdapter)holder;
			 CatalogItem  item=(CatalogItem) data;
			// The owning collection screen hears of the catalog id, free flag and name, only
			// while it is attached.
			if(catalogAdapt.progressFragment instanceof app.sticker.listeners.StickerItemListener)
			{
				((app.sticker.listeners.StickerItemListener) catalogAdapt.progressFragment)
						.onItemClicked(item.getCatalogId(), item.getIsFree(), item.getName());
			}
			break;
			
			// Any other kind, including unknown values, reports a media-grid background to its
			// selection callback with the position, the image and the URL from getImageUrl. Stale
			// positions and images without a URL are skipped.
			default:
			MediaGridAdapter mediaAdapt=(MediaGridAdapter)holder;
			StickerItemViewHolder viewHol=(StickerItemViewHolder) data;
			ArrayList<BgImage> imgs=mediaAdapt.items;
			BackgroundSelectionCallback callb=(BackgroundSelectionCallback) mediaAdapt.callback;
			if(callb!=null)
			{
				int pos = viewHol.getBindingAdapterPosition();
				if (pos != RecyclerView.NO_POSITION&&
				pos<imgs.size())
				{
					BgImage image=imgs.get(pos);
					if(image!=null)
					{
						String stickerUrl=MediaGridAdapter.getImageUrl(image);
						if(stickerUrl!=null&&
						!stickerUrl.isEmpty())
						{
							callb.onBackgroundSelected(pos, image, stickerUrl);
						}
					}
				}
			}
			break;
			
		}
	}
}
