/*
 * Keeps an on/off flag for each update target type, taking the types from the array given to the
 * constructor, and reports whether any of them is on.
 */
package option.gad.core.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class GdUpdateManager {
	
	private static final Log	log			= LogFactory.getLog(GdUpdateManager.class);
	
	protected Map<GdUpdateTargetType, Boolean> stateMap = new HashMap<GdUpdateTargetType, Boolean>();
	
	protected GdUpdateTargetType[] updateTargetTypes;
	
	protected <T extends GdUpdateTargetType> GdUpdateManager(T[] targetTypes) {
		updateTargetTypes = targetTypes;
	}
	
	public void setAllState(boolean state) {
		for (GdUpdateTargetType t: updateTargetTypes) {
			setState(t, state);
		}
	}
	
	public void setState(GdUpdateTargetType targetType, boolean state) {
		stateMap.put(targetType, state);
	}
	
	/**
	 * A type never set reads as false, and that false is stored back, so after this call the map
	 * holds an entry for it.
	 */
	public boolean getState(GdUpdateTargetType targetType) {
		Boolean state = stateMap.get(targetType);
		if (state == null) {
			state = false;
		}
		stateMap.put(targetType, state);
		log.debug("getState targetType[" + targetType + "] state[" + state + "]");
		return state;
	}
	
	/**
	 * Uses |= rather than ||, so getState runs and logs for every type even after one has returned
	 * true.
	 */
	public boolean isChanged() {
		boolean isChanged = false;
		for (GdUpdateTargetType t: updateTargetTypes) {
			isChanged |= getState(t);
		}
		log.debug("isChanged result[" + isChanged + "]");
		return isChanged;
	}

	
}
