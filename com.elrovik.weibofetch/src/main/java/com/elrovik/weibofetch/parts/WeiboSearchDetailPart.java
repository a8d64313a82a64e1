/*
 * Shows one Weibosearchjob as an editable form inside an Eclipse e4 part and keeps form and bean
 * in sync through JFace data binding. createControls builds every widget once in a five-column
 * grid, then passes the current job to updateUserInterface. setWeibosearchjob receives each new
 * active selection and calls the same method. updateUserInterface tears down the bindings held in
 * the shared DataBindingContext and binds each widget to the matching property of the given job,
 * so widget edits are written into that object. Binding only takes effect once createControls has
 * created the widgets.
 */
package com.elrovik.weibofetch.parts;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WeiboSearchDetailPart {
	@Inject MDirtyable dirty;
	private Text jobname;
	private Text jobdescription;
	private Text paramKeyword;
	private Combo paramXsort;
	private Button paramScopeOri;
	private Button paramScopeAtten;
	private Button paramScopeVip;
	private Button paramScopeHaspic;
	private Button paramScopeHasvideo;
	private Button paramScopeHasmusic;
	private Button paramScopeHaslink;
	private Text paramUserscope;
	private DateTime paramStarttime;
	private DateTime paramEndtime;
	private Text paramBetweentime;
	private Text paramProv;
	private Text paramCity;
	private Text status;
	private Text stateCount;
	private Composite parentref;
	/**
	 * One shared instance is added to the model observable of every binding and removed again
	 * before rebinding. removeChangeListener matches by instance, so the listener must stay in a
	 * field rather than be created on each call.
	 */
	IChangeListener modellistener =new IChangeListener() {
		
		@Override
		public void handleChange(ChangeEvent event) {
		}
	};
	/**
	 * Holds every binding of the form. updateUserInterface finds the previous bindings only
	 * through this context's validation status providers.
	 */
	private DataBindingContext ctx=new DataBindingContext();
	/**
	 * Counterpart of modellistener on the widget side: it is attached to the target observable of
	 * every binding and detached by instance when rebinding.
	 */
	IChangeListener targetlistener =new IChangeListener() {
		
		@Override
		public void handleChange(ChangeEvent event) {
		}
	};
	/**
	 * Starts as an empty bean, so createControls has something to bind when no job has been
	 * selected yet; setWeibosearchjob replaces it.
	 */
	private Weibosearchjob weibosearchjob=new Weibosearchjob();
	
	@PostConstruct
	public void createControls(Composite parent) {
		// Five columns: each row starts with a label in column one, and the field beside it spans
		// the other four (jobname uses 1 + 4 = 5 cells). With marginWidth 0, the 10-pixel
		// marginLeft and marginRight are the only horizontal margins.
		GridLayout gl_parent = new GridLayout(5, false);
		gl_parent.marginRight = 10;
		gl_parent.marginLeft = 10;
		gl_parent.horizontalSpacing = 10;
		gl_parent.marginWidth = 0;
		parent.setLayout(gl_parent);
		// Layout for the two radio composites. The same GridLayout object is set on both, so a
		// change here affects both rows. Its four columns fit the type row as 1 + 1 + 2 cells and
		// the include row as four 1-cell buttons.
		GridLayout radioLayout =new GridLayout(4,false);
		radioLayout.marginRight=0;
		radioLayout.marginLeft=0;
		radioLayout.horizontalSpacing=20;
		radioLayout.verticalSpacing=10;
		radioLayout.marginWidth=0;
		// Kept for ControlDecorationSupport in updateUserInterface, which draws the decoration of
		// paramBetweentime on this composite.
		parentref=parent;
		
		// Controls are placed into the grid in creation order, so moving a constructor call moves
		// that control to another cell and shifts every following row.
		Label lblJobName = new Label(parent, SWT.NONE);
		lblJobName.setText(TranslateUtil.ts("job.name")+":");
		// Every other label that uses this GridData gets its own copy of it: SWT layout
		// data is never shared between controls.
		GridData startlabelgd=new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// Sets the preferred width of these labels to 20 pixels; the first column is as wide as
		// its widest preferred cell, and SWT.FILL stretches each label to that width.
		startlabelgd.widthHint=20;
		lblJobName.setLayoutData(startlabelgd);
		
		jobname = new Text(parent, SWT.BORDER);
		jobname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblJobDescription = new Label(parent, SWT.NONE);
		lblJobDescription.setText(TranslateUtil.ts("job.des")+":");
		lblJobDescription.setLayoutData(GridDataFactory.copyData(startlabelgd));
		
		jobdescription = new Text(parent, SWT.BORDER | SWT.MULTI);
		GridData sgd=new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		// Gives the multi-line description a preferred height of 122 pixels; it does not grab
		// extra vertical space.
		sgd.heightHint=122;
		jobdescription.setLayoutData(sgd);
		
		Label lblKeyword = new Label(parent, SWT.NONE);
		lblKeyword.setText(TranslateUtil.ts("keyword")+":");
		lblKeyword.setLayoutData(GridDataFactory.copyData(startlabelgd));
		paramKeyword = new Text(parent, SWT.BORDER);
		paramKeyword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblType = new Label(parent, SWT.NONE);
		lblType.setText(TranslateUtil.ts("type")+":");
		lblType.setLayoutData(GridDataFactory.copyData(startlabelgd));
		// SWT.RADIO buttons with the same parent form one group, so only one of Ori, Atten and Vip
		// can be checked at a time. The include buttons get their own composite so they form a
		// separate group.
		Composite typecomposite = new Composite(parent, SWT.NONE);
		typecomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		typecomposite.setLayout(radioLayout);
		paramScopeOri = new Button(typecomposite, SWT.RADIO);
		paramScopeOri.setText(TranslateUtil.ts("orig"));
		paramScopeOri.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeAtten = new Button(typecomposite, SWT.RADIO);
		paramScopeAtten.setText(TranslateUtil.ts("followed"));
		paramScopeAtten.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeVip = new Button(typecomposite, SWT.RADIO);
		paramScopeVip.setText(TranslateUtil.ts("identified.user"));
		paramScopeVip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		Label lblInclude = new Label(parent, SWT.NONE);
		lblInclude.setText(TranslateUtil.ts("include")+":");
		lblInclude.setLayoutData(GridDataFactory.copyData(startlabelgd));
		
		Composite includecomposite = new Composite(parent, SWT.NONE);
		includecomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		includecomposite.setLayout(radioLayout);
		paramScopeHaspic = new Button(includecomposite, SWT.RADIO);
		paramScopeHaspic.setText(TranslateUtil.ts("pic")+":");
		paramScopeHaspic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHasvideo = new Button(includecomposite, SWT.RADIO);
		paramScopeHasvideo.setText(TranslateUtil.ts("video")+":");
		paramScopeHasvideo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHasmusic = new Button(includecomposite, SWT.RADIO);
		paramScopeHasmusic.setText(TranslateUtil.ts("music")+":");
		paramScopeHasmusic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHaslink = new Button(includecomposite, SWT.RADIO);
		paramScopeHaslink.setText(TranslateUtil.ts("link")+":");
		paramScopeHaslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		// The time row fills all five columns: lblTime, start label, start DateTime, end label,
		// end DateTime.
		Label lblTime = new Label(parent, SWT.NONE);
		lblTime.setText(TranslateUtil.ts("time.frame")+":");
		lblTime.setLayoutData(GridDataFactory.copyData(startlabelgd));
		Label lblStartTime = new Label(parent, SWT.NONE);
		lblStartTime.setText(TranslateUtil.ts("start.time")+":");
		lblStartTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramStarttime = new DateTime(parent, SWT.BORDER);
		paramStarttime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		Label lblEndTime = new Label(parent, SWT.NONE);
		lblEndTime.setText(TranslateUtil.ts("end.time")+":");
		lblEndTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramEndtime = new DateTime(parent, SWT.BORDER);
		paramEndtime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		// The step row is its label plus a text spanning four columns, 1 + 4 = 5.
		Label lblTimeDifference = new Label(parent, SWT.NONE);
		lblTimeDifference.setText(TranslateUtil.ts("time.step")+":");
		lblTimeDifference.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		paramBetweentime = new Text(parent, SWT.BORDER);
		paramBetweentime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		// The address row again takes five cells: lblLocation, then the province label and text,
		// then the city label and text.
		Label lblLocation = new Label(parent, SWT.NONE);
		lblLocation.setText(TranslateUtil.ts("address")+":");
		lblLocation.setLayoutData(GridDataFactory.copyData(startlabelgd));
		
		Label lblPro = new Label(parent, SWT.NONE);
		lblPro.setText(TranslateUtil.ts("province")+":");
		lblPro.setLayoutData(GridDataFactory.copyData(startlabelgd));
		paramProv = new Text(parent, SWT.BORDER);
		paramProv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblCity = new Label(parent, SWT.NONE);
		lblCity.setText(TranslateUtil.ts("city")+":");
		lblCity.setLayoutData(GridDataFactory.copyData(startlabelgd));
		paramCity = new Text(parent, SWT.BORDER);
		paramCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// The status row uses only four cells (two labels and two texts), so the fifth column of
		// this row stays empty.
		Label lblStatus = new Label(parent, SWT.NONE);
		lblStatus.setText(TranslateUtil.ts("job.status")+":");
		lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		status = new Text(parent, SWT.BORDER);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblStateCount = new Label(parent, SWT.NONE);
		lblStateCount.setText(TranslateUtil.ts("count.of.weibo")+":");
		lblStateCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		stateCount = new Text(parent, SWT.BORDER);
		stateCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Binds the job held now: either the initial empty bean, or the selection stored by
		// setWeibosearchjob if injection ran while the widgets did not yet exist.
		updateUserInterface(weibosearchjob);
	}

	
	/**
	 * e4 injection calls this again each time the active selection changes. A null selection keeps
	 * the current job and bindings. A call made before createControls only stores the job, because
	 * updateUserInterface returns while jobname is null.
	 */
	@Inject 
	public void setWeibosearchjob(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)Weibosearchjob weibosearchjob) {
		if (weibosearchjob != null) {
			this.weibosearchjob = weibosearchjob;
			updateUserInterface(weibosearchjob);
		}
	}
	
	private void enableUserInterface(boolean enabled) {
		// A null jobname means createControls has not run, and a disposed one means the part's
		// widgets are gone. All controls are created in the same method under the same parent and
		// are disposed with it, so this one check covers them all.
		if (jobname == null || jobname.isDisposed()) return;
		
		jobname.setEnabled(enabled);
		jobdescription.setEnabled(enabled);
		paramKeyword.setEnabled(enabled);
		paramScopeOri.setEnabled(enabled);
		paramScopeAtten.setEnabled(enabled);
		paramScopeVip.setEnabled(enabled);
		paramScopeHaspic.setEnabled(enabled);
		paramScopeHasvideo.setEnabled(enabled);
		paramScopeHasmusic.setEnabled(enabled);
		paramScopeHaslink.setEnabled(enabled);
		
		paramStarttime.setEnabled(enabled);
		paramEndtime.setEnabled(enabled);
		paramBetweentime.setEnabled(enabled);
		paramProv.setEnabled(enabled);
		paramCity.setEnabled(enabled);
		
		status.setEnabled(enabled);
		stateCount.setEnabled(enabled);
	}
	
	/**
	 * Rebinds every widget to the given job. Each call first detaches the shared listeners from
	 * the previous bindings and disposes their observables, then attaches the listeners to the
	 * new ones, so each observable holds them exactly once.
	 */
	private void updateUserInterface(Weibosearchjob weibosearchjob) {
		enableUserInterface(false);
		// Before createControls there are no widgets to bind, so the call ends here; the job is
		// bound later from createControls.
		if (jobname == null || jobname.isDisposed()) return;
		//移除已有绑定上的监听
		IObservableList providers =ctx.getValidationStatusProviders();
		// This has to run before ctx.dispose, because the old bindings are reachable only through
		// this list. Only bindValue adds providers here, so every entry is a Binding and the cast
		// holds. Disposing an observable also disposes its binding, which then no longer knows its
		// model, so the loop runs over a copy and takes the model first.
		for (Object o : providers.toArray()){
		    // The target is a widget observable and the model a bean property observable of the
		    // old job. Both are disposed because each bindValue call below creates fresh ones.
		    Binding  b = (Binding)o;
		    b.getTarget().removeChangeListener(targetlistener);
		    b.getModel().removeChangeListener(modellistener);
		    IObservable oldmodel=b.getModel();
		    b.getTarget().dispose();
		    oldmodel.dispose();
		}		
		//释放绑定上下文
		ctx.dispose();
		//创建名称监听器
		IObservableValue target = WidgetProperties.text(SWT.Modify).observe(jobname);
		// The property name must match a bean property of Weibosearchjob. With default strategies,
		// bindValue first copies the model value into the widget, then writes each widget change
		// back to the job.
		IObservableValue model = BeanProperties.value("jobname").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建描述监听器
		target = WidgetProperties.text(SWT.Modify).observe(jobdescription);
		model= BeanProperties.value("jobdescription").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建关键字监听器
		target = WidgetProperties.text(SWT.Modify).observe(paramKeyword);
		model= BeanProperties.value("paramKeyword").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建类型监听器
		target = WidgetProperties.selection().observe(paramScopeOri);
		// selection() observes a radio button's checked state as a Boolean. Within a group,
		// checking one button unchecks the others, and each change goes to that button's own job
		// property.
		model= BeanProperties.value("paramScopeOri").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeAtten);
		model= BeanProperties.value("paramScopeAtten").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeVip);
		model= BeanProperties.value("paramScopeVip").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeHaspic);
		model= BeanProperties.value("paramScopeHaspic").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeHasvideo);
		model= BeanProperties.value("paramScopeHasvideo").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeHasmusic);
		model= BeanProperties.value("paramScopeHasmusic").observe(weibosearchjob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.selection().observe(paramScopeHaslink);
		model= BeanProperties.value("paramScopeHaslink").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建开始监听器
		target = WidgetProperties.selection().observe(paramStarttime);
		// For a DateTime, selection() observes the chosen date as a java.util.Date.
		model= BeanProperties.value("paramStarttime").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建结束监听器
		target = WidgetProperties.selection().observe(paramEndtime);
		model= BeanProperties.value("paramEndtime").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//验证规则
		IValidator validator = new IValidator() {
			
			@Override
			public IStatus validate(Object value) {
				// Accepts every value, so this validator never blocks the update. Any error status
				// on this binding can only come from the later conversion step, if the property's
				// type needs one.
				return ValidationStatus.ok();
			}
		};
		//验证策略联动
		UpdateValueStrategy ttmstrategy = new UpdateValueStrategy(true, UpdateValueStrategy.POLICY_UPDATE);
		// The after-get validator sees the raw text read from paramBetweentime, before conversion.
		// Under POLICY_UPDATE, the job is written on every Modify event once validation passes.
		ttmstrategy.setAfterGetValidator(validator);
		//创建间隔监听器
		target = WidgetProperties.text(SWT.Modify).observe(paramBetweentime);
		model= BeanProperties.value("paramBetweentime").observe(weibosearchjob);
		// Passing null as the model-to-target strategy selects the default one, as in the other
		// bindings.
		Binding bindValue = ctx.bindValue(target, model,ttmstrategy,null);
		// Shows this binding's validation status as a decoration at the top of paramBetweentime,
		// drawn on parentref.
		ControlDecorationSupport.create(bindValue, SWT.TOP ,parentref);
		//创建省份监听器
		target = WidgetProperties.text(SWT.Modify).observe(paramProv);
		model= BeanProperties.value("paramProv").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建城市监听器
		target = WidgetProperties.text(SWT.Modify).observe(paramCity);
		model= BeanProperties.value("paramCity").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建状态监听器
		target = WidgetProperties.text(SWT.Modify).observe(status);
		model= BeanProperties.value("status").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//创建数目监听器
		target = WidgetProperties.text(SWT.Modify).observe(stateCount);
		model= BeanProperties.value("stateCount").observe(weibosearchjob);
		ctx.bindValue(target, model);
		//添加联动监听
		providers =ctx.getValidationStatusProviders();
		for (Object o : providers){
		    Binding  b = (Binding)o;
		    b.getTarget().addChangeListener(targetlistener);
		    b.getModel().addChangeListener(modellistener);		    
		}		
		// The widgets are disabled while the bindings are replaced and enabled again once bound.
		enableUserInterface(true);
	}
	
	@Focus
	public void onFocus() {

	}

}
