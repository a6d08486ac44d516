/*
 * Horizontal photo swiper made of absolutely positioned 320 by 480 image slots, with slot 1 at x 0
 * as the photo on show. Touch moves scroll the layout, and on release the position of slot 1 picks
 * a snap back or a move one photo left or right, with the photos array rotated to match. A
 * Scroller animation is stepped by a Handler that reposts to itself every millisecond. At the end
 * the scroll resets to 0 and every slot reloads from the rotated array, so the same views show the
 * new order.
 */
package com.telmelio.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Scroller;

import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

import java.util.ArrayList;

public class PhotoGalleryScrollLayout extends AbsoluteLayout{

	private Gallery mGallery;
	String[] photos;
    private Scroller mScroller;
    private ImageView[] image;
    private Context context;
    int[] pos=new int[2];
    int[] bmp={R.drawable.ic_avatar,R.drawable.ic_avatar,R.drawable.ic_avatar};
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;

    
    /**
     * Created without a Looper argument, so messages run on the thread that built the view;
     * msg.what carries the snap distance only so it can be reposted.
     */
    Handler dragMonitorHandler = new Handler() {
  	  
 	   @Override
 	   public void handleMessage(Message msg) {
    		computerScroll(msg.what);
        }
   };
   
    
    /**
     * Only this constructor creates mScroller and stores context, and both setImage and snapping
     * need them.
     */
    public PhotoGalleryScrollLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScroller = new Scroller(context);
            this.context=context;
            iv1=new ImageView(context);
            iv2=new ImageView(context);
            iv3=new ImageView(context);
            iv1.setImageResource(bmp[0]);
            iv2.setImageResource(bmp[1]);
            iv3.setImageResource(bmp[2]);
            
    }
    
    public PhotoGalleryScrollLayout(Context context) {
    super(context);
    }

	public PhotoGalleryScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	int mLastMotionX;
	void computerScroll(int n){
		if(mScroller.computeScrollOffset()){
			
			// Adding slot 1's release position to the animated distance makes the content end
			// exactly one slot away or back at rest.
			scrollTo(-(pos[0]+mScroller.getCurrX()), 0);
			dragMonitorHandler.sendEmptyMessageDelayed(n, 1);
			
		}else{
			// Resetting the scroll and reloading from the rotated array puts the chosen photo in
			// the middle slot without moving any view.
			scrollTo(0, 0);
			
			for(int x=0;x<photos.length;x++){
				image[x].setImageURI(Uri.parse(""+photos[x]));
				}
			
			Log.v(getCurrentPhotoUri()+"currentphoto");
			
				
		}
		// Runs on each call, animation frames included, flipping the gallery between gone and
		// visible and the tag between "1" and "0"; setGallery must have been called first.
		if(this.getTag()=="1"){
    		mGallery.setVisibility(View.GONE);
    		this.setTag("0");Log.e("TAG"+this.getTag());
    	}else{
    		mGallery.setVisibility(View.VISIBLE);
    		this.setTag("1");Log.e("TAG"+this.getTag());
    	}

		
	}
	@Override
	public void setTag(Object tag) {
		
		super.setTag(tag);
	}
	/**
	 * Slot 1 is the photo on show.
	 */
	public String getCurrentPhotoUri() {
		return photos[1];
	}

	public void setCurrentPhoto(String photo) {
		image[1].setImageURI(Uri.parse(photo));
	}
    
    
	
	public void setImage(ArrayList<String> photoPath){
		
		int img_size=0;
		// An empty list leaves the layout unchanged.
		if(photoPath.isEmpty()){return;}
		// A single path still builds three slots and fills all three.
		if(photoPath.size()<=1){
			img_size=3;
		}else{img_size=photoPath.size();}
		
		photos=new String[img_size];
		image=new ImageView[img_size];
		ImageView iv;
		
		Log.v("photo size:"+photoPath.size());
		if(photoPath.size()==1){
			
			for(int x=0;x<img_size;x++){photos[x]=photoPath.get(0);}
			for(int n=0;n<img_size;n++){photos[n]=photoPath.get(0);
			iv=new ImageView(context);
			iv.setImageURI(Uri.parse(photoPath.get(0)));
			image[n]=iv;
			// x is n*320-320, so slots 0, 1 and 2 sit at -320, 0 and 320.
			addView(iv, new AbsoluteLayout.LayoutParams(320, 480, n*320-320, 0));
			}
		}else{
			for(int x=0;x<img_size;x++){photos[x]=photoPath.get(0);}
			for(int i=0;i<img_size;i++){
				photos[i]=photoPath.get(i);
				iv=new ImageView(context);
				iv.setImageURI(Uri.parse(photoPath.get(i)));
				image[i]=iv;
				addView(iv, new AbsoluteLayout.LayoutParams(320, 480, i*320-320, 0));
			}
			
			
			
			
		}
		
		
	}
	
   @Override
   public boolean onTouchEvent(MotionEvent event) {
           final int action = event.getAction();
           switch (action) {
           case MotionEvent.ACTION_DOWN:
        	   mLastMotionX = (int) event.getX();
                   break;
           case MotionEvent.ACTION_MOVE:
                   			
	                    final int deltaX = mLastMotionX - (int) event.getX();
	                    mLastMotionX = (int) event.getX();
	                    scrollBy(deltaX, 0); // 滚动图片
	                    break;
           case MotionEvent.ACTION_UP:
                   
           		image[1].getLocationOnScreen(pos);
           		int pos_X=pos[0];
                   // 160 is half a slot. Slot 1 released at x 200 snaps 120 further right and
                   // rotates the array right, so slot 0's photo becomes current; at x -200 it
                   // snaps 120 left and rotates left, bringing in slot 2's photo.
                   if (pos_X <=160&&pos_X>-160) {
                           snapTo(-pos_X);
                   }else if (pos_X>160){
                   		snapTo(320 - pos_X);
                   		
                   		switchArrayDESC(photos);               		
                   		
                   		}else if (pos_X<=-160){
                   		snapTo(-(pos_X+320));
                   		switchArray(photos);
                   		}
                   
                    
                    break;
           }
           return true;
   }

    
    private void switchArrayDESC(String[] arrays2) {
    	
    	// Rotates right by one: [a, b, c] becomes [c, a, b].
    	String last=arrays2[arrays2.length-1];
    	for(int i=arrays2.length-1;i>0;i--){
    		arrays2[i]=arrays2[i-1];
    		}
    	arrays2[0]=last;
		
	}

	
	private void switchArray(String[] arrays2) {
	    	
	    	// Rotates left by one: [a, b, c] becomes [b, c, a].
	    	String header=arrays2[0];
	    	for(int i=0;i<arrays2.length-1;i++){
	    		arrays2[i]=arrays2[i+1];
	    		}
	    	arrays2[arrays2.length-1]=header;
			
		}
    
 
	
   /**
    * 滚动到指定图片
    * 
    * @param dx
    */
   void snapTo(int dx) {
		   // The duration is 3 ms per pixel, so a 120-pixel snap lasts 360 ms.
		   mScroller.startScroll(0, 0,dx, 0,Math.abs(dx)*3);
		   dragMonitorHandler.sendEmptyMessageDelayed(dx, 1);
   }
   
   public Gallery getGallery() {
		return mGallery;
	}

	public void setGallery(Gallery mGallery) {
		this.mGallery = mGallery;
	}


   
  
}
