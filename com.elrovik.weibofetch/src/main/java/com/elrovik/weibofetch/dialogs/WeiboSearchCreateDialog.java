/*
 * Collects the settings of a Weibo keyword search job in a resizable title-area dialog and writes
 * them into the Weibosearchjob given to the constructor. Text fields, two groups of radio buttons,
 * start and end date pickers and province and city fields are each two-way bound to a bean
 * property. createContents builds the area and the button bar, then disables OK. From then on a
 * change listener on the bound bean properties re-enables OK only while the required values are
 * set and the date range is valid. The paramBetweentime field alone carries a validator that
 * rejects non-numeric text and marks the field.
 */
package com.elrovik.weibofetch.dialogs;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class WeiboSearchCreateDialog extends TitleAreaDialog{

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
	
	private Composite parentref;
	
	Label lblErrorMsg;
	
	/**
	 * Re-checks the whole job on each bound property change. OK is enabled only when job name and
	 * keyword are non-blank, paramBetweentime and both dates are non-null, the end is not before
	 * the start, and the end lies strictly before the current moment. For example, equal start and
	 * end dates pass because compareTo returns 0, while an end equal to or later than the time of
	 * the check fails. The null checks on the button cover a change arriving while no button bar
	 * exists.
	 */
	IChangeListener modellistener=new IChangeListener(){

		public void handleChange(ChangeEvent event) {
			
			
			//关键词，条件，开始时间，结束时间

			if(StringUtils.isNotBlank(weibosearchjob.getParamKeyword())&&StringUtils.isNotBlank(weibosearchjob.getJobname())&&
					weibosearchjob.getParamBetweentime() !=null && weibosearchjob.getParamStarttime()!=null&&weibosearchjob.getParamEndtime() !=null
					&& weibosearchjob.getParamEndtime().compareTo(weibosearchjob.getParamStarttime())>=0 && weibosearchjob.getParamEndtime().compareTo(new Date())<0){

				if(getButton(IDialogConstants.OK_ID)!=null){
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}


			}else{
				if(getButton(IDialogConstants.OK_ID)!=null){
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}

			}

		}

	};
	
	/**
	 * Owns every binding made in updateUserInterface, which rebuilds it.
	 */
	private DataBindingContext ctx=new DataBindingContext();
	
	IChangeListener listener=new IChangeListener(){

		public void handleChange(ChangeEvent event) {

		}

	};
	private Weibosearchjob weibosearchjob;
	/**
	 * Keeps a reference to the bean; all later edits are written into this instance.
	 */
	public WeiboSearchCreateDialog(Shell parentShell,Weibosearchjob weibosearchjob) {
		super(parentShell);
		
		this.weibosearchjob=weibosearchjob;
		
		
		
	}
	
	
	@Override
	public void create() {
		super.create();
		getShell().setImage(ResourceManager.getPluginImage("com.elrovik.weibofetch", "icon/keyword_24_24.jpg"));
		setTitle(TranslateUtil.ts("create.weibo.search.job"));
		setMessage(TranslateUtil.ts("create.weibo.search.job.des"),IMessageProvider.INFORMATION);
		
		getButton(IDialogConstants.OK_ID).setText(TranslateUtil.ts("ok"));
		getButton(IDialogConstants.CANCEL_ID).setText(TranslateUtil.ts("cancel"));
		
	}
	
	protected Control createDialogArea(Composite parent) {
		
		// Main grid of five columns: labels take one and fields span the other four, except the
		// location row, which fills five single cells.
		GridLayout gl_parent=new GridLayout(5,false);
		gl_parent.marginRight=10;
		gl_parent.marginLeft=10;
		gl_parent.horizontalSpacing=10;
		gl_parent.verticalSpacing=10;
		gl_parent.marginWidth=0;
		
		// Used by both the type and include composites; its four columns match the four cells each
		// radio row fills, since the third type button spans two.
		GridLayout radioLayout=new GridLayout(4,false);
		radioLayout.marginRight=0;
		radioLayout.marginLeft=0;
		radioLayout.horizontalSpacing=20;
		radioLayout.verticalSpacing=10;
		radioLayout.marginWidth=0;
		
		parentref=parent;
		parent.setLayout(gl_parent);
		
		Label lblJobName = new Label(parent, SWT.NONE);
		lblJobName.setText(TranslateUtil.ts("job.name")+":");
		lblJobName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		jobname = new Text(parent, SWT.BORDER);
		jobname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblJobDescription = new Label(parent, SWT.NONE);
		lblJobDescription.setText(TranslateUtil.ts("job.des")+":");
		lblJobDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		
		jobdescription = new Text(parent,SWT.MULTI|SWT.BORDER);
		GridData sgd=new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		sgd.heightHint=122;
		jobdescription.setLayoutData(sgd);
		
		Label lblKeyword = new Label(parent, SWT.NONE);
		lblKeyword.setText(TranslateUtil.ts("keyword")+":");
		lblKeyword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		
		paramKeyword = new Text(parent, SWT.BORDER);
		paramKeyword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
	
		
		Label lblType = new Label(parent, SWT.NONE);
		lblType.setText(TranslateUtil.ts("type")+":");
		lblType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		// Radio buttons sharing a parent form one SWT group, so this composite allows one of the
		// three type choices, and the include composite below holds a separate group of four.
		Composite typecomposite=new Composite(parent, SWT.NONE);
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
		lblInclude.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Composite includecomposite=new Composite(parent, SWT.NONE);
		includecomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		includecomposite.setLayout(radioLayout);
		
		paramScopeHaspic = new Button(includecomposite, SWT.RADIO);
		paramScopeHaspic.setText(TranslateUtil.ts("pic"));
		paramScopeHaspic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHasvideo = new Button(includecomposite, SWT.RADIO);
		paramScopeHasvideo.setText(TranslateUtil.ts("video"));
		paramScopeHasvideo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHasmusic = new Button(includecomposite, SWT.RADIO);
		paramScopeHasmusic.setText(TranslateUtil.ts("music"));
		paramScopeHasmusic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		paramScopeHaslink = new Button(includecomposite, SWT.RADIO);
		paramScopeHaslink.setText(TranslateUtil.ts("link"));
		paramScopeHaslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		GridLayout timeLayout=new GridLayout(4,false);
		timeLayout.marginRight=0;
		timeLayout.marginLeft=0;
		timeLayout.horizontalSpacing=20;
		timeLayout.verticalSpacing=5;
		timeLayout.marginWidth=0;
		
		Label lblTime = new Label(parent, SWT.NONE);
		lblTime.setText(TranslateUtil.ts("time.frame")+":");
		// Spans two rows so that it sits beside the time composite, which holds an info line above
		// the start and end pickers.
		lblTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 2));

		
		Composite timecomposite=new Composite(parent, SWT.NONE);
		timecomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 2));
		timecomposite.setLayout(timeLayout);
		
		Label lblTimeInfoMsg = new Label(timecomposite, SWT.NONE);
		lblTimeInfoMsg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		lblTimeInfoMsg.setText(TranslateUtil.ts("create.weibo.search.time.info"));
		
		Label lblStartTime = new Label(timecomposite, SWT.NONE);
		lblStartTime.setText(TranslateUtil.ts("start.time")+":");
		lblStartTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		paramStarttime = new DateTime(timecomposite, SWT.BORDER);
		paramStarttime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Label lblEndTime = new Label(timecomposite, SWT.NONE);
		lblEndTime.setText(TranslateUtil.ts("end.time")+":");
		lblEndTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		
		paramEndtime = new DateTime(timecomposite, SWT.BORDER);
		paramEndtime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblTimeDifference = new Label(parent, SWT.NONE);
		lblTimeDifference.setText(TranslateUtil.ts("time.step")+":");
		lblTimeDifference.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		paramBetweentime = new Text(parent, SWT.BORDER);
		paramBetweentime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		Label lblLocation = new Label(parent, SWT.NONE);
		lblLocation.setText(TranslateUtil.ts("address")+":");
		lblLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// The location row uses all five columns as single cells: address label, province label
		// and field, city label and field.
		Label lblPro = new Label(parent, SWT.NONE);
		lblPro.setText(TranslateUtil.ts("province")+":");
		lblPro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		
		paramProv = new Text(parent, SWT.BORDER);
		paramProv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));


		Label lblCity = new Label(parent, SWT.NONE);
		lblCity.setText(TranslateUtil.ts("city")+":");
		lblCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));


		paramCity = new Text(parent, SWT.BORDER);
		paramCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));


		// Binding runs once every widget exists; the button bar is created afterwards, so
		// createContents sets the state of OK.
		updateUserInterface(weibosearchjob);



		return parent;
		
	}
	@Override	
	protected Control createContents(Composite parent) {
		Control control=super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}
			
	protected boolean isResizable() {
		return true;
	};
	@Override
	protected void okPressed() {
		super.okPressed();
	}
	private void updateUserInterface(Weibosearchjob weibosearchjob) {
		// Returns before the widgets exist or after they are disposed, leaving nothing bound.
		if(jobname==null||jobname.isDisposed()){
			return ;
		}

		// Removes both listeners from the old bindings before the context is disposed, so a later
		// call does not stack duplicate listeners.
		@SuppressWarnings("rawtypes")
		IObservableList providers = ctx.getValidationStatusProviders();
		for (Object o : providers) {
			Binding b = (Binding) o;
			b.getTarget().removeChangeListener(listener);
			b.getModel().removeChangeListener(modellistener);
		}
		this.ctx.dispose();

		IObservableValue target=null;    
		IObservableValue model=null;     

		target=WidgetProperties.text(SWT.Modify).observe(jobname);
		model=BeanProperties.value("jobname").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.text(SWT.Modify).observe(jobdescription);
		model=BeanProperties.value("jobdescription").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.text(SWT.Modify).observe(paramKeyword);
		model=BeanProperties.value("paramKeyword").observe(weibosearchjob);

		ctx.bindValue(target, model );

		
		// Radio selection binds as a boolean. Picking a button writes true to its property, and
		// because SWT also sends a selection event to the button being cleared, that button's
		// property follows to false.
		target=WidgetProperties.selection().observe(paramScopeOri);
		model=BeanProperties.value("paramScopeOri").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeAtten);
		model=BeanProperties.value("paramScopeAtten").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeVip);
		model=BeanProperties.value("paramScopeVip").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeHaspic);
		model=BeanProperties.value("paramScopeHaspic").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeHasvideo);
		model=BeanProperties.value("paramScopeHasvideo").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeHasmusic);
		model=BeanProperties.value("paramScopeHasmusic").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramScopeHaslink);
		model=BeanProperties.value("paramScopeHaslink").observe(weibosearchjob);

		ctx.bindValue(target, model );

		// The picker's selection is bound as a Date value, which is the type modellistener
		// compares.
		target=WidgetProperties.selection().observe(paramStarttime);
		model=BeanProperties.value("paramStarttime").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.selection().observe(paramEndtime);
		model=BeanProperties.value("paramEndtime").observe(weibosearchjob);

		ctx.bindValue(target, model );
		
		// Checks the raw text before it is converted or written. Blank or all-whitespace input
		// passes, so the field may be cleared; otherwise the trimmed text must consist of digits
		// only. For example, " 12 " passes, while "1.5", "-3" and "abc" fail because
		// StringUtils.isNumeric accepts digit characters alone.
		IValidator validator = new IValidator() {
			public IStatus validate(Object value) {
				String svalue = ((String) value).trim();
				if(svalue.length()==0) {
					return ValidationStatus.ok();
				}
				
				if(StringUtils.isNumeric(svalue)){
					return ValidationStatus.ok();
				}else{
					return ValidationStatus.error("Should be a number");
				}
				
			}
		};

		// With an after-get validator on this field-to-bean strategy, an error stops the update,
		// so the bean keeps its last accepted value while the field shows the rejected text. The
		// bean-to-field direction gets the default strategy, passed as null.
		UpdateValueStrategy ttmstrategy =new UpdateValueStrategy(true,UpdateValueStrategy.POLICY_UPDATE);

		ttmstrategy.setAfterGetValidator(validator);

		target=WidgetProperties.text(SWT.Modify).observe(paramBetweentime) ;
		model=BeanProperties.value("paramBetweentime").observe(weibosearchjob);
		Binding bindValue = ctx.bindValue(target, model,ttmstrategy,null );
		
		// Shows the binding's validation status as a decoration at the top of the field, built
		// within parentref, so the error message appears beside the input.
		ControlDecorationSupport.create(bindValue, SWT.TOP, parentref);

		target=WidgetProperties.text(SWT.Modify).observe(paramProv);
		model=BeanProperties.value("paramProv").observe(weibosearchjob);

		ctx.bindValue(target, model );

		target=WidgetProperties.text(SWT.Modify).observe(paramCity);
		model=BeanProperties.value("paramCity").observe(weibosearchjob);

		ctx.bindValue(target, model );
		
		// Listeners are attached only after the last binding, so the initial bean-to-widget copy
		// does not trigger the OK check.
		providers = ctx.getValidationStatusProviders();
		for (Object o : providers) {
			Binding b = (Binding) o;
			b.getTarget().addChangeListener(listener);
			b.getModel().addChangeListener(modellistener);
		}



	}
	
}
