/*
 * Builds a list dialog of every stored baby and passes the chosen baby's ID to a registered
 * listener. showMyIconDialog fills an adapter through getAllBabyBriefInfo and shows it in an
 * AlertDialog, so setOnBabyIdChanged must be called before the user taps an entry.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelio.babycare.provider.BabyBriefInfo;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.IconMenuAdapter;

import java.io.File;
import java.util.List;

/**
 * 创建ContextMenuDialog，用以显示自有对话框。 
 */
public class ContextMenuDialog {
	
   private Context context;
    
   /**
    * Stays null until setOnBabyIdChanged is called, and a tap dereferences it.
    */
   private IconContextMenuOnClickListener clickHandler = null;
   
   public ContextMenuDialog(Context cont) {
	   context = cont;
	}
   public void showMyIconDialog(){
	   final IconMenuAdapter adapter = getAllBabyBriefInfo();
	   AlertDialog.Builder b= new AlertDialog.Builder(context);
	   b.setAdapter(adapter, new DialogInterface.OnClickListener() {
		  @Override
		public void onClick(DialogInterface dialog, int which){
			// The tapped position maps to the entry added at that index, in the order
			// getAllBabyInfo returned the babies.
			final BabyBriefInfo item =  (BabyBriefInfo) adapter.getItem(which);
			clickHandler.oncallBack(item.babyId);
			
		  }
	   });
	   b.create().show();
   }
   
   public IconMenuAdapter getAllBabyBriefInfo(){
	   IconMenuAdapter adapter = new IconMenuAdapter(context);
	   DataCenter dc = new DataCenter(context);
	   
	   List<BabyInfo> lBabyInfo =  dc.getAllBabyInfo();
	   for(int l=0, size = lBabyInfo.size();l < size; l++){
		   BabyInfo mBabyInfo = lBabyInfo.get(l);
		   // An entry gets the image path only if that file exists, so a baby whose image was
		   // deleted is still listed, with a null image.
		   String temp = null;
		   try {
			   File file = new File(mBabyInfo.getImgUri());
			if(file.exists()){
				   temp = mBabyInfo.getImgUri();
			   }
		} catch (Exception e) {}
		   adapter.addItem(new BabyBriefInfo(context,mBabyInfo.getBabyID(),mBabyInfo.getBabyName(),temp));
		   }
	   // Each call opens its own DataCenter and closes it once every row has been copied into the
	   // adapter.
	   dc.closeDataBase();
	   return adapter;
   }

   /**
    * 设置点击接口
    */
   public void setOnBabyIdChanged(IconContextMenuOnClickListener handler)
   {
       clickHandler = handler;
   }
   
   /**
    * 接口监听回调
    */
   public interface IconContextMenuOnClickListener {
       public void oncallBack (int babyId);
   }
}
