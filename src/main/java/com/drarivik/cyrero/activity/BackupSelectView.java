/*
 * A full-screen overlay lets the user choose backup categories from a grid and confirm the choice;
 * it is added once to an activity's content and then reused. show and showWithState build the
 * single static instance under a lock, or refresh the existing one through update. update resets
 * the state, the confirm button, the listener, the Base64 background and the adapter. On confirm,
 * PhotoBackupManager is asked whether newly checked items, or already backed-up items being
 * dropped, conflict; if so a ConflictDialog decides. Its OK path cancels all backup tasks in the
 * background and waits for a handler message before confirmSelection reports the state and items
 * to the SelectListener.
 */
package com.drarivik.cyrero.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.cleanmaster.commonactivity.FontFitTextView;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.dialog.ConflictDialog;
import com.drarivik.cyrero.activity.dialog.ConflictListener;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.picture.SelectionAdapter;
import com.drarivik.cyrero.picture.SelectionListener;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.ui.widget.CenterGridView;

import java.util.List;

public class BackupSelectView extends RelativeLayout implements android.view.View.OnClickListener,
         ConflictListener
,SelectionListener{
   
    
    /**
     * Shared overlay reused by every show call; null until the first show and again after
     * closeAll, so the next show builds and attaches a fresh view.
     */
    private static BackupSelectView instance;
    /**
     * Guards only creation and refresh in show and showWithState; hide, isShowing and
     * dismissIfShowing read instance without it.
     */
    private static Object lock = new Object();
    private View contentView;
    private Activity activity;
    private ImageView backgroundImage;
    private FontFitTextView confirmButton;
    private CenterGridView gridView;
    private SelectListener listener;
    private SelectionAdapter adapter;
    /**
     * Set to 0 by show or to the caller's value by showWithState; confirmSelection rewrites it to
     * 2 or 3, and only state 1 lets the confirm button become disabled.
     */
    private int state;//显示的时候的类型
    
    /**
     * Uses state 0, so the confirm button stays enabled and white whatever the count.
     */
    public static void show(Activity activity, String backImage, SelectListener listener){
      if(activity != null){
    	  synchronized (lock) {
    		  if(instance == null){
    			  instance = new BackupSelectView(activity, backImage, listener, 0);
    			  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			            ViewGroup.LayoutParams.MATCH_PARENT);
    			  // MATCH_PARENT layout params layer the overlay over the whole of the activity's
    			  // existing content.
    			  activity.addContentView(instance, params);
    		  }else{
    			  // Reuse path: the activity argument is ignored here, and the instance keeps the
    			  // activity it was first built with.
    			  instance.update(backImage, 0, listener);
    		  }
    		  instance.setVisibility(View.VISIBLE);
    	}
      }
    }
      
    /**
     * Same flow as show but with a caller-chosen state; for example state 1 greys out and disables
     * confirm while the count is zero.
     */
    public static void showWithState(Activity activity, String backImage, SelectListener listener, int state){
    	if(activity != null){
    		synchronized (lock) {
    			if(instance == null){
    				instance = new BackupSelectView(activity, backImage, listener, state);
    				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    						ViewGroup.LayoutParams.MATCH_PARENT);
    				activity.addContentView(instance, params);
    			}else{
    				instance.update(backImage, state, listener);
    			}
    			instance.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    private static void hide(){
    	 if(instance != null){
         	instance.setVisibility(View.GONE);
           }
    }
    
    /**
     * Returns true only when the loading view exists and is currently loading, after hiding it;
     * the overlay itself stays visible in that case.
     */
    private boolean cancelLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isLoading()) {
                loadingDialog.hide();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
    
   /**
    * Returns true whenever the overlay was visible: the first call only hides a running loading
    * view, and a later call hides the overlay. Returns false when nothing is shown, so the caller
    * knows nothing was consumed.
    */
   public static boolean dismissIfShowing(){
       if(null != instance && isShowing()){
           if(instance.cancelLoading()){
              return true;
           }
           else{
               hide();
               return true;
           }
       }
       return false;
   }
    
   /**
    * 销毁view
    */
   public static void closeAll(){
	   if(instance != null){
		   instance.release();
	   }
   }
   
   
   /**
         * 是否在显示状态
    */
   private static boolean isShowing(){
	   return instance != null && instance.getVisibility() == View.VISIBLE; 
   }
   
   /**
    * initController must run first because initViews binds the adapter to the grid and its update
    * call refreshes that adapter.
    */
   private BackupSelectView(Activity activity, String backImage, SelectListener listener, int state){
   		super(activity);
   		initController(activity, listener);
   		initViews(activity, backImage, state, listener);
   }
   
   private void initController(Activity activity, SelectListener listener) {
		this.activity = activity;
		adapter = new SelectionAdapter(activity);
	    adapter.setListener(this);
	}
   
 private void initViews(Activity activity, String backImage, int state, 
		 SelectListener listener){
	 LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     // With a non-null root, inflate attaches the layout to this view and returns the root, so
     // contentView is this overlay itself.
     contentView = inflater.inflate(LayoutResourceIds.photostrim_tag_activity_selectbackupitem, 
             this);
     backgroundImage = (ImageView) contentView.findViewById(ViewIds.background_img);
     TextView select_backup_item_title = (TextView) contentView.findViewById(ViewIds.select_backup_item_title);
     confirmButton = (FontFitTextView) contentView.findViewById(ViewIds.selecte_backupitemview_bottom_btn_ok); 
     // The title acts as a close control: it reports the current state through onSelectChanged and
     // hides without committing the selection.
     select_backup_item_title.setOnClickListener(this);
     confirmButton.setOnClickListener(this);
     gridView = (CenterGridView) contentView.findViewById(ViewIds.center_gridview);
     gridView.setAdapter(adapter);
     update(backImage, state, listener);
 }
 
 @Override
 public void onClick(View v) {
     int id = v.getId();
     if (id == ViewIds.select_backup_item_title) {
         if (listener != null) {
             listener.onSelectChanged(state);
         }
         hide();
     }
     else if (id == ViewIds.selecte_backupitemview_bottom_btn_ok) {
         // Conflict checks run only when the selection changed; an unchanged selection goes
         // straight to confirmSelection.
         if (adapter != null && adapter.hasChanges()) {
             List<Integer> checkedItems = adapter.getCheckedIds();
             // A conflict on the newly checked items opens the dialog and returns, so confirmation
             // is left to the dialog's buttons.
             if (PhotoBackupManager.getInstance().isAnyNeedToShowConflictDialog(checkedItems, 1)) {
                 if (activity != null && !activity.isFinishing()) {
                     new ConflictDialog(activity, this).show();
                 }
                 return;
             } else {
                 // Items being deselected: for example, backed up [1,2,3] with checked [2] leaves
                 // [1,3] to be checked for conflicts.
                 List<Integer> reserveItems = adapter.getAlreadyBackedUpIds();
                 reserveItems.removeAll(checkedItems); 
                 if (reserveItems.size() > 0) {
                     if (PhotoBackupManager.getInstance().isAnyNeedToShowConflictDialog(reserveItems, 1)) {
                         if (activity != null && !activity.isFinishing()) {
                             new ConflictDialog(activity, this).show();
                         }
                         return;
                     }
                 }
             }
         }
         // Reached when nothing changed or neither check found a conflict.
         confirmSelection();
     }
 }
 
 
 /**
  * State mapping: any checked item gives 2 (for example, [4,7] gives 2); none checked but changed
  * gives 3; none checked and unchanged keeps the state shown with. getSelectedItems commits the
  * adapter's selection as part of the call.
  */
 final void confirmSelection() {
	  if (null == adapter) return ;
	  
     boolean hasChanged = adapter.hasChanges();
     final List<Integer> checkedItems = getSelectedItems();

     if (checkedItems.size() > 0) {
         state = 2;
     } else if (hasChanged) {
         state = 3;
     }

     if (listener != null) {
         listener.onSelectConfirmed(state, checkedItems);
     }    
     hide();
 }
	 
	 
	 /**
	  * Created lazily on the first onLoadStart and reused afterwards; cancelLoading and the
	  * handler hide it.
	  */
	 LoadingView loadingDialog;
	 
	/**
	 * Called from the conflict dialog's OK button. The handler is registered before the cancel
	 * task starts, so the completion message has a receiver; nothing happens if the activity is
	 * finishing.
	 */
	@Override
	public void onLoadStart() {
		   if(!activity.isFinishing()){
			   if (loadingDialog == null) {
		            loadingDialog = new LoadingView(activity);
		       }
		       loadingDialog.showMessageRes(1, CmBackupSdkResourceIds.str_loading);
		       PhotoBackupManager.getInstance().setHandler(createHandler());
		       startBackupTask();
		   }
	}
	/**
	 * Cancel in the conflict dialog closes the overlay without reporting a confirmation.
	 */
	@Override
	public void onLoadCancel() {
		  if(!activity.isFinishing()){
			hide();
		  }
	} 
	
	/**
	 * Runs cancelAllTasks off the UI thread. If the service is not bound, it waits for the engine
	 * service and retries once; a second failure is only logged. Completion is signalled through
	 * the handler, not by this task.
	 */
	private void startBackupTask(){
		AsyncTask<Void, Void, Void> runTask = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				  try {
	                  PhotoBackupManager.getInstance().cancelAllTasks();
	              } catch (ServiceNotBoundException e) {
	                  Logger.error(LogModule.backup, e.getMessage());
	                  PhotoBackupManager.getInstance().waitForEngineService();
	                  try {
	                      PhotoBackupManager.getInstance().cancelAllTasks();
	                  } catch (ServiceNotBoundException again) {
	                      Logger.error(LogModule.backup, e.getMessage() + " , retry failed.");
	                  }
	              }
				return null;
			}
		};
		 // From API 11 on, the thread-pool executor lets this run alongside other AsyncTasks
		 // instead of queuing behind them on the serial default.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		     runTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		  } else {
			  runTask.execute();
		  }
	}
	
	 /**
	  * The no-argument Handler binds to the UI thread's looper, because onLoadStart runs from a
	  * click. On message 50006 it hides the spinner, confirms, and unregisters itself, so a
	  * repeated message cannot confirm twice.
	  */
	 private Handler createHandler() {
	        return new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                if (msg != null && msg.what == 50006) {
	                    if (loadingDialog != null) {
	                        loadingDialog.hide();
	                    }
	                    confirmSelection();
	                    PhotoBackupManager.getInstance().clearHandler(this);
	                }
	            }
	        };
	    }

	/**
	 * The count always appears in the label, but it gates enabling only when the state is 1.
	 */
	private void updateConfirmButton(int count) {
           boolean isContain = count > 0;
           setConfirmEnabled(state, isContain);
           setBtnConfirmText(count);
     	}
	
	
	/**
	 * Called from the constructor and on each reuse; the state is assigned first because
	 * updateConfirmButton reads it.
	 */
	public void update(String backImage, int state, SelectListener listener){
	    this.state = state;
		 /**
	         * 要更新一下状态
	         */       
		int countEnabled = TrimSwitches.countEnabled();
		// The initial count comes from TrimSwitches; onSelectedCountChanged later replaces it with
		// the adapter's selected count.
		updateConfirmButton(countEnabled);
		this.listener = listener;
		//设置背景图片
		setBackground(backImage);
	    if(null != adapter){
	    	adapter.refresh();
	    }
	}
	
    /**
     * In state 1 the button is enabled and white with a positive count, and disabled and gray at
     * zero; any other state is always enabled and white.
     */
    private void setConfirmEnabled(int state, boolean isContain){
    	  if(null != confirmButton){
    	   if (state == 1) {
               confirmButton.setEnabled(isContain);
               confirmButton.setTextColor(getResources().getColor(isContain ? 
    		                                  ColorResources.white:ColorResources.gray));
           } else {
               confirmButton.setEnabled(true);
               confirmButton.setTextColor(getResources().getColor(ColorResources.white));
           }
    	  }
    }
    
    	/**
    	 * A null or empty string leaves the current background unchanged.
    	 */
    	private void setBackground(String base64Img){
    		if(!TextUtils.isEmpty(base64Img)){
    			Bitmap bitmap = decodeBase64Image(base64Img);
    			BitmapDrawable drawable = new BitmapDrawable(bitmap);
    			backgroundImage.setBackgroundDrawable(drawable);
    		}
    	}
    	
    	/**
    	 * A malformed Base64 string makes Base64.decode throw IllegalArgumentException, and bytes
    	 * that are not an image make decodeByteArray return null.
    	 */
    	private static Bitmap decodeBase64Image(String base64Codes){
    		byte[] decodeBase64Codes = Base64.decode(base64Codes, Base64.DEFAULT);
    		return BitmapFactory.decodeByteArray(decodeBase64Codes, 0, decodeBase64Codes.length);
    	}
    	 

	/**
	 * Adapter callback that keeps the button label and enabled state in step with the number of
	 * checked items.
	 */
	@Override
	public void onSelectedCountChanged(int selectedCount) {
		updateConfirmButton(selectedCount);
	}
	
	public  List<Integer> getSelectedItems(){
	    return	adapter.commitSelection();
	}
	
	/**
	 * Hides the overlay and drops the static reference, so the next show constructs and attaches a
	 * new overlay.
	 */
	private void release(){
		hide();
		instance = null;
	}
	
	private void setBtnConfirmText(int selectedCount) {
        if (confirmButton != null) {
        	String text = buildConfirmText(selectedCount);
            confirmButton.setText(text);
        }
    }
	
	/**
	 * For example, 3 yields the confirm label followed by "(3)", and 0 yields "(0)"; only a
	 * negative count omits the suffix.
	 */
	private String buildConfirmText(int selectedCount){
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getString(CmBackupSdkResourceIds.photostrim_tag_btn_confirm));
		
		if(selectedCount >= 0){
			sb.append("(")
			  .append(selectedCount)
			  .append(")");
		}
		return sb.toString();
	}
 }
