/*
 * Connects a Unity game to Google Tag Manager through one shared TagManager and its data layer.
 * Initialize loads a container, preferring a non-default version over the bundled raw resource,
 * and stores the holder in ContainerHolderSingleton. The value getters, refresh, status checks and
 * callback registration all read that stored holder, so they depend on an earlier successful
 * Initialize. Data-layer push and get work without a loaded container. Registered function-call
 * tags and macros pass their parameter values to the Unity object named objectName through
 * UnitySendMessage.
 */
package com.britevo.gtm;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GTMPlugin {
	UnityPlayerActivity activity;
	/**
	 * Name of the Unity game object that receives every UnitySendMessage from the two callbacks.
	 */
	String objectName;
	TagManager tagManager;
	DataLayer dataLayer;
	
	public GTMPlugin(UnityPlayerActivity activity, String objectName) {
		this.activity = activity;
		this.objectName = objectName;
		tagManager = TagManager.getInstance(activity);
		tagManager.setVerboseLoggingEnabled(true);
		
		dataLayer = TagManager.getInstance(activity).getDataLayer();
	}
	
	public boolean Initialize(String containerId, String containerFileId, boolean withOpenDataLayerEvent) {
		// A fixed openScreen event is pushed only when asked for, before the container loads.
		if(withOpenDataLayerEvent) {
			dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", "test"));
		}
		
		// containerFileId is looked up as a raw resource name in the activity's package;
		// getIdentifier returns 0 when no such resource exists.
		int containerResourceId = activity.getResources().getIdentifier(containerFileId, "raw", activity.getPackageName());
		
		PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferNonDefault(containerId, containerResourceId);
		// Blocks the calling thread for up to two seconds; on timeout the returned holder carries
		// an unsuccessful status, so the method returns false and stores nothing.
		ContainerHolder containerHolder = pending.await(2, TimeUnit.SECONDS);
		if(containerHolder.getStatus().isSuccess()) {
			// Stored before refresh so that every later getter and registration finds this holder.
			ContainerHolderSingleton.setContainerHolder(containerHolder);
			containerHolder.refresh();
			return true;
		}
		else {
			return false;
		}
	}
	
	public String GetString(String key) {
		return ContainerHolderSingleton.getContainerHolder().getContainer().getString(key);
	}
	
	public boolean GetBool(String key) {
		return ContainerHolderSingleton.getContainerHolder().getContainer().getBoolean(key);
	}
	
	public long GetLong(String key) {
		return ContainerHolderSingleton.getContainerHolder().getContainer().getLong(key);
	}
	
	public double GetDouble(String key) {
		return ContainerHolderSingleton.getContainerHolder().getContainer().getDouble(key);
	}
	
	
	
	public void PushValueToDataLayer(String key, String value) {
		dataLayer.push(key, value);
	}
	
	public String GetValueFromDataLayer(String key) {
		// Objects.toString with a null default gives null for an absent key and otherwise the
		// value's toString form.
		return Objects.toString(dataLayer.get(key), null);
	}
	
	public void Refresh() {
		ContainerHolderSingleton.getContainerHolder().refresh();
	}
	
	public long GetLastRefreshTime() {
		return ContainerHolderSingleton.getContainerHolder().getContainer().getLastRefreshTime();
	}
	
	public boolean IsDefault() {
		return ContainerHolderSingleton.getContainerHolder().getContainer().isDefault();
	}
	
	
	/**
	 * The callback is attached to the container that is current now, so this must follow a
	 * successful Initialize.
	 */
	public void RegisterTagCallback(String name) {
		ContainerHolderSingleton.getContainerHolder().getContainer().registerFunctionCallTagCallback(name, new CustomTagCallback());
	}
	
	public void RegisterMacroCallback(String name) {
		ContainerHolderSingleton.getContainerHolder().getContainer().registerFunctionCallMacroCallback(name, new CustomMacroCallback());
	}
	
	
	
	/**
	 * Parameter values are joined with ";" in map iteration order, and the trailing separator is
	 * dropped. For example, values "x" and "y" become "x;y", and an empty map sends "". Each value
	 * is sent in its string form.
	 */
	private class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
        	Set<String> keyset = parameters.keySet();
        	Iterator<String> keys = keyset.iterator();
        	
        	String keyParams = "";
        	while(keys.hasNext()) {
        		String key = keys.next();
        		keyParams += String.valueOf(parameters.get(key)) + ";";
        	}
        	
        	if(!keyParams.isEmpty()) {
        		keyParams = keyParams.substring(0, keyParams.length()-1);
        	}

            UnityPlayer.UnitySendMessage(objectName, "CustomMacroCallback", keyParams);
            
            // The macro evaluates to its own name; the parameter values reach Unity only through
            // the message.
            return name;
        }
    }
	
	/**
	 * Joins parameter values in the same way as the macro callback and sends them under the method
	 * name CustomTagCallback; the tag itself returns nothing to Tag Manager.
	 */
	private class CustomTagCallback implements Container.FunctionCallTagCallback {

		@Override
		public void execute(String tagName, Map<String, Object> parameters) {

			Set<String> keyset = parameters.keySet();
        	Iterator<String> keys = keyset.iterator();
        	
        	String keyParams = "";
        	while(keys.hasNext()) {
        		String key = keys.next();
        		keyParams += String.valueOf(parameters.get(key)) + ";";
        	}
        	
        	if(!keyParams.isEmpty()) {
        		keyParams = keyParams.substring(0, keyParams.length()-1);
        	}

            UnityPlayer.UnitySendMessage(objectName, "CustomTagCallback", keyParams);
			
		}
		
	}
	
	
	

}
