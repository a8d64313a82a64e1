/*
 * Switches the workbench to the weibo search perspective, which is looked up by id in the
 * application model.
 */
package com.elrovik.weibofetch.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class SwitchToWSHandler {
	@Execute
	 public void switchPerspective(MPerspective activePerspective, MApplication app, 
			 										EPartService partService, EModelService modelService){
		MPerspective perspective = (MPerspective) modelService.find("com.elrovik.weibofetch.perspective.weibosearch", app);
	  // Compared with the injected active perspective so the switch is skipped when that
	  // perspective is already shown.
	  if (!perspective.equals(activePerspective)) {
	    partService.switchPerspective(perspective);
	  }
	 }
}
