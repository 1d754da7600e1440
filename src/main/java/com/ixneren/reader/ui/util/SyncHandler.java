/*
 * Runs the periodic app configuration sync on the looper that ResourceUpdater supplies, split
 * across two messages. Message 256 does the network work once the throttle allows. It fetches the
 * feeds info into preferences and GlobalApp, then checks the fragment module version. When an
 * update is offered, it downloads and unzips a zip into the temp slide frame directory, checks it
 * against its inventory, and swaps it into the live directory. Message 512 broadcasts the current
 * feeds info and modules, stamps the sync time and queues the next 256, so the two messages form a
 * loop through resourceUpdater.handler.
 */
package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.readerapi.beans.AppFeedsInfo;
import com.ixneren.readerapi.beans.FragmentModuleBean;
import com.ixneren.readerapi.beans.InventoryFileBean;
import com.ixneren.readerapi.beans.SlideFrameModuleItem;
import com.ixneren.readerapi.network.NetworkApi;
import com.ixneren.readerapi.network.ResponseParser;
import com.ixneren.readerapi.util.FileUtils;
import com.iwanvi.common.PathConfig;
import com.iwanvi.common.network.ErrorMsgException;
import com.iwanvi.common.utils.JsonUtils;
import com.iwanvi.common.utils.Logger;
import com.iwanvi.common.utils.MessageCenter;

import java.io.File;
import java.util.List;

class SyncHandler extends Handler
{

    /**
     * Supplies downloadZip, unzip and the handler that carries messages 256 and 512.
     */
    final ResourceUpdater resourceUpdater;

    SyncHandler(ResourceUpdater resourceUpdater, Looper looper)
    {
        super(looper);
        this.resourceUpdater = resourceUpdater;
    }

    public void handleMessage(Message message)
    {
    	AppConfigPrefs configPrefs = AppConfigPrefs.getInstance();
    	if(message.what == 256){
    		Logger.debug("APPSYNC","AppConfigData Sync MSG_SYNC_DATA into Handler MSG_SYNC_DATA !");
    		// Network work runs only if 30 minutes (15 s in debug mode) have passed since the time
    		// stamped by 512. A call that arrives earlier is queued again for when that time is up.
    		long synctime = configPrefs.getLastConfigSyncTime();
    		long syncPeriod ;
    		if(GlobalApp.getInstance().isDebugMode()){
    			syncPeriod = 15*1000L;
    		}  else
    		{
    			syncPeriod = 30 * 60 * 1000L;
    		}
    		long elapsed = System.currentTimeMillis() - synctime;
    		if( elapsed >= syncPeriod){
	    		try {
					// A null result leaves both the stored JSON and GlobalApp untouched. An
					// ErrorMsgException skips the rest of the feeds step, but the module step
					// below still runs.
					AppFeedsInfo feedsInfo  = NetworkApi.fetchAppFeedsInfo();
					if(feedsInfo!=null){
						PreferenceStore.putString("app_feeds_info_data", JsonUtils.toJson(feedsInfo));
					}
					AppFeedsInfo globalFeedsInfo = GlobalApp.getInstance().getAppFeedsInfo();
					// With no info in memory yet, the fetched info is taken as it is.
					if(globalFeedsInfo==null){
						if(feedsInfo!=null){
							GlobalApp.getInstance().setAppFeedsInfo(feedsInfo);
						}
					}
					else if(feedsInfo!=null){
						// With the same xmId, the in-memory red-dot flag is copied onto the fresh
						// info so the fetch does not reset it. With a different xmId the fresh
						// info replaces the in-memory one as it comes, like the stored JSON.
						if(globalFeedsInfo.getXmId() == feedsInfo.getXmId()){
							boolean showRedFlag = globalFeedsInfo.isFreeChannelRedDotFlag();
							feedsInfo.setFreeChannelRedDotFlag(showRedFlag);
						}
						GlobalApp.getInstance().setAppFeedsInfo(feedsInfo);
					}
					
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
				Logger.debug("APPSYNC","AppConfigData Sync MSG_SYNC_DATA fix Data!");
					try {
						int versionCode = configPrefs.getModuleVersion();
						// update == 1 with a zip URL starts the download. update != 1, a null bean,
						// a non-zero error_code, an empty URL or an ErrorMsgException sends 512 at
						// once.
						FragmentModuleBean moduleBean = NetworkApi.fetchFragmentModule(versionCode);
						Logger.debug("APPSYNC","AppConfigData versioncode "+versionCode);
						if(moduleBean!=null
								&& moduleBean.getError_code() == 0){
							int update = moduleBean.getUpdate();
							if(update == 1){
								String dataUrl = moduleBean.getZipUrl();
								Logger.debug("dwu at sign >","zipUrl   ==== "+dataUrl);
								if(!TextUtils.isEmpty(dataUrl)){
									String slideFrameCachePath = PathConfig.SLIDE_FRAME_TEMP_DIR;
									// The temp directory must exist before the zip is downloaded
									// into it.
									if(!FileUtils.exists(slideFrameCachePath)){
										FileUtils.createDir(slideFrameCachePath);
									}
									// A size above 0 counts as a completed download. Zero or less
									// deletes the temp directory.
									long zipSize = resourceUpdater.downloadZip(dataUrl);
									File fileCacheFolderFile = new File(slideFrameCachePath);
									Logger.debug("dwu at sign >","extractor file "+(zipSize>0));
									// 只有解压完整且清单中的文件都存在时才替换
									boolean upData = false;
									if(zipSize > 0){
										// The zip is read from the temp directory under the name
										// the server gave and unpacked into that same directory,
										// so the inventory paths are relative to it.
										String srcPath = PathConfig.SLIDE_FRAME_TEMP_DIR+File.separator+moduleBean.getZipName();
										String destPath = PathConfig.SLIDE_FRAME_TEMP_DIR+File.separator;
										long unzip_size = resourceUpdater.unzip(srcPath,destPath);
										if(unzip_size > 0){
											File inventoryFile = new File(destPath+"inventoryFile.txt");
											if(inventoryFile.exists()){
												String inventoryFileInfo = FileUtils.readFile(inventoryFile);
												if(!TextUtils.isEmpty(inventoryFileInfo)){
													
													InventoryFileBean inventory = JsonUtils.fromJson(inventoryFileInfo, InventoryFileBean.class);
													if(inventory!=null){
														
														int code = inventory.getError_code();
														int file_count = inventory.getFileCount();
														String[] file_path = inventory.getData();
														
														// Example: fileCount 3 with three listed paths
														// passes. fileCount 3 with two paths, or a non-zero
														// error_code, leaves upData false.
														if(code == 0
																&& file_path !=null
																&& file_path.length > 0 
																&& file_count == file_path.length){
															boolean missingFile = false;
															// One missing listed file is enough to reject the
															// whole update.
															for(int i=0;i<file_path.length;i++){
																File file_tmp = new File(destPath+file_path[i]);
																if(!file_tmp.exists()){
																	missingFile = true;
																	break;
																}
															}
															upData = !missingFile;
														}
													}
												}
											} else
											{
												// With no inventory file the temp directory is
												// cleared. upData stays false, so the directory is
												// deleted once more below.
												FileUtils.deleteFile(fileCacheFolderFile);
											}
										}
									}else
									{
										FileUtils.deleteFile(fileCacheFolderFile);
									}
									
									if(upData){
										File slide_frame_module_folder = new File(PathConfig.SLIDE_FRAME_DIR+File.separator);
										File slide_frame_module_new = new File(PathConfig.SLIDE_FRAME_TEMP_DIR+File.separator);
										// The live directory is removed first so the temp
										// directory can take its path. The rename result is only
										// logged.
										if(slide_frame_module_folder.exists()){
											FileUtils.deleteFile(slide_frame_module_folder);
										}
										boolean isRenamed = slide_frame_module_new.renameTo(slide_frame_module_folder);
										Logger.debug("dwu at sign >","file rename "+isRenamed);
										
										// zipJsonFile.txt in the new live directory holds the
										// module rows. When it is empty, the stored data and
										// in-memory modules stay as they were, though the new
										// version below is still saved.
										File moduleDataFile = new File(PathConfig.SLIDE_FRAME_DIR+"/zipJsonFile.txt");
										String slide_frame_module_data = FileUtils.readFile(moduleDataFile);
										
										if(!TextUtils.isEmpty(slide_frame_module_data)){
											List<List<SlideFrameModuleItem>> modules = ResponseParser.parseSlideFrameModules(slide_frame_module_data);
											PreferenceStore.putString("slide_frame_module_item_data", slide_frame_module_data);
											GlobalApp.getInstance().setSlideFrameModules(modules);
										}
										configPrefs.setModuleVersion(moduleBean.getZipVersion());
											
									}else{
										FileUtils.deleteFile(fileCacheFolderFile);
									}
									// Sent whether or not the update was applied, so the broadcast
									// and the next cycle follow every download attempt.
									resourceUpdater.handler.sendEmptyMessage(512);
								} else {
									resourceUpdater.handler.sendEmptyMessage(512);
								}
							}else{
								resourceUpdater.handler.sendEmptyMessage(512);
							}
						}else
						{
							resourceUpdater.handler.sendEmptyMessage(512);
						}

					} catch (ErrorMsgException e) {
						e.printStackTrace();
						resourceUpdater.handler.sendEmptyMessage(512);
					}
    			
    		} else {
    			// Example: with a 30-minute period and 20 minutes elapsed, 256 comes back in 10
    			// minutes.
    			resourceUpdater.handler.sendEmptyMessageDelayed(256, syncPeriod - elapsed);
    		}
    		
    	} else if(message.what == 512 )
    	{
    		Logger.debug("dwu at sign >","MSG_SYNC_SEND_DATA  发送消息");
    		Message dataMsg = Message.obtain(null,4222);
    		// The array holds the feeds info first and the module rows second. Both come from
    		// GlobalApp, so after a failed fetch the last known values are sent again.
    		dataMsg.obj = new Object[] { GlobalApp.getInstance().getAppFeedsInfo(),GlobalApp.getInstance().getSlideFrameModules()};
            MessageCenter.broadcast(dataMsg);
            // The throttle in 256 counts from this stamp, not from the fetch itself.
            configPrefs.setLastConfigSyncTime(System.currentTimeMillis());
            long nextSyncDelay ;
            if(GlobalApp.getInstance().isDebugMode()){
        		nextSyncDelay = 15 * 1000L;
        	}else nextSyncDelay = 5 * 60 * 1000L;
            // Outside debug, the next 256 arrives 5 minutes later and finds only 5 of the 30
            // minutes elapsed. It re-queues itself for the remaining 25, so a full cycle runs
            // about every 30 minutes. In debug both spans are 15 s.
            resourceUpdater.handler.sendEmptyMessageDelayed(256, nextSyncDelay);
    	}
    }
}
