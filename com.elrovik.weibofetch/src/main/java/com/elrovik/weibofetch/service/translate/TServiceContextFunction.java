/*
 * Creates the TService on first lookup in an Eclipse context, then stores the instance in the
 * application context so that later lookups there find it directly instead of calling compute
 * again.
 */
package com.elrovik.weibofetch.service.translate;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

/**
 *通过context function机制创建service
 */
public class TServiceContextFunction extends ContextFunction{
	@Override
	public Object compute(IEclipseContext context, String contextKey) {
		// make resolves TServiceImpl through its @Inject constructor against the requesting
		// context.
		TService tService = ContextInjectionFactory.make(TServiceImpl.class, context);
		MApplication app = context.get(MApplication.class);
		IEclipseContext appCtx = app.getContext();
		appCtx.set(TService.class, tService);
		return tService;
	}

}
