/*
 * Returns each key unchanged and ignores the arguments, so ts("apply") yields "apply".
 */
package com.elrovik.weibofetch.service.translate;

import javax.inject.Inject;

public class TServiceImpl implements TService{
    
	@Inject
	public TServiceImpl() {
		
	}

	@Override
	public String ts(String key,Object...args) {
		return key;
	}

}
